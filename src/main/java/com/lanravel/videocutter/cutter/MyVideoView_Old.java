package com.lanravel.videocutter.cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView that tells a MediaListener of play, pause and seek (while handling is on), and shows
 * its dependent view, the controller, when tapped.
 */
public class MyVideoView_Old extends VideoView {

    public interface MediaListener {
        void onStart();

        void onPause();

        void onSeek(long progressMs);
    }

    private MediaListener mediaListener;
    private boolean handleListener = true;
    private View dependentView;

    public MyVideoView_Old(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dependentView != null) {
                    dependentView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setDependentView(View dependentView) {
        this.dependentView = dependentView;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setHandleListener(boolean handleListener) {
        this.handleListener = handleListener;
    }

    private boolean notifies() {
        // the controller draws what a tap will do next, so it is redrawn on every change
        if (dependentView != null) {
            dependentView.invalidate();
        }
        return handleListener && mediaListener != null;
    }

    @Override
    public void start() {
        super.start();
        if (notifies()) {
            mediaListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (notifies()) {
            mediaListener.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (notifies()) {
            mediaListener.onSeek(msec);
        }
    }
}
