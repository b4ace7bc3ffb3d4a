/*
 * Sends account requests for quick, Google and Facebook login, registration, device binding and
 * deletion through one shared Volley queue. Each method joins the stored host with a path from
 * AccountUrl and may put a token into an ApiParam JSON body. It wraps this in an ApiRequest with a
 * NetHandler, adds it to the queue and returns at once. The handler's onParser turns the response
 * text into an OpenBean, or keeps it as a String for deletes, and onResult passes the outcome to
 * the caller's listener. Login and bind listeners receive the whole ApiResult, while delete
 * listeners get it split into success or a failure message.
 */
package com.sdk.overseas.model.network;

import android.app.Activity;

import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.overseas.model.listener.AccountBindListener;
import com.sdk.overseas.model.listener.AccountDeleteListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.android.volley.RequestQueue;

import org.json.JSONException;

public class NetAccount {

    private final String host;
    private final RequestQueue queue;
    /**
     * Volatile, so the double-checked creation in instance() hands other threads a fully built
     * object.
     */
    private static volatile NetAccount me;

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    private static NetAccount instance() {
        if (me == null) {
            synchronized (NetAccount.class) {
                if (me == null) {
                    me = new NetAccount();
                }
            }
        }
        return me;
    }

    public static NetAccount me() {
        return instance();
    }


    /**
     * Host and queue are read from PlatformNetwork once, on the first me() call. A host set there
     * afterwards is not seen, because the string is captured here.
     */
    private NetAccount() {
        this.host = PlatformNetwork.me().host();
        this.queue = PlatformNetwork.me().queue();
    }


    /**
     * No body string is given. The response is parsed into an OpenBean and the whole ApiResult
     * goes to the listener, which decides between success and failure.
     */
    public void quickLogin(AccountLoginListener listener) {
        String url = host + AccountUrl.LOGIN_QUICK;

        ApiRequest<OpenBean> request = new ApiRequest<>(url, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        // Adding to the queue only schedules the request. The listener is called later from the
        // handler, never before this method returns.
        queue.add(request);
    }


    public void googleLogin(String idToken, AccountLoginListener listener) {
        String url = host + AccountUrl.LOGIN_GOOGLE;

        // The Google ID token is sent as JSON under the key "idToken"; the Facebook methods use
        // "inputToken" instead.
        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String bodyContent = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, bodyContent, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }


    public void facebookLogin(String accessToken, AccountLoginListener listener) {
        String url = host + AccountUrl.LOGIN_FACEBOOK;

        ApiParam param = new ApiParam();
        param.put("inputToken", accessToken);
        String body = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, body, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }


    /**
     * Same request shape and result type as googleLogin; only the path differs. The listener gets
     * no sign of which endpoint answered.
     */
    public void googleReg(String idToken, AccountLoginListener listener) {
        String url = host + AccountUrl.REG_GOOGLE;

        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String bodyContent = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, bodyContent, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }



    /**
     * Facebook counterpart of googleReg: the access token goes under "inputToken" to the
     * registration path.
     */
    public void facebookReg(String accessToken, AccountLoginListener listener) {
        String url = host + AccountUrl.REG_FACEBOOK;

        ApiParam param = new ApiParam();
        param.put("inputToken", accessToken);
        String body = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, body, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }



    /**
     * Binding reuses the login response type, delivering an ApiResult of OpenBean to an
     * AccountBindListener.
     */
    public void googleBind(String idToken, AccountBindListener listener) {
        String url = host + AccountUrl.BIND_GOOGLE;

        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String bodyContent = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, bodyContent, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }


    /**
     * Sends the Facebook access token under "inputToken" to the bind path and forwards the parsed
     * result to the listener.
     */
    public void facebookBind(Activity context, String accessToken, AccountBindListener listener) {
        String url = host + AccountUrl.BIND_FACEBOOK;

        ApiParam param = new ApiParam();
        param.put("inputToken", accessToken);
        String bodyContent = param.json();

        ApiRequest<OpenBean> request = new ApiRequest<>(url, bodyContent, new NetHandler<OpenBean>() {
            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }

            @Override
            public OpenBean onParser(String value) throws JSONException {
                return OpenBean.parser(value);
            }

        });
        queue.add(request);
    }


    /**
     * Deletes keep the response body as a String and never pass it on. The listener learns only
     * whether result.ok() held, and on failure it gets the server message from getMsg().
     */
    public void quickDelete(AccountDeleteListener listener) {
        String url = host + AccountUrl.DEL_QUICK;

        ApiRequest<String> request = new ApiRequest<>(url, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if(result.ok()){
                    listener.onSuccess();
                }else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String value) throws JSONException {
                // Returning the text unchanged means no JSON parsing can fail here, so the outcome
                // rests only on what ApiResult reports.
                return value;
            }

        });
        queue.add(request);
    }


    /**
     * Same success/failure split as quickDelete, with the Google ID token sent as "idToken".
     */
    public void googleDelete(String idToken, AccountDeleteListener listener) {
        String url = host + AccountUrl.DEL_GOOGLE;

        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String bodyContent = param.json();

        ApiRequest<String> request = new ApiRequest<>(url, bodyContent, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if(result.ok()){
                    listener.onSuccess();
                }else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String value) throws JSONException {
                return value;
            }

        });
        queue.add(request);
    }

    /**
     * Facebook deletion: the token goes under "inputToken", and the outcome maps to onSuccess or
     * onFailed as in the other deletes.
     */
    public void facebookDelete(String accessToken, AccountDeleteListener listener) {
        String url = host + AccountUrl.DEL_FACEBOOK;

        ApiParam param = new ApiParam();
        param.put("inputToken", accessToken);
        String bodyContent = param.json();

        ApiRequest<String> request = new ApiRequest<>(url, bodyContent, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if(result.ok()){
                    listener.onSuccess();
                }else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String value) throws JSONException {
                return value;
            }

        });
        queue.add(request);
    }

}
