package com.sdk.screens;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.dorviria.gamelib.GameLib;
import com.google.android.play.core.review.ReviewManager;
import com.sdk.GameTest;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.api.unity.UnityConfigBridge;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.*;
import com.sdk.platform.widget.DotImageButton;
import com.sdk.platform.widget.IRadioButton;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.platform.widget.ball.GameFloatBall;
import com.sdk.service.dialog.ServiceMainDialog;
import com.sdk.stub.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends GameTest {
    private static final String OPERATE = "/service-operate/client/";

    @Test
    public void consentAgreeIsRememberedAndInitContinues() {
        server.sdkSetting = json("privacyPolicyKey", "pp-v1");
        startGame();
        UnityGameBridge.initSDK();
        Dialog first = awaitDialog(FirstDialog.class);
        assertNotNull(byText(first, s("platform_first_dialog_msg1")));
        assertNull("no INIT before consent", message("INIT"));

        click(first, s("platform_privacy_policy"));
        Dialog terms = awaitDialog(WebLightDialog.class);
        assertEquals(server.url("/service-user/client/terms/privacy-policy"), url(terms));
        terms.dismiss();

        click(first, s("platform_agree"));
        assertEquals(0, await("INIT").optInt("code"));
        assertFalse(first.isShowing());

        // the next launch asks no more
        UnityPlayer.messages.clear();
        UnityGameBridge.initSDK();
        await("INIT");
        assertFalse(first.isShowing());
    }

    @Test
    public void consentDisagreeShowsMessageWhoseOkReturnsAndExitKills() {
        server.sdkSetting = json("privacyPolicyKey", "pp-v1");
        startGame();
        UnityGameBridge.initSDK();
        Dialog first = awaitDialog(FirstDialog.class);

        click(first, s("platform_disagree"));
        Dialog msg = awaitDialog(MsgDialog.class);
        assertNotNull(byText(msg, s("platform_first_dialog_msg2")));
        click(msg, s("platform_ok"));
        assertTrue(first.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        click(first, s("platform_disagree"));
        click(awaitDialog(MsgDialog.class), s("platform_exit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(message("INIT"));
    }

    @Test
    public void showTermsLoadsEachTermsPageWithSignedHeaders() {
        initSdk();
        String[] pages = {"privacy-policy", "terms-of-use", "terms-of-subs", "terms-of-age"};
        TermsCode[] codes = {TermsCode.PRIVACY_POLICY, TermsCode.TERMS_SERVICE, TermsCode.TERMS_SUBS, TermsCode.TIPS_AGE};
        for (int i = 0; i < codes.length; i++) {
            UnityGameBridge.showTerms(codes[i].name());
            Dialog d = awaitDialog(WebLightDialog.class);
            assertEquals(server.url("/service-user/client/terms/" + pages[i]), url(d));
            assertSigned(shadowOf(web(d)).getLastAdditionalHttpHeaders(), "");
            d.dismiss();
        }
    }

    @Test
    public void webDialogLinksWithAnEmptyQueryOrAnUnhandledSchemeKeepThePage() {
        server.placard(7, "<html></html>");
        initSdk();
        idleUntil(UnityGameBridge::placardAvailable);
        shadowOf(game.getApplication()).checkActivities(true);
        UnityGameBridge.showTerms(TermsCode.TERMS_SERVICE.name());
        Dialog terms = awaitDialog(WebLightDialog.class);
        UnityGameBridge.placard();
        for (Dialog d : new Dialog[]{terms, awaitDialog(NoTitleWebDialog.class)}) {
            WebView web = web(d);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "no-app://page"));
            String page = server.url("/service-user/client/terms/terms-of-age?");
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
            assertEquals(page, url(d));
            assertSigned(shadowOf(web).getLastAdditionalHttpHeaders(), "");
            assertTrue(d.isShowing());
        }
    }

    @Test
    public void placardOpensWithBackgroundAndRatiosAndIsUpdatedUntilOpened() throws Exception {
        server.placard(7, "<html><body>Event</body></html>");
        initSdk();
        idleUntil(UnityGameBridge::placardAvailable);
        assertEquals("1", server.last(OPERATE + "placard/query").params.get("regionId"));
        assertTrue(UnityGameBridge.placardUpdated());

        UnityGameBridge.placard();
        Dialog d = awaitDialog(NoTitleWebDialog.class);
        assertEquals(server.url(OPERATE + "placard/view?id=7"), url(d));
        assertSigned(shadowOf(web(d)).getLastAdditionalHttpHeaders(), "id=7");
        View root = (View) web(d).getParent();
        assertEquals(64, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
        int width = d.getWindow().getAttributes().width;
        assertEquals((int) (width * 0.1), ((FrameLayout.LayoutParams) web(d).getLayoutParams()).leftMargin);
        assertFalse("opened: no longer updated", UnityGameBridge.placardUpdated());

        // a new placard at the next launch is updated again
        server.placard(8, "<html><body>Another</body></html>");
        UnityGameBridge.initSDK();
        idleUntil(() -> server.received(OPERATE + "placard/query").size() == 2 && UnityGameBridge.placardUpdated());
        assertTrue(UnityGameBridge.placardUpdated());
    }

    @Test
    public void surveyNeedsGameThenSingleAndMultipleChoiceAnswersAreSubmitted() throws Exception {
        server.survey(3, "Help us improve", 10);
        server.question(1, 3, "SINGLE", true, "Best class?", "Warrior", "Mage");
        server.question(2, 3, "MULTIPLE", false, "Modes?", "PvP", "PvE", "Raid");
        initSdk();
        UnityGameBridge.survey();
        idle();
        assertFalse(UnityGameBridge.surveyAvailable());
        assertEquals("Currently unavailable", ShadowToast.getTextOfLatestToast());

        inGame();
        idleUntil(UnityGameBridge::surveyAvailable);
        UnityGameBridge.survey();
        Dialog d = awaitDialog(SurveyDialog.class);
        assertNotNull(byText(d, "Help us improve"));
        TextView start = (TextView) byText(d, s("platform_survey_start"));
        idleUntil(start::isEnabled);
        start.performClick();
        assertNotNull(byText(d, "Best class?" + s("platform_survey_single")));
        assertFalse("a required question needs an answer", start.isEnabled());
        click(d, "Warrior");
        click(d, "Mage");
        assertFalse("single choice: one answer", ((CompoundButton) byText(d, "Warrior")).isChecked());
        click(d, s("platform_survey_next"));
        assertNotNull(byText(d, "Modes?" + s("platform_survey_multiple")));
        click(d, "PvP");
        click(d, "Raid");
        click(d, s("platform_survey_submit"));
        idleUntil(() -> !d.isShowing());

        PlatformServer.Received r = server.last(OPERATE + "survey/answer");
        assertEquals(0, r.code);
        assertEquals(3, r.body.getInt("surveyId"));
        assertEquals("r1", r.body.getString("roleId"));
        JSONArray answers = r.body.getJSONArray("answers");
        assertEquals("{\"questionId\":1,\"answerO1\":false,\"answerO2\":true}", answers.get(0).toString());
        assertEquals("{\"questionId\":2,\"answerO1\":true,\"answerO2\":false,\"answerO3\":true}", answers.get(1).toString());
        assertEquals(s("platform_survey_success"), ShadowToast.getTextOfLatestToast());
        assertFalse(UnityGameBridge.surveyAvailable());
    }

    @Test
    public void cdKeyRedeemedThenServerErrorShown() throws Exception {
        server.cdKeys.add("GIFT-1");
        initSdk();
        assertFalse("not in game", UnityGameBridge.cdKeyAvailable());
        inGame();
        assertTrue(UnityGameBridge.cdKeyAvailable());

        Dialog d = redeem("GIFT-1");
        idleUntil(() -> !d.isShowing());
        assertEquals(s("platform_cdkey_success"), ShadowToast.getTextOfLatestToast());
        JSONObject body = server.last(OPERATE + "cd-key/redeem").body;
        assertEquals("GIFT-1", body.getString("code"));
        assertEquals("r1", body.getString("roleId"));
        assertEquals(1, body.getInt("serverId"));

        Dialog again = redeem("GIFT-1");
        idleUntil(() -> server.received(OPERATE + "cd-key/redeem").size() == 2 && ShadowToast.shownToastCount() == 2);
        assertEquals("code already redeemed", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }

    private Dialog redeem(String code) {
        UnityGameBridge.cdKey();
        Dialog d = awaitDialog(CdKeyDialog.class);
        assertNotNull(byText(d, s("platform_cdkey_title")));
        ((EditText) all(d, EditText.class).get(0)).setText(code);
        click(d, s("platform_cdkey_redeem"));
        return d;
    }

    @Test
    public void shareWithoutThenWithQrCodeInTheCorner() throws Exception {
        initSdk();
        assertTrue(UnityGameBridge.shareAvailable());
        File image = image();
        UnityGameBridge.share("Share with", "Come play", image.getPath());
        Intent send = shared("Share with");
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(game.getPackageName() + ".provider.PlatformProvider", uri.getAuthority());
        assertEquals("/cache/" + image.getName(), uri.getPath());
        assertEquals(Color.WHITE, read(uri).getPixel(190, 10));

        // the next launch gives a QR code and a target URL
        server.sdkSetting = json("shareQrCode", hex(png(Color.BLACK, 20)), "shareTargetUrl", "https://game.example/s");
        UnityPlayer.messages.clear();
        UnityGameBridge.initSDK();
        await("INIT");
        UnityGameBridge.share("Share with", "Come play", image.getPath());
        send = shared("Share with");
        assertEquals("Come play\nhttps://game.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(image.getName(), uri.getLastPathSegment());
        Bitmap shared = read(uri);
        int margin = (int) (10 * game.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(200, shared.getWidth());
        assertEquals(Color.BLACK, shared.getPixel(200 - margin - 10, margin + 10));
        assertNotEquals(Color.BLACK, shared.getPixel(200 - margin - 30, margin + 10));
    }

    private File image() throws Exception {
        File file = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.WHITE, 200));
        }
        return file;
    }

    private Intent shared(String title) {
        idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The provider serves the file behind the uri; its pixels. */
    private Bitmap read(Uri uri) {
        File file = new File(game.getCacheDir(), uri.getLastPathSegment());
        try (Cursor c = game.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(0));
            assertEquals(file.length(), c.getLong(1));
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static byte[] png(int color, int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void floatBallMenuShowsItemsWithDotsAndEachOpensItsJob() throws Exception {
        server.placard(7, "<html></html>");
        server.survey(3, "Help us improve", 10);
        initSdk();
        idleUntil(UnityGameBridge::placardAvailable);
        GameFloatBall ball = ball();
        View[] menu = menu(ball);
        assertTrue("placard updated: the ball has a dot", dot(ball.getChildAt(0)));
        assertEquals(View.VISIBLE, menu[0].getVisibility());
        assertTrue(dot(((ViewGroup) menu[0]).getChildAt(0)));
        assertEquals("survey and gift code need a game", View.GONE, menu[1].getVisibility());
        assertEquals(View.GONE, menu[2].getVisibility());
        menu[3].performClick();
        assertEquals(s("platform_login_first_please"), ShadowToast.getTextOfLatestToast());

        menu(ball)[0].performClick();
        awaitDialog(NoTitleWebDialog.class).dismiss();
        inGame();
        idleUntil(UnityGameBridge::surveyAvailable);
        menu = menu(ball);
        assertFalse("placard opened", dot(((ViewGroup) menu[0]).getChildAt(0)));
        assertTrue("survey not opened yet", dot(((ViewGroup) menu[1]).getChildAt(0)));
        assertEquals(View.VISIBLE, menu[2].getVisibility());
        menu[1].performClick();
        awaitDialog(SurveyDialog.class).dismiss();
        menu(ball)[2].performClick();
        awaitDialog(CdKeyDialog.class).dismiss();
        menu(ball)[3].performClick();
        awaitDialog(ServiceMainDialog.class);
    }

    private GameFloatBall ball() {
        for (View v : all(game.getWindow().getDecorView(), GameFloatBall.class)) return (GameFloatBall) v;
        throw new AssertionError("no float ball on the game activity");
    }

    /** Taps the ball so the menu opens; returns notice, survey, gift code, support. */
    private static View[] menu(GameFloatBall ball) {
        ViewGroup menu = (ViewGroup) ball.getChildAt(1);
        if (menu.getVisibility() == View.VISIBLE) ball.getChildAt(0).performClick();
        ball.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        String[] names = {"platform_ball_placard", "platform_ball_survey", "platform_ball_cdkey", "platform_ball_customer"};
        View[] items = new View[4];
        for (int i = 0; i < 4; i++) {
            items[i] = menu.getChildAt(i);
            assertEquals(s(names[i]), ((TextView) ((ViewGroup) items[i]).getChildAt(1)).getText().toString());
        }
        return items;
    }

    private static boolean dot(View button) throws Exception {
        Field f = DotImageButton.class.getDeclaredField("dotVisibility");
        f.setAccessible(true);
        return f.getBoolean(button);
    }

    @Test
    public void exitGameAndBackKeyShowTheExitDialog() {
        initSdk();
        UnityGameBridge.exitGame();
        Dialog d = awaitDialog(MsgDialog.class);
        assertNotNull(byText(d, s("platform_exit_game")));
        click(d, s("platform_continue"));
        assertFalse(d.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        game.onBackPressed();
        click(awaitDialog(MsgDialog.class), s("platform_exit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleButtonsShowAShapeAndAWordAndAChoiceShowsItsState() {
        startGame();
        TitleLayout title = new TitleLayout(game);
        title.setBackListener(v -> { });
        title.setCloseListener(v -> { });
        List<View> texts = all(title, TextView.class);
        TextView back = (TextView) texts.get(0), close = (TextView) texts.get(2);
        assertEquals(s("platform_back"), back.getText().toString());
        assertEquals(s("platform_close"), close.getText().toString());
        assertEquals(255, Color.alpha(iconColor(back)));
        assertNotEquals(iconColor(back), iconColor(close));

        IRadioButton choice = new IRadioButton(game);
        int unchecked = iconColor(choice);
        choice.setChecked(true);
        assertEquals(255, Color.alpha(unchecked));
        assertNotEquals(unchecked, iconColor(choice));
    }

    /** The colour drawn in the middle of the view's image, its top or left compound drawable. */
    private static int iconColor(TextView v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        Drawable[] d = v.getCompoundDrawables();
        return d[1] != null ? bitmap.getPixel(v.getWidth() / 2, v.getPaddingTop() + d[1].getIntrinsicHeight() / 2)
                : bitmap.getPixel(v.getPaddingLeft() + d[0].getIntrinsicWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void requestReviewRunsThePlayReviewFlows() {
        ReviewManager.record.clear();
        initSdk();
        UnityGameBridge.requestReview();
        idle();
        assertEquals(List.of("requestReviewFlow", "launchReviewFlow:" + game.getClass().getName()), ReviewManager.record);
    }

    @Test
    public void feedbackSendsReporterAndSenderAndBadJsonOnlyLogs() throws Exception {
        initSdk();
        inGame();
        assertTrue(UnityGameBridge.feedbackAvailable());
        UnityGameBridge.feedback("abuse", "not json");
        UnityGameBridge.feedback("abuse", json("content", "spam", "senderServerId", 2, "senderRoleId", "r9",
                "senderRoleName", "Bad", "senderLevel", "40", "senderVipLevel", "3", "msgId", "m1", "sessionType", 1).toString());
        assertEquals(0, await("FEEDBACK").getInt("code"));
        assertEquals(1, server.received(OPERATE + "feedback/chat").size());
        JSONObject body = server.last(OPERATE + "feedback/chat").body;
        JSONObject want = json("reporterServerId", 1, "reporterRoleId", "r1", "reporterRoleName", "Hero", "reporterLevel", 30,
                "reporterVipLevel", 2, "feedbackType", "abuse", "content", "spam", "senderServerId", 2, "senderRoleId", "r9",
                "senderRoleName", "Bad", "senderLevel", "40", "senderVipLevel", "3", "messageId", "m1", "sessionType", 1);
        for (Iterator<String> it = want.keys(); it.hasNext(); ) {
            String k = it.next();
            assertEquals(k, want.get(k), body.get(k));
        }
        assertEquals(want.length(), body.length());
    }

    @Test
    public void showMetaPageOpensTheFacebookPage() {
        initSdk();
        SDKPlatform.game().showMetaPage("12345");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb://page/12345", intent.getDataString());
        SDKPlatform.game().showMetaPage("https://www.facebook.com/game");
        assertEquals("https://www.facebook.com/game", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void smallCallsAndConfigReturnWhatConfigLaunchAndDeviceGive() throws Exception {
        server.gateway.put("functionsOff", new JSONArray().put("share")).put("appReview", true).put("appDebug", true);
        initSdk();
        assertTrue(UnityGameBridge.functionOff("share"));
        assertFalse(UnityGameBridge.functionOff("pay"));
        assertTrue(UnityGameBridge.appReview());
        assertTrue(UnityGameBridge.appDebug());

        Map<String, String> sent = server.last("/service-user/client/launch").headers;
        assertEquals("global", UnityConfigBridge.area());
        assertEquals(1001, UnityConfigBridge.gameId());
        assertEquals("sdkGameKey2026", UnityConfigBridge.gameKey());
        assertEquals(sent.get("channelId"), String.valueOf(UnityConfigBridge.channelId()));
        assertEquals(sent.get("deviceId"), UnityConfigBridge.deviceId());
        assertEquals("official", UnityConfigBridge.mediaId());
        assertEquals(server.url(""), UnityConfigBridge.sdkHost());
        assertEquals(sent.get("language"), UnityConfigBridge.language());
        assertEquals(Locale.getDefault().getCountry(), SDKPlatform.config().region());
        assertEquals(Environment.getDataDirectory().getFreeSpace(), UnityConfigBridge.freeSpace());
        assertEquals(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / (1024 * 1024), GameLib.GetFreeDiskSpace());

        UnityGameBridge.showToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UnityGameBridge.killGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void regionDebugThenMaintenanceWhoseRetryLaunchesAgain() throws Exception {
        server.gateway.put("regionDebug", true).put("maintenance", true).put("maintenanceMsg", "Back at 10:00");
        startGame();
        UnityGameBridge.initSDK();
        Dialog debug = awaitDialog(MsgDialog.class);
        assertNotNull(byText(debug, "设备已开启专区调试！\n专区：Global(1)\n设备ID：" + UnityConfigBridge.deviceId()));
        click(debug, "确定");
        Dialog maintenance = awaitDialog(MsgDialog.class);
        assertNotNull(byText(maintenance, s("platform_game_maintenance")));
        assertNotNull(byText(maintenance, "Back at 10:00"));
        assertNull(message("INIT"));

        server.gateway.put("regionDebug", false).put("maintenance", false);
        click(maintenance, s("platform_retry"));
        assertEquals(0, await("INIT").getInt("code"));
        assertEquals(2, server.received("/service-user/client/launch").size());
    }

    @Test
    public void aNewGameActivityGetsItsOwnConsentMaintenanceAndExitDialogs() throws Exception {
        server.sdkSetting = json("privacyPolicyKey", "pp-v1");
        server.gateway.put("maintenance", true);
        startGame();
        UnityGameBridge.initSDK();
        click(awaitDialog(FirstDialog.class), s("platform_agree"));
        awaitDialog(MsgDialog.class).dismiss();
        UnityGameBridge.exitGame();
        click(awaitDialog(MsgDialog.class), s("platform_continue"));

        // the game activity is created anew and starts the SDK again; the terms changed meanwhile
        server.sdkSetting = json("privacyPolicyKey", "pp-v2");
        startGame();
        UnityGameBridge.initSDK();
        BaseDialog first = (BaseDialog) awaitDialog(FirstDialog.class);
        assertSame(game, first.getActivity());
        click(first, s("platform_agree"));
        BaseDialog maintenance = (BaseDialog) awaitDialog(MsgDialog.class);
        assertSame(game, maintenance.getActivity());
        maintenance.dismiss();
        UnityGameBridge.exitGame();
        assertSame(game, ((BaseDialog) awaitDialog(MsgDialog.class)).getActivity());
    }

    private void inGame() {
        if (message("LOGIN_SUCCESS") == null) {
            UnityGameBridge.login();
            await("LOGIN_SUCCESS");
        }
        UnityGameBridge.gameStarted(false, 1, "S1", "r1", "Hero", "warrior", 0, 30,
                "p1", "Party", 0, 2, "1000", "1700000000000", "{}");
        idleUntil(() -> server.last("/service-user/client/role/start") != null);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Dialog awaitDialog(Class<?> type) {
        idleUntil(() -> shown(type) != null);
        assertNotNull("no " + type.getSimpleName() + " shown; latest: " + ShadowDialog.getLatestDialog(), shown(type));
        return shown(type);
    }

    private static Dialog shown(Class<?> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private void assertSigned(Map<String, String> h, String query) {
        String text = server.gameKey + server.gameId + h.get("channelId") + h.get("mediaId") + h.get("deviceId") + query + h.get("timestamp");
        assertEquals(PlatformServer.md5(text).substring(10, 20), h.get("sign"));
        assertEquals("1001", h.get("gameId"));
        assertEquals(h.get("language"), UnityConfigBridge.language());
    }

    private static WebView web(Dialog d) {
        return (WebView) all(d, WebView.class).get(0);
    }

    private static String url(Dialog d) {
        return shadowOf(web(d)).getLastLoadedUrl();
    }

    private static String s(String name) {
        return ResKit.getRString(name);
    }

    private static void click(Dialog d, String text) {
        for (View v : all(d, TextView.class)) {
            if (v.isShown() && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no '" + text + "' button in " + d);
    }

    private static View byText(Dialog d, String text) {
        for (View v : all(d, TextView.class)) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    private static List<View> all(Dialog d, Class<?> type) {
        return all(d.getWindow().getDecorView(), type);
    }

    private static List<View> all(View root, Class<?> type) {
        List<View> list = new ArrayList<>();
        if (type.isInstance(root)) list.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) list.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return list;
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
