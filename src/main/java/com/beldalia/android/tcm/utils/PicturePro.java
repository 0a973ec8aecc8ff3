/*
 * Downloads an image through HttpUtils.client, writes it into the public Pictures folder under the
 * last segment of its URL path, and reports the outcome as a toast. All network and file work runs
 * on OkHttp's thread, and toast() moves each message to the activity's UI thread.
 */
package com.beldalia.android.tcm.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存图片：下载后存入手机的图片（Pictures）目录
 */
public class PicturePro {

    public static void pic(String url, final Activity activity) {
        // The file name comes from the URL before the request is made, so a URL ending in
        // /img/a.jpg saves as a.jpg. An existing file with that name is overwritten.
        final String name = Uri.parse(url).getLastPathSegment();
        HttpUtils.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast(activity, "保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with a non-success status is closed and reported as a failure instead
                // of being saved as an image.
                if (!response.isSuccessful()) {
                    response.close();
                    toast(activity, "保存失败");
                    return;
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory and written at once. try-with-resources
                    // closes the stream even when writing fails.
                    out.write(response.body().bytes());
                    toast(activity, "图片已保存到 " + file.getPath());
                } catch (IOException e) {
                    toast(activity, "保存失败");
                }
            }
        });
    }

    private static void toast(final Activity activity, final String text) {
        // Toasts must be shown on the UI thread, while the callbacks run on OkHttp's threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
