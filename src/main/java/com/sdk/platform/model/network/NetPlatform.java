/*
 * Sends the SDK's client calls to the platform server. Each public method joins the host with a
 * PlatformUrl path, gathers parameters from its arguments, the shared GameInfo and device state,
 * and adds one ApiRequest to the shared Volley queue. Many bodies are ApiParam or JSONObject text
 * passed through PlatformNetwork's des() encrypt step. Each NetHandler turns the response text
 * into a typed value in onParser and passes the ApiResult to the caller's OnCallback in onResult;
 * report-only calls leave onResult empty. The single instance is built lazily from
 * PlatformNetwork's state, so that state must be ready before the first me() call.
 */
package com.sdk.platform.model.network;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.platform.common.Md5Kit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.Placard;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.sdk.platform.network.api.OnCallback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SpellCheckingInspection", "AlibabaUndefineMagicConstant"})
public class NetPlatform {

    // Base URL captured once at construction; every request URL is this string followed by a
    // PlatformUrl path.
    private final String host;
    // Created in the constructor, so ping sampling starts on the first NetPlatform.me() call;
    // online() reads its latest figures.
    private final PingPlatform pingPlatform;
    private final RequestQueue queue;
    private final PlatformConfig config;
    // Shared object read at each request, so every call sends the user, server and role values set
    // on it at that moment, not at construction.
    private final GameInfo gameInfo;

    // volatile so a thread that sees a non-null reference also sees the fields the constructor
    // assigned.
    private static volatile NetPlatform me;

    // Double-checked locking: the unsynchronized null test skips the lock once the instance
    // exists, and the second test inside the lock stops two threads that both saw null from each
    // building an instance.
    private static NetPlatform instance() {
        if (me == null)
            synchronized (NetPlatform.class) {
                if (me == null) {
                    me = new NetPlatform();
                }
            }
        return me;
    }

    public static NetPlatform me() {
        return instance();
    }

    // Captures the host, queue, config and GameInfo references from PlatformNetwork once. A host
    // later replaced there is not seen here, while changes made on the same GameInfo object are.
    @SuppressWarnings("ConstantConditions")
    private NetPlatform() {
        host = PlatformNetwork.me().host();
        pingPlatform = new PingPlatform(host);
        queue = PlatformNetwork.me().queue();
        config = PlatformNetwork.me().config();
        gameInfo = PlatformNetwork.me().gameInfo();
    }

