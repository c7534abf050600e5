/*
 * Plays one local video file with MediaPlayer on a resizable SurfaceView, with overlay controls
 * for seeking, orientation and showing or hiding the bars. onCreate runs init, which finds the
 * views and gives a new player its file. It then runs setdata, which wires the buttons and starts
 * a 200 ms scheduler that refreshes the time labels through a main-thread handler. When the
 * surface appears the player is prepared; onPrepared starts playback and a thread that moves both
 * progress bars each second. Views, state and the player sit in static fields that each new screen
 * overwrites.
 */
package com.ralravio.zoo.technology;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralravio.zoo.technology.views.App_Resize_SV;

import java.util.IllegalFormatConversionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.TimeUtil;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, Runnable {
    // Current playback mode
    public static final int CURRENT_STATE_PREPAREING = 0;
    public static final int CURRENT_STATE_PAUSE = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final String LOGTAG = "CUSTOM_VIDEO_PLAYER";
    public static boolean ifShowTitle;
    public static ImageView ivStart;
    public static ImageView vol_image;
    public static ImageView bright_imagevideo_;
    /**
     * Static, so init resets it to -1 for every new screen; otherwise a screen opened after one
     * that reached playing would skip prepare() in surfaceCreated. surfaceCreated sets it to 0 and
     * onPrepared to 2.
     */
    public static int CURRENT_STATE = -1;
    public static App_Resize_SV surfaceView;
    public static MediaPlayer mediaPlayer;
    public static LinearLayout llBottomControlVifeo;
    public static SeekBar seekBar;
    public static SeekBar seekbar_vol;
    public static LinearLayout llTitleContainerVideo;
    public static RelativeLayout.LayoutParams mRootParam;
    public static String uuid;
    public static RelativeLayout forwardLayout;
    public static Activity activity;
    ScheduledExecutorService scheduler;
    final Handler timeUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            updateTimeLabels();
        }
    };
    /**
     * Used only for the delayed hiding of the controls; mRunnable stays null until the first tap
     * on the parent view sets it.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());
    public static Runnable mRunnable;
    boolean isLandscape = false;
    boolean autoRotateEnabled = true;
    RelativeLayout parentView;
    ImageView fullscreenButton;
    SurfaceHolder surfaceHolder;
    SeekBar progressBar;
    SeekBar progressBar2;
    TextView currentTimeText;
    TextView totalTimeText;
    TextView currentTimeText2;
    TextView totalTimeText2;
    ImageView backButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton forwardButton;
    ImageButton backwardButton;
    private int currentPosition;
    // This screen's own player; the static field may name a newer screen's by the time it ends.
    MediaPlayer player;

    /**
     * Both read whichever surface the most recent screen created, and give 0 before that view has
     * been laid out.
     */
    public static int getSurfsceviewHeight() {
        return surfaceView.getHeight();
    }

    public static int getSurfsceviewWidth() {
        return surfaceView.getWidth();
    }

    // Ask timeUpdateHandler to refresh the time labels on the main thread
    private void postTimeUpdate() {
        // The scheduler calls this from its own thread; views may only be touched on the main
        // thread, so the refresh goes through a handler bound to the main looper.
        timeUpdateHandler.sendMessage(timeUpdateHandler.obtainMessage());
    }

    public static void dismissControlView() {
        llBottomControlVifeo.setVisibility(View.INVISIBLE);
        llTitleContainerVideo.setVisibility(View.INVISIBLE);
        ivStart.setVisibility(View.INVISIBLE);
    }

    /**
     * Behaves exactly like the system back key.
     */
    private void handleBackClick(View view) {
        Log.e("next", "next");
        onBackPressed();
    }

    /**
     * Tapping while the bottom bar is visible hides the bottom bar, the title bar and the start
     * button together. Otherwise it shows all three and schedules them to hide after 2000 ms. The
     * earlier pending hide is removed first, so repeated taps restart the countdown instead of
     * stacking hides. The start icon is refreshed in both branches, including after onPrepared set
     * it GONE.
     */
    public static void onClickToggleClear() {
        if (llBottomControlVifeo.getVisibility() == View.VISIBLE) {
            updateStartImage();
            llBottomControlVifeo.setVisibility(View.INVISIBLE);
            llTitleContainerVideo.setVisibility(View.INVISIBLE);
            ivStart.setVisibility(View.INVISIBLE);
        } else {
            updateStartImage();
            ivStart.setVisibility(View.VISIBLE);
            llBottomControlVifeo.setVisibility(View.VISIBLE);
            llTitleContainerVideo.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /**
     * Jumps 5000 ms ahead, clamped to the end: at 58000 ms in a 60000 ms video, 63000 exceeds the
     * duration, so it seeks to 60000.
     */
    private void seekForward(View view) {
        if (mediaPlayer != null) {
            currentPosition = mediaPlayer.getCurrentPosition();
            //前进5秒
            if (currentPosition + 5000
                    <= (mediaPlayer.getDuration())) {
                mediaPlayer.seekTo(currentPosition + 5000);
            } else {
                //如果已经过了设定时间,就跳到结尾
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }

        }
    }

    /**
     * Jumps 5000 ms back, clamped to the start: at 3000 ms, 3000 - 5000 = -2000 is below 0, so it
     * seeks to 0.
     */
    private void seekBackward(View view) {
        if (mediaPlayer != null) {
            currentPosition = mediaPlayer.getCurrentPosition();
            if ((currentPosition - 5000)
                    >= 0) {
                mediaPlayer.seekTo(currentPosition - 5000);
            } else {
                //如果已经过了设定时间,就跳到开头
                mediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Only stores the hide action; onClickToggleClear is what schedules it on mHandler.
     */
    public static void startDismissControlViewTimer(){
        mRunnable = ()->dismissControlView();
    }

    /**
     * Shows the pause icon only while playing; the -1 and preparing states both get the play icon.
     */
    public static void updateStartImage() {
        if (CURRENT_STATE == CURRENT_STATE_PLAYING) {
            ivStart.setImageResource(R.drawable.pic_click_video_pause_selector);
        } else {
            ivStart.setImageResource(R.drawable.pic_click_video_play_selector);
        }
    }

    /**
     * Each tap requests the other orientation: landscape first, then portrait, and so on.
     */
    private void toggleOrientation(View view) {
        // isLandscape tracks the last request rather than the real orientation, since it starts
        // false however the screen is held.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (isLandscape) {
            autoRotateEnabled = false;
        }
        isLandscape = !isLandscape;
    }

    // Update the time labels
    private void updateTimeLabels() {
        try {
            if ((mediaPlayer != null)
                    && (mediaPlayer.isPlaying() == true)) {

                float duration = mediaPlayer.getDuration();
                float currentPos = mediaPlayer.getCurrentPosition();
                // Both fields wrap at 60, so hours are dropped: 3725000 ms is 3725 s, giving
                // second 5 and minute 62 % 60 = 2, shown as "02 : 05 ". The total label uses
                // TimeUtil.stringForTime instead.
                int second = (int) (currentPos / 1000) % 60;
                int minute = (int) ((currentPos / (1000 * 60)) % 60);

                currentTimeText.setText((String.format
                        (String.format("%02d : %02d ",
                                minute, second))));

                totalTimeText.setText(TimeUtil.stringForTime((int) mediaPlayer.getDuration()));

                currentTimeText2.setText((String.format
                        (String.format("%02d : %02d ",
                                minute, second))));

                totalTimeText2.setText(TimeUtil.stringForTime((int) mediaPlayer.getDuration()));

            }
        } catch (IllegalFormatConversionException xc) {

        }
    }

    public void init() {
        // Each new screen overwrites the static activity, views and player, so static callers
        // always reach the most recent screen.
        activity = this;
        surfaceView = (App_Resize_SV) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registered before the surface exists, so surfaceCreated runs later and prepares the
        // player once the view is attached.
        surfaceHolder.addCallback(this);
        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        forwardLayout.setVisibility(View.GONE);

        mRootParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The match-parent params built just above are replaced by the surface view's own layout
        // params.
        mRootParam = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        ivStart = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar)
                findViewById(R.id.progress);
        progressBar2 = (SeekBar)
                findViewById(R.id.progress1);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        currentTimeText2 = (TextView) findViewById(R.id.current1);
        totalTimeText2 = (TextView) findViewById(R.id.total1);
        llBottomControlVifeo = (LinearLayout) findViewById(R.id.bottom_control);
        TextView textView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        ImageView imageView = (ImageView) findViewById(R.id.thumb);

        parentView = (RelativeLayout) findViewById(R.id.parentview);
        llTitleContainerVideo = (LinearLayout) findViewById(R.id.title_container);
        previousButton = (ImageButton) findViewById(R.id.btn_pre);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        backwardButton = (ImageButton) findViewById(R.id.btn_backword);
        bright_imagevideo_ = ((ImageView) findViewById(R.id.brightness));
        seekBar = ((SeekBar) findViewById(R.id.broght_seek));
        vol_image = ((ImageView) findViewById(R.id.volume));
        seekbar_vol = ((SeekBar) findViewById(R.id.volume_seek));
        ImageView imageView2 = (ImageView) findViewById(R.id.ratio);

        scheduler = Executors.newScheduledThreadPool(1);
        // Both fields start out naming the same player; player keeps this screen's one for
        // onDestroy even if a later screen replaces the static field.
        mediaPlayer = player = new MediaPlayer();
        CURRENT_STATE = -1;
        try {

            // A bad path makes finish() close the screen, but init still runs on, and prepare() on
            // a player with no source throws, which calls finish() again.
            mediaPlayer.setDataSource(getVideoPath());

            Log.d("TAG", "init1233: "+ Environment.getExternalStorageDirectory().getPath().toString() +
            "/screencast/2016-03-22-10-54-37.mp4");
        } catch (Exception e) {
            Log.v(LOGTAG, e.getMessage());
            finish();
        }
        // Listeners are attached before surfaceCreated calls prepare(), so the prepared callback
        // has a target when the player reports ready.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        getWindowManager().getDefaultDisplay();
    }

    /**
     * The file init() plays; subclasses name their own.
     */
    protected String getVideoPath() {
        return "/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4";
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // The display must be attached before prepare(). prepare() blocks the main thread until
        // the file is ready, and any failure closes the activity. A surface made anew, when the
        // user comes back, finds the player prepared already.
        mediaPlayer.setDisplay(surfaceholder);
        if (CURRENT_STATE == CURRENT_STATE_PLAYING) {
            return;
        }
        CURRENT_STATE = CURRENT_STATE_PREPAREING;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before init looks up views, and init must create
        // the scheduler, views and player before setdata and seekBarProgresschanged use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_extra);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        init();
        setdata();
        seekBarProgresschanged();
    }

    /**
     * Stops the label ticks and releases this screen's own player.
     */
    @Override
    protected void onDestroy() {
        scheduler.shutdownNow();
        // shutdownNow stops new ticks, and clearing the handler drops messages already posted, so
        // updateTimeLabels cannot reach the player after release.
        timeUpdateHandler.removeCallbacksAndMessages(null);
        player.release();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v(LOGTAG, "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v(LOGTAG, "Media Error, Error Unknown " + extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion, which does nothing here.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mediaplayer.getVideoWidth();
        mediaplayer.getVideoHeight();
        // Both bars take the duration in milliseconds as their maximum, so the positions run() and
        // the seek listener use map onto them one to one.
        CURRENT_STATE = CURRENT_STATE_PLAYING;
        progressBar.setMax(mediaplayer.getDuration());
        progressBar2.setMax(mediaplayer.getDuration());
        mediaplayer.start();
        // Starts run() on a new thread to move the progress bars while the main thread stays free.
        new Thread(this).start();
        ivStart.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaplayer) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
    }

    @Override
    public void run() {
        // The duration is read once. The loop sleeps a second between reads and ends when the
        // position reaches that duration or any exception is thrown: a 10000 ms video gives about
        // ten updates.
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            final int duration = mediaPlayer.getDuration();
            while (mediaPlayer != null && position < duration) {
                try {
                    Thread.sleep(1000);//update per second
                    position = mediaPlayer.getCurrentPosition();
                    progressBar.setProgress(position);
                    progressBar2.setProgress(position);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public void seekBarProgresschanged() {
        // Only progressBar seeks. Updates made by run() arrive with fromUser false, so they never
        // feed back into seekTo; only a drag by the user moves playback and rewrites the
        // current-time label.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        if (fromUser) {
                            final int j = mediaPlayer.getDuration();
                            final int seekPos = mediaPlayer.getCurrentPosition();
                            mediaPlayer.seekTo(progress);
                            currentTimeText.setText(TimeUtil.stringForTime(progress));
                        }
                    }
                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void setdata() {

        // The volume bar's range matches the music stream's volume steps on this device.
        seekbar_vol.setMax(((AudioManager) getSystemService
                (AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        progressBar2.setProgress(0);
        progressBar.setProgress(0);
        // The first refresh comes 200 ms after start, and each later one 200 ms after the previous
        // one finishes, about five refreshes a second.
        scheduler.scheduleWithFixedDelay(() -> postTimeUpdate(), 200, 200, TimeUnit.MILLISECONDS);

        backButton.setOnClickListener(view -> handleBackClick(view));

        // Next and previous only write a log entry.
        nextButton.setOnClickListener(view -> {
            Log.e("next", "next");

        });

        previousButton.setOnClickListener(view -> {
            Log.e("next", "next");
        });

        forwardButton.setOnClickListener((view -> seekForward(view)));

        backwardButton.setOnClickListener(view -> seekBackward(view));


        fullscreenButton.setOnClickListener(view -> toggleOrientation(view));

        // The hide action must exist before onClickToggleClear schedules it, so it is stored first
        // on every tap.
        parentView.setOnClickListener(view -> {
            startDismissControlViewTimer();
            onClickToggleClear();

        });
    }
}
