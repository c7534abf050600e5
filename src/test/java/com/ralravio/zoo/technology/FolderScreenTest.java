/*
 * Robolectric tests of the folder screen, driven through the main screen the way a user would.
 * Each test opens a folder by tapping its row, then checks the rows, selection, playback intents,
 * sharing, deletion and navigation. The helpers row, nextStarted and clickDialogButton and the
 * movies directory are inherited from PhoneTest. Each test starts the app afresh with
 * Phone.startApp.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import phone.Phone;
import unnamed.MediaItem;
import unnamed.PrefsHelper;

public class FolderScreenTest extends PhoneTest {

    /**
     * Opens Movies the way the main screen does, with a tap on its row.
     */
    private App_Vid_Lst_Class openMovies() {
        return open(Phone.startApp(), "Movies");
    }

    private static App_Vid_Lst_Class open(App_Main_Class main, String folder) {
        row(main.findViewById(R.id.album_recyclerview), folder).performClick();
        // Robolectric only records the intent that the tap started, so the test replays it into a
        // freshly built and set-up activity.
        return Robolectric.buildActivity(App_Vid_Lst_Class.class, nextStarted()).setup().get();
    }

    private static RecyclerView videos(App_Vid_Lst_Class folder) {
        return folder.findViewById(R.id.Image_recyclerview2);
    }

    @Test
    public void listsTheFolderWithTheAdSlotAndItsName() {
        App_Vid_Lst_Class folder = openMovies();
        assertEquals("Movies", Phone.title(folder));
        // The eight clips are listed from clip8 down to clip1, with the ad slot as an empty row
        // after the sixth. Sizes under 1 KB show in bytes with a grouping comma.
        assertEquals(Arrays.asList("clip8.mp4 | 00:08 | 7.8 KB", "clip7.mp4 | 00:07 | 6.8 KB", "clip6.mp4 | 00:06 | 5.9 KB",
                "clip5.mp4 | 00:05 | 4.9 KB", "clip4.mp4 | 00:04 | 3.9 KB", "clip3.mp4 | 00:03 | 2.9 KB", "",
                "clip2.mp4 | 00:02 | 2 KB", "clip1.mp4 | 00:01 | 1,000 B"), Phone.rows(videos(folder)));
        // The path line stays hidden by default.
        assertEquals(View.GONE, folder.findViewById(R.id.location).getVisibility());

        // With setting location at 4, a screen rebuilt from the same intent shows the folder's
        // path.
        PrefsHelper.saveSettings(folder, "location", "4");
        App_Vid_Lst_Class again = Robolectric.buildActivity(App_Vid_Lst_Class.class, folder.getIntent()).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.location).getVisibility());
        assertEquals(movies.getPath(), ((android.widget.TextView) again.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void theTitleIsTheFoldersNameOnTheFirstOpeningAndAfterASelection() {
        // imagesListAdapter is static and outlives its screen, so it is cleared to start with no
        // adapter.
        App_Vid_Lst_Class.imagesListAdapter = null;
        App_Main_Class main = Phone.startApp();
        App_Vid_Lst_Class folder = open(main, "Movies");
        assertEquals("Movies", Phone.title(folder));
        // This leaves a selection open in Movies.
        row(videos(folder), "clip3.mp4").performLongClick();

        // The selection must not carry over: Camera opens with its own title and no bottom bar.
        App_Vid_Lst_Class camera = open(main, "Camera");
        assertEquals("Camera", Phone.title(camera));
        assertEquals(View.GONE, camera.findViewById(R.id.toolbar_bottom).getVisibility());
    }

    @Test
    public void deletedVideosLeaveTheMainScreensCount() {
        App_Main_Class main = Phone.startApp();
        App_Vid_Lst_Class folder = open(main, "Movies");
        // The long press starts the selection, and the following tap adds a second row to it.
        row(videos(folder), "clip2.mp4").performLongClick();
        row(videos(folder), "clip5.mp4").performClick();
        folder.findViewById(R.id.menu_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting two of eight leaves Movies at 6 on the main screen, whose list also ends with
        // its ad slot.
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 6 videos", ""), Phone.rows(main.findViewById(R.id.album_recyclerview)));
    }

    @Test
    public void tapPlaysExactlyThatVideoAlsoAfterTheAdSlot() {
        App_Vid_Lst_Class folder = openMovies();
        // clip1 sits after the ad slot at row 8. The intent's data drops the slot, so position
        // must index the eight-item list, which gives 7.
        row(videos(folder), "clip1.mp4").performClick();
        Intent intent = nextStarted();
        assertEquals(App_Vid_Play_Class.class.getName(), intent.getComponent().getClassName());
        assertEquals("folder", intent.getStringExtra("type"));
        // "1" is Movies' index in the shared folder list.
        assertEquals("1", intent.getStringExtra("group"));
        List<MediaItem> data = (List<MediaItem>) intent.getSerializableExtra("data");
        assertEquals(8, data.size());
        assertEquals("clip1.mp4", data.get(intent.getIntExtra("position", -1)).title);
    }

    @Test
    public void longPressSelectsAndTapsToggle() {
        App_Vid_Lst_Class folder = openMovies();
        View bottom = folder.findViewById(R.id.toolbar_bottom);
        row(videos(folder), "clip3.mp4").performLongClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The toolbar title switches to the selected count while a selection exists.
        assertEquals("1 selected", Phone.title(folder));
        row(videos(folder), "clip2.mp4").performClick();
        assertEquals("2 selected", Phone.title(folder));
        row(videos(folder), "clip2.mp4").performClick();
        row(videos(folder), "clip3.mp4").performClick();
        // Unselecting the last row hides the bottom bar and brings back the folder name.
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals("Movies", Phone.title(folder));
    }

    @Test
    public void shareSendsOneIntentPerSelectedVideo() {
        App_Vid_Lst_Class folder = openMovies();
        row(videos(folder), "clip8.mp4").performLongClick();
        row(videos(folder), "clip1.mp4").performClick();
        folder.findViewById(R.id.menu_share).performClick();
        // Each selected video gets its own send intent, wrapped as EXTRA_INTENT. The first one
        // taken back here is clip1's and the second clip8's.
        Intent second = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Intent first = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(movies, "clip8.mp4")), first.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Uri.fromFile(new File(movies, "clip1.mp4")), second.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.ACTION_SEND, first.getAction());
        assertEquals("com.whatsapp", first.getPackage());
        assertEquals("video/*", first.getType());
        // Sharing ends the selection.
        assertEquals(0, App_Vid_Lst_Class.imagesListAdapter.getSelectedCount());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRows() {
        App_Vid_Lst_Class folder = openMovies();
        row(videos(folder), "clip2.mp4").performLongClick();
        folder.findViewById(R.id.menu_delete).performClick();
        // Cancelling keeps both the file and the selection, so the second delete needs no new long
        // press.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(movies, "clip2.mp4").exists());

        folder.findViewById(R.id.menu_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(movies, "clip2.mp4").exists());
        // Nine rows before, eight videos plus the ad slot, leave one fewer after.
        assertEquals(9 - 1, Phone.rows(videos(folder)).size());
        assertFalse(Phone.rows(videos(folder)).contains("clip2.mp4 | 00:02 | 2 KB"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent carries the deleted file's Uri as its data.
        assertEquals(Uri.fromFile(new File(movies, "clip2.mp4")), broadcasts.get(broadcasts.size() - 1).getData());
    }

    @Test
    public void lastPlayStartsTheFoldersFirstVideo() {
        App_Vid_Lst_Class folder = openMovies();
        // Last play opens the folder's first video at position 0, tagged lastplay.
        folder.findViewById(R.id.lin_last_play).performClick();
        Intent intent = nextStarted();
        assertEquals(App_Vid_Play_Class.class.getName(), intent.getComponent().getClassName());
        assertEquals("lastplay", intent.getStringExtra("type"));
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals("1", intent.getStringExtra("group"));

        App_Vid_Lst_Class camera = open(Phone.startApp(), "Camera");
        // Camera holds one video. Once it is deleted the folder is empty, and last play starts
        // nothing.
        row(videos(camera), "VID_0001.mp4").performLongClick();
        camera.findViewById(R.id.menu_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        camera.findViewById(R.id.lin_last_play).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void backArrowAndBackReturnToTheMainScreen() {
        App_Vid_Lst_Class folder = openMovies();
        // The host hands navigateUpTo to the system, which returns to the parent screen.
        assertTrue(folder.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(App_Main_Class.class.getName(), folder.getSupportParentActivityIntent().getComponent().getClassName());

        // Back finishes the folder screen rather than leaving it open.
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }
}
