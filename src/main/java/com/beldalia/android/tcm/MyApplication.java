/*
 * Initializes the FloatViewManager singleton when the application starts, and keeps one View in a
 * static field that every instance's getter and setter share.
 */
package com.beldalia.android.tcm;

import android.app.Application;
import android.view.View;

import com.beldalia.android.tcm.floatview.FloatViewManager;

public class MyApplication extends Application {
    public static View views;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化float view窗口
        FloatViewManager.getInstance().init(this);

    }

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        MyApplication.views = views;
    }
}
