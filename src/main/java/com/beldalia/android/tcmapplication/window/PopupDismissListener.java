/*
 * When its popup closes, this listener builds a PopupWindowBackground for the stored activity and
 * calls backgroundAlpha(1f), the counterpart of the 0.5 value PhotoPopWindow sets on construction.
 */
package com.beldalia.android.tcmapplication.window;

import android.app.Activity;
import android.util.Log;
import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    Activity context;

    public PopupDismissListener(Activity context) {
        this.context = context;
        Log.i("-------弹窗", "PopupDismissListener: "+context);
    }

    @Override
    public void onDismiss() {
        PopupWindowBackground pb = new PopupWindowBackground(context);
        Log.i("-------弹窗", "onDismiss: ");
        pb.backgroundAlpha(1f);
    }
}
