/*
 * Dims or restores an activity's whole window by setting its alpha while a popup is shown, for
 * example 0.5f while open and 1.0f on dismiss.
 */
package com.beldalia.android.tcm.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹窗显示时调暗界面，关闭时恢复
 */
public class PopupWindowBackground {
    private Activity activity;

    public PopupWindowBackground(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置界面窗口的透明度，1.0f 为不透明
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // The attributes must be set back on the window for the change to take effect.
        activity.getWindow().setAttributes(params);
    }
}
