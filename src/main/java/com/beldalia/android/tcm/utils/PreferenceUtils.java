/*
 * Wraps one private SharedPreferences file, named by the caller, with string and long reads and a
 * string write.
 */
package com.beldalia.android.tcm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 name 命名的 SharedPreferences
 */
public class PreferenceUtils {
    private SharedPreferences preferences;

    public PreferenceUtils(Context context, String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 ""
     */
    public String getStringParam(String key) {
        return preferences.getString(key, "");
    }

    public long getLongParam(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveParam(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so the new value
        // can be read right away.
        preferences.edit().putString(key, value).apply();
    }
}
