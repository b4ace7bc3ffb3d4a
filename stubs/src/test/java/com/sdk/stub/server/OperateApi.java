// Stand-in for the SDK's platform server, service-order, service-operate and service-log parts: orders,
// surveys, cd keys, feedback, placard, customer service asks, and the update APK download.
// State lives here; PlatformServer.reset() makes a new one.
package com.sdk.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

class OperateApi {
    static final String IMG = "/service-operate/client/service/img/";
    private static final String O = "/service-operate/client/";

    private final PlatformServer s;
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> done = new HashSet<>(); // "userId/surveyId" and "userId/cdKey"
    private final List<JSONObject> asks = new ArrayList<>();
    private final Map<Integer, JSONArray> askItems = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    private int nextOrder = 0;

    OperateApi(PlatformServer s) {
        this.s = s;
    }

    MockResponse answer(PlatformServer.Received r) throws Exception {
        JSONObject body = r.body == null ? new JSONObject() : r.body;
        switch (r.path) {
            case "/service-log/client/event":
                return s.ok(null);
            case O + "placard/query":
                return s.ok(s.placard);
        }
        if (!r.path.startsWith("/service-order/") && !r.path.startsWith(O)) return null;
        UserApi.User u = s.userApi.byToken(r.headers.get("token"));
        if (u == null) return s.error(PlatformServer.TOKEN_ERROR, "token invalid");
        switch (r.path) {
            case "/service-order/client/create":
                return createOrder(u, r.headers.get("channelId"), body);
            case "/service-order/client/verify": {
                String purchase = new JSONObject(body.optString("extend", "{}")).optString("purchase", "{}");
                String id = body.optString("billingOrderId", new JSONObject(purchase).optString("obfuscatedAccountId"));
                JSONObject order = orders.get(id);
                if (order == null || !order.getString("userId").equals(u.userId)) return s.error(PlatformServer.NOT_FOUND, "order not found");
                order.put("status", "PAID").put("purchase", purchase);
                return s.ok(null);
            }
            case O + "survey/query": {
                boolean answered = s.survey != null && done.contains(u.userId + "/" + s.survey.getInt("surveyId"));
                return s.ok(answered ? null : s.survey);
            }
            case O + "survey/question":
                return s.ok(questions(Integer.parseInt(r.params.get("surveyId"))));
            case O + "survey/answer":
                return answerSurvey(u, body);
            case O + "cd-key/redeem": {
                String code = body.optString("code");
                if (!s.cdKeys.contains(code)) return s.error(PlatformServer.NOT_FOUND, "invalid code");
                if (!done.add(u.userId + "/" + code)) return s.error(PlatformServer.USED, "code already redeemed");
                return s.ok(null);
            }
            case O + "feedback/chat":
                return s.ok(null);
            case O + "service/faq":
                return s.ok(s.faq);
            case O + "service/ask/list": {
                JSONArray list = new JSONArray();
                for (JSONObject ask : asks) if (ask.getString("userId").equals(u.userId)) list.put(ask);
                return s.ok(list);
            }
        }
        if (!r.path.startsWith(O + "service/ask/")) return null;
        if (r.path.endsWith("/create")) {
            String type = body.optString("type");
            if (!type.matches("bug|run_login|pay|suggestion")) return s.error(PlatformServer.BAD_BODY, "unknown ask type");
            long now = System.currentTimeMillis();
            JSONObject ask = PlatformServer.json("id", asks.size() + 1, "type", type, "last", body.optString("content"),
                    "status", "WAITING", "create", now, "update", now, "userId", u.userId);
            asks.add(ask);
            askItems.put(ask.getInt("id"), new JSONArray());
            addItem(ask, body, false);
            return s.ok(null);
        }
        int id = r.params.containsKey("id") ? Integer.parseInt(r.params.get("id")) : body.optInt("id");
        JSONObject ask = id >= 1 && id <= asks.size() ? asks.get(id - 1) : null;
        if (ask == null || !ask.getString("userId").equals(u.userId)) return s.error(PlatformServer.NOT_FOUND, "ask not found");
        if (r.path.endsWith("/details")) return s.ok(askItems.get(id));
        if (r.path.endsWith("/close")) {
            ask.put("status", "CLOSED").put("update", System.currentTimeMillis());
            return s.ok(null);
        }
        if (r.path.endsWith("/append")) {
            addItem(ask, body, false);
            return s.ok(null);
        }
        return null;
    }

