/*
 * Restores the background when a popup closes by calling
 * PopupWindowBackground.backgroundAlpha(1.0f) with the activity given at construction, undoing the
 * 0.5 that PhotoPopWindow sets when it opens. It logs both on creation and on dismiss.
 */
package com.beldalia.android.tcm.window;

import android.app.Activity;
import android.util.Log;
import android.widget.PopupWindow;

/**
 *  PopupWindow消失监听器
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

    Activity context;

    public PopupDismissListener(Activity context) {
        this.context = context;
        Log.i("-------弹窗", "PopupDismissListener: "+context);
    }

    @Override
    public void onDismiss() {
        PopupWindowBackground popupWindowBackground = new PopupWindowBackground(context);
        Log.i("-------弹窗", "onDismiss: ");
        popupWindowBackground.backgroundAlpha(1.0f);
    }

}
