/*
 * Holds one folder together with the videos listed under it. VideoItem and FolderItem share the
 * ListItem base, whose public index field lets both kinds be placed in a single list. VideoItem
 * carries display data (name, thumbnail, width, duration) along with a path, an id and a selection
 * flag.
 */
package com.lanravel.videocutter.cutter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class VideoListData {

    private FolderItem folder;
    /**
     * Starts empty and is never null. getVideos hands out this list itself, so callers add to it
     * directly.
     */
    private List<VideoItem> videos = new ArrayList<>();

    public List<VideoItem> getVideos() {
        return videos;
    }

    public VideoItem[] getVideoArray() {
        // Passing an array of exactly the list's size lets toArray fill and return that same
        // array.
        VideoItem[] items = new VideoItem[videos.size()];
        return videos.toArray(items);
    }

    public FolderItem getFolder() {
        return folder;
    }

    public void setFolder(FolderItem folder) {
        this.folder = folder;
    }

    public static abstract class ListItem {
        /**
         * Public and never set here; whoever builds the list assigns each item's position.
         */
        public int index;
    }


    public static class VideoItem extends ListItem {
        private boolean selected = false;
        private int width;
        /**
         * Whatever the caller supplies, stored unchanged, with no unit enforced here.
         */
        private long duration;
        private String name;
        private Bitmap thumbnail;
        private String path;
        private int id;
        /**
         * Public fields with no accessors; nothing in this class reads them.
         */
        public String label;
        public float weight;

        public VideoItem(int width, long duration, String name, Bitmap thumbnail, String path, int id) {
            this.width = width;
            this.duration = duration;
            this.name = name;
            this.thumbnail = thumbnail;
            this.path = path;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }
    }



    /**
     * A header entry that holds only a title.
     */
    public static class FolderItem extends ListItem {
        private String title;

        public FolderItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