    private MockResponse createOrder(UserApi.User u, String channelId, JSONObject body) throws Exception {
        JSONObject product = null;
        for (int i = 0; i < s.catalogue.length(); i++) {
            JSONObject p = s.catalogue.getJSONObject(i);
            if (p.getString("gameProductId").equals(body.optString("gameProductId"))) product = p;
        }
        if (product == null) return s.error(PlatformServer.NOT_FOUND, "unknown product");
        String orderId = "BO" + s.gameId + String.format("%06d", ++nextOrder);
        String sign = PlatformServer.md5(PlatformServer.md5(u.userId + "|" + orderId + "|" + channelId).substring(0, 10));
        JSONObject order = PlatformServer.copy(body).put("billingOrderId", orderId).put("userId", u.userId)
                .put("channelProductId", product.getString("channelProductId")).put("status", "CREATED");
        orders.put(orderId, order);
        return s.ok(PlatformServer.json("billingOrderId", orderId, "billingOrderSign", sign,
                "gameOrderId", body.optString("gameOrderId"), "gameProductId", product.getString("gameProductId"),
                "channelProductId", product.getString("channelProductId"), "productPrice", product.getDouble("productPrice"),
                "currency", product.getString("currency")));
    }

    private JSONArray questions(int surveyId) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < s.surveyQuestions.length(); i++) {
            JSONObject q = s.surveyQuestions.getJSONObject(i);
            if (q.getInt("surveyId") == surveyId) list.put(q);
        }
        return list;
    }

    private MockResponse answerSurvey(UserApi.User u, JSONObject body) throws Exception {
        int surveyId = body.optInt("surveyId");
        if (s.survey == null || s.survey.getInt("surveyId") != surveyId) return s.error(PlatformServer.NOT_FOUND, "survey not found");
        JSONArray answers = body.optJSONArray("answers");
        JSONArray questions = questions(surveyId);
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            boolean answered = false;
            for (int j = 0; answers != null && j < answers.length(); j++) {
                answered |= answers.getJSONObject(j).optInt("questionId") == q.getInt("questionId");
            }
            if (q.getBoolean("questionRequired") && !answered) return s.error(PlatformServer.BAD_BODY, "question " + q.getInt("questionId") + " needs an answer");
        }
        done.add(u.userId + "/" + surveyId);
        return s.ok(null);
    }

    void reply(int askId, String content) {
        PlatformServer.put(asks.get(askId - 1), "status", "REPLIED");
        addItem(asks.get(askId - 1), PlatformServer.json("content", content), true);
    }

    private void addItem(JSONObject ask, JSONObject body, boolean service) {
        long now = System.currentTimeMillis();
        JSONObject item = PlatformServer.json("content", body.optString("content"), "service", service, "create", now);
        for (String img : new String[]{"img1", "img2"}) {
            String base64 = body.optString(img);
            if (base64.isEmpty() || base64.equals("null")) {
                PlatformServer.put(item, img, "NULL");
            } else {
                images.add(Base64.getMimeDecoder().decode(base64));
                PlatformServer.put(item, img, s.url(IMG + images.size()));
            }
        }
        askItems.get(PlatformServer.put(ask, "last", body.optString("content")).optInt("id")).put(item);
        PlatformServer.put(ask, "update", now);
        if (!service) PlatformServer.put(ask, "status", "WAITING");
    }

    MockResponse image(PlatformServer.Received r) {
        int n = Integer.parseInt(r.path.substring(IMG.length()));
        if (n < 1 || n > images.size()) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(images.get(n - 1)));
    }

    MockResponse placardView(PlatformServer.Received r) {
        String id = r.params.get("id");
        if (s.placard == null || !String.valueOf(s.placard.optInt("placardId")).equals(id)) {
            return new MockResponse().setResponseCode(404).setBody("<html><body>no placard " + id + "</body></html>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(s.placardHtml);
    }

    /** The APK bytes; a "Range: bytes=a-b" header gets a 206 with that part. */
    static MockResponse download(byte[] apk, String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(new Buffer().write(apk));
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(ends[1]), apk.length - 1);
        if (from > to) return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + apk.length);
        return new MockResponse().setResponseCode(206).setHeader("Content-Type", "application/vnd.android.package-archive")
                .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + apk.length)
                .setBody(new Buffer().write(apk, from, to - from + 1));
    }

    static byte[] png(int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
