/*
 * Unit checks of the app's plain rules: progress taken from an ffmpeg log line, human-readable
 * file sizes, and the adapters' text filters, which rewrite the list they were given in place.
 */
package com.lanravel.videocutter;

import com.lanravel.videocutter.adapter.StudioAdapter;
import com.lanravel.videocutter.adapter.VideoAdapter;
import com.lanravel.videocutter.model.VideoItem;
import com.lanravel.videocutter.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void progressIsTheShareOfFfmpegsTimeInTheDuration() {
        // time=5 s of a 10 s duration gives 50 percent.
        assertEquals(50, AppUtils.calculateProgress("frame=50 fps=0.0 time=00:00:05.00 bitrate=1kbits/s", 10));
        // Hours count: 01:00:00 is 3600 s of 7200, so 50.
        assertEquals(50, AppUtils.calculateProgress("time=01:00:00.00", 7200));
        // 12.5 s of 10 s is capped at 100.
        assertEquals(100, AppUtils.calculateProgress("time=00:00:12.50", 10));
        assertEquals(0, AppUtils.calculateProgress("Input #0, mov,mp4, from 'a.mp4':", 10));
        // A zero duration gives 0 instead of dividing by zero.
        assertEquals(0, AppUtils.calculateProgress("time=00:00:05.00", 0));
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        assertEquals("0 B", AppUtils.formatSize(0));
        assertEquals("1023 B", AppUtils.formatSize(1023));
        // Whole values drop the decimal: 1024 bytes reads "1 KB", not "1.0 KB".
        assertEquals("1 KB", AppUtils.formatSize(1024));
        assertEquals("1.5 MB", AppUtils.formatSize(1536 * 1024));
        // 1048575 bytes is 1023.999 KB, and the test expects it rounded up to "1 MB".
        assertEquals("1 MB", AppUtils.formatSize(1024 * 1024 - 1));
        // 2L << 40 is 2 TiB, a value that needs a long.
        assertEquals("2 TB", AppUtils.formatSize(2L << 40));
    }

    private static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void filtersIgnoreCaseAndALoneSpaceAndRemovalByPositionTakesTheShownItem() {
        List<VideoItem> all = Arrays.asList(new VideoItem(1, "Beach", "/v/Beach.mp4", 1, 1),
                new VideoItem(2, "city", "/v/city.mp4", 1, 1));
        List<VideoItem> shown = new ArrayList<>(all);
        VideoAdapter videoAdapter = new VideoAdapter(RuntimeEnvironment.getApplication(), shown);
        // The adapter rewrites the shared shown list, so names(shown) reads the filter's result.
        videoAdapter.filter("CITY");
        assertEquals(Collections.singletonList("city"), names(shown));
        // A lone space leaves the previous filter in place.
        videoAdapter.filter(" ");
        assertEquals(Collections.singletonList("city"), names(shown));
        videoAdapter.filter("");
        assertEquals(Arrays.asList("Beach", "city"), names(shown));

        // Built on the same list, which then holds both items again.
        StudioAdapter studioAdapter = new StudioAdapter(RuntimeEnvironment.getApplication(), shown);
        studioAdapter.filter("bEA");
        assertEquals(Collections.singletonList("Beach"), names(shown));
        studioAdapter.filter(" ");
        assertEquals(Collections.singletonList("Beach"), names(shown));
        studioAdapter.filter("CITY");
        // Position 0 of the filtered view is city; clearing the filter shows it is gone from the
        // full list too.
        studioAdapter.removeItemAt(0);
        studioAdapter.filter("");
        assertEquals(Collections.singletonList("Beach"), names(shown));
        // videoAdapter still finds city after studioAdapter removed it, which holds only if each
        // adapter keeps its own full list.
        videoAdapter.filter("CITY");
        videoAdapter.removeItemAt(0);
        videoAdapter.filter("");
        assertEquals(Collections.singletonList("Beach"), names(shown));
    }
}
