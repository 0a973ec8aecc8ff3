/*
 * Supplies drawables for the img tags of Html.fromHtml. getDrawable returns an empty placeholder
 * at once while Glide loads the bitmap. The finished bitmap goes into that same placeholder, and
 * the TextView's text is then set again so the layout makes room for it.
 */
package com.beldalia.android.tcm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 详情页 HTML 中的 &lt;img&gt;：先给一个空的 Drawable，图片在后台加载完成后显示到 TextView 中
 */
public class MImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;

    public MImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A LevelListDrawable with no levels draws nothing and has empty bounds, so the text first
        // lays out as if the image were absent.
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // 比文字区域宽的图片按宽度缩小
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Example: a 1200 x 800 bitmap in a 600 px wide text area becomes 600 x 400. If
                // the TextView has no width yet, max is not positive and the bitmap keeps its
                // size.
                if (max > 0 && width > max) {
                    height = height * max / width;
                    width = max;
                }
                // Level 1 holds the bitmap, and setLevel(1) switches the placeholder to it. The
                // bounds set next decide how much space the image takes.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), resource));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // 重新排版，让图片占出位置
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }
}
