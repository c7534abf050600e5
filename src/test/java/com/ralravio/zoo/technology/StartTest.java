package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import phone.Phone;

public class StartTest extends PhoneTest {

    @Test
    public void startShowsOneRowPerFolderAndTheAdSlot() {
        App_Main_Class main = Phone.startApp();
        assertEquals("Video Player", Phone.title(main));
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 8 videos", ""),
                Phone.rows(main.findViewById(R.id.album_recyclerview)));
    }

    @Test
    public void startScreenRequestsTheMissingPermissionsWithCode6() {
        App_Start_Class start = Robolectric.buildActivity(App_Start_Class.class).setup().get();
        assertEquals(6, shadowOf(start).getLastRequestedPermission().requestCode);
    }
}
