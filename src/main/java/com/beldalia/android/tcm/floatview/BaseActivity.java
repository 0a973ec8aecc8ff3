/*
 * Base for the study screens. Each one adds itself to MainActivity.sActivities on create, and
 * takes over the floating home button every time it comes to the front.
 */
package com.beldalia.android.tcm.floatview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beldalia.android.tcm.MainActivity;

/**
 * 学习界面的基类：登记到 MainActivity.sActivities（finishAll 关闭它们），并显示悬浮的首页按钮
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.sActivities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so the button moves back to whichever screen
        // is in front.
        FloatViewManager.getInstance().show(this);
    }
}
