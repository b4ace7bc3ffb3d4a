package com.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.GameTest;
import com.sdk.platform.SplashActivity;
import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.ball.GameFloatBall;
import com.sdk.stub.Looping;
import com.sdk.stub.server.PlatformServer;
import com.sdk.stub.server.PlatformServer.Frame;
import com.sdk.stub.server.PlatformServer.Received;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game data and reporting: servers, roles, gameStarted, roleUpdate, heartbeat, websocket, events, plugins, invite, ad. */
public class GameDataTest extends GameTest {
    private static final String U = "/service-user/client/";
    private static final String START = U + "role/start", CREATE = U + "role/create", ONLINE = U + "role/online";

    private ActivityController<UnityActivity> controller;

    @After
    public void leaveGame() {
        // this process ends: its heartbeat stops with the activity
        if (controller != null) controller.pause().stop();
    }

    // ===== jobs =====

    @Test
    public void serversAfterAServerErrorRetryAndReachTheGame() throws Exception {
        play();
        server.next(U + "servers", PlatformServer.SERVER_ERROR, "servers busy");
        UnityGameBridge.servers();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("servers busy", shadowOf(retry).getMessage().toString());
        assertNull(message("SERVERS"));

        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject servers = await("SERVERS");
        assertEquals(0, servers.getInt("code"));
        assertEquals(server.servers.toString(), servers.getJSONArray("data").toString());
        assertEquals(2, server.received(U + "servers").size());
    }

    @Test
    public void rolesListTheUsersRoles() throws Exception {
        play();
        enter(true, 3);
        UnityGameBridge.roles();
        JSONArray roles = await("ROLES").getJSONArray("data");
        assertEquals(1, roles.length());
        assertEquals("r1", roles.getJSONObject(0).getString("roleId"));
        assertEquals(7, roles.getJSONObject(0).getInt("serverId"));
        assertEquals(user(), server.last(U + "role/list").params.get("userId"));
    }

    @Test
    public void newRoleStartsTheGameCreatesTheRoleAndGoesOnline() throws Exception {
        server.placard(5, "<html></html>");
        play();
        assertFalse("the ball was made before the placard came", ballDot());
        enter(true, 3);
        assertTrue("an unread placard: the ball gets its dot", ballDot());
        JSONObject start = server.last(START).body;
        assertEquals(user(), start.getString("userId"));
        assertEquals("r1", start.getString("roleId"));
        assertEquals("Hero", start.getString("roleName"));
        assertEquals("warrior", start.getString("roleType"));
        assertEquals(3, start.getInt("roleLevel"));
        assertEquals(7, start.getInt("serverId"));
        assertEquals("S7", start.getString("serverName"));
        assertEquals("Guild", start.getString("partyName"));
        assertEquals(3000, start.getLong("battlePoints"));
        assertEquals(1700000000000L, start.getLong("roleCreateTime"));
        idleUntil(() -> server.last(CREATE) != null);
        JSONObject create = server.last(CREATE).body;
        assertEquals("r1", create.getString("roleId"));
        assertEquals("GUEST", create.getString("userType"));
        assertEquals(0, server.last(CREATE).code);

        JSONObject online = (JSONObject) frame("ONLINE", 1).data;
        assertEquals(user(), online.getString("userId"));
        assertEquals(7, online.getInt("serverId"));
        assertEquals("r1", online.getString("roleId"));
    }

    @Test
    public void onlyANewRoleIsCreatedAlsoThroughTheDeprecatedCalls() {
        play();
        enter(false, 3);
        UnityGameBridge.roleCreate(7, "S7", "r2", "r2", "Mage", 1, 1, "", "");
        UnityGameBridge.gameStarted(7, "S7", "r2", "Mage", "mage", 0, 1, "", "", 0, 0, "10", "0", "");
        idleUntil(() -> server.received(START).size() == 2 && server.last(CREATE) != null);
        UnityGameBridge.gameStarted(7, "S7", "r2", "Mage", "mage", 0, 1, "", "", 0, 0, "10", "0", "");
        idleUntil(() -> server.received(START).size() == 3);
        Looping.until(() -> false, 500);
        assertEquals(3, server.received(START).size());
        List<Received> creates = server.received(CREATE);
        assertEquals(1, creates.size());
        assertEquals("r2", creates.get(0).body.optString("roleId"));
    }

