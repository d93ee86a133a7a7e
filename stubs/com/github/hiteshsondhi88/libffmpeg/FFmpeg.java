/*
 * Stand-in for FFmpeg for Android, whose bundled binaries can't run here: it runs the machine's
 * ffmpeg on a background thread and reports to the handler on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();
    private volatile boolean running;

    public static FFmpeg getInstance(Context context) {
        // The context is ignored here; the real library uses it to find the app's copy of the
        // binary.
        return INSTANCE;
    }

    /** Tells the handler, at once, whether ffmpeg runs here. */
    public void loadBinary(LoadBinaryResponseHandler handler) {
        try {
            // Success here only means the machine's ffmpeg exits 0 for -version, not that a
            // bundled binary was installed.
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            if (process.waitFor() == 0) {
                handler.onSuccess();
                return;
            }
            handler.onFailure();
        } catch (IOException | InterruptedException ex) {
            handler.onFailure();
        }
    }

    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        running = true;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> args = new ArrayList<>(Arrays.asList(command));
                    // Runs whichever ffmpeg is on the machine's PATH, not a binary shipped in the
                    // app.
                    args.add(0, "ffmpeg");
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException ex) {
                    output.append(ex);
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                final String result = output.toString();
                running = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) handler.onSuccess(result);
                        else handler.onFailure(result);
                        handler.onFinish();
                    }
                });
            }
        }.start();
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
