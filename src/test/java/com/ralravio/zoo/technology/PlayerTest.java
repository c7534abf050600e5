/*
 * Exercises the video player screen, App_Vid_Play_Class, on Robolectric's shadow MediaPlayer.
 * Tests reach the player as a user does, from the main screen through the Movies folder list, or
 * through the intents other callers send. They then check the static mediaPlayer1 for its data
 * source, state and position. The play helper builds the activity, gives it a surface and idles
 * the looper; it keeps the controller in a static field so a test can drive the rest of the
 * lifecycle. In the Movies list the clips run from clip8 down to clip1, so index 7 is clip1.
 */
package com.ralravio.zoo.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralravio.zoo.technology.views.App_Resize_SV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import phone.Phone;
import unnamed.PrefsHelper;

public class PlayerTest extends PhoneTest {

    /**
     * Controller of the latest play call; the leaving test drives it through pause, stop and
     * destroy.
     */
    static ActivityController<App_Vid_Play_Class> played;

    /**
     * Starts the player with the intent and creates its surface, as the phone does when the
     * screen shows.
     */
    static App_Vid_Play_Class play(Intent intent) {
        played = Robolectric.buildActivity(App_Vid_Play_Class.class, intent).setup();
        App_Vid_Play_Class player = played.get();
        // A player that already finished on a bad intent gets no surface call.
        if (!player.isFinishing()) {
            player.surfaceCreated(VideoPlayerActivity.surfaceView.getHolder());
        }
        // Idled so that work posted during startup is done before any check.
        idle();
        return player;
    }

    static void assertPlaying(File file) {
        assertPlaying(file.getPath());
    }

    static void assertPlaying(String source) {
        // The data source is compared as given: a path and a file URI for the same file count as
        // different sources.
        assertEquals(DataSource.toDataSource(source), shadowOf(App_Vid_Play_Class.mediaPlayer1).getDataSource());
        assertTrue(App_Vid_Play_Class.mediaPlayer1.isPlaying());
    }

