/*
 * A vertical SeekBar like App_Vertical_Seek_Bar, but with no listener of its own and no added
 * height. It swaps width and height for measuring and layout, rotates the canvas when drawing and
 * turns the touch position into progress. updateThumb lets callers reposition the thumb after
 * changing progress from code.
 */
package com.ralravio.zoo.technology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class App_Vertical_Seek_Bar1 extends SeekBar {
    public App_Vertical_Seek_Bar1(Context context) {
        super(context);
    }

    public App_Vertical_Seek_Bar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public App_Vertical_Seek_Bar1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The dimensions are swapped back with no padding, unlike App_Vertical_Seek_Bar.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Down, move and up all set progress from the touch, so a single tap jumps straight to its
        // position; cancel leaves progress unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Uses the same mapping, with max at the top and 0 at the bottom. Out-of-range
                // values are left to SeekBar's own setProgress to clamp.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                    setProgress(progress);
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Call this after setting progress from code, so the thumb is placed for the rotated layout.
     */
    public void updateThumb(){
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
