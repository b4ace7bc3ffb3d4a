/*
 * A Volley request for the platform API that signs itself through ApiHeaders and unwraps the
 * server's JSON envelope of code, msg and data. The GET constructor sends no body. The POST
 * constructor sends the given string as UTF-8 JSON. On Volley's network thread, getHeaders may
 * first wait, then builds the signed headers, and parseNetworkResponse turns code 0 into a T
 * through the NetHandler's onParser, code 1 into a BanError and any other code into an ApiError.
 * Success and failure both end in the same NetHandler.onResult, through ApiListener or through
 * ApiErrorListener, which maps each Volley error type to a code and a localized message.
 */
package com.sdk.platform.network;

import android.util.Log;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.api.NetHandler;
import com.android.volley.AuthFailureError;
import com.sdk.platform.network.volley.BanError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> extends Request<T> {

    /**
     * Charset for request.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Guards mListener, which cancel can clear on one thread while deliverResponse reads it on the
     * delivery thread.
     */
    private final Object mLock = new Object();
    private final String body;
    private final NetHandler<T> netHandler;
    private Response.Listener<T> mListener;
    /**
     * The loading tip read by PlatformNetwork's queue listener: null shows no dialog, an empty
     * string shows it without changing its text, and any other text becomes its message.
     */
    private String loading = "";
    /**
     * Milliseconds to wait before the first send; zero, the default, or any negative value means
     * no wait.
     */
    private int sleep;

    public ApiRequest(String url, NetHandler<T> handler) {
        super(Method.GET, url, new ApiErrorListener<>(handler));
        this.mListener = new ApiListener<>(handler);
        this.body = null;
        this.netHandler = handler;
    }

    public ApiRequest(String url, String body, NetHandler<T> handler) {
        super(Method.POST, url, new ApiErrorListener<>(handler));
        this.mListener = new ApiListener<>(handler);
        this.body = body;
        this.netHandler = handler;
    }

    /**
     * 关闭加载提示框
     */
    public ApiRequest<T> disableLoading() {
        // Null, not empty, is what makes the queue listener skip the dialog altogether.
        return loading(null);
    }

    /**
     * 显示加载中...提示
     */
    public ApiRequest<T> loading(String tip) {
        this.loading = tip;
        return this;
    }

    /**
     * @return 返回等待提示，为空不提示直接请求
     */
    public String getLoading() {
        return loading;
    }

    /**
     * Delay in ms before the request goes out, taken on the network thread
     */
    public void setSleep(int ms) {
        // Only the first attempt waits; getHeaders skips the delay on retries.
        this.sleep = ms;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            // With the listener gone, a response parsed after cancellation never reaches the
            // NetHandler.
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener;
        synchronized (mLock) {
            // The reference is copied under the lock and called outside it, so the handler's code
            // never runs while holding mLock.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * @deprecated Use {@link #getBodyContentType()}.
     */
    @Deprecated
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * @deprecated Use {@link #getBody()}.
     */
    @Deprecated
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // GET requests return null here, so Volley writes no body for them.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley asks for the headers on its network thread right before sending; delay the first try only
        if (sleep > 0 && getRetryPolicy().getCurrentRetryCount() == 0) {
            try {
                // An interrupt just ends the wait early, and the request goes ahead.
                Thread.sleep(sleep);
            } catch (InterruptedException ignored) {
            }
        }
        // ApiHeaders reads this request's URL and getBody, so the sign covers exactly the query or
        // body that is sent.
        Map<String, String> headers = ApiHeaders.getInstance().headers(this);
        // Markers go to Volley's per-request event log, so the headers, status and body can be
        // traced there.
        addMarker("Request Headers:\n" + buildHeaders(headers));
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            addMarker("Response StatusCode:" + response.statusCode);
            addMarker("Response Headers:\n" + buildHeaders(response.headers));

            // Parser bytes to string
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            // Calc json values length
            int length = jsonString.length();

            // The limit is 102400 characters, not bytes; a 204800-character reply logs as "200KB".
            if (length > 102400) { // 超过100KB,仅输出大小
                addMarker("Response Data: it too Big,size:" + length / 1024 + "KB");
            } else addMarker("Response Data:\n" + jsonString + "\n");

            // Cache metadata from the response headers, passed along with a successful result.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

            // Parser json values
            JSONObject resultObject = new JSONObject(jsonString);
            // A missing code or msg throws JSONException, which ends in a ParseError result below.
            int code = resultObject.getInt("code");
            String msg = resultObject.getString("msg");
            // data is null when the key is missing or holds JSON null; otherwise getString returns
            // nested objects as their JSON text, which onParser then receives.
            String data = resultObject.isNull("data") ? null : resultObject.getString("data");

            try {
                // 0 is the server's success code, 1 marks a banned user, and any other code is a
                // business error returned as ApiError.
                if (code == 0)
                    return Response.success(netHandler.onParser(data), entry);
                else if (1 == code)
                    // 封禁用户
                    return Response.error(new BanError(msg, code, data));
                else
                    return Response.error(new ApiError(msg, code, data));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure inside onParser is rethrown as ParseError, caught by the ParseError
                // handler below and returned as an error response.
                throw new ParseError(e);
            }
        } catch (UnsupportedEncodingException e) {
            // Raised when the charset named in the response headers is unsupported.
            addMarker("network-parse:UnsupportedEncodingException");
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            addMarker("network-parse:UnsupportedParserException");
            return Response.error(e);
        } catch (JSONException e) {
            addMarker("network-parse:JSONException");
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Flattens a map into "[k=v]" pairs for the log, e.g. "[gameId=12][sv=3]"; a null map logs as
     * "NULL".
     */
    private String buildHeaders(Map<String, String> headers) {
        if (headers != null) {
            StringBuilder headerTextBuilder = new StringBuilder();
            for (String key : headers.keySet())
                headerTextBuilder.append("[").append(key).append("=").append(headers.get(key)).append("]");
            return headerTextBuilder.toString();
        }
        return "NULL";
    }

    /**
     * Turns every Volley failure into an ApiResult, so callers handle errors through the same
     * onResult callback as success.
     */
    private static class ApiErrorListener<T> implements Response.ErrorListener {
        private final NetHandler<T> netHandler;

        private ApiErrorListener(NetHandler<T> netHandler) {
            this.netHandler = netHandler;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // -1 stands for no HTTP response at all or an HTTP 200 whose body was rejected; other
            // statuses such as 500 pass through as the code.
            int netResponseCode = -1;
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                netResponseCode = statusCode == HttpURLConnection.HTTP_OK ? -1 : statusCode;
            }

            // The server-error text is the default, kept when no branch below matches.
            ApiResult<T> result = new ApiResult<>(netResponseCode, ResKit.getRString("platform_network_server"));
            // An ApiError or BanError replaces the HTTP code with the server's code and data and
            // sets the apiError flag on the result.
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                result.setCode(apiError.getCode());
                result.setMsg(apiError.getMsg());
                result.setErrorData(apiError.getData());
                result.setApiError(true);
            } else if (error instanceof AuthFailureError) {
                result.setMsg(ResKit.getRString("platform_network_server"));
            } else if (error instanceof ServerError) {
                result.setMsg(ResKit.getRString("platform_network_server"));
            } else if (error instanceof NoConnectionError) {
                result.setMsg(ResKit.getRString("platform_network_connection"));
            } else if (error instanceof NetworkError) {
                result.setMsg(ResKit.getRString("platform_network_connection"));
            } else if (error instanceof TimeoutError) {
                result.setMsg(ResKit.getRString("platform_network_timeout"));
            } else if (error instanceof ParseError) {
                result.setMsg(ResKit.getRString("platform_network_parser"));
            } else if (error instanceof BanError) {
                BanError banError = (BanError) error;
                result.setCode(banError.getCode());
                result.setErrorData(banError.getData());
                result.setMsg(banError.getResMsg());
                result.setApiError(true);
            }
            Log.e(VolleyLog.TAG, result.toString());
            netHandler.onResult(result);
            error.printStackTrace();
        }
    }

    private static class ApiListener<T> implements Response.Listener<T> {
        private final NetHandler<T> netHandler;

        private ApiListener(NetHandler<T> netHandler) {
            this.netHandler = netHandler;
        }

        @Override
        public void onResponse(T response) {
            // Code 0 and "ok" here match the code the server used for success.
            ApiResult<T> result = new ApiResult<>(0, false, "ok", response);
            netHandler.onResult(result);
        }
    }
}
