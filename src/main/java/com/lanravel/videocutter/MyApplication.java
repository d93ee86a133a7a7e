package com.lanravel.videocutter;

import android.app.Application;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

public class MyApplication extends Application {

    /**
     * True once FFmpeg has reported that it can run; cutting and merging check it first.
     */
    public static boolean isMergeReady;

    @Override
    public void onCreate() {
        // Only success sets the flag, so a failed load leaves it false and merging shows an error
        // instead of running.
        super.onCreate();
        FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
            @Override
            public void onSuccess() {
                isMergeReady = true;
            }
        });
    }
}
