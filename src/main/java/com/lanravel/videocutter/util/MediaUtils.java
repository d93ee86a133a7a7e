/*
 * Wraps ContentResolver calls on the external video table. getVideos lists rows as VideoItem
 * sorted by title ignoring case, and addVideo inserts a row for a new file. updateVideo rewrites a
 * row's title and path by id, and deleteVideo removes one row by id.
 */
package com.lanravel.videocutter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanravel.videocutter.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the device's videos in MediaStore.Video.Media.
 */
public class MediaUtils {
    /**
     * Selection for a single row, with the id bound through the ? argument.
     */
    private static final String BY_ID = MediaStore.Video.Media._ID + "=?";

    public static List<VideoItem> getVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        // The projection order fixes the cursor indices 0 to 4 read below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.TITLE + " COLLATE NOCASE");
        // A null cursor, which query can return, gives an empty list rather than an error.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return videos;
    }

    public static void addVideo(Context context, String path, String title, long durationMs) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATA, path);
        // The size is read from disk at this moment, so the file must be complete before this
        // call.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_ADDED is in seconds, hence the division of milliseconds by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void updateVideo(Context context, String title, String path, int id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        // The display name follows the file name of the new path.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.DATA, path);
        context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, BY_ID,
                new String[]{String.valueOf(id)});
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int deleteVideo(Context context, int id) {
        // Gives 0 when no row has that id.
        return context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BY_ID,
                new String[]{String.valueOf(id)});
    }
}
