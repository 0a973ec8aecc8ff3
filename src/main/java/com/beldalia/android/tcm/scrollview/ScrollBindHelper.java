/*
 * Ties a VerticalSeekbar to an ObservableScrollView: bind() makes this object the listener of
 * both, and scroll positions map to progress and back. The seeking flag decides which side leads,
 * so the two updates do not chase each other.
 */
package com.beldalia.android.tcm.scrollview;

import android.view.View;
import android.widget.SeekBar;

/**
 * 把竖直进度条和 ScrollView 绑在一起：文字滚动时进度条跟着走并显示出来，拖动进度条时文字跟着滚动
 */
public class ScrollBindHelper implements SeekBar.OnSeekBarChangeListener, ObservableScrollView.ScrollViewListener {
    private VerticalSeekbar seekBar;
    private ObservableScrollView scrollView;
    /**
     * 手指按在进度条上时为 true，这时由进度条带动滚动
     */
    private boolean seeking;

    public ScrollBindHelper(VerticalSeekbar seekBar, ObservableScrollView scrollView) {
        this.seekBar = seekBar;
        this.scrollView = scrollView;
    }

    public void bind(VerticalSeekbar seekBar, ObservableScrollView scrollView) {
        seekBar.setOnSeekBarChangeListener(this);
        scrollView.setScrollViewListener(this);
    }

    /**
     * 可滚动的距离：内容高度减去可见高度
     */
    private int scrollRange() {
        // Needs the ScrollView's first child. Content shorter than the view gives 0 instead of a
        // negative range.
        return Math.max(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
        seekBar.setVisibility(View.VISIBLE);
        if (!seeking && scrollRange() > 0) {
            // Example: range 2000 px, max 100 and y 500 give progress 25. This is skipped while
            // dragging or when there is nothing to scroll, which also avoids dividing by zero.
            seekBar.setProgress(y * seekBar.getMax() / scrollRange());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seeking) {
            // The reverse mapping: progress 25 of 100 over a 2000 px range gives y 500. Progress
            // set from scrolling arrives here with seeking false and is ignored.
            scrollView.scrollTo(0, progress * scrollRange() / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }
}
