/*
 * Robolectric tests that drive the app as a user would: launching MainActivity, adding sample
 * videos, opening the cutter, dragging the timeline, playing the preview and saving cuts. Helpers
 * imported from Device drive the screens and wait for results, and openCutter and drag are local
 * shortcuts shared by several tests. The saving tests use await because FFmpeg reports its result
 * asynchronously.
 */
package com.lanravel.videocutter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.filepicker.view.FilePickerDialog;
import com.lanravel.videocutter.cutter.MyVideoView_Old;
import com.lanravel.videocutter.cutter.VideoCutterFragment;
import com.lanravel.videocutter.ui.StudioFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.lanravel.videocutter.util.MediaUtils;
import com.life.merger.videocutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.lanravel.videocutter.Device.await;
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
public class CutterTest {

    /**
     * Two videos whose titles differ in case are listed in case-insensitive order, and each row's
     * size text matches formatSize of the file. A mixed-case search still finds "City", and
     * tapping it opens the cutter titled with the video's name.
     */
    @Test
    public void listShowsVideosFiltersAndOpensTheCutter() throws Exception {
        MainActivity activity = Device.launch(true);
        File beach = Device.video("beach", 1);
        Device.video("City", 1);
        Device.open(activity, R.id.video_cutter);
        assertEquals(Arrays.asList("beach", "City"), titles(activity));
        assertEquals(AppUtils.formatSize(beach.length()),
                ((TextView) row(activity, 0).findViewById(R.id.size)).getText().toString());

        Device.search(activity, "cIT");
        assertEquals(Collections.singletonList("City"), titles(activity));
        click(row(activity, 0));
        assertTrue(screen(activity) instanceof VideoCutterFragment);
        assertEquals("City", toolbar(activity).getTitle());
    }

    /**
     * Picking clip.mp4 in the file picker and pressing select opens the cutter, titled with the
     * file name including its extension.
     */
    @Test
    public void chosenFileOpensInTheCutter() throws Exception {
        MainActivity activity = Device.launch(true);
        Device.video("clip", 1);
        Device.open(activity, R.id.video_cutter);
        menu(activity, R.id.action_choose_file);
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        ListView files = picker.findViewById(com.github.angads25.filepicker.R.id.fileList);
        for (int i = 0; i < files.getChildCount(); i++) {
            View item = files.getChildAt(i);
            if (((TextView) item.findViewById(com.github.angads25.filepicker.R.id.fname)).getText().equals("clip.mp4")) {
                files.performItemClick(item, i, i);
            }
        }
        click(picker.findViewById(com.github.angads25.filepicker.R.id.select));
        assertTrue(screen(activity) instanceof VideoCutterFragment);
        assertEquals("clip.mp4", toolbar(activity).getTitle());
    }

    /**
     * Opens the cutter on a row and fires the video view's prepared listener through its shadow,
     * with a null player.
     */
    private static MyVideoView_Old openCutter(MainActivity activity, int position) throws Exception {
        Device.open(activity, R.id.video_cutter);
        click(row(activity, position));
        MyVideoView_Old video = activity.findViewById(R.id.video_view);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return video;
    }

