package com.sdk.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sdk.GameTest;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.model.ui.LoadingDialog;
import com.sdk.platform.widget.image.GestureImageView;
import com.sdk.service.dialog.ServiceAppendDialog;
import com.sdk.service.dialog.ServiceAskDialog;
import com.sdk.service.dialog.ServiceDetailsDialog;
import com.sdk.service.dialog.ServiceFaqDialog;
import com.sdk.service.dialog.ServiceMainDialog;
import com.sdk.service.dialog.ServiceMyDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service center: FAQ, ask, my questions, details, append, close, back/close buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceCenterTest extends GameTest {
    private static final String S = "/service-operate/client/service/";

    @Test
    public void faqGroupListsItsItemsAndAnItemShowsItsContent() {
        Dialog main = open();
        assertTrue(main instanceof ServiceMainDialog);
        ListView groups = list(main);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("Account", text(row(groups, 0), "title"));

        tap(groups, 0);
        Dialog faq = top();
        assertTrue(faq instanceof ServiceFaqDialog);
        assertFalse(main.isShowing());
        ListView items = list(faq);
        assertEquals("How do I bind my account?", text(row(items, 0), "title"));

        tap(items, 0);
        assertEquals("Open the ball menu and choose Bind.", text(faq.getWindow().getDecorView(), "text"));
        assertEquals(View.VISIBLE, view(faq, "scrollView").getVisibility());
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void askWithTwoPickedImagesReachesTheServerWithTheRoleFields() throws Exception {
        Dialog main = open();
        view(main, "my_ask_button").performClick();
        Dialog ask = top();
        assertTrue(ask instanceof ServiceAskDialog);
        Spinner spinner = (Spinner) view(ask, "spinner");
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("Payment Issue", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);

        pick(1, 1600, 1200);
        assertEquals(View.VISIBLE, view(ask, "img1").getVisibility());
        assertEquals(View.GONE, view(ask, "img2").getVisibility());
        assertEquals(View.VISIBLE, view(ask, "add_button").getVisibility());
        pick(2, 40, 30);
        assertEquals(View.VISIBLE, view(ask, "img2").getVisibility());
        assertEquals(View.GONE, view(ask, "add_button").getVisibility());

        ((EditText) view(ask, "edit")).setText("The gems I bought never arrived");
        call(() -> view(ask, "submit_button").performClick(), "ask/create");

        JSONObject body = server.last(S + "ask/create").body;
        assertEquals("pay", body.getString("type"));
        assertEquals("The gems I bought never arrived", body.getString("content"));
        assertEquals(7, body.getInt("serverId"));
        assertEquals("S7", body.getString("serverName"));
        assertEquals("r100", body.getString("roleId"));
        assertEquals("Hero", body.getString("roleName"));
        assertEquals(12, body.getInt("roleLevel"));
        assertEquals(3, body.getInt("vipLevel"));
        // the big picture was scaled down to a JPEG of at most 500 KB; the small one kept its size
        Bitmap big = jpeg(body.getString("img1"), 500 * 1024);
        assertTrue(big.getWidth() < 1600 && big.getHeight() < 1200);
        assertEquals(40, jpeg(body.getString("img2"), 500 * 1024).getWidth());

        assertEquals(ResKit.getRString("service_ok"), ShadowToast.getTextOfLatestToast());
        assertSame(main, top());
    }

    @Test
    public void shortQuestionIsRefusedAndOneWithoutImagesIsSentWithout() throws Exception {
        Dialog main = open();
        view(main, "my_ask_button").performClick();
        Dialog ask = top();
        ((EditText) view(ask, "edit")).setText("  too short ");
        view(ask, "submit_button").performClick();
        assertEquals(ResKit.getRString("service_input"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(S + "ask/create").isEmpty());
        assertSame(ask, top());

        ((EditText) view(ask, "edit")).setText("Login fails every time");
        call(() -> view(ask, "submit_button").performClick(), "ask/create");
        JSONObject body = server.last(S + "ask/create").body;
        assertEquals("bug", body.getString("type"));
        assertFalse(body.has("img1") || body.has("img2"));
    }

    @Test
    public void myQuestionsShowTheirStatusAndTheRedDotMarksAReply() throws Exception {
        Dialog main = open();
        ask("My first question is waiting", false);
        ask("My second question gets a reply", false);
        assertFalse(dot(main));

        server.reply(2, "We sent the gems again.");
        main = reopen(main);
        assertTrue(dot(main));

        view(main, "my_question_button").performClick();
        Dialog my = top();
        assertTrue(my instanceof ServiceMyDialog);
        ListView asks = list(my);
        assertEquals(2, asks.getAdapter().getCount());
        assertEquals("[Bug Report]My first question is waiting", text(row(asks, 0), "title"));
        assertEquals(ResKit.getRString("service_waiting"), text(row(asks, 0), "status"));
        assertEquals("[Bug Report]We sent the gems again.", text(row(asks, 1), "title"));
        assertEquals(ResKit.getRString("service_replied"), text(row(asks, 1), "status"));
    }

    @Test
    public void askOfAnUnknownTypeAndStatusIsListedUntaggedAndOpens() throws Exception {
        server.next(S + "ask/list", 0, "ok", new JSONArray().put(new JSONObject().put("id", 1).put("type", "account")
                .put("last", "A new kind of question").put("status", "ESCALATED").put("create", 0).put("update", 0)));
        Dialog main = open();
        view(main, "my_question_button").performClick();
        ListView asks = list(top());
        assertEquals("A new kind of question", text(row(asks, 0), "title"));
        assertEquals("", text(row(asks, 0), "status"));
        call(() -> tap(asks, 0), "ask/details");
        assertEquals(View.VISIBLE, view(top(), "bottom_layout").getVisibility());
    }

    @Test
    public void detailsListUserAndServiceEntriesAndATappedImageOpensFullScreen() throws Exception {
        Dialog main = open();
        ask("Here is a picture of the error", true);
        server.reply(1, "Thanks, we are on it.");
        Dialog details = details(reopen(main), 0);
        assertTrue(details instanceof ServiceDetailsDialog);
        assertEquals("1", server.last(S + "ask/details").params.get("id"));
        ListView items = list(details);
        assertEquals(2, items.getAdapter().getCount());
        View user = shown(items, 0), service = shown(items, 1);
        assertEquals("Here is a picture of the error", text(user, "content"));
        assertEquals(View.VISIBLE, user.findViewById(ResKit.getId("title_user")).getVisibility());
        assertEquals(View.GONE, user.findViewById(ResKit.getId("title_sys")).getVisibility());
        assertEquals("Thanks, we are on it.", text(service, "content"));
        assertEquals(View.VISIBLE, service.findViewById(ResKit.getId("title_sys")).getVisibility());
        assertEquals(View.GONE, service.findViewById(ResKit.getId("img1")).getVisibility());
        assertEquals(View.VISIBLE, view(details, "bottom_layout").getVisibility());

        NetworkImageView img = user.findViewById(ResKit.getId("img1"));
        assertEquals(View.VISIBLE, img.getVisibility());
        assertEquals(View.GONE, user.findViewById(ResKit.getId("img2")).getVisibility());
        assertTrue(idleUntil(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 40));
        assertNotNull(server.last("/service-operate/client/service/img/1"));
        img.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        GestureImageView viewer = find(full.getWindow().getDecorView(), GestureImageView.class);
        assertEquals(40, viewer.getDrawable().getIntrinsicWidth());
        // an image set once laid out is fitted in the center too
        assertTrue(idleUntil(() -> viewer.getHeight() > 0));
        viewer.setImageDrawable(new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(30, 90, Bitmap.Config.ARGB_8888)));
        RectF shown = new RectF(0, 0, 30, 90);
        viewer.getImageMatrix().mapRect(shown);
        assertEquals(viewer.getHeight(), shown.height(), 1);
        assertEquals(viewer.getWidth() / 2f, shown.centerX(), 1);
        viewer.performClick();
        assertFalse(full.isShowing());
    }

    @Test
    public void appendAddsToTheQuestionAndTheDetailsReload() throws Exception {
        Dialog main = open();
        ask("Question that needs more details", false);
        Dialog details = details(main, 0);
        view(details, "append_button").performClick();
        Dialog append = top();
        assertTrue(append instanceof ServiceAppendDialog);
        pick(3, 40, 30);
        assertEquals(View.VISIBLE, view(append, "img1").getVisibility());
        ((EditText) view(append, "edit")).setText("It happened again on server S7");
        call(() -> view(append, "submit_button").performClick(), "ask/details");

        JSONObject body = server.last(S + "ask/append").body;
        assertEquals(1, body.getInt("id"));
        assertEquals("It happened again on server S7", body.getString("content"));
        assertEquals(40, jpeg(body.getString("img1"), 500 * 1024).getWidth());
        assertSame(details, top());
        assertEquals(2, list(details).getAdapter().getCount());
        assertEquals("It happened again on server S7", text(row(list(details), 1), "content"));
    }

    @Test
    public void closedQuestionHidesTheBottomBar() throws Exception {
        Dialog main = open();
        ask("Please close this question later", false);
        server.reply(1, "Anything else?");
        main = reopen(main);
        Dialog details = details(main, 0);
        assertEquals(View.VISIBLE, view(details, "bottom_layout").getVisibility());

        view(details, "close_button").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        call(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(), "ask/close");
        assertEquals("1", server.last(S + "ask/close").params.get("id"));
        Dialog my = top();
        assertTrue(my instanceof ServiceMyDialog);

        call(() -> back(my), "ask/list");
        assertFalse(dot(main));
        view(main, "my_question_button").performClick();
        assertEquals(ResKit.getRString("service_closed"), text(row(list(top()), 0), "status"));
        assertSame(details, details(main, 0));
        assertEquals(View.GONE, view(details, "bottom_layout").getVisibility());
    }

    @Test
    public void backShowsTheParentAgainAndCloseClosesTheChain() throws Exception {
        Dialog main = open();
        tap(list(main), 0);
        Dialog faq = top();
        tap(list(faq), 0);
        back(faq);
        assertSame(faq, top());
        assertEquals(View.VISIBLE, list(faq).getVisibility());
        call(() -> back(faq), "faq");
        assertSame(main, top());

        ask("A question to walk the chain", false);
        Dialog details = details(main, 0);
        view(details, "append_button").performClick();
        Dialog append = top();
        back(append);
        assertSame(details, top());
        back(details);
        Dialog myDialog = top();
        assertTrue(myDialog instanceof ServiceMyDialog);
        call(() -> back(myDialog), "ask/list");
        assertSame(main, top());

        details(main, 0);
        view(top(), "append_button").performClick();
        titleButton(top(), 2).performClick();
        assertNull(top());
    }

    @Test
    public void serviceCenterIsAvailableOnlyAfterALaunchThatDoesNotBanIt() throws Exception {
        startGame();
        assertFalse(UnityGameBridge.serviceCenterAvailable());
        UnityGameBridge.initSDK();
        await("INIT");
        assertTrue(UnityGameBridge.serviceCenterAvailable());

        server.banAvailable = new JSONObject().put("banService", true).put("banShare", false).put("banNotice", false);
        UnityPlayer.messages.clear();
        UnityGameBridge.initSDK();
        await("INIT");
        assertFalse(UnityGameBridge.serviceCenterAvailable());
    }

    // ===== helpers =====

    /** Login and a started role on first use, then serviceCenter(): the main dialog once FAQ and asks are in. */
    private Dialog open() {
        if (game == null) {
            login();
            UnityGameBridge.gameStarted(false, 7, "S7", "r100", "Hero", "warrior", 1, 12, "", "", 0, 3, "0", "0", "");
        }
        int asks = server.received(S + "ask/list").size();
        call(UnityGameBridge::serviceCenter, "faq");
        assertTrue(idleUntil(() -> server.received(S + "ask/list").size() > asks && !loading()));
        return top();
    }

    /** The close button, then serviceCenter() again. */
    private Dialog reopen(Dialog main) {
        titleButton(main, 2).performClick();
        assertNull(top());
        return open();
    }

    /** From the main dialog: ask a question (type bug) with or without a picked image; back on the main dialog. */
    private void ask(String text, boolean image) throws Exception {
        view(top(), "my_ask_button").performClick();
        Dialog ask = top();
        if (image) pick(1, 40, 30);
        ((EditText) view(ask, "edit")).setText(text);
        call(() -> view(ask, "submit_button").performClick(), "ask/list");
        assertTrue(top() instanceof ServiceMainDialog);
    }

    /** From the main dialog: my questions, then the details of row i. */
    private Dialog details(Dialog main, int i) {
        view(main, "my_question_button").performClick();
        ListView asks = list(top());
        call(() -> tap(asks, i), "ask/details");
        return top();
    }

    /** Whether the button draws its red dot in its top right corner. */
    private static boolean dot(Dialog main) {
        View button = view(main, "my_question_button");
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 100);
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        int r = (int) (5 * button.getResources().getDisplayMetrics().density);
        return bitmap.getPixel(300 - r, r) == Color.argb(255, 235, 68, 90);
    }

    /** TitleLayout's back (0) or close (2) button. */
    private static View titleButton(Dialog d, int i) {
        return ((ViewGroup) ((ViewGroup) view(d, "title_layout")).getChildAt(0)).getChildAt(i);
    }

    private static void back(Dialog d) {
        titleButton(d, 0).performClick();
    }

    /** Runs the action and idles until the server got the request and its answer reached the screen. */
    private void call(Runnable action, String path) {
        int n = server.received(S + path).size();
        action.run();
        assertTrue("no " + path, idleUntil(() -> server.received(S + path).size() > n && !loading()));
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && d.isShowing()) return true;
        return false;
    }

    /** The service dialog on screen. */
    private static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof BaseDialog && shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The system picker returns picture n (width x height) to the game activity. */
    private void pick(int n, int width, int height) throws Exception {
        view(top(), "add_button").performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(n);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Bitmap jpeg(String base64, int maxBytes) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        assertTrue(bytes.length <= maxBytes && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static View view(Dialog d, String id) {
        View v = d.findViewById(ResKit.getId(id));
        assertNotNull(id, v);
        return v;
    }

    private static ListView list(Dialog d) {
        return (ListView) view(d, "list");
    }

    /** Row i as laid out on screen. */
    private View shown(ListView list, int i) {
        idleUntil(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void tap(ListView list, int i) {
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
    }

    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(ResKit.getId(id))).getText().toString();
    }
}
