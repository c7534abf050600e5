/*
 * A surface view for video playback that sizes the player surface and turns touches into player
 * actions. Each touch goes to a pinch detector and a tap detector. A pinch hides the brightness,
 * seek, volume and forward controls in VideoPlayerActivity, then rescales the surface and the
 * activity's mRootParam, starting from the activity's reported surface size. A confirmed single
 * tap toggles the controls. setVideoLayout works out a size for App_Vid_Play_Class.mRootParam1
 * from the screen, parent and video sizes. forward moves the activity's player ahead. The player,
 * layout params and controls are all reached through static fields of those two classes.
 */
package com.ralravio.zoo.technology.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralravio.zoo.technology.App_Vid_Play_Class;
import com.ralravio.zoo.technology.VideoPlayerActivity;

import unnamed.ScreenUtils;

public class App_Resize_SV extends SurfaceView {
    /**
     * Modes for setVideoLayout; SCALE has no branch of its own and goes to the default one.
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    public static final int VIDEO_LAYOUT_FIT_PARENT = 4;

    /**
     * Held for the brightness setting read and the screen resolution lookup.
     */
    final Context context;

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public static int dip2px(Context context, float dp)
    {
        return (int)((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
    /**
     * The scale callbacks set scaleActive and clear the other three flags on every pinch step.
     */
    boolean scaleActive, lastScaleState;
    boolean scaling;
    boolean seeking;
    /**
     * Reads the system brightness setting, usually 0 to 255, and returns 0 when the setting is
     * missing.
     */
    int getCurrentBrightness()
    {
        int result = 0;
        try
        {
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException ignored)
        {
        }
        return result;
    }
    @SuppressLint("WrongConstant")
    public App_Resize_SV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A transparent pixel format lets views under the surface show through wherever nothing
        // has been drawn.
        getHolder()
                .setFormat(PixelFormat.TRANSPARENT);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }
    final ScaleGestureDetector scaleGestureDetector;
    final GestureDetector gestureDetector;

    /**
     * Both detectors see every event. Returning true claims the gesture, so the move and up events
     * that follow also reach this view and its detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
    private static class DoubleTapListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent event){
            float x = event.getX();
            float y = event.getY();
            Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
            return true;
        }

        // The surface takes the touches, so a single tap shows and hides the controls as the
        // parent's click does.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            VideoPlayerActivity.startDismissControlViewTimer();
            VideoPlayerActivity.onClickToggleClear();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Running surface size during one pinch; onScaleBegin resets it and each onScale step
         * updates it.
         */
        private int scaledWidth;
        private int scaledHeight;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            seeking = false;
            lastScaleState = false;
            scaling = false;
            scaleActive = true;
            VideoPlayerActivity.bright_imagevideo_.setVisibility(View.GONE);
            VideoPlayerActivity.seekBar.setVisibility(View.GONE);
            VideoPlayerActivity.vol_image.setVisibility(View.GONE);
            VideoPlayerActivity.seekbar_vol.setVisibility(View.GONE);
            VideoPlayerActivity.forwardLayout.setVisibility(View.GONE);
            // Each step multiplies by that step's factor and truncates. For example, 1280×720 at
            // factor 1.1 becomes 1408×792.
            scaledWidth = (int) (scaledWidth * detector.getScaleFactor());
            scaledHeight = (int) (scaledHeight * detector.getScaleFactor());
            // Shrinking below 100 px wide snaps back to the activity's surface size. For example,
            // 120 × 0.8 = 96, so the pinch resets.
            if (scaledWidth < 100) {
                scaledWidth = VideoPlayerActivity.getSurfsceviewWidth();
                scaledHeight = VideoPlayerActivity.getSurfsceviewHeight();
            }
            Log.d("onScale", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);

            // Fixes the buffer at the new size and writes the same size into mRootParam, so the
            // activity's layout params follow the pinch.
            App_Resize_SV.this.setFixedVideoSize(scaledWidth, scaledHeight);
            VideoPlayerActivity.mRootParam.height = scaledHeight;
            VideoPlayerActivity.mRootParam.width = scaledWidth;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            seeking = false;
            lastScaleState = false;
            scaling = false;
            scaleActive = true;
            VideoPlayerActivity.bright_imagevideo_.setVisibility(View.GONE);
            VideoPlayerActivity.seekBar.setVisibility(View.GONE);
            VideoPlayerActivity.vol_image.setVisibility(View.GONE);
            VideoPlayerActivity.seekbar_vol.setVisibility(View.GONE);
            VideoPlayerActivity.forwardLayout.setVisibility(View.GONE);
            // Each pinch starts from the surface size the activity currently reports, so
            // successive pinches build on one another.
            scaledWidth = VideoPlayerActivity.getSurfsceviewWidth();
            scaledHeight = VideoPlayerActivity.getSurfsceviewHeight();
            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the surface buffer size apart from the view's own size; the system scales the buffer to
     * fit the view.
     */
    public void setFixedVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    /**
     * ratio is the video aspect ratio (width/height) and screenRatio the screen's. Example: a
     * 1920×1080 screen (screenRatio 1.778) with ratio 1.333 in the default branch gives width
     * (int)(1080 × 1.333) = 1439 and height 1080. ZOOM with the same values gives 1920 × 1440,
     * overflowing the screen height.
     */
    public void setVideoLayout(int layout, float ratio) {
        Pair<Integer, Integer> resolution = ScreenUtils.getResolution(this.context);
        int screenWidth = resolution.first;
        int screenHeight = resolution.second;
        float screenRatio = (float) screenWidth / screenHeight;
        // Reads the video size from App_Vid_Play_Class.mediaPlayer1, so that player must already
        // know its video dimensions.
        int videoHeight = App_Vid_Play_Class.mediaPlayer1.getVideoHeight();
        int videoWidth = App_Vid_Play_Class.mediaPlayer1.getVideoWidth();
        // An unknown ratio takes the video's own.
        if (ratio <= 0.01f) {
            ratio = (float) videoWidth / videoHeight;
        }
        // ORIGIN applies only when the video is smaller than the screen in both dimensions.
        // Otherwise it falls through to the default fit-inside branch.
        if (layout == VIDEO_LAYOUT_ORIGIN && videoWidth < screenWidth && videoHeight < screenHeight) {
            App_Vid_Play_Class.mRootParam1.width = (int) (videoHeight* ratio);
            App_Vid_Play_Class.mRootParam1.height = videoHeight;
        } else if (layout == VIDEO_LAYOUT_ZOOM) {
            // ZOOM fills the screen and overflows in the other dimension to keep the ratio.
            App_Vid_Play_Class.mRootParam1.width = screenRatio > ratio ? screenWidth : (int) (screenHeight * ratio);
            App_Vid_Play_Class.mRootParam1.height = (screenRatio >= ratio ? (int) (screenWidth / ratio) : screenHeight);
        } else if (layout == VIDEO_LAYOUT_FIT_PARENT) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            float parentRatio = ((float) viewGroup.getWidth()) / ((float) viewGroup.getHeight());
            // Fits inside the parent while keeping the ratio. For example, a 1000×1000 parent with
            // ratio 1.778 gives width 1000 and height round(1000 / 1.778) = 562.
            App_Vid_Play_Class.mRootParam1.width = parentRatio < ratio ? viewGroup.getWidth() : Math.round(ratio * ((float) viewGroup.getHeight()));
            App_Vid_Play_Class.mRootParam1.height = parentRatio > ratio ? viewGroup.getHeight() : Math.round(((float) viewGroup.getWidth()) / ratio);
        } else {
            // STRETCH fills the screen in both dimensions. Every other layout that reaches this
            // branch fits inside the screen and keeps the ratio.
            boolean stretch = layout == VIDEO_LAYOUT_STRETCH;
            App_Vid_Play_Class.mRootParam1.width = stretch || screenRatio < ratio ? screenWidth : (int) (screenHeight * ratio);
            App_Vid_Play_Class.mRootParam1.height = stretch || screenRatio > ratio ? screenHeight : (int) (screenWidth / ratio);
        }
        setFixedVideoSize(App_Vid_Play_Class.mRootParam1.width, App_Vid_Play_Class.mRootParam1.height);
        invalidate();
        // This later setFixedSize call replaces the one above, so the buffer ends at the video's
        // own pixel size while mRootParam1 keeps the computed size.
        getHolder().setFixedSize(videoWidth, videoHeight);
    }
    /**
     * Skips 2000 ms ahead and clamps at the end. For example, at 59000 of 60000 the target is
     * 61000, which exceeds the duration, so the player seeks to 60000.
     */
    public void forward()
    {
        MediaPlayer mediaPlayer = VideoPlayerActivity.mediaPlayer;
        if (mediaPlayer != null)
        {
            int position =mediaPlayer.getCurrentPosition() + 2000;
            if (position <= mediaPlayer.getDuration())
            {
                mediaPlayer.seekTo(position);
            }
            else
            {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }
        }
    }

}
