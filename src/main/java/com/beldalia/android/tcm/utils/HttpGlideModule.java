/*
 * Makes Glide fetch images through HttpUtils.client, so image loads also pass through its server
 * override. applyOptions leaves Glide's defaults unchanged.
 */
package com.beldalia.android.tcm.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide 的图片也经 HttpUtils 的客户端加载（AndroidManifest.xml 中声明）
 */
public class HttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The GlideUrl-to-InputStream loader is replaced rather than added to, so Glide's default
        // HTTP loader is no longer used for these URLs.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpUtils.client));
    }
}