    // Sends device identity and hardware details, encrypted, and parses the reply as a Launch
    // object. It uses disableLoading, unlike the login calls, which pass a loading text.
    public void launch(final OnCallback<Launch> callback) {
        String advId = SysKit.me().googleAdId();
        String requestUrl = host + PlatformUrl.LAUNCH;

        // Joins the ABI list into one comma-separated string, e.g. {"arm64-v8a","armeabi-v7a"}
        // becomes "arm64-v8a,armeabi-v7a".
        String deviceAbis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        ApiParam apiParam = new ApiParam();
        apiParam.put("osVersion", Build.VERSION.SDK_INT);
        apiParam.put("deviceId", SysKit.me().deviceId());
        apiParam.put("deviceId1", SysKit.me().androidId());
        apiParam.put("deviceId2", advId);
        apiParam.put("deviceAbis", deviceAbis);
        apiParam.put("deviceBrand", Build.BRAND);
        apiParam.put("deviceDevice", Build.DEVICE);
        apiParam.put("deviceModel", Build.MODEL);
        String requestBody = apiParam.json();
        requestBody = PlatformNetwork.me().des().encrypt(requestBody);
        ApiRequest<Launch> request = new ApiRequest<Launch>(requestUrl, requestBody, new NetHandler<Launch>() {
            @Override
            public Launch onParser(String response) throws JSONException {
                JSONObject body = new JSONObject(response);
                return Launch.parser(body);
            }

            @Override
            public void onResult(ApiResult<Launch> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    // Forwards every Bundle entry as a string parameter: String.valueOf turns a null value into
    // the text "null" and a number such as 5 into "5". The reply is handed back as a raw
    // JSONObject.
    public void preLogin(Bundle params, final OnCallback<JSONObject> callback) {
        String requestUrl = host + PlatformUrl.PRE_LOGIN;
        ApiParam apiParam = new ApiParam();
        for (String key : params.keySet()) {
            apiParam.put(key, String.valueOf(params.get(key)));
        }
        String requestBody = PlatformNetwork.me().des().encrypt(apiParam.json());
        ApiRequest<JSONObject> request = new ApiRequest<>(requestUrl, requestBody, new NetHandler<JSONObject>() {
            @Override
            public JSONObject onParser(String response) throws JSONException {
                return new JSONObject(response);
            }

            @Override
            public void onResult(ApiResult<JSONObject> result) {
                callback.onCallback(result);
            }
        }).loading(ResKit.getRString("platform_login_verifying"));
        queue.add(request);
    }

    public void clientVerify(Bundle params, final OnCallback<ClientVerifyResult> callback) {
        String requestUrl = host + PlatformUrl.VERIFY;
        ApiParam apiParam = new ApiParam();
        for (String key : params.keySet()) {
            apiParam.put(key, String.valueOf(params.get(key)));
        }
        // pushToken and inviterId are added only when non-null, so the key is absent rather than
        // null; an empty string is still sent.
        String pushToken = gameInfo.getPushToken();
        if (pushToken != null) {
            apiParam.put("pushToken", pushToken);
        }
        String inviterId = gameInfo.getInviterId();
        if (inviterId != null) {
            apiParam.put("inviterId", inviterId);
        }
        String requestBody = PlatformNetwork.me().des().encrypt(apiParam.json());
        ApiRequest<ClientVerifyResult> request = new ApiRequest<ClientVerifyResult>(requestUrl, requestBody, new NetHandler<ClientVerifyResult>() {
            @Override
            public ClientVerifyResult onParser(String response) throws JSONException {
                return ClientVerifyResult.parser(response);
            }

            @Override
            public void onResult(ApiResult<ClientVerifyResult> result) {
                callback.onCallback(result);
            }
        }).loading(ResKit.getRString("platform_login_verifying"));
        queue.add(request);
    }

    public void clientActivate(String token, String activateCode, final OnCallback<ClientVerifyResult> callback) {
        // Token and code travel in the query string, so this uses the URL-only ApiRequest
        // constructor with no body. Both values are appended exactly as given.
        String requestUrl = host + PlatformUrl.ACTIVATE + "?token=" + token + "&activateCode=" + activateCode;
        ApiRequest<ClientVerifyResult> request = new ApiRequest<ClientVerifyResult>(requestUrl, new NetHandler<ClientVerifyResult>() {
            @Override
            public ClientVerifyResult onParser(String response) throws JSONException {
                return ClientVerifyResult.parser(response);
            }

            @Override
            public void onResult(ApiResult<ClientVerifyResult> result) {
                callback.onCallback(result);
            }
        }).loading(ResKit.getRString("platform_activate_ing"));
        queue.add(request);
    }

    // The reply must be a JSON array; any other text makes new JSONArray throw JSONException
    // inside onParser.
    public void servers(final OnCallback<JSONArray> callback) {
        String requestUrl = host + PlatformUrl.SERVERS;
        ApiRequest<JSONArray> request = new ApiRequest<JSONArray>(requestUrl, new NetHandler<JSONArray>() {
            @Override
            public JSONArray onParser(String response) throws JSONException {
                return new JSONArray(response);
            }

            @Override
            public void onResult(ApiResult<JSONArray> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    public void roles(String userId, OnCallback<JSONArray> callback) {
        // userId goes in the query string, and the role list comes back as a JSONArray that is not
        // parsed further.
        String requestUrl = host + PlatformUrl.ROLE_LIST + "?userId=" + userId;
        ApiRequest<JSONArray> request = new ApiRequest<JSONArray>(requestUrl, new NetHandler<JSONArray>() {
            @Override
            public JSONArray onParser(String response) throws JSONException {
                return new JSONArray(response);
            }

            @Override
            public void onResult(ApiResult<JSONArray> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    // Reports the role described by GameInfo. The empty onResult means no outcome, success or
    // failure, reaches any caller.
    public void roleCreate() {
        String requestUrl = host + PlatformUrl.ROLE_CREATE;
        ApiParam apiParam = new ApiParam();
        apiParam.put("serverId", gameInfo.getServerId());
        apiParam.put("serverName", gameInfo.getServerName());
        apiParam.put("userId", gameInfo.getUserId());
        apiParam.put("userType", gameInfo.getUserType());
        apiParam.put("openId", gameInfo.getOpenId());
        apiParam.put("roleId", gameInfo.getRoleId());
        apiParam.put("roleName", gameInfo.getRoleName());
        apiParam.put("roleType", gameInfo.getRoleType());
        apiParam.put("roleGender", gameInfo.getRoleGender());
        apiParam.put("roleData", gameInfo.getRoleData());
        String requestBody = PlatformNetwork.me().des().encrypt(apiParam.json());
        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }

            @Override
            public void onResult(ApiResult<String> result) {

            }
        }).disableLoading();
        queue.add(request);
    }

    public void startOrPush(boolean start) {
        // true selects the start path and false the push path. Both send the whole GameInfo JSON,
        // encrypted, and report no result.
        String requestUrl = host + (start ? PlatformUrl.ROLE_START : PlatformUrl.ROLE_PUSH);
        JSONObject body = gameInfo.toJson();
        String requestBody = PlatformNetwork.me().des().encrypt(body.toString());
        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }

            @Override
            public void onResult(ApiResult<String> result) {

            }
        }).disableLoading();
        queue.add(request);
    }

    // Creates a billing order for a game product and checks the server's signature before building
    // the OrderPay handed to the callback.
    public void createOrder(String productId, String orderId, String pushInfo, Map<String, Object> extendMap, final OnCallback<OrderPay> callback) {
        String requestUrl = host + PlatformUrl.ORDER_CREATE;

        // Unlike most calls, this body is sent as plain JSON text without the des() step. If a
        // JSONException is caught below, the fields put so far remain and the request is still
        // sent.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("gameProductId", productId);
            requestBody.put("gameOrderId", orderId);
            requestBody.put("pushInfo", pushInfo);
            requestBody.put("roleId", gameInfo.getRoleId());
            requestBody.put("roleName", gameInfo.getRoleName());
            requestBody.put("serverId", gameInfo.getServerId());
            requestBody.put("serverName", gameInfo.getServerName());
            // extend is nested as a JSON object; a null or empty map sends {}.
            JSONObject extend = new JSONObject();
            if (extendMap != null && extendMap.size() > 0) {
                for (String key : extendMap.keySet()) {
                    extend.put(key, extendMap.get(key));
                }
            }
            requestBody.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest<OrderPay> request = new ApiRequest<OrderPay>(requestUrl, requestBody.toString(), new NetHandler<OrderPay>() {
            @Override
            public OrderPay onParser(String response) throws JSONException {
                JSONObject body = new JSONObject(response);
                // This orderId shadows the parameter: it is the server's billing order id, and the
                // local sign is built from it, not from the game's order id.
                String orderId = body.getString("billingOrderId");
                String serverSign = body.getString("billingOrderSign");
                // The server sign must equal md5 of the first 10 chars of md5(userId|orderId|channelId)
                String localSign = Md5Kit.encodeMD5Hex(gameInfo.getUserId() + "|" + orderId + "|" + config.getChannelId());
                // Example: userId "u1", billing id "B7" and channel 3 give the md5 hex of
                // "u1|B7|3". Its first 10 characters are hashed again, and the result must equal
                // billingOrderSign. If the first hash is empty, the expected sign becomes "".
                localSign = TextUtils.isEmpty(localSign) ? "" : Md5Kit.encodeMD5Hex(localSign.substring(0, 10));
                // A mismatch throws out of onParser, so no OrderPay is built from that response.
                if (!serverSign.equals(localSign)) throw new RuntimeException("Order sign error");
                // Every other top-level field is copied into OrderPay by key. The id and sign are
                // skipped because the id is already the constructor argument.
                Iterator<String> keys = body.keys();
                OrderPay payBean = new OrderPay(orderId);
                while (keys.hasNext()) {
                    String key = keys.next();
                    if ("billingOrderId".equals(key) || "billingOrderSign".equals(key)) continue;
                    Object value = body.get(key);
                    payBean.put(key, value);
                }
                return payBean;
            }

            @Override
            public void onResult(ApiResult<OrderPay> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    // Asks the server to verify a billing order. showLoading decides whether a verifying text is
    // passed to loading, and cache is sent as the renew flag.
    public void verifyOrder(boolean showLoading, boolean cache, String orderId, Map<String, Object> extend, final OnCallback<String> callback) {
        String requestUrl = host + PlatformUrl.ORDER_VERIFY;

        JSONObject body = new JSONObject();
        try {
            // billingOrderId is left out when orderId is null or empty, so the body then carries
            // only renew, serverId, roleId and extend.
            if (!TextUtils.isEmpty(orderId)) {
                body.put("billingOrderId", orderId);
            }
            body.put("renew", cache);
            body.put("serverId", gameInfo.getServerId());
            body.put("roleId", gameInfo.getRoleId());
            JSONObject map = new JSONObject();
            if (extend != null && extend.size() > 0) {
                for (String key : extend.keySet()) {
                    map.put(key, extend.get(key));
                }
            }
            // Here extend is sent as a JSON string, e.g. "{\"k\":1}", rather than as a nested
            // object as in createOrder.
            body.put("extend", map.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest<String> request = new ApiRequest<String>(requestUrl, body.toString(), new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }
        }).loading(showLoading ? ResKit.getRString("platform_pay_verifying") : null);
        request.setSleep(3000);
        // Volley's DefaultRetryPolicy with three retries allows the first attempt plus up to three
        // more after timeouts. Each retry's timeout grows by the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    // Sends a role heartbeat with progress figures from GameInfo and the latest PingPlatform
    // sample.
    public void online(final OnCallback<String> callback) {
        String requestUrl = host + PlatformUrl.ROLE_ONLINE;
        ApiParam apiParam = new ApiParam();
        apiParam.put("serverId", gameInfo.getServerId());
        apiParam.put("userId", gameInfo.getUserId());
        apiParam.put("roleId", gameInfo.getRoleId());
        apiParam.put("roleType", gameInfo.getRoleType());
        apiParam.put("roleLevel", gameInfo.getRoleLevel());
        apiParam.put("vipLevel", gameInfo.getVipLevel());
        apiParam.put("battlePoints", gameInfo.getBattlePoints());

        // Both values are -1 until the ping timer has parsed a result, and they keep the last
        // parsed values if a later run fails.
        int ping = pingPlatform.getPing();
        int packetLoss = pingPlatform.getPacketLoss();
        apiParam.put("ping", ping);
        apiParam.put("packetLoss", packetLoss);

        String requestBody = PlatformNetwork.me().des().encrypt(apiParam.json());

        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }
        }).disableLoading();
        queue.add(request);
    }

    // Sends an analytics event; the reply is read as text and then ignored.
    public void biEvent(String code, String extent) {
        String requestUrl = host + PlatformUrl.LOG_EVENT;

        ApiParam apiParam = new ApiParam();
        apiParam.put("code", code);
        apiParam.put("extent", extent);
        // An empty userId or roleId is replaced by null, so an unset value and an empty string are
        // sent alike; serverId is passed unchanged.
        apiParam.put("userId", TextUtils.isEmpty(gameInfo.getUserId()) ? null : gameInfo.getUserId());
        apiParam.put("serverId", gameInfo.getServerId());
        apiParam.put("roleId", TextUtils.isEmpty(gameInfo.getRoleId()) ? null : gameInfo.getRoleId());
        String requestBody = PlatformNetwork.me().des().encrypt(apiParam.json());
        ApiRequest<String> request = new ApiRequest<>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }

            @Override
            public void onResult(ApiResult<String> result) {

            }
        }).disableLoading();
        queue.add(request);
    }

    // URL-only request whose reply text is turned into a Survey by Survey.parser.
    public void surveyQuery(final OnCallback<Survey> callback) {
        String requestUrl = host + PlatformUrl.OPERATE_SURVEY_QUERY;
        ApiRequest<Survey> request = new ApiRequest<Survey>(requestUrl, new NetHandler<Survey>() {
            @Override
            public Survey onParser(String response) throws JSONException {
                return Survey.parser(response);
            }

            @Override
            public void onResult(ApiResult<Survey> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    public void placardQuery(int regionId, final OnCallback<Placard> callback) {
        // regionId is appended as a decimal query value, e.g. 3 gives ?regionId=3, and
        // Placard.parser reads the reply.
        String requestUrl = host + PlatformUrl.OPERATE_PLACARD_QUERY + "?regionId=" + regionId;
        ApiRequest<Placard> request = new ApiRequest<Placard>(requestUrl, new NetHandler<Placard>() {
            @Override
            public Placard onParser(String response) throws JSONException {
                return Placard.parser(response);
            }

            @Override
            public void onResult(ApiResult<Placard> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    // The reply must be a JSON array, which SurveyQuestion.parser turns into a list. Neither
    // loading nor disableLoading is called here, unlike surveyQuery.
    public void surveyQuestion(int surveyId, final OnCallback<List<SurveyQuestion>> callback) {
        String requestUrl = host + PlatformUrl.OPERATE_SURVEY_QUESTION + "?surveyId=" + surveyId;
        ApiRequest<List<SurveyQuestion>> request = new ApiRequest<List<SurveyQuestion>>(requestUrl, new NetHandler<List<SurveyQuestion>>() {
            @Override
            public List<SurveyQuestion> onParser(String response) throws JSONException {
                return SurveyQuestion.parser(new JSONArray(response));
            }

            @Override
            public void onResult(ApiResult<List<SurveyQuestion>> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    // The caller's JSONObject is sent as is, without the des() step, and the raw reply text goes
    // to the callback.
    public void surveyAnswer(JSONObject body, final OnCallback<String> callback) {
        String requestUrl = host + PlatformUrl.OPERATE_SURVEY_ANSWER;
        String requestBody = body.toString();
        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }
        });
        queue.add(request);
    }

    // Redeems a code for the current user, server and role. The ApiParam JSON is sent without the
    // des() step used by most other calls.
    public void cdKey(String code, final OnCallback<String> callback) {
        String requestUrl = host + PlatformUrl.OPERATE_CD_KEY;
        ApiParam apiParam = new ApiParam();
        apiParam.put("code", code);
        apiParam.put("userId", gameInfo.getUserId());
        apiParam.put("serverId", gameInfo.getServerId());
        apiParam.put("roleId", gameInfo.getRoleId());
        String requestBody = apiParam.json();
        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String response) throws JSONException {
                return response;
            }
        });
        queue.add(request);
    }

    // Same pattern as surveyAnswer: the caller's JSON is sent unchanged and the reply text is
    // returned.
    public void feedback(JSONObject body, final OnCallback<String> callback) {
        String requestUrl = host + PlatformUrl.OPERATE_FEEDBACK_CHAT;
        String requestBody = body.toString();
        ApiRequest<String> request = new ApiRequest<String>(requestUrl, requestBody, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String response) {
                return response;
            }
        });
        queue.add(request);
    }

}
