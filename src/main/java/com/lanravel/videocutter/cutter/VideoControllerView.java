/*
 * Plays or pauses the linked MyVideoView_Old on a tap and draws a play or pause icon to match.
 * setViewVideoView must come before any tap; the video view invalidates this one on start and
 * pause, so onDraw picks the icon again.
 */
package com.lanravel.videocutter.cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.life.merger.videocutter.R;

/**
 * The overlay over the video: a tap plays or pauses it, and the image shows which a tap will do.
 */
public class VideoControllerView extends ImageView implements View.OnClickListener {

    private MyVideoView_Old videoView;

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_play);
        setOnClickListener(this);
    }

    public void setViewVideoView(MyVideoView_Old videoView) {
        this.videoView = videoView;
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The play icon shows both before a video is linked and while the video is paused.
        setImageResource(videoView != null && videoView.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        super.onDraw(canvas);
    }
}
