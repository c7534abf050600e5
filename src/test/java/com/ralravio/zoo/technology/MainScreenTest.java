/*
 * Drives the app's main screen in Robolectric over the folders the base class lays out. Each test
 * starts the activity through Phone.startApp, acts on views by id or on album rows found by name,
 * and then checks started intents, dialog contents, files on disk and the title. Started intents
 * are taken one at a time with nextStarted, so each check uses up the intent it reads. Tests that
 * need a denied permission build the activity directly instead. Dialog answers go through
 * clickDialogButton, which also runs the main looper so that posted work is done before the
 * checks.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import phone.Phone;
import unnamed.MediaItem;
import unnamed.PrefsHelper;

public class MainScreenTest extends PhoneTest {

    /**
     * Album list of the main screen; row() looks rows up in it by folder name.
     */
    private RecyclerView albums(App_Main_Class main) {
        return main.findViewById(R.id.album_recyclerview);
    }

    @Test
    public void tapOnAFolderOpensItsVideos() {
        App_Main_Class main = Phone.startApp();
        row(albums(main), "Movies").performClick();
        Intent intent = nextStarted();
        assertEquals(App_Vid_Lst_Class.class.getName(), intent.getComponent().getClassName());
        List<MediaItem> files = (List<MediaItem>) intent.getSerializableExtra("FilesList");
        // Movies is the second folder row, hence group_pos "1". The list carries all 8 clips, and
        // clip8, the newest and the largest, comes first.
        assertEquals(8, files.size());
        assertEquals(new File(movies, "clip8.mp4").getPath(), files.get(0).path);
        assertEquals("1", intent.getStringExtra("group_pos"));
        // The bucket id extra equals the one stored on the items themselves.
        assertEquals(files.get(0).bucket_id, intent.getStringExtra("bucket_id"));
    }

    @Test
    public void longPressSelectsTapsToggleAndBackClearsBeforeLeaving() {
        App_Main_Class main = Phone.startApp();
        View bottomMenu = main.findViewById(R.id.lin_bottom_menu);
        // A long press enters selection mode: the bottom menu appears and the title becomes a
        // count.
        row(albums(main), "Movies").performLongClick();
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        assertEquals("1 selected", Phone.title(main));
        // While selecting, a tap toggles a row instead of opening it. Camera goes in and then out
        // again, and no intent is started.
        row(albums(main), "Camera").performClick();
        assertEquals("2 selected", Phone.title(main));
        row(albums(main), "Camera").performClick();
        assertEquals("1 selected", Phone.title(main));
        assertNull(nextStarted());

        // The first back only ends selection mode, hiding the menu and restoring the title. Only
        // the second back finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, bottomMenu.getVisibility());
        assertEquals("Video Player", Phone.title(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void selectAllSelectsEveryFolderButNotTheAdSlot() {
        App_Main_Class main = Phone.startApp();
        // The list has three rows, two folders plus an empty ad row at the end, yet the count is
        // 2, so select-all skips the ad slot.
        main.findViewById(R.id.menu_allselect).performClick();
        assertEquals("2 selected", Phone.title(main));
        assertEquals(2, App_Main_Class.albumListAdapter.getSelectedCount());
    }

    @Test
    public void deleteRemovesTheSelectedFoldersFilesAndRows() {
        App_Main_Class main = Phone.startApp();
        row(albums(main), "Camera").performLongClick();
        main.findViewById(R.id.menu_delete).performClick();
        // Cancelling keeps the Camera video on disk. The selection survives, which is why the
        // delete button can be pressed again below.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(camera, "VID_0001.mp4").exists());

        main.findViewById(R.id.menu_delete).performClick();
        // Confirming deletes only the selected folder's files. Movies is untouched, the Camera row
        // goes and selection mode ends.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(camera, "VID_0001.mp4").exists());
        assertTrue(new File(movies, "clip1.mp4").exists());
        assertEquals(Arrays.asList("Movies | 8 videos", ""), Phone.rows(albums(main)));
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
        // The last broadcast asks the media scanner about the deleted file's URI, so the system's
        // media index can catch up with the removal.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(camera, "VID_0001.mp4")), scan.getData());
    }

    @Test
    public void propertiesShowCountAndSizeOfTheSelectedFolders() {
        App_Main_Class main = Phone.startApp();
        row(albums(main), "Movies").performLongClick();
        // The button with id menu_share opens the properties dialog for the selection.
        main.findViewById(R.id.menu_share).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The Movies clips are 1000 to 8000 bytes, 36000 in all. 36000 / 1024 = 35.16, shown with
        // one decimal as 35.2 KB.
        assertEquals("8 videos", ((TextView) dialog.findViewById(R.id.contain_name)).getText().toString());
        assertEquals("35.2 KB", ((TextView) dialog.findViewById(R.id.totalsize_name)).getText().toString());
        // Showing the properties also clears the selection.
        assertEquals(0, App_Main_Class.albumListAdapter.getSelectedCount());
    }

    @Test
    public void lastPlayNeedsTheFoldersThenPlaysTheSavedVideo() {
        // With storage denied, the directly built activity loads no folders, so tapping last play
        // can only show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App_Main_Class empty = Robolectric.buildActivity(App_Main_Class.class).setup().get();
        empty.findViewById(R.id.lin_last_play).performClick();
        assertEquals("No any video available for playback", ShadowToast.getTextOfLatestToast());
        // Granted again so that the next start loads the folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        App_Main_Class main = Phone.startApp();
        // The keys, spelled as the app spells them, name group 1 (Movies) and item 3. The position
        // is stored as text but must reach the intent as an int.
        PrefsHelper.saveSettings(main, "LAST_GROUP_POSITON1", "1");
        PrefsHelper.saveSettings(main, "LAST_POSITON1", "3");
        main.findViewById(R.id.lin_last_play).performClick();
        Intent intent = nextStarted();
        assertEquals(App_Vid_Play_Class.class.getName(), intent.getComponent().getClassName());
        assertEquals("lastplay", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("group"));
        assertEquals(3, intent.getIntExtra("position", -1));
    }

    /**
     * Runs the drawer's slide to its end, as the frames of a screen would.
     */
    private static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms let 640 ms of main-looper time pass. computeScroll after each frame
        // advances the drawer's scroller one step; nothing else moves it here.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsOpenSettingsRateAndShareAndCloseTheDrawer() {
        App_Main_Class main = Phone.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout_my);
        View leftDrawer = main.findViewById(R.id.left_drawer);

        // The menu button opens the drawer. Choosing Settings closes it before starting the
        // settings screen.
        main.findViewById(R.id.img_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(leftDrawer));
        main.findViewById(R.id.setting).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(leftDrawer));
        assertEquals(App_Setting_Class.class.getName(), nextStarted().getComponent().getClassName());

        // By default started intents are only recorded, so the store-app link is what gets
        // started.
        main.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=com.ralravio.zoo.technology", nextStarted().getDataString());
        // With activity checks on, starting an intent that nothing resolves throws. The store link
        // then fails and the app falls back to the web page, which is made resolvable only for
        // this step.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralravio.zoo.technology"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        main.findViewById(R.id.rate_us).performClick();
        assertEquals(web.getData(), nextStarted().getData());
        // Turned off again so the share chooser below is recorded without a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Sharing wraps a send intent in a chooser. Its text is the invitation followed by the
        // store web page address.
        main.findViewById(R.id.share_app_link).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Install this cool application:  https://play.google.com/store/apps/details?id=com.ralravio.zoo.technology",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutPermissionsItAsksThenLoadsAndOffersTheSystemSettingsPage() {
        // Storage and phone state are both denied, so startup asks for them together under request
        // code 1 and shows no folders yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        App_Main_Class main = Robolectric.buildActivity(App_Main_Class.class).setup().get();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertTrue(Phone.rows(albums(main)).isEmpty());

        // Answering with storage granted and phone state denied is enough to load the folders once
        // the looper runs. A dialog is then up, and its positive button opens the system page for
        // this app's write-settings permission.
        main.onRequestPermissionsResult(1, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 8 videos", ""), Phone.rows(albums(main)));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent page = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        assertEquals("package:com.ralravio.zoo.technology", page.getDataString());
    }
}
