// Stand-in for the AppsFlyer SDK v6 (com.appsflyer): keeps the dev key, customer user id and events it receives so a test can read them.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static volatile String devKey;
    public static volatile AppsFlyerConversionListener conversionListener;
    public static volatile boolean waitForCustomerUserId;
    public static volatile boolean started;
    public static volatile String customerUserId;
    // event name -> its values, in order of logging
    public static final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? null : new HashMap<>(eventValues);
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, values));
    }
}
