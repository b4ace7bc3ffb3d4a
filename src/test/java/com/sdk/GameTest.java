package com.sdk;

import android.app.Activity;
import android.content.Intent;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.SplashActivity;
import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.core.Core;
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

import java.lang.reflect.Field;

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
    public void startServer() {
        server = PlatformServer.start();
        server.reset();
        UnityPlayer.messages.clear();
    }

    @After
    public void endProcess() throws Exception {
        // a new app process starts with a new Core
        Field core = SDKPlatform.class.getDeclaredField("core");
        core.setAccessible(true);
        core.set(null, null);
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
