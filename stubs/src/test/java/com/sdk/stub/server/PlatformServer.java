// Stand-in for the SDK's platform server (service-user, service-order, service-operate, service-log):
// a mockwebserver on 127.0.0.1 (HTTP and WebSocket on the port of sdkHost) that answers every endpoint
// the SDK calls from in-memory state, and records what it received.
package com.sdk.stub.server;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    // Error codes of this stand-in (0 ok, 1 ban, -2 no linked account are the SDK's own)
    public static final int BAD_BODY = 4000;
    public static final int SIGN_ERROR = 4001;
    public static final int NOT_FOUND = 4004;
    public static final int USED = 4005;
    public static final int TOKEN_ERROR = 4010;
    public static final int OPEN_TOKEN_ERROR = 4011;
    public static final int ACTIVATE_CODE_ERROR = 4012;
    public static final int ACTIVATE_NEEDED = 4020;
    public static final int SERVER_ERROR = 5000;
    public static final int NO_ACCOUNT = -2;
    public static final String WS_PATH = "/service-user/websockets";

    private static final String CONFIG = "src/main/assets/platform.properties";
    private static final String KEY = "sdk.stub.PlatformServer";
    private static final Set<String> DES_PATHS = new HashSet<>(Arrays.asList(
            "/service-user/client/launch", "/service-user/client/pre/login", "/service-user/client/verify",
            "/service-user/client/role/create", "/service-user/client/role/start",
            "/service-user/client/role/online", "/service-log/client/event"));

    private static PlatformServer me;

    public final int port;
    public final int gameId;
    public final String gameKey;
    private final MockWebServer web = new MockWebServer();
    private volatile WebSocket socket;

    // What the server received
    public final List<Received> requests = new CopyOnWriteArrayList<>();
    public final List<Frame> frames = new CopyOnWriteArrayList<>();

    // State that shapes the answers; reset() restores it. null = absent
    public JSONObject gateway;
    public JSONObject update, banAvailable, sdkSetting, gameEvent, modelDevice;
    public JSONArray servers;
    public JSONArray faq;
    public JSONObject survey;
    public JSONArray surveyQuestions;
    public JSONObject placard;
    public String placardHtml;
    public Set<String> cdKeys;
    public String activateCode; // when set, /verify asks each new user for this code
    public byte[] apk;
    public long apkBytesPerTenth; // when set, the APK body goes this many bytes each 100 ms
    public long socketDelayMs; // when set, the websocket handshake is answered this late
    public boolean apkWhole; // when set, a Range is ignored: the whole APK goes with 200
    public long apkHeadersDelay; // ms the APK answer waits before its headers

    final JSONArray catalogue;
    UserApi userApi;
    OperateApi operateApi;
    private final Map<String, List<Object[]>> nextAnswers = new HashMap<>();
    private Received current; // the request being answered

    public static synchronized PlatformServer start() {
        Object old = System.getProperties().get(KEY);
        if (me == null || old != me.web) {
            try {
                // A server left by another (Robolectric) classloader holds the port
                if (old instanceof Closeable) ((Closeable) old).close();
                PlatformServer server = new PlatformServer();
                server.web.start(InetAddress.getByName("127.0.0.1"), server.port);
                System.getProperties().put(KEY, server.web);
                me = server;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return me;
    }

    private PlatformServer() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(CONFIG)) {
            p.load(in);
        }
        port = URI.create(p.getProperty("sdkHost")).getPort();
        gameId = Integer.parseInt(p.getProperty("gameId"));
        gameKey = p.getProperty("gameKey");
        try (InputStream in = PlatformServer.class.getResourceAsStream("/store-catalogue.json")) {
            catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        reset();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public synchronized void reset() {
        gateway = json("regionId", 1, "regionName", "Global", "regionDebug", false,
                "commonHost", "127.0.0.1", "commonPort", port, "resUrl", url("/res/"),
                "maintenance", false, "maintenanceMsg", "", "functionsOff", new JSONArray(),
                "appReview", false, "appDebug", false, "appPreregister", false, "preregisterMsg", "");
        update = banAvailable = gameEvent = modelDevice = null;
        sdkSetting = new JSONObject();
        servers = new JSONArray().put(json("serverId", 1, "serverName", "S1", "status", "NORMAL"))
                .put(json("serverId", 2, "serverName", "S2", "status", "NEW"));
        faq = new JSONArray().put(json("title", "Account", "items", new JSONArray()
                .put(json("title", "How do I bind my account?", "content", "Open the ball menu and choose Bind."))));
        survey = null;
        surveyQuestions = new JSONArray();
        placard = null;
        placardHtml = null;
        cdKeys = new HashSet<>();
        activateCode = null;
        apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        apkBytesPerTenth = 0;
        socketDelayMs = 0;
        apkWhole = false;
        apkHeadersDelay = 0;
        userApi = new UserApi(this);
        operateApi = new OperateApi(this);
        nextAnswers.clear();
        requests.clear();
        frames.clear();
    }

    // ===== for tests =====

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** The next request to path gets this envelope instead of the computed one (calls queue up). */
    public synchronized void next(String path, int code, String msg, Object data) {
        nextAnswers.computeIfAbsent(path, k -> new ArrayList<>()).add(new Object[]{code, msg, data});
    }

    public void next(String path, int code, String msg) {
        next(path, code, msg, null);
    }

    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    public Received last(String path) {
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public boolean socketOpen() {
        return socket != null;
    }

    public boolean sendText(String text) {
        WebSocket ws = socket;
        return ws != null && ws.send(text);
    }

    public void dropSocket() {
        WebSocket ws = socket;
        socket = null;
        if (ws != null) ws.close(1001, "dropped by the server");
    }

    public void update(int updateId, boolean force, boolean store) {
        update = json("updateId", updateId, "updateMsg", "Version " + updateId + " is ready",
                "forceUpdate", force, "storeUpdate", store, "downloadUrl", url("/download/app-" + updateId + ".apk"));
    }

    public void survey(int surveyId, String desc, int level) {
        survey = json("surveyId", surveyId, "surveyDesc", desc, "surveyLevel", level);
    }

    /** type SINGLE, MULTIPLE or TEXT; up to 8 options */
    public void question(int questionId, int surveyId, String type, boolean required, String content, String... options) {
        JSONObject q = json("questionId", questionId, "surveyId", surveyId, "questionType", type,
                "questionRequired", required, "questionContent", content);
        for (int i = 0; i < 8; i++) put(q, "questionO" + (i + 1), i < options.length ? options[i] : "");
        surveyQuestions.put(q);
    }

    public void placard(int placardId, String html) {
        String image = Base64.getEncoder().encodeToString(OperateApi.png(64, 48));
        placardHtml = html;
        placard = json("leftRatio", 10, "rightRatio", 10, "topRatio", 10, "bottomRatio", 10,
                "backgroundImage", image, "placardId", placardId, "placardMd5", md5(placardId + html + image));
    }

    /** A support reply to a player's ask: the ask becomes REPLIED */
    public void reply(int askId, String content) {
        operateApi.reply(askId, content);
    }

    // ===== dispatch =====

    private synchronized MockResponse answer(RecordedRequest rr) {
        Received r = new Received(rr);
        current = r;
        MockResponse response;
        try {
            response = route(r);
        } catch (Exception e) {
            e.printStackTrace();
            response = envelope(SERVER_ERROR, "server error: " + e, null);
        }
        requests.add(r);
        return response;
    }

    private MockResponse route(Received r) throws Exception {
        String path = r.path;
        if (path.startsWith("/download/")) {
            MockResponse download = OperateApi.download(apk, apkWhole ? null : r.headers.get("Range"))
                    .setHeadersDelay(apkHeadersDelay, TimeUnit.MILLISECONDS);
            return apkBytesPerTenth > 0 ? download.throttleBody(apkBytesPerTenth, 100, TimeUnit.MILLISECONDS) : download;
        }
        if (path.startsWith("/service-user/client/terms/")) return UserApi.terms(r);
        if (path.startsWith("/service-operate/client/placard/view")) return operateApi.placardView(r);
        if (path.startsWith(OperateApi.IMG)) return operateApi.image(r);
        if (!sign(r)) return error(SIGN_ERROR, "sign error");
        if (path.equals(WS_PATH)) return new MockResponse().withWebSocketUpgrade(new Listener()).setHeadersDelay(socketDelayMs, TimeUnit.MILLISECONDS);
        if (DES_PATHS.contains(path) && r.rawBody.length() > 0) {
            try {
                r.body = new JSONObject(des(Cipher.DECRYPT_MODE, r.rawBody));
            } catch (Exception e) {
                return error(BAD_BODY, "bad des body");
            }
        } else if (r.rawBody.length() > 0) {
            try {
                r.body = new JSONObject(r.rawBody);
            } catch (Exception e) {
                return error(BAD_BODY, "bad json body");
            }
        }
        List<Object[]> queued = nextAnswers.get(path);
        if (queued != null && !queued.isEmpty()) {
            Object[] a = queued.remove(0);
            return envelope((Integer) a[0], (String) a[1], a[2]);
        }
        MockResponse answer = userApi.answer(r);
        if (answer == null) answer = operateApi.answer(r);
        return answer != null ? answer : error(NOT_FOUND, "no such api: " + path);
    }

    private boolean sign(Received r) {
        String data = r.method.equals("GET") ? (r.target.contains("?") ? r.target.split("\\?")[1] : "") : r.rawBody;
        String text = gameKey + gameId + r.headers.get("channelId") + r.headers.get("mediaId")
                + r.headers.get("deviceId") + data + r.headers.get("timestamp");
        return md5(text).substring(10, 20).equals(r.headers.get("sign"));
    }

    MockResponse ok(Object data) {
        return envelope(0, "ok", data);
    }

    MockResponse error(int code, String msg) {
        return envelope(code, msg, null);
    }

    MockResponse envelope(int code, String msg, Object data) {
        current.code = code;
        JSONObject body = json("code", code, "msg", msg, "data", data == null ? JSONObject.NULL : data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    // ===== helpers =====

    public String des(int mode, String text) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(gameKey.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(new Frame(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            if (socket == webSocket) socket = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (socket == webSocket) socket = null;
        }
    }

    /** One HTTP request as the server saw it. */
    public static class Received {
        public final String method;
        public final String path;          // without the query
        public final String target;        // path with the query, as sent
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final String rawBody;       // as sent ("" when none); the encrypted text for a DES body
        public JSONObject body;            // the JSON body, decrypted when DES; null when none
        public int code = -1;              // the envelope code answered; -1 when the answer is no envelope

        Received(RecordedRequest rr) {
            method = rr.getMethod();
            target = rr.getPath();
            path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            for (String name : rr.getHeaders().names()) headers.put(name, rr.getHeader(name));
            if (rr.getRequestUrl() != null) {
                for (String name : rr.getRequestUrl().queryParameterNames()) {
                    params.put(name, rr.getRequestUrl().queryParameter(name));
                }
            }
            rawBody = rr.getBody().readUtf8();
        }

        @Override
        public String toString() {
            return method + " " + target + " -> " + code + (body != null ? " " + body : "");
        }
    }

    /** One websocket text frame from the SDK: {"opCode", "data", ...}. */
    public static class Frame {
        public final String text;
        public final String opCode;
        public final Object data; // a JSONObject when data is JSON object text, else the value as sent

        Frame(String text) {
            this.text = text;
            JSONObject o;
            try {
                o = new JSONObject(text);
            } catch (Exception e) {
                o = new JSONObject();
            }
            opCode = o.optString("opCode", null);
            Object d = o.opt("data");
            if (d instanceof String && ((String) d).startsWith("{")) {
                try {
                    d = new JSONObject((String) d);
                } catch (Exception ignored) {
                }
            }
            data = d;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
