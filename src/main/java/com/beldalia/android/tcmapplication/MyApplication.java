/*
 * Sets up the FloatViewManager singleton once per process at startup, and keeps one View in a
 * static field that the getter and setter share across instances.
 */
package com.beldalia.android.tcmapplication;

import android.app.Application;
import android.view.View;

import com.beldalia.android.tcmapplication.floatview.FloatViewManager;

public class MyApplication extends Application {

    public static View views;

    @Override
    public void onCreate() {
        super.onCreate();
        FloatViewManager.getInstance()
                .init(this);
    }

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        MyApplication.views = views;
    }
}
