/*
 * A SeekBar that is measured and drawn with its axes swapped so it runs bottom to top, handling
 * touches itself and reporting them to its own listener. onMeasure and onSizeChanged swap width
 * and height before passing them to SeekBar, and onDraw rotates the canvas to match. Touches map
 * the vertical position to progress and call setProgress. setProgress clamps negatives to 0,
 * reruns the size logic to place the thumb and notifies the listener.
 */
package com.ralravio.zoo.technology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class App_Vertical_Seek_Bar extends SeekBar {
    protected OnSeekBarChangeListener seekListener;
    /**
     * The unswapped size last seen by onSizeChanged, reused by setProgress to rerun that method.
     */
    protected int height;
    protected int width;
    protected int oldHeight;
    protected int oldWidth;
    public App_Vertical_Seek_Bar(Context context) {
        super(context);
    }

    public App_Vertical_Seek_Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public App_Vertical_Seek_Bar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by the view height puts the start of the horizontal
        // drawing at the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The measured sizes are swapped back, and 30 pixels are added to the height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth()+30);
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays out its track from the swapped size, matching the rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
        width = w;height=h; oldWidth=oldw;oldHeight=oldh;


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                if (seekListener!= null) {
                    seekListener.onStartTrackingTouch(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The top maps to max and the bottom to 0. For example, with max 100, height 200
                // and y 50, progress is 100 - 25 = 75. A y below the view gives a negative value,
                // which setProgress turns into 0.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (seekListener!= null) {
                    // setProgress has already notified the listener with the same value, so each
                    // move reaches it twice.
                    seekListener.onProgressChanged(this, progress,true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                setPressed(false);
                if (seekListener!= null) {
                    seekListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }
    // The touch handling above calls the listener itself, so the parent never holds it.
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        seekListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }

            // Rerunning onSizeChanged with the stored size makes SeekBar recompute where to draw
            // the thumb.
            onSizeChanged(width, height, oldWidth, oldHeight);

            try{
        if (seekListener!= null) {
            // The listener receives the requested value, not the clamped one. fromUser is always
            // true, even for calls made from code.
            seekListener.onProgressChanged(this, progress,true);
        }}catch (NullPointerException e){
                Log.e("App_Vertical_Seek_Bar",String.valueOf(e));
            }
        invalidate();

    }

}
