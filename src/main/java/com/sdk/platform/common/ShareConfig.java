package com.sdk.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，写入使用 commit
 */
public class ShareConfig {
    private final SharedPreferences preferences;

    public ShareConfig(Context context, String name) {
        this(context, name, Context.MODE_PRIVATE);
    }

    public ShareConfig(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    protected String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    protected long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void commitBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void commitString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    protected void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    protected void commitLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    protected void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
