package com.lanravel.videocutter.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    /**
     * A content Uri for the file through the provider that the manifest declares as
     * "<package>.provider".
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the manifest's provider, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