    private App_Vid_Play_Class playFromMovies(String title) {
        App_Main_Class main = Phone.startApp();
        // Opening Movies starts the folder list, which is built from that intent. Tapping a row by
        // file name then starts the player.
        row(main.findViewById(R.id.album_recyclerview), "Movies").performClick();
        App_Vid_Lst_Class folder = Robolectric.buildActivity(App_Vid_Lst_Class.class, nextStarted()).setup().get();
        row(folder.findViewById(R.id.Image_recyclerview2), title).performClick();
        return play(nextStarted());
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event at (x, y) whose down time equals its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void playsWhatEachCallerNames() {
        // Three callers in turn: the folder list, an ACTION_SINGLE intent with a url extra, and
        // the last-play button, which replays clip7 as saved by the first play.
        playFromMovies("clip7.mp4");
        assertPlaying(new File(movies, "clip7.mp4"));

        Intent single = new Intent(App_Main_Class.ACTION_SINGLE).putExtra("url", new File(camera, "VID_0001.mp4").getPath())
                .setClass(RuntimeEnvironment.getApplication(), App_Vid_Play_Class.class);
        play(single);
        assertPlaying(new File(camera, "VID_0001.mp4"));

        App_Main_Class main = Phone.startApp();
        main.findViewById(R.id.lin_last_play).performClick();
        play(nextStarted());
        assertPlaying(new File(movies, "clip7.mp4"));

        // An intent with no source, and a url to a file that does not exist, both finish the
        // player.
        assertTrue(play(new Intent(RuntimeEnvironment.getApplication(), App_Vid_Play_Class.class)).isFinishing());
        single.putExtra("url", new File(camera, "missing.mp4").getPath());
        assertTrue(play(single).isFinishing());
    }

    @Test
    public void folderPlayIsStoredForTheLastPlayButton() {
        App_Vid_Play_Class player = playFromMovies("clip1.mp4");
        // Movies is group 1 and clip1 is item 7 in its list.
        assertEquals("1", PrefsHelper.getSettings(player, "LAST_GROUP_POSITON1"));
        assertEquals("7", PrefsHelper.getSettings(player, "LAST_POSITON1"));

        // With last_played set to "0", moving to clip2 (item 6) leaves the saved position at 7.
        PrefsHelper.saveSettings(player, "last_played", "0");
        player.findViewById(R.id.btn_pre).performClick();
        idle();
        assertPlaying(new File(movies, "clip2.mp4"));
        assertEquals("7", PrefsHelper.getSettings(player, "LAST_POSITON1"));
    }

    @Test
    public void nextAndPreviousPlayTheNeighbours() {
        App_Vid_Play_Class player = playFromMovies("clip2.mp4");
        // Next moves to the following item, clip2 (6) to clip1 (7). At the end of the list a
        // second next stays on clip1.
        player.findViewById(R.id.btnNext).performClick();
        idle();
        assertPlaying(new File(movies, "clip1.mp4"));
        player.findViewById(R.id.btnNext).performClick();
        idle();
        assertPlaying(new File(movies, "clip1.mp4"));
        // Two previous steps go 7 to 6 to 5, which is clip3, and item 5 is saved.
        player.findViewById(R.id.btn_pre).performClick();
        idle();
        player.findViewById(R.id.btn_pre).performClick();
        idle();
        assertPlaying(new File(movies, "clip3.mp4"));
        assertEquals("5", PrefsHelper.getSettings(player, "LAST_POSITON1"));
    }

    @Test
    public void seekButtonsAndTheProgressBarMoveWithinTheVideo() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        // Paused, so a frame that moves the clock cannot move the position between the checks.
        App_Vid_Play_Class.mediaPlayer1.pause();
        // Backward from 0 stays at 0. Forward adds 5000 but stops at 8000, the clip's end, and
        // backward from 8000 lands on 3000.
        player.findViewById(R.id.btn_backword).performClick();
        idle();
        assertEquals(0, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());
        player.findViewById(R.id.btn_forward).performClick();
        idle();
        assertEquals(5000, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());
        player.findViewById(R.id.btn_forward).performClick();
        idle();
        assertEquals(8000, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());
        player.findViewById(R.id.btn_backword).performClick();
        idle();
        assertEquals(3000, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());

        SeekBar progress = player.findViewById(R.id.progress);
        // The bar's maximum is the clip's length in ms, and a user change to 6500 seeks there.
        assertEquals(8000, progress.getMax());
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 6500, true);
        idle();
        assertEquals(6500, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());
    }

    @Test
    public void timeLabelsTickWhilePlaying() throws InterruptedException {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        TextView current = player.findViewById(R.id.current);
        // Moves the looper clock 3 s. The loop then sleeps real time in 100 ms steps, up to 5 s,
        // idling after each, until the label reads 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        for (int wait = 0; wait < 50 && !"00 : 03 ".equals(current.getText().toString()); wait++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("00 : 03 ", current.getText().toString());
        // Elapsed and total use different formats: "00 : 03 " against "00:08".
        assertEquals("00:08", ((TextView) player.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void leavingThePlayerReleasesItsMediaPlayerAndStopsTheTicks() throws InterruptedException {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        MediaPlayer first = App_Vid_Play_Class.mediaPlayer1;
        // Back, then the rest of the lifecycle through destroy. The first media player must reach
        // the released END state.
        player.onBackPressed();
        played.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Half a second lets the scheduler finish shutting down before it and the handler's
        // pending ticks are checked.
        Thread.sleep(500);
        assertTrue(player.scheduler.isShutdown());
        assertFalse(player.timeUpdateHandler.hasMessages(0));
    }

    @Test
    public void fullscreenTogglesTheOrientation() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        View fullscreen = player.findViewById(R.id.fullscreen);
        // Each click flips between landscape and portrait; four clicks show it keeps alternating.
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void comingBackToThePlayerKeepsPlaying() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        // As a phone's player does, prepare() throws once the player is started.
        shadowOf(App_Vid_Play_Class.mediaPlayer1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Losing and regaining the surface must resume the same clip without preparing the started
        // player again, which would throw here.
        player.surfaceDestroyed(VideoPlayerActivity.surfaceView.getHolder());
        player.surfaceCreated(VideoPlayerActivity.surfaceView.getHolder());
        assertFalse(player.isFinishing());
        assertPlaying(new File(movies, "clip8.mp4"));
    }

    @Test
    public void aTapOnThePictureShowsTheControlsThatHideAfterTwoSeconds() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        View controls = player.findViewById(R.id.bottom_control);
        App_Resize_SV surface = player.findViewById(R.id.SurfaceView);
        // The controls show after start, so the first tap hides them.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, controls.getVisibility());

        // A second tap shows them with the pause icon, since the video is playing, and 2000 ms
        // later they hide on their own.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(R.drawable.pic_click_video_pause_selector,
                shadowOf(VideoPlayerActivity.ivStart.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.INVISIBLE, controls.getVisibility());

        // The back arrow finishes the player.
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void pinchScalesTheSurface() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        App_Resize_SV surface = player.findViewById(R.id.SurfaceView);
        int width = surface.getWidth();
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Finger x positions for each step: one finger down at 100, the second at 200, then moves
        // to 50/250 and 0/300, spreading from 100 to 300 px apart.
        float[][] spans = {{100, 200}, {100, 200}, {50, 250}, {0, 300}};
        // The second finger's down carries pointer index 1 in the action bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int step = 0; step < actions.length; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = spans[step][0];
            at[1].x = spans[step][1];
            at[0].y = at[1].y = 200;
            int pointers = step == 0 ? 1 : 2;
            // The first step has one pointer, the others two; events are 20 ms apart within one
            // gesture.
            surface.onTouchEvent(MotionEvent.obtain(time, time + step * 20, actions[step], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The pinch is expected to widen the surface by half and hide the forward layout.
        assertEquals(width * 3 / 2, App_Vid_Play_Class.mRootParam1.width);
        assertEquals(View.GONE, VideoPlayerActivity.forwardLayout.getVisibility());
    }

    @Test
    public void videoLayoutAndForwardWorkOnThePlayingVideo() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        App_Resize_SV surface = player.findViewById(R.id.SurfaceView);
        // Stretch fills the display in both directions, whatever ratio is passed.
        surface.setVideoLayout(App_Resize_SV.VIDEO_LAYOUT_STRETCH, 1.5f);
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, App_Vid_Play_Class.mRootParam1.width);
        assertEquals(player.getResources().getDisplayMetrics().heightPixels, App_Vid_Play_Class.mRootParam1.height);
        // A 1000 x 500 video, ratio 2:1, makes the scale layout take the display width and half of
        // it as height.
        ReflectionHelpers.setField(shadowOf(App_Vid_Play_Class.mediaPlayer1), "videoWidth", 1000);
        ReflectionHelpers.setField(shadowOf(App_Vid_Play_Class.mediaPlayer1), "videoHeight", 500);
        surface.setVideoLayout(App_Resize_SV.VIDEO_LAYOUT_SCALE, 0);
        assertEquals(player.getResources().getDisplayMetrics().widthPixels / 2, App_Vid_Play_Class.mRootParam1.height);
        // Paused so the clock cannot move the position; forward() then adds exactly 2000 ms.
        App_Vid_Play_Class.mediaPlayer1.pause();
        int position = App_Vid_Play_Class.mediaPlayer1.getCurrentPosition();
        surface.forward();
        idle();
        assertEquals(position + 2000, App_Vid_Play_Class.mediaPlayer1.getCurrentPosition());
    }

    @Test
    public void verticalBarsSetTheProgressFromBottomToTop() {
        App_Vid_Play_Class player = playFromMovies("clip8.mp4");
        SeekBar brightness = player.findViewById(R.id.broght_seek);
        StringBuilder calls = new StringBuilder();
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                calls.append(" ").append(progress);
            }

            public void onStartTrackingTouch(SeekBar bar) {
                calls.append("start");
            }

            public void onStopTrackingTouch(SeekBar bar) {
                calls.append(" stop");
            }
        });
        // A touch a quarter down from the top, i.e. three quarters up a bar that counts from the
        // bottom, reads 75. The listener sees start, one or more 75 reports, then stop.
        touch(brightness, MotionEvent.ACTION_DOWN, 5, brightness.getHeight() / 4f);
        touch(brightness, MotionEvent.ACTION_MOVE, 5, brightness.getHeight() / 4f);
        assertEquals(75, brightness.getProgress());
        touch(brightness, MotionEvent.ACTION_UP, 5, brightness.getHeight() / 4f);
        assertTrue(calls.toString(), calls.toString().matches("start( 75)+ stop"));

        SeekBar volume = player.findViewById(R.id.volume_seek);
        // Touching the top gives the maximum, and releasing at the bottom gives 0.
        touch(volume, MotionEvent.ACTION_DOWN, 5, 0);
        assertEquals(volume.getMax(), volume.getProgress());
        touch(volume, MotionEvent.ACTION_UP, 5, volume.getHeight());
        assertEquals(0, volume.getProgress());
    }

    /**
     * Serves one file under a chosen display name. query returns a single-row cursor holding that
     * name, and openFile opens source read-only. The test sets the static fields before each open,
     * and writes do nothing.
     */
    public static class AttachmentProvider extends ContentProvider {
        static String name;
        static File source;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{name});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as an mp4 video.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static App_Vid_Play_Class openFromAnotherApp(Uri data) {
        // The main screen receives the VIEW intent and starts the player from it. null comes back
        // when no player was started.
        Intent view = new Intent(Intent.ACTION_VIEW, data).setClass(RuntimeEnvironment.getApplication(), App_Main_Class.class);
        Robolectric.buildActivity(App_Main_Class.class, view).setup();
        Intent intent = nextStarted();
        return intent == null ? null : play(intent);
    }

    @Test
    public void backFromAVideoOfAnotherAppStaysOnTheMainScreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(movies, "clip3.mp4")))
                .setClass(RuntimeEnvironment.getApplication(), App_Main_Class.class);
        ActivityController<App_Main_Class> main = Robolectric.buildActivity(App_Main_Class.class, view).setup();
        // Back from the player, then the main screen restarts. It must neither start the player
        // again from its old intent nor finish.
        play(nextStarted()).onBackPressed();
        main.pause().stop().restart().start().resume();
        assertNull(nextStarted());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void videosOpenedFromOtherAppsPlay() throws Exception {
        File clip = new File(movies, "clip3.mp4");
        // A file URI is played as the URI string, and a bare path as the path.
        openFromAnotherApp(Uri.fromFile(clip));
        assertPlaying(Uri.fromFile(clip).toString());
        openFromAnotherApp(Uri.parse(clip.getPath()));
        assertPlaying(clip);

        // clip3's media store row id gives a content URI, which the player must turn back into the
        // file's path.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{clip.getPath()}, null);
        row.moveToFirst();
        openFromAnotherApp(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getString(0)));
        assertPlaying(clip);

        // A content URI from another provider is copied to Download under its display name, at
        // equal length, and played from the copy.
        Robolectric.setupContentProvider(AttachmentProvider.class, "com.fsck.k9.attachmentprovider");
        AttachmentProvider.source = clip;
        AttachmentProvider.name = "mailed.mp4";
        openFromAnotherApp(Uri.parse("content://com.fsck.k9.attachmentprovider/1/2/RAW"));
        File copy = new File(Environment.getExternalStorageDirectory(), "Download/mailed.mp4");
        assertEquals(clip.length(), copy.length());
        assertPlaying(copy);

        // A display name with .. that would leave Download starts no player and writes nothing
        // into the storage root.
        AttachmentProvider.name = "../escaped.mp4";
        assertNull(openFromAnotherApp(Uri.parse("content://com.fsck.k9.attachmentprovider/1/3/RAW")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped.mp4").exists());
    }
}