    @Test
    public void roleUpdateUpdatesTheRoleAndOnlyALevelUpReportsUpgrade() throws Exception {
        server.gameEvent = new JSONObject().put("level_achieved", "tokLevel");
        play();
        enter(false, 3);
        // same level: GameInfo changes, no upgrade
        UnityGameBridge.roleUpdate("Hero2", "knight", 1, 3, "p1", "Guild2", 50, 4, "4000", "{\"hp\":1}");
        controller.pause();
        idleUntil(() -> server.received(START).size() == 2);
        JSONObject start = server.last(START).body;
        assertEquals("Hero2", start.getString("roleName"));
        assertEquals("knight", start.getString("roleType"));
        assertEquals(4, start.getInt("vipLevel"));
        assertEquals(4000, start.getLong("battlePoints"));
        assertTrue(Adjust.events.isEmpty());
        assertFalse(names(AppsFlyerLib.events).contains("af_level_achieved"));
        controller.resume();

        UnityGameBridge.roleUpdate("Hero2", "knight", 1, 5, "p1", "Guild2", 50, 4, "4500", "{}");
        idleUntil(() -> !Adjust.events.isEmpty());
        AdjustEvent level = Adjust.events.get(0);
        assertEquals("tokLevel", level.eventToken);
        assertEquals("5", level.partnerParameters.get("level"));
        assertEquals("4500", level.partnerParameters.get("score"));
        assertTrue(names(AppsFlyerLib.events).contains("af_level_achieved"));
        assertTrue(names(FirebaseAnalytics.events).contains("level_up"));
    }

    @Test
    public void roleNumbersThatAreNoNumbersCountAsZero() throws Exception {
        play();
        UnityGameBridge.gameStarted(false, 7, "S7", "r1", "Hero", "warrior", 1, 3, "p1", "Guild", 100, 2, "", null, "{}");
        idleUntil(() -> server.last(START) != null);
        assertEquals(0, server.last(START).body.getLong("battlePoints"));
        assertEquals(0, server.last(START).body.getLong("roleCreateTime"));
        UnityGameBridge.roleUpdate("Hero", "warrior", 1, 4, "p1", "Guild", 100, 2, "n/a", "{}");
        assertTrue(idleUntil(() -> names(FirebaseAnalytics.events).contains("level_up")));
    }

    @Test
    public void biEventLogsTheEventAndSendsADeviceLogFrame() throws Exception {
        play();
        enter(false, 3);
        UnityGameBridge.biEvent("tutorial_done", "step 4");
        idleUntil(() -> server.last("/service-log/client/event") != null);
        Received event = server.last("/service-log/client/event");
        assertFalse(event.rawBody.startsWith("{"));
        assertEquals(0, event.code);
        assertEquals("tutorial_done", event.body.getString("code"));
        assertEquals("step 4", event.body.getString("extent"));
        assertEquals(user(), event.body.getString("userId"));
        assertEquals("r1", event.body.getString("roleId"));
        JSONObject log = (JSONObject) frame("DEVICE_LOG", 1).data;
        assertEquals("tutorial_done", log.getString("step"));
        assertEquals("step 4", log.getString("extend"));
    }

