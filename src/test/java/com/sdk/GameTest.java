package com.sdk;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.volley.RequestQueue;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.overseas.model.network.NetAccount;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.SplashActivity;
import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.core.Core;
import com.sdk.platform.model.dialog.Dialogs;
import com.sdk.platform.model.manager.FirstLaunchManager;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiHeaders;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.service.ServiceApi;
import com.sdk.service.model.network.NetService;
import com.sdk.stub.Looping;
import com.sdk.stub.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test base: the app as a device runs it (stand-in server, launcher splash, game activity, Unity bridge).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected PlatformServer server;
    protected UnityActivity game;

    @Before
    public void freshProcess() {
        server = PlatformServer.start();
        server.reset();
        // a new app process: no singleton holds an older test's activity, GameInfo or dialogs
        Object network = ReflectionHelpers.getStaticField(PlatformNetwork.class, "instance");
        RequestQueue queue = network == null ? null : ReflectionHelpers.getField(network, "queue");
        if (queue != null) queue.stop();
        for (Class<?> c : new Class<?>[]{PlatformNetwork.class, ApiHeaders.class}) ReflectionHelpers.setStaticField(c, "instance", null);
        for (Class<?> c : new Class<?>[]{NetPlatform.class, NetAccount.class, NetService.class}) ReflectionHelpers.setStaticField(c, "me", null);
        ReflectionHelpers.setStaticField(ServiceApi.class, "api", null);
        for (String f : new String[]{"msgDialog", "firstDialog", "shareConfig"}) ReflectionHelpers.setField(FirstLaunchManager.me(), f, null);
        for (String f : new String[]{"gatewayDialog", "exitDialog"}) ReflectionHelpers.setField(Dialogs.me(), f, null);
        ShadowProcess.clearKilledProcesses();
        // and the stand-ins forget what the last test handed them
        UnityPlayer.messages.clear();
        AccessToken.setCurrentAccessToken(null);
        BillingClient.testPurchase(null);
        BillingClient.testHeldPurchases.clear();
        Adjust.events.clear();
        AppsFlyerLib.events.clear();
        FirebaseAnalytics.events.clear();
    }

    @After
    public void endProcess() {
        // the next app process starts with a new Core
        ReflectionHelpers.setStaticField(SDKPlatform.class, "core", null);
        Core.ok = false;
    }

    /** The launcher splash opens the game activity. */
    protected UnityActivity startGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        game = Robolectric.buildActivity(UnityActivity.class, intent).setup().get();
        return game;
    }

    protected JSONObject initSdk() {
        startGame();
        UnityGameBridge.initSDK();
        return await("INIT");
    }

    /** First launch: guest quick login, the welcome banner confirms itself, then the token verify. */
    protected JSONObject login() {
        initSdk();
        UnityGameBridge.login();
        return await("LOGIN_SUCCESS");
    }

    /** The newest message the game got with this opcode, or null. */
    protected JSONObject message(String opcode) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            try {
                JSONObject json = new JSONObject(UnityPlayer.messages.get(i)[2]);
                if (opcode.equals(json.optString("opcode"))) return json;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    protected JSONObject await(String opcode) {
        Looping.until(() -> message(opcode) != null, 20000);
        JSONObject json = message(opcode);
        assertNotNull("the game got no " + opcode + "; it got " + UnityPlayer.messages.size() + " messages", json);
        return json;
    }

    protected boolean idleUntil(java.util.function.BooleanSupplier cond) {
        return Looping.until(cond, 20000);
    }
}
