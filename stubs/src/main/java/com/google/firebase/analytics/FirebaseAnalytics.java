// Stand-in for Firebase Analytics: keeps the user id and events it receives so a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static volatile String userId;
    // event name -> its params, in order of logging
    public static final List<Map.Entry<String, Bundle>> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? null : new Bundle(params)));
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEMS = "items";
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
        public static final String LEVEL = "level";
        public static final String CHARACTER = "character";
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String LEVEL_UP = "level_up";
    }
}