    @Test
    public void heartbeatSkipsWhileStoppedAndItsCode100AnswerShowsTheMessageWithExit() throws Exception {
        play();
        // games left running by earlier tests in this JVM beat too: every beat gets 100, only this game's dialog counts
        for (int i = 0; i < 100; i++) server.next(ONLINE, 100, "Signed in on another device");
        long t0 = System.currentTimeMillis();
        enter(false, 3); // beats every 60 s from t0
        controller.pause().stop();
        Looping.until(() -> System.currentTimeMillis() > t0 + 8000, 10000);
        enter(false, 4); // beats every 60 s from t0 + 8 s
        Looping.until(() -> System.currentTimeMillis() > t0 + 63000, 70000);
        assertNull("no heartbeat while stopped", onlineDialog());

        controller.restart().resume();
        assertTrue(Looping.until(() -> onlineDialog() != null, 15000));
        JSONObject beat = server.last(ONLINE).body;
        assertEquals(user(), beat.getString("userId"));
        assertEquals("r1", beat.getString("roleId"));
        assertEquals(4, beat.getInt("roleLevel"));
        assertEquals(3000, beat.getLong("battlePoints"));
        assertTrue(beat.has("ping") && beat.has("packetLoss"));
        Dialog dialog = onlineDialog();
        view(dialog, "Exit").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void websocketConnectsToTheConfigAddressCarriesFramesAndToastsServerText() throws Exception {
        play();
        assertTrue("no websocket from this game", idleUntil(() -> hellos() == 1));
        enter(false, 3);
        frame("ONLINE", 1);
        assertTrue(server.sendText("Maintenance at 10:00"));
        idleUntil(() -> "Maintenance at 10:00".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Maintenance at 10:00", ShadowToast.getTextOfLatestToast());

        UnityGameBridge.logout();
        assertEquals("", frame("OFFLINE", 1).data);
    }

    @Test
    public void websocketReconnectsAfterTheServerDropsIt() throws Exception {
        play();
        UnityGameBridge.biEvent("before", "");
        frame("DEVICE_LOG", 1);
        server.dropSocket();
        assertTrue(idleUntil(() -> hellos() == 2 && server.socketOpen()));
        UnityGameBridge.biEvent("after", "x");
        assertEquals("after", ((JSONObject) frame("DEVICE_LOG", 2).data).getString("step"));
    }

    @Test
    public void websocketWaitsForASlowHandshake() throws Exception {
        server.socketDelayMs = 8000; // under OkHttp's 10 s read timeout
        play();
        Looping.until(() -> false, 12000);
        assertEquals(1, hellos());
        UnityGameBridge.biEvent("slow", "");
        frame("DEVICE_LOG", 1);
    }

    @Test
    public void tripartiteEventReachesEveryPluginAndAdjustOnlyForAKeyInGameEvent() throws Exception {
        server.gameEvent = new JSONObject().put("af_tutorial_completion", "tokTutorial");
        initSdk();
        UnityGameBridge.tripartiteEvent("af_tutorial_completion", "{\"af_content\":\"sword\",\"af_price\":5}");
        assertEquals(1, Adjust.events.size());
        AdjustEvent adjust = Adjust.events.get(0);
        assertEquals("tokTutorial", adjust.eventToken);
        assertEquals("sword", adjust.partnerParameters.get("af_content"));
        assertEquals("5", adjust.partnerParameters.get("af_price"));
        assertTrue(adjust.partnerParameters.containsKey("ts"));
        Map.Entry<String, Map<String, Object>> af = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertEquals("af_tutorial_completion", af.getKey());
        assertEquals("sword", af.getValue().get("af_content"));
        assertTrue(af.getValue().containsKey("af_ts"));
        Map.Entry<String, Bundle> firebase = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("tutorial_complete", firebase.getKey());
        assertEquals("sword", firebase.getValue().getString("item_name"));
        assertEquals(5, firebase.getValue().getInt("currency"));

        int logged = FirebaseAnalytics.events.size();
        UnityGameBridge.tripartiteEvent("boss_killed", "{\"boss\":\"dragon\"}");
        assertEquals(1, Adjust.events.size());
        assertEquals("boss_killed", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).getKey());
        assertEquals(logged, FirebaseAnalytics.events.size());
    }

    @Test
    public void pluginsRegisterAtAppCreateAndFollowTheLifecycle() throws Exception {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKPlatform")) logs.append(item.msg).append('\n');
        for (String p : new String[]{"Adjust", "AppsFlyer", "Firebase", "Bugly"}) {
            assertTrue(p + " not registered", logs.toString().contains("Register Plugin:" + p + " -com.sdk.plugin." + p + "Plugin"));
        }
        server.gameEvent = new JSONObject().put("login", "tokLogin");
        Adjust.config = null;
        AppsFlyerLib.devKey = null;
        play();
        String device = server.last(U + "launch").headers.get("deviceId");
        assertEquals(device, FirebaseAnalytics.userId);
        assertEquals("adjustAppToken1", Adjust.config.appToken);
        assertEquals(device, Adjust.sessionPartnerParameters.get("customer_user_id"));
        assertEquals("afDevKey1", AppsFlyerLib.devKey);
        assertEquals(device, AppsFlyerLib.customerUserId);
        boolean buglySkipped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKPlatform")) buglySkipped |= item.msg.contains("Bugly init ignored");
        assertTrue(buglySkipped);
        // the login's tokenSuccess
        assertEquals("tokLogin", Adjust.events.get(Adjust.events.size() - 1).eventToken);
        assertTrue(names(AppsFlyerLib.events).containsAll(Arrays.asList("af_complete_registration", "af_login")));
        assertTrue(names(FirebaseAnalytics.events).containsAll(Arrays.asList("sign_up", "login")));
        // lifecycle
        assertTrue(Adjust.resumed);
        controller.pause();
        assertFalse(Adjust.resumed);
    }

    @Test
    public void inviteSharesTheAdjustLinkWhenTheLaunchGivesATemplate() throws Exception {
        server.sdkSetting = new JSONObject().put("inviteTemplateId", "tpl9");
        initSdk();
        assertTrue(UnityGameBridge.inviteAvailable());
        UnityGameBridge.invite();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String link = "https://app.adjust.com/tpl9?label=" + server.last(U + "launch").headers.get("deviceId");
        assertEquals(server.url("/invite/" + server.gameId + "/") + Base64.getUrlEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8)),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutATemplateInviteIsUnavailableAndWithoutAnAdPluginAdIs() {
        initSdk();
        assertFalse(UnityGameBridge.inviteAvailable());
        UnityGameBridge.invite();
        assertEquals("invite not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        assertFalse(UnityGameBridge.adAvailable());
        int toasts = ShadowToast.shownToastCount();
        UnityGameBridge.ad("reward");
        Looping.until(() -> false, 200);
        // Core.ad() asks adAvailable() first, so PluginsMap's "not available" toast is never reached
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ===== helpers =====

    /** Launcher, game activity, init and guest login, keeping the activity's controller. */
    private void play() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(UnityActivity.class, intent).setup();
        game = controller.get();
        UnityGameBridge.initSDK();
        await("INIT");
        UnityGameBridge.login();
        await("LOGIN_SUCCESS");
    }

    /** gameStarted as the bridge passes it, then waits for role/start. */
    private void enter(boolean newRole, int level) {
        int before = server.received(START).size();
        UnityGameBridge.gameStarted(newRole, 7, "S7", "r1", "Hero", "warrior", 1, level,
                "p1", "Guild", 100, 2, "3000", "1700000000000", "{}");
        idleUntil(() -> server.received(START).size() > before);
    }

    private String user() {
        return message("LOGIN_SUCCESS").optJSONObject("data").optString("userId");
    }

    /** Websocket handshakes from this game's device. */
    private int hellos() {
        int n = 0;
        String device = server.last(U + "launch").headers.get("deviceId");
        for (Received r : server.received(PlatformServer.WS_PATH)) if (device.equals(r.headers.get("deviceId"))) n++;
        return n;
    }

    /** The n-th websocket frame with this opCode the server got (1 = first). */
    private Frame frame(String opCode, int n) {
        idleUntil(() -> find(opCode, n) != null);
        Frame f = find(opCode, n);
        assertNotNull("the server got no " + opCode + " frame " + n + "; it got " + server.frames, f);
        return f;
    }

    private Frame find(String opCode, int n) {
        for (Frame f : server.frames) if (opCode.equals(f.opCode) && --n == 0) return f;
        return null;
    }

    private boolean ballDot() {
        for (View v : tree(game.getWindow().getDecorView())) {
            if (v instanceof GameFloatBall) return ReflectionHelpers.getField(((GameFloatBall) v).getChildAt(0), "dotVisibility");
        }
        throw new AssertionError("no float ball");
    }

    /** This game's showing dialog with the heartbeat's message, or null. */
    private Dialog onlineDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BaseDialog && ((BaseDialog) d).getActivity() == game && d.isShowing() && view(d, "Signed in on another device") != null) return d;
        }
        return null;
    }

    private static View view(Dialog dialog, String text) {
        for (View v : tree(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    private static List<View> tree(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (!(views.get(i) instanceof ViewGroup)) continue;
            ViewGroup group = (ViewGroup) views.get(i);
            for (int c = 0; c < group.getChildCount(); c++) views.add(group.getChildAt(c));
        }
        return views;
    }

    private static <T> List<String> names(List<Map.Entry<String, T>> events) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, T> e : events) list.add(e.getKey());
        return list;
    }
}
