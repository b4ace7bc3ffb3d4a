// Stand-in for the Adjust SDK v4 (com.adjust.sdk): the start settings, kept as given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    public OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
