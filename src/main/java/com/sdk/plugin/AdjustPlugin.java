/*
 * Forwards the platform's lifecycle, login, payment, level and custom game events to the Adjust
 * SDK, and builds invite links whose Adjust click label carries this device's id. Adjust starts in
 * onCreate only when an app token is configured. trackEvent and trackRevenueEvent translate game
 * event keys through config.getGameEvent() into Adjust event tokens. When attribution arrives with
 * a click label, setupInviterId stores that label on gameInfo as the inviter id. That happens at
 * startup, on attribution changes and after each login.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.plugin.UserInvite;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustPlugin extends BasePlugin implements UserInvite {

    @Override
    public void onResume() {
        super.onResume();
        // Adjust measures session length from these paired resume and pause calls, so each
        // onResume needs a matching onPause.
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public void onAppCreate(Application application) {

    }

    /**
     * The click label is the label parameter from the tracker link, which inviteUrl sets to the
     * inviter's device id. Null or empty labels are ignored, so an id that is already stored is
     * never cleared.
     */
    private void setupInviterId(AdjustAttribution attribution) {
        if (attribution != null && attribution.clickLabel != null && !attribution.clickLabel.isEmpty()) {
            if (null != gameInfo) {
                gameInfo.setInviterId(attribution.clickLabel);
            }
        }
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        // Without this property Adjust is never started, and the later Adjust calls in this class
        // run against an SDK that was not set up here.
        String appToken = config.getData().getProperty("adjustAppToken");
        if (TextUtils.isEmpty(appToken)) {
            Log.w(this.getClass().getName(), "Adjust appToken is Null, skip it init");
            return;
        }
        // The environment is fixed to production, so test installs are reported with live data.
        AdjustConfig adjustConfig = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        adjustConfig.setLogLevel(LogLevel.INFO);
        // Adjust calls this when attribution is first resolved or later changes. It can arrive
        // after startup, when gameInfo may already hold a user.
        adjustConfig.setOnAttributionChangedListener(attribution -> setupInviterId(attribution));
        Adjust.onCreate(adjustConfig);
        String deviceId = SysKit.me().deviceId();
        // Session parameters are attached to every later session and event. Adding them right
        // after Adjust.onCreate lets every report carry the device id.
        Adjust.addSessionPartnerParameter("customer_user_id", deviceId);
        Adjust.addSessionCallbackParameter("customer_user_id", deviceId);
        // Applies any attribution Adjust already has. This may be null on a first launch, which
        // setupInviterId skips.
        setupInviterId(Adjust.getAttribution());
    }

    /**
     * eventKey is the game's own name. It is sent only if the configured gameEvent map has a token
     * for it, and unknown keys are dropped without a log. Each entry of map becomes an Adjust
     * partner parameter.
     */
    private void trackEvent(String eventKey, Map<String, String> map) {
        Map<String, String> gameEvent = config.getGameEvent();
        if (null == gameEvent) {
            Log.d("TrackEvent", "gameEvent is null");
            return;
        }
        if (gameEvent.containsKey(eventKey)) {
            Log.d("TrackEvent", " eventName = " + gameEvent.get(eventKey));
            AdjustEvent adjustEvent = new AdjustEvent(gameEvent.get(eventKey));
            if (null != map) {
                for (String key : map.keySet()) {
                    adjustEvent.addPartnerParameter(key, map.get(key));
                }
            }
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Works like trackEvent but also attaches revenue and the order id to the Adjust event.
     */
    private void trackRevenueEvent(String eventKey, String orderId, Double price, Map<String, String> map) {
        Map<String, String> gameEvent = config.getGameEvent();
        if (null == gameEvent) {
            Log.d("TrackEvent", "gameEvent is null");
            return;
        }
        if (gameEvent.containsKey(eventKey)) {
            Log.d("TrackEvent", " eventName = " + gameEvent.get(eventKey));
            AdjustEvent adjustEvent = new AdjustEvent(gameEvent.get(eventKey));
            if (null != map) {
                for (String key : map.keySet()) {
                    adjustEvent.addPartnerParameter(key, map.get(key));
                }
            }
            // The price is always reported in USD, matching getDollarPrice.
            adjustEvent.setRevenue(price, "USD");
            adjustEvent.setOrderId(orderId);
            Adjust.trackEvent(adjustEvent);
        }
    }

    @Override
    public void tokenSuccess(boolean newUser) {
        super.tokenSuccess(newUser);
        // A new user produces two events, complete_registration then login. A returning user
        // produces only login.
        if (newUser) {
            Map<String, String> map = new HashMap<>();
            map.put("currency", "USD");
            map.put("registration_method", gameInfo.getUserType());
            trackEvent("complete_registration", map);
        }
        trackEvent("login", null);
        // Runs again after login because attribution may have resolved since onCreate, or gameInfo
        // may now hold a different user.
        setupInviterId(Adjust.getAttribution());
    }

    @Override
    public void paySuccess(String platOrderId, PlatformProduct platformProduct) {
        super.paySuccess(platOrderId, platformProduct);
        Map<String, String> map = new HashMap<>();
        map.put("order_id", platOrderId);
        map.put("receipt_id", platOrderId);
        map.put("revenue", platformProduct.getDollarPrice().toString());
        map.put("content_type", platformProduct.getProductName());
        map.put("content_id", platformProduct.getChannelProductId());
        map.put("currency", "USD");
        trackRevenueEvent("purchase", platOrderId, platformProduct.getDollarPrice(), map);
        // The same map is reused, so a subscription event carries all purchase parameters plus
        // price and quantity=1.
        if ("SUBS".equalsIgnoreCase(platformProduct.getProductType())) {
            map.put("price", platformProduct.getDollarPrice().toString());
            map.put("quantity", "1");
            trackRevenueEvent("subscribe", platOrderId, platformProduct.getDollarPrice(), map);
        }
        // Per-product event, for example game product id 12 gives key "purchase_12". It fires only
        // if that key is configured.
        trackEvent("purchase_" + platformProduct.getGameProductId(), null);
    }

    @Override
    public void tripartiteEvent(String gameKey, String jsonExtend) {
        Map<String, String> stringHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(jsonExtend)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtend);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every JSON value is turned into a string, so nested objects and arrays
                    // arrive as their JSON text.
                    stringHashMap.put(key, jsonObject.get(key).toString());
                }
                // ts is added only when the whole JSON parses. On a parse error, any keys read so
                // far are still sent, without ts.
                stringHashMap.put("ts", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The event is tracked even when jsonExtend is empty or invalid, just with fewer
        // parameters.
        trackEvent(gameKey, stringHashMap);
    }

    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        int roleLevel = gameInfo.getRoleLevel();
        Map<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(roleLevel));
        map.put("score", String.valueOf(gameInfo.getBattlePoints()));
        trackEvent("level_achieved", map);
        // Only levels 5 to 10 inclusive get an extra event, for example level 7 gives key
        // "custom_level_7", which is sent with the same level and score parameters.
        if (roleLevel >= 5 && roleLevel <= 10) {
            trackEvent("custom_level_" + roleLevel, map);
        }
    }

    @Override
    public void initSDK() {

    }

    @Override
    public String pluginName() {
        return "Adjust";
    }

    @Override
    public boolean available() {
        String templateId = config.getInviteTemplateId();
        // Invites are offered only when a template id is configured, the same condition inviteUrl
        // checks before building a link.
        return null != templateId;
    }

    @Override
    public String inviteUrl() {
        String inviteTemplate = config.getInviteTemplateId();
        if (null == inviteTemplate) {
            return null;
        }

        String inviteURLPrefix = config.getSdkHost() + "/invite/" + config.getGameId() + "/";
        // The label set to this device's id is what later shows up as the click label for the
        // invited user.
        String inviteURL = "https://app.adjust.com/" + inviteTemplate + "?label=" + SysKit.me().deviceId();
        String result;
        Log.d("Invite", "inviteTemplate = " + inviteTemplate + " inviteURL = " + inviteURL);
        // The full tracker link is Base64-encoded with the URL-safe alphabet, so it fits as one
        // path segment after the SDK host prefix.
        byte[] bytes = inviteURL.getBytes(StandardCharsets.UTF_8);
        // java.util.Base64 exists only from API 26. Older devices use android.util.Base64 with
        // URL_SAFE and NO_WRAP, which gives the same padded, single-line output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = inviteURLPrefix + Base64.getUrlEncoder().encodeToString(bytes);
        } else {
            result = inviteURLPrefix + android.util.Base64.encodeToString(bytes,
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        }
        Log.d("Invite", "inviteLink = " + result);
        return result;
    }
}
