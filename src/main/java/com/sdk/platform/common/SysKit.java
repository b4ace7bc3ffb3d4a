package com.sdk.platform.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class SysKit {
    private static final String PREFERENCES_NAME = "SDK_SYS";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_COUNTRY = "country";
    private static volatile SysKit instance;
    private Application application;
    private String deviceId;
    private String country;
    private int versionCode;
    private String versionName;

    private SysKit() {
    }

    public static SysKit me() {
        if (instance == null) {
            synchronized (SysKit.class) {
                if (instance == null) {
                    instance = new SysKit();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        SharedPreferences preferences = preferences(application);
        // 生成一次并保存，之后保持不变
        deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        country = preferences.getString(KEY_COUNTRY, null);
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String deviceId() {
        return deviceId;
    }

    public String androidId() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 未接入广告ID库
     */
    public String googleAdId() {
        return null;
    }

    /**
     * @return launch 接口返回的国家
     */
    public String country() {
        return country;
    }

    public void country(Context context, String country) {
        this.country = country;
        preferences(context).edit().putString(KEY_COUNTRY, country).commit();
    }

    public String language() {
        return Locale.getDefault().getLanguage();
    }

    public String locale() {
        return Locale.getDefault().toString();
    }

    public String region() {
        return Locale.getDefault().getCountry();
    }

    public int versionCode() {
        return versionCode;
    }

    public String versionName() {
        return versionName;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
