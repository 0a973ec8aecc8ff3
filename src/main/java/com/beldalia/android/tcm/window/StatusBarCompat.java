/*
 * Makes the status bar transparent and lets the screen's layout extend under it.
 */
package com.beldalia.android.tcm.window;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏，界面布局延伸到状态栏下面
 */
public class StatusBarCompat {

    public static void fullScreenCompat(Activity activity) {
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds for the status bar color to apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_STABLE keeps the insets the same whether or not the bars are shown.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
