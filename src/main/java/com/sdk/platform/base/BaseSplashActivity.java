package com.sdk.platform.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 闪屏：启动游戏Activity后关闭
 * 游戏Activity由AndroidManifest.xml中application的meta-data "PLATFORM_GAME_ACTIVITY" 指定
 */
public class BaseSplashActivity extends Activity {
    private static final String META_GAME_ACTIVITY = "PLATFORM_GAME_ACTIVITY";
    private static final String EXTRA_PLATFORM_SPLASH = "PLATFORM_SPLASH";

    private boolean oversea;

    /**
     * 海外：闪屏交给游戏Activity(OverseaSplash)显示
     */
    protected void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameActivity;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            gameActivity = info.metaData.getString(META_GAME_ACTIVITY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        Intent intent = new Intent();
        intent.setClassName(this, gameActivity);
        if (oversea) {
            intent.putExtra(EXTRA_PLATFORM_SPLASH, true);
        }
        startActivity(intent);
        finish();
    }
}
