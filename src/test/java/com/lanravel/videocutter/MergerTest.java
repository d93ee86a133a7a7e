/*
 * Merges two rendered clips end to end. It checks the toast shown when only one clip is selected,
 * the selection count in the toolbar, the name dialog, and the switch to the studio screen. It
 * then reads the output's length with ffprobe and the concat list the app writes to its cache.
 */
package com.lanravel.videocutter;

import com.lanravel.videocutter.ui.StudioFragment;
import com.lanravel.videocutter.util.AppUtils;
import com.life.merger.videocutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.lanravel.videocutter.Device.click;
import static com.lanravel.videocutter.Device.menu;
import static com.lanravel.videocutter.Device.row;
import static com.lanravel.videocutter.Device.screen;
import static com.lanravel.videocutter.Device.titles;
import static com.lanravel.videocutter.Device.toolbar;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MergerTest {

    @Test
    public void mergeJoinsTheCheckedVideosInOrder() throws Exception {
        final MainActivity activity = Device.launch(true);
        File alpha = Device.video("alpha", 2);
        File beta = Device.video("beta", 3);
        Device.open(activity, R.id.video_merger);

        // A merge with one checked row only toasts; the second check makes the toolbar count 2.
        click(row(activity, 1));
        menu(activity, R.id.action_merge);
        assertEquals(activity.getString(R.string.msg_select_two_videos), ShadowToast.getTextOfLatestToast());
        click(row(activity, 0));
        assertEquals("2", toolbar(activity).getTitle());

        menu(activity, R.id.action_merge);
        Device.name("joined");
        Device.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The merge runs in the background, so the test waits until the studio screen
                // lists the new file.
                return screen(activity) instanceof StudioFragment && titles(activity).contains("joined");
            }
        });
        // 2 s plus 3 s gives 5 s, with 0.3 s allowed for container rounding.
        assertEquals(5, Device.length(new File(AppUtils.getOutputPath("joined", ".mp4"))), 0.3);
        // Lines in ffmpeg's concat format; beta comes first, matching row 1 being checked before
        // row 0.
        assertEquals(Arrays.asList("file '" + beta.getPath() + "'", "file '" + alpha.getPath() + "'"),
                Files.readAllLines(new File(activity.getCacheDir(), "merge_list.txt").toPath()));
    }
}
