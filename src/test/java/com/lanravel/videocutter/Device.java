package com.lanravel.videocutter;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.lanravel.videocutter.util.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.Callable;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start runner share: the device's media store, videos made with the
 * machine's ffmpeg, and the app started from its launcher activity.
 */
final class Device {

    static MainActivity launch(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A test-pattern video of the given length, in the media store and known to the retriever. */
    static File video(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".mp4");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=96x64:rate=10",
                "-c:v", "mpeg4", "-g", "10", file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, seconds * 1000 + "");
        MediaUtils.addVideo(RuntimeEnvironment.getApplication(), file.getPath(), name, seconds * 1000L);
        return file;
    }

    /** The length in seconds that ffprobe reads from the file. */
    static double length(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", file.getPath()).trim());
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        return output;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds, for background work such as ffmpeg. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }
}
