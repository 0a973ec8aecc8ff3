/*
 * Holds one floating home button for the whole app: init() builds it once from the Application,
 * and show() then moves it onto each screen's content view. Tapping it calls
 * MainActivity.finishAll(). init() must run before the first show(), because show() uses the view
 * and the application that init() sets.
 */
package com.beldalia.android.tcm.floatview;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalia.android.tcm.MainActivity;
import com.beldalia.android.tcm.R;

/**
 * 悬浮的“首页”按钮：点击后关闭所有 BaseActivity 界面，回到首页
 */
public class FloatViewManager {
    /**
     * Created on the first getInstance() call and shared from then on.
     */
    private static FloatViewManager instance;
    private Application application;
    private TextView floatView;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        // Built with the Application context, so the view is not tied to any one activity as it
        // moves between screens.
        floatView = new TextView(application);
        floatView.setText("首页");
        floatView.setTextColor(Color.WHITE);
        floatView.setGravity(Gravity.CENTER);
        floatView.setBackgroundResource(R.drawable.float_home);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.finishAll();
            }
        });
    }

    /**
     * 把悬浮按钮放到 activity 界面的右下角（从上一个界面移过来）
     */
    public void show(Activity activity) {
        // A view can have only one parent, so it is detached from the previous screen before being
        // added here; otherwise addView would throw.
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // 56 dp converted to pixels and rounded; for example, density 2.0 gives 112 px. The right
        // margin is half that (56 px) and the bottom margin is the full size (112 px).
        int size = Math.round(56 * application.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, size / 2, size);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(floatView, params);
    }
}
