/*
 * An abstract SDK plugin that receives app-level and activity-level events and reporting hooks
 * from the platform. Two final entry points record the shared state and then call the subclass
 * hooks. onAppCreate(Application, PlatformConfig, GameInfo) stores the application, config and
 * game info. onCreate(Activity, Bundle, ChannelHandle) stores the activity and the channel handle.
 * Until each of these has run, its fields stay null. Only pluginName, initSDK and
 * onAppCreate(Application) must be implemented; every other hook defaults to doing nothing.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.platform.core.ChannelHandle;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.launch.PlatformProduct;

/**
 * SDK插件
 */
public abstract class BasePlugin {

    /**
     * This is set by the final onAppCreate and is null before it runs.
     */
    protected Application application;
    /**
     * The activity and the handle are both set by the final onCreate and are null before the game
     * activity is created.
     */
    protected Activity activity;
    protected ChannelHandle handle;

    /**
     * 获取插件名字
     * @return 返回插件名字
     */
    public abstract String pluginName();

    // 初始化插件 begin
    /**
     * 初始化SDK
     */
    public abstract void initSDK() throws Exception;

    /**
     * The config and the game info are set together with the application in the final onAppCreate.
     */
    protected PlatformConfig config;
    protected GameInfo gameInfo;

    /**
     * The fields are assigned before the abstract hook is called, so an implementation can already
     * read config and gameInfo inside onAppCreate(Application).
     */
    public final void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo) {
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        onAppCreate(application);
    }

    /**
     * 应用创建时回调
     */
    public abstract void onAppCreate(Application application);
    
    public final void onCreate(Activity activity, Bundle savedInstanceState, ChannelHandle handle) {
        this.activity = activity;
        this.handle = handle;
        // The activity and the handle are stored before this hook runs, so an override can use
        // them straight away.
        onCreate(activity, savedInstanceState);
    }

    /**
     * 游戏Activity创建时回调
     */
    protected void onCreate(Activity activity, Bundle savedInstanceState) { }
    // 初始化插件 end

    // 登录 begin
    /**
     * 登录验证成功回调
     */
    public void tokenSuccess(boolean newUser) { }
    // 登录 end

    // 支付 begin
    /**
     * 支付成功回调
     */
    public void paySuccess(String out_trade_no, PlatformProduct product) { }
    // 支付 end

    // 信息上报 begin
    /**
     * 角色创建回调
     */
    public void roleCreate() {}
    /**
     * 角色升级回调
     */
    public void roleUpgrade() {}
    /**
     * 游戏启动时回调
     */
    public void gameStarted() {}
    /**
     * 第三方事件埋点
     */
    public void tripartiteEvent(String event, String params) {}
    // 信息上报 end

    // activity生命周期
    public void onStart() { }
    /**
     * The lifecycle hooks do nothing by default; a plugin overrides only the events it needs.
     */
    public void onRestart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onAppTerminate() {}
    public void onSaveInstanceState(Bundle outState) { }
    public void onRestoreInstanceState(Bundle savedState) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onNewIntent(Intent intent) { }
}
