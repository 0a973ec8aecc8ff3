/*
 * Shows one image full screen in a zoomable view, loaded with Glide from the string passed in the
 * launching intent. At start it also asks for any storage and overlay permissions the app does not
 * yet hold. The view reports taps to click, which either finishes the activity or opens a popup at
 * the bottom of the screen. The popup's callback returns "save" or "cancel", and "save" passes the
 * same image string to PicturePro.pic. The popup is anchored on a view that onCreate stores in the
 * static MyApplication.views, so onCreate must run before any click.
 */
package com.beldalia.android.tcm;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.beldalia.android.tcm.photoview.PhotoView;
import com.beldalia.android.tcm.photoview.PhotoViewAttacher;
import com.beldalia.android.tcm.utils.PicturePro;
import com.beldalia.android.tcm.window.PhotoPopWindow;
import com.beldalia.android.tcm.window.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Shows the image from the "img" extra full screen. Click code 1 closes the screen, and code 2
 * offers to save the image.
 */
public class PhotoActivity extends Activity implements PhotoViewAttacher.ClickPhoto{

    PhotoView mPvShowBigger;
    /**
     * A new popup is built on each showPop call and is dismissed from its own check callback.
     */
    PhotoPopWindow popWindow;
    View rootView;
    /**
     * Holds the "img" extra, which is null if the intent lacks it; the same value is used for
     * display and for saving.
     */
    private String urlStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_layout);
        StatusBarCompat.fullScreenCompat(PhotoActivity.this);

        //加载布局
        rootView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.img_layout, null);
        // showPop passes this static reference to showAtLocation, so it must be set before any
        // click can open the popup.
        MyApplication.views = rootView;
        //获取传递 过来的 值
        urlStr = getIntent().getStringExtra("img");
        mPvShowBigger = findViewById(R.id.img);
        // Glide ties this load to the activity's lifecycle, so the request stops when the activity
        // is destroyed.
        Glide.with(PhotoActivity.this).load(urlStr).into(mPvShowBigger);
        mPvShowBigger.setClickPhoto(this);
        //获得权限
        requestPermissions();
    }

    //弹出保存图片的选项
    private void showPop() {
        popWindow = new PhotoPopWindow(PhotoActivity.this, false);
        Log.i("----------", "onCreate: PhotoActivity" + rootView);
        //从底部显示
        popWindow.showAtLocation(MyApplication.views, Gravity.BOTTOM, 0, 0);
        // The listener is set after the popup is shown. Only "save" and "cancel" close it; any
        // other string leaves it open.
        popWindow.checkPhoto(new PhotoPopWindow.PhotoCheck() {
            @Override
            public void check(String str) {
                //点击了按钮
                if (str.equals("save")) {
                    //保存到本地
                    PicturePro.pic(urlStr, PhotoActivity.this);
                    // Nothing checks whether the save worked; the popup closes as soon as pic
                    // returns.
                    popWindow.dismiss();
                } else if (str.equals("cancel")) {
                    popWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void click(int b) {
        Log.i("--------------", "click: b = " + b);
        // Values other than 1 and 2 are only logged.
        if (b == 1) {
            finish();
        } else if (b == 2) {
            //保存到手机的本地
            showPop();
        }
    }

    //获取权限
    private void requestPermissions() {
        // Runtime permission checks apply only from API 23. Below that, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            //判断文件的读写权限
            if (ContextCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }

            // Only permissions not yet granted are requested, under request code 100. Nothing is
            // requested when all are already granted.
            if (!permissionList.isEmpty()) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                // Nothing waits for the result: onCreate goes on and the image loads whether or
                // not the permissions are granted.
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(permissions)
                        .request();
            }
        }
    }

}
