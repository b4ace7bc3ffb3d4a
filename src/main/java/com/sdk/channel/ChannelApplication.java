/*
 * Application entry point that forwards the base-context attach, creation and termination
 * callbacks to the SDKPlatform lifecycle, each only after the Android superclass has run its own
 * step.
 */
package com.sdk.channel;

import android.app.Application;
import android.content.Context;

import com.sdk.platform.SDKPlatform;

public class ChannelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKPlatform.lifecycle().attachAppBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKPlatform.lifecycle().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SDKPlatform.lifecycle().onAppTerminate();
    }
}
