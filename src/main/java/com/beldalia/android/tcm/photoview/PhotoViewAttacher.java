/*
 * Holds only the ClickPhoto callback that PhotoView calls with a code.
 */
package com.beldalia.android.tcm.photoview;

/**
 * PhotoView 的点击回调
 */
public class PhotoViewAttacher {

    /**
     * 1：单击，2：长按
     */
    public interface ClickPhoto {
        void click(int b);
    }
}
