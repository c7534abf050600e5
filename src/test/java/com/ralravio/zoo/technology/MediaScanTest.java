/*
 * Checks the layer that turns the media store into folders and video items. That covers the
 * App_Get_File_Lst service and its static getVideoData query, the main screen's video list loader
 * with its sort orders, and the static comparators, size formatter and duplicate finder of
 * App_Main_Class. Folder data comes from the files PhoneTest lays out. The main screen's loaded
 * list supplies the bucket ids that getVideoData takes. One test puts in a provider that records
 * every cursor, to check that the queries close them.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ralravio.zoo.technology.service.App_Get_File_Lst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import phone.MediaStoreProvider;
import phone.Phone;
import unnamed.MediaItem;
import unnamed.TitledItem;

public class MediaScanTest extends PhoneTest {

    @Test
    public void serviceScansForEachActionAndIgnoresAStartWithoutOne() {
        Intent service = new Intent(RuntimeEnvironment.getApplication(), App_Get_File_Lst.class);
        // Resolving the intent shows the service is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0));
        // Each known action, and a missing one, goes through create and startCommand. The test
        // passes as long as none of them throws.
        for (String action : new String[]{"tools", "album", "photo", null}) {
            Robolectric.buildService(App_Get_File_Lst.class, new Intent(service).putExtra("action", action))
                    .create().startCommand(0, 1);
        }
    }

    @Test
    public void folderVideosInTitleOrderCoversAndParentPath() {
        App_Get_File_Lst files = Robolectric.buildService(App_Get_File_Lst.class).create().get();
        List<MediaItem> loaded = Phone.startApp().videoData.getNewVideoList();
        // The first loaded video belongs to Camera, so its bucket id selects the one-video folder.
        String bucket = loaded.get(0).bucket_id;
        List<MediaItem> videos = App_Get_File_Lst.getVideoData(RuntimeEnvironment.getApplication(), bucket);
        assertEquals(1, videos.size());
        MediaItem video = videos.get(0);
        assertEquals(new File(camera, "VID_0001.mp4").getPath(), video.path);
        // The title drops the extension, the size stays the byte count as text, and date is the
        // modification time formatted as month and day.
        assertEquals("VID_0001", video.title);
        assertEquals("9000", video.size);
        assertEquals("video/mp4", video.mime_type);
        assertEquals("Camera", video.bucket_name);
        assertEquals(android.text.format.DateFormat.format("MMM dd", new File(camera, "VID_0001.mp4").lastModified()).toString(), video.date);
        assertNotNull(video.video_id);
        // This query leaves the thumbnail empty.
        assertNull(video.video_thumnail);

        // The Camera cover list holds the folder's photo, not its video.
        assertEquals(Arrays.asList(new File(camera, "IMG_0001.jpg").getPath()), files.getCameraCover(bucket));
        assertEquals(camera.getPath(), files.GetParentPath(new File(camera, "VID_0001.mp4").getPath()));

        List<MediaItem> movies = App_Get_File_Lst.getVideoData(RuntimeEnvironment.getApplication(), loaded.get(1).bucket_id);
        // Movies comes back in title order, clip1 through clip8.
        assertEquals("clip1", movies.get(0).title);
        assertEquals("clip8", movies.get(7).title);

        // The recording provider takes the media authority and is given the test root, so the next
        // query goes through it.
        Robolectric.setupContentProvider(Counting.class, "media").scan(tmp.getRoot());
        App_Get_File_Lst.getVideoData(RuntimeEnvironment.getApplication(), bucket);
        assertFalse(Counting.cursors.isEmpty());
        // Every cursor handed out through the provider must be closed by the time getVideoData
        // returns.
        for (Cursor cursor : Counting.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /**
     * The stand-in media store, keeping each cursor it hands out.
     */
    public static class Counting extends MediaStoreProvider {
        /**
         * Static so the test can read it without the provider instance. It is never cleared, so it
         * keeps the cursors of every query made through this class.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The parent builds the result. Recording it before returning lets the test check
            // later that the caller closed it.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void loaderReloadsInTheOrderAsked() {
        App_Main_Class main = Phone.startApp();
        // First and last titles for sort orders 0 to 6 as the loader numbers them. The list holds
        // all nine videos: the eight clips and the Camera one.
        String[][] firstAndLast = {
                {"VID_0001.mp4", "clip8.mp4"}, {"clip8.mp4", "VID_0001.mp4"}, {"clip1.mp4", "VID_0001.mp4"},
                {"VID_0001.mp4", "clip1.mp4"}, {"clip1.mp4", "VID_0001.mp4"}, {"VID_0001.mp4", "clip1.mp4"},
                {"VID_0001.mp4", "clip1.mp4"}};
        for (int order = 0; order < firstAndLast.length; order++) {
            main.videoListLoader.getVideosWithNewSorting(order);
            // The reload completes on the main looper, so the looper must be idled before the list
            // is read.
            idle();
            List<MediaItem> videos = main.videoData.getNewVideoList();
            assertEquals("order " + order, firstAndLast[order][0], videos.get(0).title);
            assertEquals("order " + order, firstAndLast[order][1], videos.get(videos.size() - 1).title);
        }
        // After the last order, clip1 sits at index 8, the end of the nine. Its date1 holds the
        // file's modification time in milliseconds.
        assertEquals(new File(movies, "clip1.mp4").lastModified(), main.videoData.getNewVideoList().get(8).date1);
    }

    @Test
    public void aVideoOver2GbKeepsItsSize() throws IOException {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so any int on the way would
        // overflow.
        File big = new File(tmp.newFolder("Big"), "big.mp4");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // setLength only sets the length; the test writes no bytes.
            out.setLength(3000000000L);
        }
        // Phone is set up again on the folder that holds only the big file, which then becomes the
        // first item in the list.
        Phone.setUp(big.getParentFile());
        App_Main_Class main = Phone.startApp();
        // Both the size map and the item's text size must keep the full long value.
        assertEquals(Long.valueOf(3000000000L), main.videoData.getVideoSizeHashMap().get(big.getPath()));
        assertEquals("3000000000", main.videoData.getNewVideoList().get(0).size);
    }

    /**
     * Fills only the fields the comparators read. Height is fixed at 10, so resolution follows
     * width.
     */
    private static MediaItem item(String title, String bucket, String size, long date1, String mime, int width, int duration) {
        MediaItem item = new MediaItem();
        item.title = title;
        item.bucket_name = bucket;
        item.size = size;
        item.date1 = date1;
        item.mime_type = mime;
        item.width = width;
        item.height = 10;
        item.duration = duration;
        return item;
    }

    /**
     * Sorts a copy and joins the titles in their new order, e.g. "Cab".
     */
    private static String sorted(List<MediaItem> items, Comparator<MediaItem> order) {
        List<MediaItem> copy = new ArrayList<>(items);
        Collections.sort(copy, order);
        StringBuilder titles = new StringBuilder();
        for (MediaItem item : copy) {
            titles.append(item.title);
        }
        return titles.toString();
    }

    @Test
    public void comparatorsSizesAndDuplicates() {
        // Three items titled b, C and a. Each expected order below can be traced through their
        // fields.
        List<MediaItem> items = Arrays.asList(item("b", "Zoo", "20", 5L, "video/mp4", 30, 100),
                item("C", "apple", "3", 9L, "video/3gpp", 10, 300), item("a", "Movies", "3000000000", 1L, "VIDEO/WEBM", 20, 200));
        // Location runs apple, Movies, Zoo, so letter case is ignored. Size runs 3000000000, 20,
        // 3: compared as numbers and past int range.
        assertEquals("Cab", sorted(items, App_Main_Class.strigLocation));
        assertEquals("abC", sorted(items, App_Main_Class.stringSize));
        // Title gives a, b, C, which again ignores case, since in character order C would come
        // first. Date runs 9, 5, 1, newest first.
        assertEquals("abC", sorted(items, App_Main_Class.stringTitle));
        assertEquals("Cba", sorted(items, App_Main_Class.stringdate));
        assertEquals("abC", sorted(items, App_Main_Class.stringType));
        // Resolution follows area, 300, 200, 100. Duration runs 300, 200, 100.
        assertEquals("baC", sorted(items, App_Main_Class.stringresolution));
        assertEquals("Cab", sorted(items, App_Main_Class.stringDuration));
        // TitledItem has a single method, so lambdas act as folders here.
        List<TitledItem> titled = new ArrayList<>(Arrays.asList(() -> "beta", () -> "Alpha"));
        Collections.sort(titled, App_Main_Class.stringFolderTitle);
        assertEquals("Alpha", titled.get(0).getTitle());

        // Zero gives a bare "0". Below 1024 the value is in bytes with a thousands separator. 1536
        // / 1024 gives 1.5 KB, and 2 * 1024^3 shows as a whole 2 GB.
        assertEquals("0", App_Main_Class.getFileSize(0));
        assertEquals("1,023 B", App_Main_Class.getFileSize(1023));
        assertEquals("1.5 KB", App_Main_Class.getFileSize(1536));
        assertEquals("2 GB", App_Main_Class.getFileSize(2L * 1024 * 1024 * 1024));

        // An item listed three times is reported once; a list without repeats gives an empty
        // result.
        MediaItem twice = items.get(0);
        assertEquals(Collections.singleton(twice),
                App_Main_Class.findDuplicates(Arrays.asList(twice, items.get(1), twice, twice)));
        assertTrue(App_Main_Class.findDuplicates(items).isEmpty());
    }
}
