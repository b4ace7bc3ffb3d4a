/*
 * An abstract channel template that each distribution channel extends to provide login, payment,
 * exit and optional features. The setup steps run in order and store shared state before calling
 * the subclass hooks. attachAppBaseContext stores the config, onAppCreate stores the application,
 * game info and plugin map, onCreate stores the activity and the ChannelHandle, and initSDK stores
 * the Launch data. Results go back to the game through the handle. For example, products builds
 * its list from launch, verifyOrder turns server result codes into pay success or failure, and
 * feedback posts a merged report. Most optional features default to "unavailable" and do nothing.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.core.ChannelHandle;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.core.PluginsMap;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTemplate {

    protected Application application;
    protected Activity activity;
    /**
     * This handler is bound to the main looper, so subclasses can post work to the UI thread from
     * any thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected PluginsMap pluginsMap;
    protected PlatformConfig config;
    protected GameInfo gameInfo;
    protected ChannelHandle handle;
    /**
     * The launch data is null until initSDK(Launch) runs, and products reads it.
     */
    protected Launch launch;

    protected BaseTemplate() {}
    
    /**
     * 渠道id
     */
    public abstract int channelId();

    /**
     * 渠道SDK版本号
     */
    public int sdkVersion() { return 0; }

    /**
     * The config is stored before the hook runs, so it is available during the earliest context
     * attachment.
     */
    public final void attachAppBaseContext(Context base, PlatformConfig config) {
        this.config = config;
        attachAppBaseContext(base);
    }

    public void attachAppBaseContext(Context base) {}

    /**
     * The application, game info and plugin map are stored before the subclass hook is called.
     */
    public final void onAppCreate(Application application, GameInfo gameInfo, PluginsMap pluginsMap) {
        this.application = application;
        this.gameInfo = gameInfo;
        this.pluginsMap = pluginsMap;
        onAppCreate(application);
    }
    
    /**
     * 应用创建时回调
     */
    public void onAppCreate(Application application) {}

    public final void onCreate(Activity activity, Bundle savedInstanceState, ChannelHandle handle) {
        this.activity = activity;
        this.handle = handle;
        onCreate(activity, savedInstanceState);
    }

    protected void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void attachBaseContext(Context base, Activity activity) { }

    /**
     * 初始化SDK
     */
    public final void initSDK(Launch launch) throws Exception {
        // Launch is stored first so that the subclass initSDK and later calls to products can read
        // it.
        this.launch = launch;
        initSDK();
    }

    /**
     * 初始化SDK
     */
    protected abstract void initSDK() throws Exception;

    // 登录、登出 begin
    /**
     * 登录前置方法，用于处理各种授权事项
     * @return 授权结果
     */
    public Bundle preLogin() {
        // A null return means there is no pre-login authorization result.
        return null;
    }
    /**
     * 登录
     */
    public abstract void login(JSONObject params);

    /**
     * 登出
     */
    public abstract void logout();

    /**
     * 登录验证成功回调
     */
    public void tokenSuccess(boolean newUser) { }
    /**
     * 登录验证失败回调
     */
    public void tokenError(boolean isApiError, int code, String error) { }
    // 登录、登出 end

    // 支付 begin

    /**
     * 商品列表，价格以人民币计
     */
    public void products() {
        // If launch is not set, an empty array is still sent to the handle.
        JSONArray array = new JSONArray();
        Launch launch = this.launch;
        if (launch != null) {
            for (PlatformProduct product : launch.getProducts()) {
                // Each product is shown as a currency sign plus the raw price, and the price is
                // also given in micro-units cast to long. For example, a price of 6 becomes 6 ×
                // 1E06 = 6000000; the cast truncates any fraction.
                array.put(new IapProduct(product.getGameProductId(), product.getProductName(),
                        product.getProductDescribe(), product.getProductType(), "\uffe5" + product.getProductPrice(),
                        (long) (product.getProductPrice().doubleValue() * 1E06), "RMB").toJson());
            }
        }
        // The handle is null before onCreate, and in that case the list is built but never
        // delivered.
        ChannelHandle handle = this.handle;
        if (handle != null) {
            handle.products(array);
        }
    }

    /**
     * 支付
     */
    public abstract void pay(OrderPay orderInfo, PlatformProduct product);

    /**
     * 预下订
     * @param product 商品
     * @return 预下订结果
     */
    public Map<String, Object> prePay(PlatformProduct product) {
        // A null return means the channel has no pre-order data.
        return null;
    }

    /**
     * 续费订阅
     */
    public void renewPay() {}

    /**
     * 查询订单是否支付成功
     */
    public void verifyOrder(boolean sandbox, String orderId) {
        // This variant checks a single order by id and passes usePtValidateParams as false with no
        // params.
        verifyOrder(sandbox, false, orderId, null, null);
    }

    /**
     * 查询订单是否支付成功
     */
    public void verifyOrder(boolean sandbox, Map<String, Object> params) {
        // This variant validates with the given params instead of an order id.
        verifyOrder(sandbox, true, null, params, null);
    }

    /**
     * 查询订单是否支付成功
     */
    public void verifyOrder(boolean sandbox, boolean usePtValidateParams, String out_trade_id, Map<String, Object> params, OnCallback<String> callback) {
        // A supplied callback replaces the default mapping entirely. The default maps code 0 to
        // paySuccess, 1 to NO_DISPATCH, 2 to HANDLING, and any other code to OTHER with the server
        // message.
        NetPlatform.me().verifyOrder(sandbox, usePtValidateParams, out_trade_id, params, callback == null ? new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                switch (result.getCode()) {
                    case 0: handle.paySuccess(); break;
                    case 1: handle.payFailed(PayCode.NO_DISPATCH, null); break;
                    case 2: handle.payFailed(PayCode.HANDLING, null); break;
                    default: handle.payFailed(PayCode.OTHER, result.getMsg()); break;
                }
            }
        } : callback);
    }

    // 支付 end

    // 游戏中心 begin
    public boolean serviceCenterAvailable() {
        return false;
    }

    public void serviceCenter() { }
    // 游戏中心 end

    // 社交分类 begin
    public boolean friendsAvailable() {
        return false;
    }

    public boolean friendsAuthorised() {
        return false;
    }

    public void friends() { }
    // 社交分类 end

    // 反馈 begin
    public boolean feedbackAvailable() {
        // Feedback is the only optional feature here that defaults to available.
        return true;
    }

    public void feedback(String feedbackType, String jsonString) {
        JSONObject msg = new JSONObject();
        try {
            // The jsonString must parse and must contain content, senderServerId, senderRoleId,
            // senderRoleName, senderLevel and senderVipLevel. A JSONException from any of these
            // aborts before the request and is only printed.
            JSONObject params = new JSONObject(jsonString);

            msg.put("reporterServerId", gameInfo.getServerId());
            msg.put("reporterRoleId", gameInfo.getRoleId());
            msg.put("reporterRoleName", gameInfo.getRoleName());
            msg.put("reporterLevel", gameInfo.getRoleLevel());
            msg.put("reporterVipLevel", gameInfo.getVipLevel());
            msg.put("feedbackType", feedbackType);

            msg.put("content", params.getString("content"));
            msg.put("senderServerId", params.getInt("senderServerId"));
            msg.put("senderRoleId", params.getString("senderRoleId"));
            msg.put("senderRoleName", params.getString("senderRoleName"));
            msg.put("senderLevel", params.getString("senderLevel"));
            msg.put("senderVipLevel", params.getString("senderVipLevel"));
            // msgId takes precedence over messageId, and if neither key is present the value is an
            // empty string.
            msg.put("messageId", params.has("msgId") ? params.getString("msgId") : (params.has("messageId") ? params.getString("messageId") : ""));
            if (params.has("sessionType")) {
                msg.put("sessionType", params.getInt("sessionType"));
            }
            if (params.has("contentType")) {
                msg.put("contentType", params.getInt("contentType"));
            }
            if (params.has("content")) {
                msg.put("content", params.getString("content"));
            }
            // On code 0 the server message goes to the handle; any other result is only logged.
            NetPlatform.me().feedback(msg, result -> {
                if (result.getCode() == 0) {
                    handle.feedback(result.getMsg());
                } else {
                    PlatformLog.e(result + "");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 反馈 end

    // 信息上报 begin
    /**
     * 游戏启动时回调
     */
    public void gameStarted() {}

    /**
     * 请求应用评分回调
     */
    public void requestReview() {}

    public void roleCreate() {}

    public void roleUpgrade() {}
    // 信息上报 end

    // 账号删除 begin
    public boolean deleteAvailable() { return false; }
    public void delete() {}
    // 账号删除 end

    // 绑定 begin
    public boolean bindAvailable() { return false; }
    public void bind() {}
    // 绑定 end

    /**
     * 退出游戏
     */
    public abstract boolean exitGame();

    /**
     * The lifecycle hooks do nothing by default; the channel overrides the ones its SDK needs.
     */
    public void onStart() { }
    public void onRestart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onAppTerminate() {}
    public void onSaveInstanceState(Bundle outState) { }
    public void onRestoreInstanceState(Bundle savedState) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onNewIntent(Intent intent) { }

    /**
     * 展示指定Facebook公众主页
     */
    public void showMetaPage(String pageId) {
        if (pageId.matches("^\\d+$")) {
            pageId = "fb://page/" + pageId;
        }
        // Failures such as having no app to handle the URI, or activity being null, are caught and
        // printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageId));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
