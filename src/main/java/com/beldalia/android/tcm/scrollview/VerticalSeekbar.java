/*
 * A SeekBar turned on its side. Measuring and sizing swap width and height, drawing rotates the
 * canvas, and touches set progress directly from the finger's height. It handles touches itself
 * instead of leaving them to the base class, so it keeps its own copy of the change listener to
 * send the start and stop tracking calls.
 */
package com.beldalia.android.tcm.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：进度 0 在顶部，手指上下拖动改变进度
 */
public class VerticalSeekbar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the base class lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The bar is measured as a horizontal bar with swapped specs, then the result is swapped
        // back so it stands upright.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(90);
        // Rotating 90 degrees turns the bar downwards, and shifting by the width brings it back
        // into the view, so progress 0 is drawn at the top.
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Falls through into the move case, so the pressed point also sets progress.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // 按下的位置也设为进度
            case MotionEvent.ACTION_MOVE:
                // Progress is the finger's share of the height; for example, max 100, height 400
                // and y 100 give 25. setProgress clamps a y outside the view to the range.
                setProgress((int) (getMax() * event.getY() / getHeight()));
                // 重新计算滑块位置
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every touch is consumed while the bar is enabled, so the base class never sees them.
        return true;
    }
}
