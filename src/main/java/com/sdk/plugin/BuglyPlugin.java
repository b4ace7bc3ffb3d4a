/*
 * Sets up Bugly crash reporting when a buglyAppId is configured, tagging reports with the channel.
 * As the session goes on it adds user id, media id, device id and role id so crashes can be traced
 * to a player.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.SysKit;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyPlugin extends BasePlugin {

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        boolean debug = config.isAppDebug();
        String buglyIdKey = "buglyAppId";
        // A missing id skips crash reporting setup. The later CrashReport calls in this class do
        // not check for it.
        String buglyId = config.getData().getProperty(buglyIdKey);
        if (TextUtils.isEmpty(buglyId)) {
            PlatformLog.e("BuglyId is null, Bugly init ignored");
            return;
        }
        String channelId = String.valueOf(config.getChannelId());
        // The strategy is built from the application field, while init uses the activity. The
        // channel id is sent as a string.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel(channelId);
        CrashReport.initCrashReport(activity, buglyId, debug, strategy);
    }

    @Override
    public void tokenSuccess(boolean newUser) {
        super.tokenSuccess(newUser);
        // The user id is set as the Bugly user and also copied into custom user data, next to
        // media and device ids.
        CrashReport.setUserId(gameInfo.getUserId());
        CrashReport.putUserData(application, "mediaId", config.getMediaId());
        CrashReport.putUserData(application, "deviceId", SysKit.me().deviceId());
        CrashReport.putUserData(application, "userId", gameInfo.getUserId());

    }

    @Override
    public void gameStarted() {
        super.gameStarted();
        // Role id is known only once the game has started, so it is added here rather than at
        // login.
        CrashReport.putUserData(application, "roleId", gameInfo.getRoleId());
    }

    @Override
    public void initSDK() throws Exception {
        String deviceId = SysKit.me().deviceId();
        // Device id and model are set through initSDK, apart from the app-id check in onCreate.
        CrashReport.setDeviceId(application, deviceId);
        CrashReport.setDeviceModel(application, Build.MODEL);
    }

    @Override
    public String pluginName() {
        return "Bugly";
    }
}
