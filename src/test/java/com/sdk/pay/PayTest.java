package com.sdk.pay;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.GameTest;
import com.sdk.platform.model.ui.LoadingDialog;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;
import com.sdk.stub.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTest {
    private static final String CREATE = "/service-order/client/create";
    private static final String VERIFY = "/service-order/client/verify";

    @Test
    public void productsListsTheStoreDetailsOfTheLaunchProducts() throws Exception {
        initSdk();
        UnityGameBridge.products();
        JSONArray list = await("PRODUCTS").getJSONArray("data");

        // one-time products from the store's details; the subscription has no one-time offer and is not listed
        assertEquals(2, list.length());
        JSONObject gem60 = list.getJSONObject(0).getString("gameProductId").equals("gem60") ? list.getJSONObject(0) : list.getJSONObject(1);
        assertEquals("60 Gems", gem60.getString("displayName"));
        assertEquals("A pouch of 60 gems", gem60.getString("displayDetails"));
        assertEquals("ONCE", gem60.getString("displayType"));
        assertEquals("$0.99", gem60.getString("displayPrice"));
        assertEquals(990000, gem60.getLong("microsPrice"));
        assertEquals("USD", gem60.getString("currencyCode"));
    }

    @Test
    public void unpaidPurchaseEndsAsCancel() throws Exception {
        login();
        UnityGameBridge.pay("gem60", "G-1", "push-1");
        JSONObject failed = await("PAY_FAILED");

        assertEquals("CANCEL", failed.getString("data"));
        assertEquals("cancel", failed.getString("msg"));
        JSONObject order = server.last(CREATE).body;
        assertEquals("gem60", order.getString("gameProductId"));
        assertEquals("G-1", order.getString("gameOrderId"));
        assertEquals("push-1", order.getString("pushInfo"));
        assertTrue(server.received(VERIFY).isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        server.gameEvent = new JSONObject().put("purchase", "adjPurchase");
        login();
        BillingClient.testPurchase(purchase("com.sdk.gem60", "tok-paid", System.currentTimeMillis()));
        long start = System.currentTimeMillis();
        UnityGameBridge.pay("gem60", "G-2", "");
        JSONObject success = await("PAY_SUCCESS");

        assertEquals(0, success.getInt("code"));
        PlatformServer.Received verify = server.last(VERIFY);
        assertTrue("verify waits 3 s", System.currentTimeMillis() - start >= 3000);
        assertEquals(0, verify.code); // the server found the order by the purchase's account id
        assertFalse(verify.body.getBoolean("renew"));
        JSONObject extend = new JSONObject(verify.body.getString("extend"));
        assertEquals("sig-tok-paid", extend.getString("signature"));
        String orderId = new JSONObject(extend.getString("purchase")).getString("obfuscatedAccountId");
        assertEquals("BO" + server.gameId + "000001", orderId);
        assertTrue("consumed", BillingClient.testHeldPurchases.isEmpty());
        assertPluginsPaid(orderId);
    }

    @Test
    public void subscriptionGoesThroughTheStoreFlow() throws Exception {
        login();
        UnityGameBridge.pay("monthly", "G-7", "");
        assertEquals("CANCEL", await("PAY_FAILED").getString("data"));
        assertTrue(server.received(VERIFY).isEmpty());

        BillingClient.testPurchase(purchase("com.sdk.monthly", "tok-monthly", System.currentTimeMillis()));
        UnityGameBridge.pay("monthly", "G-8", "");
        assertEquals(0, await("PAY_SUCCESS").getInt("code"));
        assertEquals(0, server.last(VERIFY).code);
        assertTrue(new JSONObject(server.last(VERIFY).body.getString("extend")).getString("purchase").contains("tok-monthly"));
    }

    @Test
    public void verifyAnswersOtherThanPaid() throws Exception {
        server.gameEvent = new JSONObject().put("purchase", "adjPurchase");
        login();
        // 1: paid, not dispatched: consumed, plugins told
        JSONObject failed = payAnswered(1, "not dispatched");
        assertEquals("NO_DISPATCH", failed.getString("data"));
        assertTrue(failed.isNull("msg"));
        assertTrue("consumed", BillingClient.testHeldPurchases.isEmpty());
        assertPluginsPaid("BO" + server.gameId + "000001");
        // 2: handling: kept
        failed = payAnswered(2, "handling");
        assertEquals("HANDLING", failed.getString("data"));
        assertEquals(1, BillingClient.testHeldPurchases.size());
        // any other: the server's message
        failed = payAnswered(4009, "receipt rejected");
        assertEquals("OTHER", failed.getString("data"));
        assertEquals("receipt rejected", failed.getString("msg"));
    }

    @Test
    public void wrongOrderSignFailsTheOrder() throws Exception {
        login();
        server.next(CREATE, 0, "ok", new JSONObject().put("billingOrderId", "BO1").put("billingOrderSign", "0123456789")
                .put("gameProductId", "gem60").put("channelProductId", "com.sdk.gem60"));
        BillingClient.testPurchase(purchase("com.sdk.gem60", "tok-sign", System.currentTimeMillis()));
        UnityGameBridge.pay("gem60", "G-3", "");
        JSONObject failed = await("PAY_FAILED");

        assertEquals(ResKit.getRString("platform_network_parser"), failed.getString("msg"));
        assertTrue("the store flow never ran", BillingClient.testHeldPurchases.isEmpty());
        assertTrue(server.received(VERIFY).isEmpty());
    }

    @Test
    public void payChecksBeforeTheOrder() throws Exception {
        startGame();
        UnityGameBridge.pay("gem60", "G-4", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not initialized yet, please initialize SDK first", ShadowToast.getTextOfLatestToast());
        assertNull(message("PAY_FAILED"));

        login();
        UnityGameBridge.pay("", "G-4", "");
        assertEquals("Product ID is empty.", await("PAY_FAILED").getString("msg"));
        UnityPlayer.messages.clear();
        UnityGameBridge.pay("gem999", "G-4", "");
        assertEquals("Product not available.", await("PAY_FAILED").getString("msg"));
        assertTrue(server.received(CREATE).isEmpty());
    }

    @Test
    public void orderCreateCode100ShowsTheNotice() throws Exception {
        login();
        server.next(CREATE, 100, "Daily top-up limit reached");
        UnityGameBridge.pay("gem60", "G-5", "");
        assertEquals("Daily top-up limit reached", await("PAY_FAILED").getString("msg"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), "Daily top-up limit reached") != null);
        find(dialog.getWindow().getDecorView(), "Continue").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renewPayReverifiesUnacknowledgedSubscriptions() throws Exception {
        login();
        BillingClient.testHeldPurchases.add(purchase("com.sdk.monthly", "tok-sub", System.currentTimeMillis()));
        BillingClient.testHeldPurchases.add(new Purchase(new JSONObject().put("productId", "com.sdk.monthly")
                .put("purchaseToken", "tok-old").put("acknowledged", true).toString(), "sig"));
        UnityPlayer.messages.clear();
        UnityGameBridge.renewPay();
        // until the verify's answer has been handled (its loading dialog closes)
        idleUntil(() -> server.last(VERIFY) != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));

        PlatformServer.Received verify = server.last(VERIFY);
        assertTrue(verify.body.getBoolean("renew"));
        assertTrue(new JSONObject(verify.body.getString("extend")).getString("purchase").contains("tok-sub"));
        assertEquals(1, server.received(VERIFY).size());
        assertEquals(1, BillingClient.testHeldPurchases.size()); // the acknowledged one was consumed
        assertTrue("no game callbacks", UnityPlayer.messages.isEmpty());
    }

    @Test
    public void repairReverifiesOldUnacknowledgedPurchases() throws Exception {
        login();
        UnityGameBridge.pay("gem60", "G-6", ""); // an order the app never heard paid
        await("PAY_FAILED");
        long now = System.currentTimeMillis();
        BillingClient.testHeldPurchases.add(purchase("com.sdk.gem300", "tok-new", now));
        BillingClient.testHeldPurchases.add(new Purchase(new JSONObject(purchase("com.sdk.gem60", "tok-lost", now - 4 * 60000)
                .getOriginalJson()).put("obfuscatedAccountId", "BO" + server.gameId + "000001").toString(), "sig-tok-lost"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JSONObject success = await("PAY_SUCCESS");

        assertEquals(0, success.getInt("code"));
        assertEquals(1, server.received(VERIFY).size());
        assertTrue(server.last(VERIFY).body.getString("extend").contains("tok-lost"));
        assertEquals(1, BillingClient.testHeldPurchases.size());
        assertEquals("tok-new", BillingClient.testHeldPurchases.get(0).getPurchaseToken());
    }

    // one paid gem60 purchase whose verify gets this answer; the game's PAY_FAILED
    private JSONObject payAnswered(int code, String msg) throws Exception {
        BillingClient.testHeldPurchases.clear();
        Adjust.events.clear();
        UnityPlayer.messages.clear();
        server.next(VERIFY, code, msg);
        BillingClient.testPurchase(purchase("com.sdk.gem60", "tok-" + code, System.currentTimeMillis()));
        UnityGameBridge.pay("gem60", "G-" + code, "");
        return await("PAY_FAILED");
    }

    private static Purchase purchase(String productId, String token, long time) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.sdk.game")
                .put("productId", productId).put("purchaseTime", time).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false).toString(), "sig-" + token);
    }

    private static void assertPluginsPaid(String orderId) {
        assertTrue(AppsFlyerLib.events.stream().anyMatch(e -> e.getKey().equals("af_purchase")));
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.getKey().equals("purchase")
                && orderId.equals(e.getValue().getString("transaction_id"))));
        AdjustEvent event = Adjust.events.get(0);
        assertEquals("adjPurchase", event.eventToken);
        assertEquals(orderId, event.orderId);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