    /**
     * A touch gesture on the timeline from one fraction of its width to another: down picks the
     * nearer handle, and move and up both set it.
     */
    private static void drag(MainActivity activity, float from, float to) {
        View timeline = activity.findViewById(R.id.video_timeline);
        int width = timeline.getWidth();
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from * width, 1, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to * width, 1, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to * width, 1, 0));
    }

    /**
     * Play and pause come from the controller, then seeks come from the handles: with a 4000 ms
     * length, the right handle at 0.75 seeks to 3000 and the left at 0.25 seeks to 1000.
     */
    @Test
    public void previewPlaysPausesSeeksAndStopsAtTheRightHandle() throws Exception {
        MainActivity activity = Device.launch(true);
        Device.video("clip", 4);
        MyVideoView_Old video = openCutter(activity, 0);
        assertFalse(video.isPlaying());
        View controller = activity.findViewById(R.id.foreground_video);
        click(controller);
        assertTrue(video.isPlaying());
        click(controller);
        assertFalse(video.isPlaying());

        // Down at 1 is nearer the right handle, so this drag moves the right one.
        drag(activity, 1, 0.75f);
        assertEquals(3000, video.getCurrentPosition());
        // Down at 0 picks the left handle, since 0 - 0 < 0.75 - 0.
        drag(activity, 0, 0.25f);
        assertEquals(1000, video.getCurrentPosition());
        click(controller);
        // Playing from 1000 to the right handle at 3000 takes 2000 ms, so playback is expected to
        // last past 1900 ms and to stop by 2000, back at the left handle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(video.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(video.isPlaying());
        assertEquals(1000, video.getCurrentPosition());
    }

    /**
     * Saving 0.25 to 0.75 of the 4 s clip under "part" should open the studio listing it, with a
     * file about 2 s long, within 0.3.
     */
    @Test
    public void saveCutsTheRangeIntoANewVideoAndOpensStudio() throws Exception {
        final MainActivity activity = Device.launch(true);
        Device.video("clip", 4);
        openCutter(activity, 0);
        drag(activity, 1, 0.75f);
        drag(activity, 0, 0.25f);
        menu(activity, R.id.action_save);
        name("part");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(activity) instanceof StudioFragment && titles(activity).contains("part");
            }
        });
        assertEquals(2, Device.length(new File(AppUtils.getOutputPath("part", ".mp4"))), 0.3);
    }

    /**
     * Popping the cutter right after the name is entered must not stop the save: the store is
     * expected to reach two videos.
     */
    @Test
    public void saveStillStoresTheVideoWhenTheCutterIsDestroyedMeanwhile() throws Exception {
        final MainActivity activity = Device.launch(true);
        Device.video("clip", 4);
        openCutter(activity, 0);
        menu(activity, R.id.action_save);
        name("part");
        activity.getSupportFragmentManager().popBackStack();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MediaUtils.getVideos(activity).size() == 2;
            }
        });
    }

    /**
     * One refusal per step: an empty range, an empty name, FFmpeg not loaded, and a file FFmpeg
     * cannot read.
     */
    @Test
    public void saveRefusesAnEmptyRangeOrNameAndReportsFfmpegTrouble() throws Exception {
        MainActivity activity = Device.launch(true);
        Device.video("clip", 4);
        // A text file posing as a 4000 ms video, added to the store so it becomes a second row.
        File fake = new File(AppUtils.getOutputPath("fake", ".mp4"));
        FileWriter writer = new FileWriter(fake);
        writer.write("not a video");
        writer.close();
        com.lanravel.videocutter.util.MediaUtils.addVideo(activity, fake.getPath(), "fake", 4000);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(fake.getPath(), 9, "4000");

        openCutter(activity, 0);
        // Down at 1 takes the right handle, and moving it to 0 puts both left and right at 0.
        drag(activity, 1, 0);
        menu(activity, R.id.action_save);
        assertEquals(activity.getString(R.string.msg_video_duration_is_zero), ShadowToast.getTextOfLatestToast());

        // Down at 1 now gives 1 - 0 < 0 - 1, which is false, so the right handle goes back to 1.
        drag(activity, 1, 1);
        menu(activity, R.id.action_save);
        name("");
        assertEquals(activity.getString(R.string.msg_title_empty), ShadowToast.getTextOfLatestToast());

        // With the flag off, saving is expected to end in the cannot-merge alert; the flag is
        // restored before the next step.
        MyApplication.isMergeReady = false;
        menu(activity, R.id.action_save);
        name("part");
        assertEquals(activity.getString(R.string.msg_cannot_merge_video),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        MyApplication.isMergeReady = true;
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        // The second row is the fake file, so FFmpeg fails and the test waits for the write-error
        // alert.
        click(row(activity, 1));
        menu(activity, R.id.action_save);
        name("broken");
        final String writeError = activity.getString(R.string.write_error);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return writeError.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        });
    }
}
