/*
 * Wraps the customer-service endpoints of the platform backend. Each public method builds a URL
 * from the shared host and a ServiceUrl path, wraps a NetHandler in an ApiRequest and adds it to
 * the shared Volley queue, so it returns at once and the answer arrives later through the caller's
 * OnCallback. The handler's onParser turns the response text into the typed value, and onResult
 * passes the whole ApiResult on unchanged. The host, queue and game info are read from
 * PlatformNetwork once, when the single instance is first built, so PlatformNetwork must be set up
 * before the first call to me().
 */
package com.sdk.service.model.network;

import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.sdk.platform.network.api.OnCallback;
import com.android.volley.RequestQueue;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.AskItem;
import com.sdk.service.model.entity.Faq;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NetService {
    /**
     * Volatile so that a thread which sees a non-null me also sees its fields fully set, which the
     * double-checked lock in instance relies on.
     */
    private static volatile NetService me;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    private static NetService instance() {
        if (me == null) {
            synchronized (NetService.class) {
                if (me == null) {
                    me = new NetService();
                }
            }
        }
        return me;
    }

    public static NetService me() {
        return instance();
    }

    /**
     * Fixed at construction, so a host that PlatformNetwork reports later is not seen by this
     * instance.
     */
    private final String host = PlatformNetwork.me().host();
    private final RequestQueue queue = PlatformNetwork.me().queue();
    /**
     * Only the reference is kept, and askCreate calls its getters on each request, so values
     * changed on this same object reach later tickets.
     */
    private final GameInfo gameInfo = PlatformNetwork.me().gameInfo();

    private NetService() {
    }

    /**
     * Fetches the FAQ list. The response data must be a JSON array, and a JSONException thrown
     * from onParser is left to ApiRequest.
     */
    public void faq(final OnCallback<List<Faq>> callback) {
        String url = host + ServiceUrl.FAQ;
        ApiRequest<List<Faq>> request = new ApiRequest<>(url, new NetHandler<List<Faq>>() {
            @Override
            public List<Faq> onParser(String responseData) throws JSONException {
                JSONArray array = new JSONArray(responseData);
                return Faq.parser(array);
            }

            @Override
            public void onResult(ApiResult<List<Faq>> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Submits a new ticket as a JSON body, tagged with the current server and role values read
     * from gameInfo at call time; img1 and img2 are sent as given.
     */
    public void askCreate(String type,
                          String content,
                          String img1,
                          String img2,
                          final OnCallback<Boolean> listener) {
        String url = host + ServiceUrl.ASK_CREATE;
        ApiParam param = new ApiParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("serverName", gameInfo.getServerName());
        param.put("roleId", gameInfo.getRoleId());
        param.put("roleName", gameInfo.getRoleName());
        param.put("roleLevel", gameInfo.getRoleLevel());
        param.put("vipLevel", gameInfo.getVipLevel());
        param.put("type", type);
        param.put("content", content);
        param.put("img1", img1);
        param.put("img2", img2);
        String json = param.json();
        ApiRequest<Boolean> request = new ApiRequest<>(url, json, new NetHandler<Boolean>() {
            @Override
            public Boolean onParser(String json) throws JSONException {
                // The body is not read, so whether the call worked is carried by the ApiResult
                // itself, and true is only the value on the success path.
                return true;
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Adds a message to the existing ticket with this id, sent as a JSON body like askCreate but
     * without the server and role fields.
     */
    public void askAppend(int id,
                          String content,
                          String img1,
                          String img2,
                          final OnCallback<Boolean> listener) {
        String url = host + ServiceUrl.ASK_APPEND;
        ApiParam param = new ApiParam();
        param.put("id", id);
        param.put("content", content);
        param.put("img1", img1);
        param.put("img2", img2);
        String json = param.json();
        ApiRequest<Boolean> request = new ApiRequest<>(url, json, new NetHandler<Boolean>() {
            @Override
            public Boolean onParser(String json) throws JSONException {
                return true;
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    public void askClose(int id, final OnCallback<Boolean> callback) {
        // The id goes into the query string, so id 42 gives host + ASK_CLOSE + "?id=42", and no
        // JSON body is passed.
        String url = host + ServiceUrl.ASK_CLOSE + "?id=" + id;
        ApiRequest<Boolean> request = new ApiRequest<>(url, new NetHandler<Boolean>() {
            @Override
            public Boolean onParser(String json) throws JSONException {
                return true;
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * No parameters are sent, so which tickets come back is decided by the server.
     */
    public void askList(final OnCallback<List<Ask>> callback) {
        String url = host + ServiceUrl.ASK_List;
        ApiRequest<List<Ask>> request = new ApiRequest<>(url, new NetHandler<List<Ask>>() {
            @Override
            public List<Ask> onParser(String data) throws JSONException {
                JSONArray array = new JSONArray(data);
                return Ask.parser(array);
            }

            @Override
            public void onResult(ApiResult<List<Ask>> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Fetches the messages of ticket id, passed in the query string as in askClose, and parses the
     * JSON array into AskItem entries.
     */
    public void askDetails(int id, final OnCallback<List<AskItem>> callback) {
        String url = host + ServiceUrl.ASK_DETAILS + "?id=" + id;
        ApiRequest<List<AskItem>> request = new ApiRequest<>(url, new NetHandler<List<AskItem>>() {
            @Override
            public List<AskItem> onParser(String data) throws JSONException {
                JSONArray array = new JSONArray(data);
                return AskItem.parser(array);
            }

            @Override
            public void onResult(ApiResult<List<AskItem>> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }
}
