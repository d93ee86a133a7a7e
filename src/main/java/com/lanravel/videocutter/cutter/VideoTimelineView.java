/*
 * Draws the trim bar and turns touches into handle positions. initialize resets the range to the
 * whole video, and setVideoPath reads the video's length in milliseconds. Each drag moves one
 * handle and reports that handle's place, in milliseconds, to the listener. The two fractions stay
 * ordered, left never above right, and are read back through the getters.
 */
package com.lanravel.videocutter.cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the video's length with two handles that mark the range to keep. Progress values are
 * fractions of the length, from 0 to 1.
 */
public class VideoTimelineView extends View {

    public interface ProgressChangeListener {
        void onProgressChanged(boolean leftDragged, long progress);
    }

    private final Paint paint = new Paint();
    private ProgressChangeListener listener;
    /**
     * Milliseconds, as the retriever's duration key gives it; 0 until a path is set or when
     * reading fails.
     */
    private long videoLength;
    private float leftProgress;
    private float rightProgress;
    /**
     * Which handle the current gesture moves; it is fixed on ACTION_DOWN and kept for the moves
     * that follow.
     */
    private boolean leftDragged;

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        leftProgress = 0;
        rightProgress = 1;
        invalidate();
    }

    /**
     * Reads the video's length; a file that can't be read gives 0.
     */
    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            videoLength = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        invalidate();
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * A touch takes the nearer handle and drags it, never past the other one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x as a fraction of the width, clamped so a finger past either edge counts as 0 or
        // 1.
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a tie the right handle wins, because the comparison is strict: with left 0 and
            // right 0, a touch at 1 gives 1 < -1, which is false.
            leftDragged = x - leftProgress < rightProgress - x;
            return true;
        }
        if (leftDragged) {
            leftProgress = Math.min(x, rightProgress);
        } else {
            rightProgress = Math.max(x, leftProgress);
        }
        if (listener != null) {
            // The moved handle's place in milliseconds; with a 4000 ms video, the right handle at
            // 0.75 reports 3000. ACTION_UP also lands here and reports again.
            listener.onProgressChanged(leftDragged, (long) ((leftDragged ? leftProgress : rightProgress) * videoLength));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(leftProgress * width, 0, rightProgress * width, height, paint);
        paint.setColor(Color.WHITE);
        // Each handle is an 8 px white bar drawn just inside the kept range.
        canvas.drawRect(leftProgress * width, 0, leftProgress * width + 8, height, paint);
        canvas.drawRect(rightProgress * width - 8, 0, rightProgress * width, height, paint);
    }
}
