/*
 * Unity host activity that relays each Android lifecycle event it overrides to
 * SDKPlatform.lifecycle() and routes SDK results back to Unity. On creation it goes fullscreen,
 * hides the navigation bar and installs a UnityGameBridge callback. That callback turns each
 * result JSON into a UnitySendMessage to the SDKPlatform object's onResult method. The back key
 * becomes an exitGame request.
 */
package com.sdk.platform.api.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.common.DisplayKit;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {
    /**
     * These are the target GameObject name and method for UnitySendMessage; a Unity object with
     * this name and an onResult method receives the results.
     */
    public static final String SDK_PLATFORM = "SDKPlatform";
    public static final String CB_RESULT = "onResult";

    public void sendCallback(String json) {
        sendCallback(CB_RESULT, json);
    }

    public void sendCallback(String method, String json) {
        // A null result is sent as an empty string instead of being passed on.
        if (json == null) json = "";
        UnityPlayer.UnitySendMessage(SDK_PLATFORM, method, json);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the context is attached before the SDK sees it, and the SDK also
        // receives the activity ahead of onCreate.
        SDKPlatform.lifecycle().attachBaseContext(base, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayKit.hideNavigation(getWindow());// 隐藏底部导航栏
        DisplayKit.fullscreen(getWindow());// 全面屏
        // Installed before lifecycle onCreate; UnityGameBridge.initSDK reads the stored callback
        // when called, so an initSDK from Unity after this point delivers results to this
        // activity.
        UnityGameBridge.setCallback(new ResultCallback() {
            @Override
            public void onResult(String json) {
                sendCallback(json);
            }
        });
        SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
    }

    public void exit() {
        SDKPlatform.game().exitGame();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes the activity does not
        // run, and exitGame handles the key instead.
        exit();
    }

    @Override
    protected void onStart() {
        // Here and in the overrides below, up to onRestoreInstanceState, the SDK is notified
        // before super runs.
        SDKPlatform.lifecycle().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        SDKPlatform.lifecycle().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        SDKPlatform.lifecycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        SDKPlatform.lifecycle().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKPlatform.lifecycle().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKPlatform.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKPlatform.lifecycle().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKPlatform.lifecycle().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other forwards, super runs first here and the SDK is told afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
