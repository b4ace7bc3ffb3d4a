/*
 * Sends login, purchase, level and mapped custom events to Firebase Analytics, stores the FCM push
 * token on gameInfo, and logs events from two Remote Config prediction flags. onAppCreate sets up
 * Firebase and the analytics field. Every method that logs events, including the callbacks started
 * in onCreate, uses that field, so onAppCreate must run first. Custom game events go through
 * af2FirebaseMap, which renames both the event and its parameters.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlugin extends BasePlugin {

    /**
     * Remote Config boolean keys. When a flag is true, an analytics event with the same name and
     * no parameters is logged.
     */
    public static final String REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS = "prediction_will_pay_users";
    public static final String REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN = "prediction_will_churn";

    private FirebaseAnalytics analytics;

    /**
     * One table serves two lookups: tripartiteEvent maps the game event key to a Firebase event
     * name, and each JSON key to a parameter name. Entries such as af_price to currency are
     * parameter names, not events. Any key missing from the table is dropped.
     */
    private static final Map<String, String> af2FirebaseMap = new HashMap<String, String>() {
        {
            put("af_achievement_unlocked", "unlock_achievement");
            put("af_description", "achievement_id");
            put("af_tutorial_completion", "tutorial_complete");
            put("into_sleep1", "into_sleep1");
            put("into_sleep2", "into_sleep2");
            put("af_spent_credits", "spend_virtual_currency");
            put("af_price", "currency");
            put("af_content_type", "virtual_currency_name");
            put("af_content", "item_name");
            put("custom_login_2", "custom_login_2");
            put("custom_login_3", "custom_login_3");
            put("custom_login_7", "custom_login_7");
            put("custom_login_14", "custom_login_14");
            put("custom_login_30", "custom_login_30");
        }
    };

    @Override
    public void onCreate(final Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        // The token arrives asynchronously, so gameInfo has no push token until this completes. On
        // failure nothing is stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e("FCM", "Fetching FCM registration token failed:" + task.getException());
                    return;
                }
                // Get new FCM registration token
                String pushToken = task.getResult();
                Log.d("FCM Token", pushToken);
                gameInfo.setPushToken(pushToken);
            }
        });
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is tied to the activity, so Firebase drops it if the activity stops before
        // the fetch ends. The prediction events then are not logged for that launch.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Log.d(FirebasePlugin.class.getName(), "Remote Config Fetch Succeeded");
                    if (mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN)) {
                        analytics.logEvent(REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN, new Bundle());
                    }
                    if (mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS)) {
                        analytics.logEvent(REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS, new Bundle());
                    }
                } else {
                    Log.d(FirebasePlugin.class.getName(), "Remote Config Fetch Failed");
                }
            }
        });
    }

    @Override
    public void tokenSuccess(boolean newUser) {
        super.tokenSuccess(newUser);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, gameInfo.getUserType());
        // Sign-up and login share one bundle whose method is the user type. A new user logs both
        // events, a returning user only login.
        if (newUser) {
            analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        }
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    @Override
    public void paySuccess(String platOrderId, PlatformProduct platformProduct) {
        super.paySuccess(platOrderId, platformProduct);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, platOrderId);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, platformProduct.getDollarPrice());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, platformProduct.getProductName());
        Bundle item = new Bundle();
        item.putString(FirebaseAnalytics.Param.ITEM_ID, platformProduct.getChannelProductId());
        // Firebase expects ITEMS as an array of bundles. Here it holds one item, identified by the
        // channel product id.
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{item});
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        // Extra per-product event, for example game product id 12 logs "purchase_12" with no
        // parameters.
        analytics.logEvent("purchase_" + platformProduct.getGameProductId(), new Bundle());
    }

    @Override
    public void onAppCreate(Application application) {
        // Firebase is initialized on the application before anything else in this class uses it.
        // The analytics user id is the device id, not the game user id.
        FirebaseApp.initializeApp(application);
        analytics = FirebaseAnalytics.getInstance(application);
        String deviceId = SysKit.me().deviceId();
        analytics.setUserId(deviceId);
    }

    @Override
    public void tripartiteEvent(String gameKey, String jsonExtend) {
        String firebaseMapKey = af2FirebaseMap.get(gameKey);
        // Events not in the table are not logged at all, only reported to logcat.
        if (null == firebaseMapKey) {
            Log.e("FirebasePlugin", "Firebase key not found:" + gameKey);
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(jsonExtend)) {
            // For example, gameKey "af_spent_credits" with
            // {"af_content":"gold","af_price":5,"x":1} logs spend_virtual_currency with
            // item_name="gold" and currency=5 as an int, and x is dropped.
            try {
                JSONObject jsonObject = new JSONObject(jsonExtend);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String mapKey = af2FirebaseMap.get(key);
                    if (null == mapKey) {
                        continue;
                    }
                    Object value = jsonObject.get(key);
                    // org.json gives whole numbers as Integer or Long and decimals as Double.
                    // Keeping those types keeps numeric parameters numeric. Booleans, strings and
                    // nested values fall through to toString.
                    if (value instanceof Integer) {
                        bundle.putInt(mapKey, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(mapKey, (Double) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(mapKey, (Long) value);
                    } else {
                        bundle.putString(mapKey, value.toString());
                    }
                }
            } catch (JSONException e) {
                // On a parse error the event is still logged with whatever parameters were added
                // before the failure.
                e.printStackTrace();
            }
        }
        analytics.logEvent(firebaseMapKey, bundle);
    }

    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        int roleLevel = gameInfo.getRoleLevel();
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.LEVEL, gameInfo.getRoleLevel());
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, gameInfo.getRoleId());
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        // Matches the Adjust plugin's range: levels 5 to 10 inclusive also log "custom_level_N"
        // with an empty bundle.
        if (roleLevel >= 5 && roleLevel <= 10) {
            analytics.logEvent("custom_level_" + roleLevel, new Bundle());
        }
    }

    @Override
    public void initSDK() throws Exception {

    }

    @Override
    public String pluginName() {
        return "Firebase";
    }
}
