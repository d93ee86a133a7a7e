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

    /**
     * Calls come after the view has acted, and only while handling is on; onSeek gets the
     * requested position in milliseconds.
     */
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
        // A tap only makes the dependent view visible; nothing here hides it again.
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

    /**
     * While off, start, pause and seekTo still act, but the listener hears nothing.
     */
    public void setHandleListener(boolean handleListener) {
        this.handleListener = handleListener;
    }

    /**
     * The controller shows what a tap will do next, so it is redrawn when playback starts or pauses.
     */
    private void redrawDependentView() {
        if (dependentView != null) {
            dependentView.invalidate();
        }
    }

    @Override
    public void start() {
        super.start();
        redrawDependentView();
        if (handleListener && mediaListener != null) {
            mediaListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        redrawDependentView();
        if (handleListener && mediaListener != null) {
            mediaListener.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        // No redraw here, since seeking does not change whether the video plays.
        super.seekTo(msec);
        if (handleListener && mediaListener != null) {
            mediaListener.onSeek(msec);
        }
    }
}
