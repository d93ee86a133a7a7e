/*
 * Drives the my-studio list with real clips. It covers search filtering and playing a row through
 * the app's file provider, including the toast when no player exists. It also covers the per-item
 * menu: rename with its empty and duplicate checks, details, share and delete. Multi-selection is
 * tested with select all, back to leave selection, and batch delete. Each test launches
 * MainActivity, renders clips with Device.video and opens the screen before reading rows.
 */
package com.lanravel.videocutter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.ui.HomeFragment;
import com.lanravel.videocutter.ui.StudioFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.lanravel.videocutter.util.MediaUtils;
import com.life.merger.videocutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static com.lanravel.videocutter.Device.click;
import static com.lanravel.videocutter.Device.menu;
import static com.lanravel.videocutter.Device.name;
import static com.lanravel.videocutter.Device.row;
import static com.lanravel.videocutter.Device.screen;
import static com.lanravel.videocutter.Device.titles;
import static com.lanravel.videocutter.Device.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    private static Uri providerUri(File file) {
        return Uri.parse("content://com.lanravel.merger.videocutter.provider" + file.getPath());
    }

    @Test
    public void listFiltersAndPlaysThroughTheFileProvider() throws Exception {
        MainActivity activity = Device.launch(true);
        File alpha = Device.video("alpha", 1);
        Device.video("beta", 1);
        Device.open(activity, R.id.my_studio);
        assertEquals(Arrays.asList("alpha", "beta"), titles(activity));
        // The uppercase query matches beta, so search ignores case.
        Device.search(activity, "BET");
        assertEquals(Collections.singletonList("beta"), titles(activity));
        // Clearing the search restores both rows, so row 0 is alpha again.
        Device.search(activity, "");

        click(row(activity, 0));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(providerUri(alpha), play.getData());
        assertEquals("video/mp4", play.getType());

        // With activity checking on, a VIEW intent that nothing resolves makes startActivity
        // throw, and the app answers with its no-player toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(row(activity, 0));
        assertEquals(activity.getString(R.string.msg_not_have_video_player), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the row's more-button dialog, then taps the action view inside it.
     */
    private static void choose(MainActivity activity, int position, int actionId) {
        click(row(activity, position).findViewById(R.id.btn_more));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(actionId));
    }

    private static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void itemActionsRenameDetailShareAndDelete() throws Exception {
        MainActivity activity = Device.launch(true);
        File alpha = Device.video("alpha", 1);
        File beta = Device.video("beta", 1);
        Device.open(activity, R.id.my_studio);

        choose(activity, 0, R.id.action_rename);
        // A name of spaces alone counts as empty.
        name("  ");
        assertEquals(activity.getString(R.string.msg_title_empty), ShadowToast.getTextOfLatestToast());
        choose(activity, 0, R.id.action_rename);
        name("beta");
        // A name already used by beta.mp4 is refused.
        assertEquals(activity.getString(R.string.msg_file_path_exist), ShadowToast.getTextOfLatestToast());
        choose(activity, 0, R.id.action_rename);
        name("gamma");
        File gamma = new File(alpha.getParent(), "gamma.mp4");
        assertTrue(gamma.exists());
        assertFalse(alpha.exists());
        // The renamed clip keeps alpha's place in the list.
        assertEquals(Arrays.asList("gamma", "beta"), titles(activity));
        // The media store entry changes title and path too, not only the file on disk.
        VideoItem stored = MediaUtils.getVideos(activity).get(1);
        assertEquals("gamma", stored.getTitle());
        assertEquals(gamma.getPath(), stored.getPath());

        choose(activity, 0, R.id.action_detail);
        assertEquals("Title: gamma\nSize: " + AppUtils.formatSize(gamma.length()) + "\nPath: " + gamma.getPath(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();

        choose(activity, 0, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(providerUri(gamma), share.getParcelableExtra(Intent.EXTRA_STREAM));

        choose(activity, 0, R.id.action_delete);
        confirm();
        assertEquals(Collections.singletonList("beta"), titles(activity));
        assertFalse(gamma.exists());
        assertTrue(beta.exists());
    }

    @Test
    public void selectionSelectAllDeleteAndBack() throws Exception {
        MainActivity activity = Device.launch(true);
        File alpha = Device.video("alpha", 1);
        File beta = Device.video("beta", 1);
        File gamma = Device.video("gamma", 1);
        Device.open(activity, R.id.my_studio);

        // A long click starts selection with that row, and the toolbar title shows the count.
        row(activity, 0).performLongClick();
        Device.idle();
        assertEquals("1", toolbar(activity).getTitle());
        menu(activity, R.id.action_select_all);
        assertEquals("3", toolbar(activity).getTitle());
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) row(activity, i).findViewById(R.id.checkbox)).isChecked());
        }
        // Back first leaves selection mode, restoring the title and staying on the studio screen.
        activity.onBackPressed();
        Device.idle();
        assertEquals("My studio", toolbar(activity).getTitle());
        assertTrue(screen(activity) instanceof StudioFragment);

        // A new selection of row 1 (beta) alone, so delete removes only beta.
        row(activity, 1).performLongClick();
        menu(activity, R.id.action_delete);
        confirm();
        assertEquals(Arrays.asList("alpha", "gamma"), titles(activity));
        assertFalse(beta.exists());
        assertTrue(alpha.exists() && gamma.exists());
        // With nothing selected, back returns home.
        activity.onBackPressed();
        assertTrue(screen(activity) instanceof HomeFragment);
    }
}
