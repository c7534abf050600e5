/*
 * Checks, on Robolectric, that typing in the main screen's search box lists the matching videos
 * and starts the player on a pick, and that the settings screen shows, flips and stores its check
 * box, switch and resume choice, and leaves by its three exits with the right results. Each search
 * sets the text, then calls idle() in short waits until the suggestion popup shows, and only then
 * reads the adapter's count. The settings tests build the screen a second time to prove that a
 * stored value is read back when the screen starts again.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import phone.Phone;
import unnamed.MediaItem;
import unnamed.PrefsHelper;
import unnamed.VideoSearchAdapter;

public class SearchSettingsTest extends PhoneTest {

    /**
     * Types into the search box and waits for its suggestions.
     */
    private static VideoSearchAdapter search(App_Main_Class main, String text) throws InterruptedException {
        main.searchBox1.setText(text);
        // The box keeps this same adapter, so its count changes in place as later text is typed;
        // the first test rereads it after other searches.
        VideoSearchAdapter adapter = (VideoSearchAdapter) main.searchBox1.getAdapter();
        // Waits at most 30 rounds of 50 ms, about 1.5 s, then returns whether or not the popup
        // showed, so a search that matches nothing still returns.
        for (int wait = 0; wait < 30 && !main.searchBox1.isPopupShowing(); wait++) {
            Thread.sleep(50);
            idle();
        }
        return adapter;
    }

    @Test
    public void searchListsMatchingTitlesAndPlaysThePick() throws InterruptedException {
        App_Main_Class main = Phone.startApp();
        main.findViewById(R.id.search_icon).performClick();
        assertEquals(View.VISIBLE, main.searchBox1.getVisibility());
        assertEquals(View.GONE, main.tvTital1.getVisibility());

        // Upper-case "CLIP3" still finds clip3.mp4, so matching ignores case, and exactly one
        // title matches.
        VideoSearchAdapter adapter = search(main, "CLIP3");
        assertEquals(1, adapter.getCount());
        assertEquals("clip3.mp4", adapter.getItem(0).title);
        // Picks the first suggestion through the listener itself; parent and view are null, so the
        // listener must rely only on the position.
        main.searchBox1.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(App_Vid_Play_Class.class.getName(), intent.getComponent().getClassName());
        assertEquals("file", intent.getStringExtra("type"));
        assertEquals("clip3.mp4", ((List<MediaItem>) intent.getSerializableExtra("data")).get(0).title);
        assertEquals(View.GONE, main.searchBox1.getVisibility());

        // The pick closed the search box, so it is opened again before the next searches.
        main.findViewById(R.id.search_icon).performClick();
        // With the folder counts the start test expects, one Camera and eight Movies videos, "i"
        // matches all nine and "Clip" all but one.
        assertEquals(9, search(main, "i").getCount());
        assertEquals(8, search(main, "Clip").getCount());
        // With no match the popup never shows, so instead of the helper's wait a fixed 200 ms
        // sleep and idle() give the filter time to finish before the count is read.
        main.searchBox1.setText("zzz");
        Thread.sleep(200);
        idle();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aReloadOffersEachVideoOnce() throws InterruptedException {
        App_Main_Class main = Phone.startApp();
        // Reloads the list with sort option 0 on top of the start's own load; if the reload added
        // to the search's titles instead of replacing them, "clip3" would find two entries.
        main.videoListLoader.getVideosWithNewSorting(0);
        idle();
        main.findViewById(R.id.search_icon).performClick();
        assertEquals(1, search(main, "clip3").getCount());
    }

    @Test
    public void checkAndSwitchShowTheStoredValuesAndFlipOnEachTap() {
        // setup() runs the screen through create, start and resume, so the views already show the
        // stored values.
        App_Setting_Class settings = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        CheckBox lastPlayed = settings.findViewById(R.id.last_check);
        SwitchCompat autoRotate = settings.findViewById(R.id.check_folders);
        // With nothing stored yet, both start checked.
        assertTrue(lastPlayed.isChecked());
        assertTrue(autoRotate.isChecked());

        lastPlayed.performClick();
        assertFalse(lastPlayed.isChecked());
        // Unchecking stores the string "0" under last_played.
        assertEquals("0", PrefsHelper.getSettings(settings, "last_played"));
        // Two taps on the row flip the box twice, unchecked to checked to unchecked, so "0" is
        // stored again.
        settings.findViewById(R.id.last_play).performClick();
        settings.findViewById(R.id.last_play).performClick();
        assertEquals("0", PrefsHelper.getSettings(settings, "last_played"));

        autoRotate.performClick();
        assertFalse(autoRotate.isChecked());
        // The switch stores the opposite of the check box: turning it off stores "1" under
        // AUTO_ROTATED1.
        assertEquals("1", PrefsHelper.getSettings(settings, "AUTO_ROTATED1"));
        // The first tap on the row turns the switch back on; the second turns it off again,
        // leaving "1" stored.
        settings.findViewById(R.id.folder_layout).performClick();
        assertTrue(autoRotate.isChecked());
        settings.findViewById(R.id.folder_layout).performClick();
        assertEquals("1", PrefsHelper.getSettings(settings, "AUTO_ROTATED1"));

        // A new screen reads both stored values back, so both now show off.
        App_Setting_Class reopened = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.last_check)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.check_folders)).isChecked());
    }

    /**
     * The cast expects the latest dialog to be an androidx AlertDialog; any other kind of dialog
     * makes it throw.
     */
    private static ListView openResume(Activity settings) {
        settings.findViewById(R.id.resume_layout).performClick();
        idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void resumeChoiceIsStoredAndShownCheckedAgain() {
        App_Setting_Class settings = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        ListView choices = openResume(settings);
        assertEquals(3, choices.getCount());
        // With nothing stored, the first of the three choices is checked.
        assertEquals(0, choices.getCheckedItemPosition());
        // Picks the third choice, position 2, which is stored as the string "2" under
        // SHOW_RESUME1.
        choices.performItemClick(null, 2, 2);
        assertEquals("2", PrefsHelper.getSettings(settings, "SHOW_RESUME1"));

        App_Setting_Class reopened = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        // A fresh screen's dialog checks position 2, read back from the stored value.
        assertEquals(2, openResume(reopened).getCheckedItemPosition());
    }

    @Test
    public void backArrowFinishesBackLeavesWithResultOkAndUpLeadsToTheMainScreen() {
        App_Setting_Class settings = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        assertEquals("error native", ShadowToast.getTextOfLatestToast());
        // The home item counts as handled, and the screen names the main screen as its parent for
        // up navigation.
        assertTrue(settings.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(App_Main_Class.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());

        // The back arrow finishes without setting a result, so the caller gets the default
        // RESULT_CANCELED.
        settings.findViewById(R.id.back_arrow).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        // A fresh screen is built because the first one is already finishing.
        settings = Robolectric.buildActivity(App_Setting_Class.class).setup().get();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Back sets RESULT_OK with extra "a" set to false; the default true in the lookup makes a
        // missing extra fail the check.
        assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("a", true));
    }
}
