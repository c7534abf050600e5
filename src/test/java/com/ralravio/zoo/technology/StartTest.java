/*
 * Checks that the start screen leads to the main screen, asking for permissions only from API 23
 * on, and that the main list shows one row per video folder plus an empty ad row.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import phone.Phone;

public class StartTest extends PhoneTest {

    @Test
    public void startShowsOneRowPerFolderAndTheAdSlot() {
        App_Main_Class main = Phone.startApp();
        assertEquals("Video Player", Phone.title(main));
        // Each row reads as "name | detail"; the final "" is the ad slot, which has text in none
        // of the three fields read.
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 8 videos", ""),
                Phone.rows(main.findViewById(R.id.album_recyclerview)));
    }

    @Test
    public void belowApi23TheMainScreenOpensWithoutAskingPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // Pretends the phone runs API 22, before runtime permissions; the finally block restores
        // the real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            App_Start_Class start = Robolectric.buildActivity(App_Start_Class.class).setup().get();
            // Moves the main looper 1.1 s forward, as Phone.startApp does, so the delayed switch
            // to the main screen takes place.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertNull(shadowOf(start).getLastRequestedPermission());
            assertEquals(App_Main_Class.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void startScreenRequestsTheMissingPermissionsWithCode6() {
        App_Start_Class start = Robolectric.buildActivity(App_Start_Class.class).setup().get();
        // With the SDK left unchanged, the newer path runs and asks for permissions under request
        // code 6.
        assertEquals(6, shadowOf(start).getLastRequestedPermission().requestCode);
    }
}
