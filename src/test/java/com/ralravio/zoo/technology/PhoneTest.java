/*
 * Base for the Robolectric tests. Before each test it resets the app's shared folder list, lays
 * out the Movies and Camera folders in a fresh temporary root and hands that root to Phone.setUp.
 * Subclasses use its helpers to run the main looper, take started intents one at a time, find list
 * rows by their name text and answer the latest dialog.
 */
package com.ralravio.zoo.technology;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import phone.Phone;
import unnamed.AppState;

/**
 * A fresh stand-in phone for each test: folder Movies with clip1..clip8 (1000 * n bytes, so
 * n seconds) and folder Camera with one video of 9 s and one photo.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    /**
     * Deleted after each test, so files never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File movies, camera;

    @Before
    public void setUpPhone() throws IOException {
        // AppState.groups is static; resetting it keeps one test's folders out of the next.
        AppState.groups = new ArrayList<>();
        movies = tmp.newFolder("Movies");
        camera = tmp.newFolder("Camera");
        for (int n = 1; n <= 8; n++) {
            video(movies, "clip" + n + ".mp4", 1000 * n);
        }
        video(camera, "VID_0001.mp4", 9000);
        // The photo gets a timestamp too, one minute after the video.
        video(camera, "IMG_0001.jpg", 500);
        Phone.setUp(tmp.getRoot());
    }

    /**
     * Static and never reset, so timestamps keep rising across tests. Within a test, files stay in
     * creation order: clip1 oldest, the Camera files newest.
     */
    static int created;

    /**
     * A video of the given size, each one made a minute after the one before.
     */
    static File video(File folder, String name, int bytes) throws IOException {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        // Base time plus one minute per file made so far; e.g. the third file gets base + 180000
        // ms.
        file.setLastModified(1700000000000L + 60000L * ++created);
        return file;
    }

    static void idle() {
        // Runs everything due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Removes and returns the oldest activity start not yet read, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The row of a list whose first text is the given one, after laying the list out.
     */
    static View row(RecyclerView list, String name) {
        // Called to lay the list out. Only rows laid out as children are searched.
        Phone.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.row_name);
            if (text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the looper so that work posted by the click is done before the caller checks.
        idle();
    }
}
