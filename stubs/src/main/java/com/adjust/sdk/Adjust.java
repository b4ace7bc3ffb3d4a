// Stand-in for the Adjust SDK v4 (com.adjust.sdk): keeps the config, session parameters and events it receives so a test can read them; no attribution.
package com.adjust.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {
    public static volatile AdjustConfig config;
    public static final Map<String, String> sessionPartnerParameters = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<String, String> sessionCallbackParameters = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    // true between onResume() and onPause()
    public static volatile boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void addSessionPartnerParameter(String key, String value) {
        sessionPartnerParameters.put(key, value);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    // only Adjust's servers know the attribution
    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
