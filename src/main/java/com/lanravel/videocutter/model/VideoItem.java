/*
 * Holds one media store row: id, title, file path, size and duration, all five set in the
 * constructor, with title and path changeable later.
 */
package com.lanravel.videocutter.model;

/**
 * One video of the media store; the title is also the name the lists show. Ordered by title.
 */
public class VideoItem implements Comparable<VideoItem> {
    private int id;
    private String title;
    private String path;
    private long size;
    private long duration;
    public boolean selected;

    /**
     * MediaUtils passes the store's size in bytes and its duration in milliseconds.
     */
    public VideoItem(int id, String title, String path, long size, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the title, the same value as getTitle; there is no separate name field.
     */
    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    @Override
    public int compareTo(VideoItem other) {
        // Case is ignored, so "beach" sorts before "City".
        return title.compareToIgnoreCase(other.title);
    }
}
