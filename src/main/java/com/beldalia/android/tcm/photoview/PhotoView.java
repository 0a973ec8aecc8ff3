/*
 * Gives the library's zoomable image view one callback that reports a single tap as click(1) and a
 * long press as click(2).
 */
package com.beldalia.android.tcm.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可缩放的图片（双指、双击），单击回调 click(1)，长按回调 click(2)
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Each call replaces the earlier tap and long-press listeners. Returning true from the long
     * press marks it as consumed.
     */
    public void setClickPhoto(final PhotoViewAttacher.ClickPhoto clickPhoto) {
        setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                clickPhoto.click(1);
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickPhoto.click(2);
                return true;
            }
        });
    }
}
