/*
 * Test helpers that drive the app under Robolectric. launch registers the media provider,
 * optionally grants storage, and builds MainActivity. video renders a real clip with the host's
 * ffmpeg and registers it with both the metadata shadow and the media store. The acting helpers
 * (click, menu, search, name) run the main looper afterwards so posted work settles, while await
 * polls for background work and fails the test if it never finishes. All helpers except video,
 * length and run read views or the application that launch sets up, so they are called after it.
 */
package com.lanravel.videocutter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.providers.media.MediaProvider;
import com.lanravel.videocutter.util.MediaUtils;
import com.life.merger.videocutter.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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
        // The provider is registered before the activity is built, so queries the app makes while
        // starting find it under the "media" authority.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // setup() carries the activity through create, start and resume, so the home screen's
        // views exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A test-pattern video of the given length, in the media store and known to the retriever. */
    static File video(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".mp4");
        // ffmpeg must be on the host's PATH; -y overwrites a clip left by an earlier run, and -g
        // 10 at rate=10 puts a keyframe every second of the test pattern.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=96x64:rate=10",
                "-c:v", "mpeg4", "-g", "10", file.getPath());
        // The retriever shadow answers only with registered metadata, so the duration is given as
        // a millisecond string, for example 3 seconds gives "3000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, seconds * 1000 + "");
        MediaUtils.addVideo(RuntimeEnvironment.getApplication(), file.getPath(), name, seconds * 1000L);
        return file;
    }

    /** The length in seconds that ffprobe reads from the file. */
    static double length(File file) throws Exception {
        // csv=p=0 prints only the number followed by a newline, which trim removes before parsing.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", file.getPath()).trim());
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout so that a failing command's log becomes the assertion
        // message, and a single stream is read to its end before waiting.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        return output;
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, which is how posted UI work completes
        // in these tests.
        shadowOf(getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    static void menu(Activity activity, int itemId) {
        toolbar(activity).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static void search(Activity activity, String text) {
        ((SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    /** Opens a list screen from home and waits for its videos. */
    static void open(final Activity activity, int buttonId) throws Exception {
        click(activity.findViewById(buttonId));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list view is shown only once the list screen has replaced home.
                return activity.findViewById(R.id.recycler_view).isShown();
            }
        });
    }

    static View row(Activity activity, int position) {
        // getChildAt counts the rows currently laid out, so position 0 is the first visible row
        // rather than an adapter position.
        return ((ListView) activity.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    static List<String> titles(Activity activity) {
        ListView list = activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Only rows present as child views are read, so items scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Types the name into the file name dialog and presses OK. */
    static void name(String name) {
        // The latest dialog must be the name dialog, with an EditText as its custom view;
        // otherwise the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Runs the main looper until the condition holds, for background work such as ffmpeg. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 600 checks 50 ms apart, about 30 seconds, each followed by a looper run so
        // callbacks posted by finished work get delivered.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop, so a timeout fails the test here.
        assertTrue(condition.call());
    }
}
