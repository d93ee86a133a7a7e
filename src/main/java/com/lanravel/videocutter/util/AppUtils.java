/*
 * Stateless helpers that turn byte counts into text, build timestamped file names and output paths
 * under the app folder, and read FFmpeg progress from its log lines. They also open the store page
 * and show the rating dialog.
 */
package com.lanravel.videocutter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lanravel.common.OnRateListener;
import com.life.merger.videocutter.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Index 0 is bytes; each step up is a factor of 1024, and TB is the last unit.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /**
     * Matches e.g. time=00:01:05.32, with hours, minutes and seconds, the seconds with an optional
     * fraction, as groups 1 to 3.
     */
    private static final Pattern FFMPEG_TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /**
     * For example 1536 gives "1.5 KB"; one decimal at most.
     */
    public static String formatSize(long size) {
        // For example, 1048575 bytes: dividing by 1024 gives 1023.999, which is at least 1023.95,
        // so dividing again gives 0.99999, printed as "1 MB".
        double value = size;
        int unit = 0;
        // 1023.95 and above would print as "1024", so it moves to the next unit
        while (value >= 1023.95 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The US locale keeps the decimal point a dot on every device; 0 prints as "0 B".
        return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value)
                + " " + SIZE_UNITS[unit];
    }

    /**
     * The prefix with the date and time, e.g. "Cutter_20260801_093000".
     */
    public static String generateFileName(String prefix) {
        // Uses the device's default time zone, so names are in local time.
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * A file in the app's folder on external storage; the folder is made if missing.
     */
    public static String getOutputPath(String name, String extension) {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoCutter");
        // An existing folder is left as it is.
        folder.mkdirs();
        return new File(folder, name + extension).getAbsolutePath();
    }

    /**
     * The percent (at most 100) that the time=HH:MM:SS.xx of an ffmpeg line is of the duration, or 0
     * when the line has none.
     */
    public static int calculateProgress(String line, int durationSeconds) {
        Matcher matcher = FFMPEG_TIME.matcher(line);
        // A zero or negative duration also gives 0, so no division by zero occurs.
        if (durationSeconds <= 0 || !matcher.find()) {
            return 0;
        }
        // E.g. time=00:01:05.32 with a 130 s video: 65.32 * 100 / 130 = 50.2, returned as 50.
        double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
        // Lines past the end, such as 00:02:20 of a 130 s video, stay at 100.
        return (int) Math.min(100, seconds * 100 / durationSeconds);
    }

    public static void openAppStore(Activity activity, String packageName) {
        try {
            // Tries the store app's market scheme first, and falls back to the web page when no
            // app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showRateDialog(Activity activity, final OnRateListener listener) {
        final RatingBar ratingBar = new RatingBar(activity);
        // Whole stars only, so the int cast in the callback loses nothing.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar);
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.rate)
                .setView(layout)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRate((int) ratingBar.getRating());
                    }
                })
                .show();
    }
}
