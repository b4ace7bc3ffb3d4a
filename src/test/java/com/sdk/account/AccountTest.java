package com.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.GameTest;
import com.sdk.overseas.OfficialCore;
import com.sdk.overseas.dialog.BannerDialog;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.dialog.DeleteDialog;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.overseas.model.share.LoginShareConfig;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.service.dialog.ServiceMainDialog;
import com.sdk.stub.Looping;
import com.sdk.stub.server.PlatformServer;
import com.unity3d.player.UnityPlayer;
import com.sdk.stub.server.PlatformServer.Received;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends GameTest {
    private static final String U = "/service-user/client/";
    private static final int GOOGLE = 100010; // Login.REQUEST_CODE_GOOGLE
    private static final int FACEBOOK = 64206; // Facebook's login request code

    @Test
    public void firstLaunchLogsInAsGuestThroughBannerAndVerify() throws Exception {
        initSdk();
        UnityGameBridge.login();
        Dialog banner = shown(BannerDialog.class);
        assertTrue(texts(banner).contains("Logged in with Guest account"));
        JSONObject data = await("LOGIN_SUCCESS").getJSONObject("data");

        assertEquals(1, server.received(U + "login/quick").size());
        Received verify = server.last(U + "verify");
        assertEquals(data.getString("openId"), verify.body.getString("openId"));
        assertEquals(session().getOpenToken(), verify.body.getString("openToken"));
        assertEquals("GUEST", data.getString("userType"));
        assertTrue(data.getBoolean("newUser"));
        assertFalse(data.getString("userId").isEmpty());
        // appDebug is off: the token stays out of the system log
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKPlatform")) assertFalse(item.msg.contains(data.getString("token")));
        // the platform token goes as the header of the next requests
        assertEquals("NULL", verify.headers.get("token"));
        UnityGameBridge.servers();
        await("SERVERS");
        assertEquals(data.getString("token"), server.last(U + "servers").headers.get("token"));
        // every plugin heard of the new user
        assertTrue(eventNames(AppsFlyerLib.events).contains("af_complete_registration"));
        assertTrue(eventNames(AppsFlyerLib.events).contains("af_login"));
        assertEquals("GUEST", FirebaseAnalytics.events.get(0).getValue().getString(FirebaseAnalytics.Param.METHOD));
        assertTrue(eventNames(FirebaseAnalytics.events).contains(FirebaseAnalytics.Event.SIGN_UP));
    }

    @Test
    public void savedSessionLogsInAgainAndSwitchOpensLoginScreen() throws Exception {
        String openId = login().getJSONObject("data").getString("openId");
        UnityPlayer.messages.clear();

        UnityGameBridge.login();
        JSONObject again = await("LOGIN_SUCCESS").getJSONObject("data");
        assertEquals(openId, again.getString("openId"));
        assertFalse(again.getBoolean("newUser"));
        assertEquals(1, server.received(U + "login/quick").size());
        assertEquals(2, server.received(U + "verify").size());

        UnityGameBridge.login();
        Dialog banner = shown(BannerDialog.class);
        click(banner, "Switch Account");
        shown(LoginMainDialog.class);
        assertEquals(0, session().getOpenId());
        idle(2500);
        assertEquals(2, server.received(U + "verify").size());
    }

    @Test
    public void logoutClearsSessionSendsOfflineAndLogout() throws Exception {
        login();
        assertTrue(idleUntil(server::socketOpen));
        UnityGameBridge.logout();
        assertEquals(0, await("LOGOUT").getInt("code"));
        assertEquals(0, session().getOpenId());
        assertNull(session().getOpenToken());
        assertNull(((GameInfo) ReflectionHelpers.getField(SDKPlatform.lifecycle(), "gameInfo")).getUserId());
        assertTrue(idleUntil(() -> !server.frames.isEmpty()));
        assertEquals("OFFLINE", server.frames.get(server.frames.size() - 1).opCode);
    }

    @Test
    public void loginScreenGuestButtonLogsInTheDevicesGuest() throws Exception {
        Dialog screen = loginScreen();
        String openId = server.last(U + "verify").body.getString("openId");
        click(screen, ResKit.getId("random_button"));
        JSONObject data = await("LOGIN_SUCCESS").getJSONObject("data");
        assertEquals(openId, data.getString("openId"));
        assertEquals(2, server.received(U + "login/quick").size());
    }

    @Test
    public void loginScreenGoogleRegistersLogsInAndDeletesTheAccount() throws Exception {
        Dialog screen = loginScreen();
        click(screen, ResKit.getId("google_button"));
        IntentForResult signIn = signIn(GOOGLE);
        assertEquals("web-client-id.apps.googleusercontent.com", signIn.intent.getStringExtra("serverClientId"));
        google(signIn, "g-id-1");
        assertTrue(idleUntil(() -> server.last(U + "login/google") != null));
        assertEquals("g-id-1", server.last(U + "login/google").body.getString("idToken"));
        assertEquals(PlatformServer.NO_ACCOUNT, server.last(U + "login/google").code);

        click(shown(MsgDialog.class), "Start New Game");
        google(signIn(GOOGLE), "g-id-1");
        JSONObject data = await("LOGIN_SUCCESS").getJSONObject("data");
        assertEquals("g-id-1", server.last(U + "reg/google").body.getString("idToken"));
        assertEquals("GOOGLE", data.getString("userType"));
        assertFalse(screen.isShowing());

        // the next time the Google account logs in at once
        UnityGameBridge.logout();
        UnityGameBridge.login();
        click(shown(LoginMainDialog.class), ResKit.getId("google_button"));
        UnityPlayer.messages.clear();
        google(signIn(GOOGLE), "g-id-1");
        assertEquals(data.getString("openId"), await("LOGIN_SUCCESS").getJSONObject("data").getString("openId"));
        assertEquals(0, server.last(U + "login/google").code);

        // a Google account's delete signs in to Google again
        UnityGameBridge.del();
        Dialog delete = shown(DeleteDialog.class);
        click(delete, "OK");
        click(delete, "OK");
        google(signIn(GOOGLE), "g-id-1");
        await("LOGOUT");
        assertEquals("g-id-1", server.last(U + "delete/google").body.getString("idToken"));
        assertEquals(0, server.last(U + "delete/google").code);
    }

    @Test
    public void loginScreenFacebookRegistersThroughCallbackManager() throws Exception {
        click(loginScreen(), ResKit.getId("facebook_button"));
        facebook(signIn(FACEBOOK), "fb-token-1", "fb-user-1");
        click(shown(MsgDialog.class), "Start New Game");
        facebook(signIn(FACEBOOK), "fb-token-1", "fb-user-1");
        JSONObject data = await("LOGIN_SUCCESS").getJSONObject("data");
        assertEquals("fb-token-1", server.last(U + "login/facebook").body.getString("inputToken"));
        assertEquals("fb-token-1", server.last(U + "reg/facebook").body.getString("inputToken"));
        assertEquals("FACEBOOK", data.getString("userType"));
    }

    @Test
    public void cancelledSignInOnlyLogsAndClosingTheScreenReportsCancel() throws Exception {
        Dialog screen = loginScreen();
        click(screen, ResKit.getId("google_button"));
        shadowOf(game).receiveResult(signIn(GOOGLE).intent, Activity.RESULT_CANCELED, new Intent());
        click(screen, ResKit.getId("facebook_button"));
        shadowOf(game).receiveResult(signIn(FACEBOOK).intent, Activity.RESULT_CANCELED, new Intent());
        idle(300);
        assertNull(server.last(U + "login/google"));
        assertNull(server.last(U + "login/facebook"));
        assertNull(message("LOGIN_FAILED"));
        assertTrue(screen.isShowing());

        screen.onBackPressed();
        JSONObject failed = await("LOGIN_FAILED");
        assertEquals("cancel", failed.getString("msg"));
        assertFalse(screen.isShowing());
    }

    @Test
    public void verifyServerErrorReportsLoginFailedAndForgetsSession() throws Exception {
        initSdk();
        server.next(U + "verify", PlatformServer.SERVER_ERROR, "server busy");
        UnityGameBridge.login();
        JSONObject failed = await("LOGIN_FAILED");
        assertEquals(PlatformServer.SERVER_ERROR, failed.getInt("code"));
        assertEquals("server busy", failed.getString("msg"));
        assertNull(message("LOGIN_SUCCESS"));
        assertEquals(0, session().getOpenId());
    }

    @Test
    public void bannedAccountShowsBanDialogWhoseContactOpensServiceCenter() throws Exception {
        initSdk();
        server.next(U + "verify", 1, "You are banned");
        UnityGameBridge.login();
        JSONObject failed = await("LOGIN_FAILED");
        assertEquals(1, failed.getInt("code"));
        AlertDialog ban = (AlertDialog) shown(AlertDialog.class);
        assertTrue(texts(ban).contains("You are banned"));
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(ServiceMainDialog.class);
    }

    @Test
    public void verifyAskingForActivationShowsTheCodeDialog() throws Exception {
        server.activateCode = "ACT123";
        initSdk();
        UnityGameBridge.login();
        activation().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(PlatformServer.ACTIVATE_NEEDED, await("LOGIN_FAILED").getInt("code"));
        assertNull(message("LOGIN_SUCCESS"));

        UnityGameBridge.login();
        click(shown(LoginMainDialog.class), ResKit.getId("random_button"));
        AlertDialog dialog = activation();
        List<View> views = new ArrayList<>();
        walk(dialog.getWindow().getDecorView(), views);
        EditText code = (EditText) views.stream().filter(v -> v instanceof EditText).findFirst().get();
        code.setText("ACT12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ResKit.getRString("platform_activate_format_error"), ShadowToast.getTextOfLatestToast());
        assertNull(server.last(U + "activate"));
        code.setText("ACT123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("GUEST", await("LOGIN_SUCCESS").getJSONObject("data").getString("userType"));
        assertEquals(0, server.last(U + "activate").code);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void preregistrationShowsNoticeInsteadOfVerify() throws Exception {
        server.gateway.put("appPreregister", true).put("preregisterMsg", "Pre-registration is open [soon]");
        initSdk();
        UnityGameBridge.login();
        AlertDialog notice = (AlertDialog) shown(AlertDialog.class);
        assertTrue(texts(notice).contains("Pre-registration is open [soon]"));
        assertNotNull(server.last(U + "login/quick"));
        assertNull(server.last(U + "verify"));
        assertNull(message("LOGIN_SUCCESS"));
    }

    @Test
    public void bindLinksTheGuestOrShowsTheConflict() throws Exception {
        login();
        assertTrue(UnityGameBridge.bindAvailable());
        UnityGameBridge.bind();
        Dialog bind = shown(BindDialog.class);

        // a Facebook account that has its own game account already
        server.next(U + "device/bind/facebook", 0, "ok", new JSONObject().put("openType", "FACEBOOK")
                .put("openId", 9999).put("openToken", "other").put("extend", "LOGIN"));
        click(bind, ResKit.getId("facebook_button"));
        facebook(signIn(FACEBOOK), "fb-token-2", "fb-user-2");
        assertTrue(idleUntil(() -> "Already linked to another game account.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("fb-token-2", server.last(U + "device/bind/facebook").body.getString("inputToken"));
        assertNull(message("BIND"));
        assertTrue(bind.isShowing());

        click(bind, ResKit.getId("google_button"));
        ((AlertDialog) shown(AlertDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        google(signIn(GOOGLE), "g-id-2");
        assertEquals("GOOGLE", await("BIND").getString("data"));
        assertEquals("g-id-2", server.last(U + "device/bind/google").body.getString("idToken"));
        assertFalse(bind.isShowing());
        assertFalse(UnityGameBridge.bindAvailable());
    }

    @Test
    public void deleteConfirmedTwiceDeletesTheGuestAndLogsOut() throws Exception {
        login();
        assertTrue(UnityGameBridge.delAvailable());
        UnityGameBridge.del();
        Dialog delete = shown(DeleteDialog.class);
        click(delete, "OK");
        assertTrue(texts(delete).contains(ResKit.getRString("delete_confirm")));
        assertNull(server.last(U + "delete/quick"));
        click(delete, "OK");
        assertEquals(0, await("LOGOUT").getInt("code"));
        assertEquals(0, server.last(U + "delete/quick").code);
        assertFalse(delete.isShowing());
        assertEquals(0, session().getOpenId());
    }

    @Test
    public void deleteWithoutSessionAsksToLogInFirst() {
        initSdk();
        UnityGameBridge.del();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertNull(find(DeleteDialog.class));
    }

    @Test
    public void friendsSignsInToFacebookFirstThenSendsBase64Json() throws Exception {
        initSdk();
        assertFalse(UnityGameBridge.friendsAuthorised());
        UnityGameBridge.friends();
        facebook(signIn(FACEBOOK), "fb-token-3", "fb-user-3");
        JSONObject friends = new JSONObject(new String(Base64.getUrlDecoder()
                .decode(await("FRIENDS").getString("data")), StandardCharsets.UTF_8));
        assertEquals(1001, friends.getInt("gameId"));
        assertEquals("fb-user-3", friends.getString("userId"));
        assertEquals("fb-token-3", friends.getString("token"));
        assertFalse(friends.getBoolean("test"));
        assertTrue(UnityGameBridge.friendsAuthorised());

        UnityPlayer.messages.clear();
        UnityGameBridge.friends();
        await("FRIENDS");
        IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        assertTrue(next == null || next.requestCode != FACEBOOK);
    }

    // ===== helpers =====

    /** A guest logged in once, then logged out: the next login opens the login screen. */
    private Dialog loginScreen() {
        login();
        UnityGameBridge.logout();
        await("LOGOUT");
        UnityPlayer.messages.clear();
        UnityGameBridge.login();
        return shown(LoginMainDialog.class);
    }

    private LoginShareConfig session() {
        return OfficialCore.me().getLoginShareConfig();
    }

    /** The newest showing dialog of this type (a loading dialog may show above it). */
    private Dialog shown(Class<? extends Dialog> type) {
        idleUntil(() -> find(type) != null);
        Dialog dialog = find(type);
        assertNotNull("no " + type.getSimpleName() + " shows; latest is " + ShadowDialog.getLatestDialog(), dialog);
        return dialog;
    }

    private static Dialog find(Class<? extends Dialog> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private AlertDialog activation() {
        AlertDialog dialog = (AlertDialog) shown(AlertDialog.class);
        assertEquals(ResKit.getRString("platform_activate_enter"), String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    /** The sign-in screen the SDK started for a result. */
    private IntentForResult signIn(int requestCode) {
        idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen was started", started);
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void google(IntentForResult signIn, String idToken) {
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
    }

    private void facebook(IntentForResult signIn, String token, String userId) {
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(com.facebook.login.LoginManager.EXTRA_ACCESS_TOKEN, token)
                .putExtra(com.facebook.login.LoginManager.EXTRA_USER_ID, userId));
    }

    private void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle(50);
    }

    private void click(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        walk(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + texts(dialog));
    }

    private static List<String> texts(Dialog dialog) {
        List<View> views = new ArrayList<>();
        walk(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static void walk(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static <T> List<String> eventNames(List<? extends Map.Entry<String, T>> events) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, T> e : events) names.add(e.getKey());
        return names;
    }

    private static void idle(long ms) {
        Looping.until(() -> false, ms);
    }
}
