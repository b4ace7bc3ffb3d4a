/*
 * Adapts the platform's BaseTemplate to a channel built on SDKApi (login, binding, Google Play
 * billing, Facebook friends) and ServiceApi (service center), reporting outcomes through the
 * inherited handle. initSDK has to run before the other calls: it initializes ServiceApi, then
 * passes SDKApi one listener each for init, login, bind and pay, and those listeners turn SDKApi's
 * results into handle callbacks. A purchase that comes back with a Purchase object is matched
 * against the launch product list and checked through verifyOrder before it is consumed and
 * reported. Most activity lifecycle hooks are empty; only destruction and activity results reach
 * the SDKs.
 */
package com.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.SDKApi;
import com.sdk.overseas.dialog.BannerDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.listener.OnDeleteListener;
import com.sdk.overseas.listener.OnFriendsListener;
import com.sdk.overseas.listener.OnInitListener;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.service.ServiceApi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateImpl extends BaseTemplate {

    @Override
    public void attachAppBaseContext(Context base) {
        super.attachAppBaseContext(base);
        // Facebook app id and client token come from the config's property data and are set on
        // FacebookSdk at base-context attach time, after the base class has done its own attach
        // work.
        String facebookAppId = config.getData().getProperty("facebookAppId");
        String facebookClientToken = config.getData().getProperty("facebookClientToken");
        FacebookSdk.setApplicationId(facebookAppId);
        FacebookSdk.setClientToken(facebookClientToken);
    }

    @Override
    public void initSDK() throws Exception {
        // ServiceApi is initialized before SDKApi, which receives the activity, the config, the
        // launch product list and the four result listeners below.
        ServiceApi.me().init(activity);
        SDKApi.me().init(activity, config, launch.getProducts(), new OnInitListener() {
            @Override
            public void onInit(boolean success, String msg) {
                if (success) {
                    handle.initSuccess();
                } else {
                    // On failure handle is never told; the message is logged and rethrown as a
                    // RuntimeException from inside this listener, on whatever thread delivers the
                    // callback.
                    PlatformLog.e("初始化失败：" + msg);
                    throw new RuntimeException(msg);
                }
            }
        }, new OnLoginListener() {
            @Override
            public void onSuccess(OpenType openType, int openId, String openToken) {
                // A successful login is not reported at once: a BannerDialog for the login type is
                // shown first, and only its OK choice hands openId and openToken to
                // handle.loginSuccess in a Bundle.
                new BannerDialog(activity, openType, new BannerDialog.BannerListener() {
                    @Override
                    public void onOk() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("openId", openId);
                        bundle.putString("openToken", openToken);
                        handle.loginSuccess(bundle);
                    }

                    @Override
                    public void onSwitch() {
                        // Switching account logs out of SDKApi and starts a fresh login; handle
                        // gets no callback for the abandoned one.
                        SDKApi.me().logout();
                        SDKApi.me().login(activity);
                    }
                }).show();
            }

            @Override
            public void onCancel() {
                handle.loginCancel();
            }
        }, new OnBindListener() {
            @Override
            public void onBindSuccess(OpenType openType) {
                // The bound account type is reported by its enum constant name.
                handle.bindSuccess(openType.name());
            }
        }, new OnPayListener() {
            @Override
            public void onSuccess(boolean isTest, Purchase data) {
                // A null Purchase counts as success with nothing to verify; otherwise the purchase
                // goes through verifyGoogleOrder with true as the first flag and this listener's
                // isTest value as the second.
                if (data == null) {
                    handle.paySuccess();
                } else {
                    verifyGoogleOrder(true, isTest, data);
                }
            }

            @Override
            public void onFailed(String msg) {
                handle.payFailed(msg);
            }

            @Override
            public void onCancel() {
                handle.payCancel();
            }
        });
    }

    @Override
    public void login(JSONObject data) {
        SDKApi.me().login(activity);
    }

    @Override
    public void bind() {
        super.bind();
        // The base class's bind step runs before SDKApi starts its own bind flow.
        SDKApi.me().bind(activity);
    }

    @Override
    public void delete() {
        // Only a successful delete triggers logout, which signs out of SDKApi and notifies handle;
        // no failure callback is registered here.
        SDKApi.me().delete(activity, new OnDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                logout();
            }
        });
    }

    @Override
    public boolean bindAvailable() {
        return SDKApi.me().bindAvailable();
    }

    @Override
    public void onAppCreate(Application app) {
        super.onAppCreate(app);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    /**
     * These activity callbacks do nothing for this channel; only onDestroy and onActivityResult
     * pass anything on to the SDKs.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Activity destruction is forwarded to SDKApi with the stored activity.
        SDKApi.me().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ServiceApi gets first refusal: when its onActivityResult returns true the result is
        // treated as consumed and SDKApi never sees it.
        if (!ServiceApi.me().onActivityResult(requestCode, resultCode, data)) {
            SDKApi.me().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void tokenSuccess(boolean newUser) {
        super.tokenSuccess(newUser);
        // The base class handles the successful token first; SDKApi is told afterwards.
        SDKApi.me().tokenVerifySuccess();
    }

    @Override
    public void tokenError(boolean isApiError, int code, String msg) {
        super.tokenError(isApiError, code, msg);
        // The error flag, code and message reach SDKApi unchanged, after the base class has
        // handled them.
        SDKApi.me().tokenVerifyFailed(isApiError, code, msg);
    }

    @Override
    public void products() {
        // Each product SDKApi returns is converted to JSON in list order; an empty list still
        // yields an empty array that is passed to handle.
        JSONArray array = new JSONArray();
        for (IapProduct product : SDKApi.me().products()) {
            array.put(product.toJson());
        }
        handle.products(array);
    }

    @Override
    public void pay(OrderPay order, PlatformProduct product) {
        SDKApi.me().pay(activity, order, product);
    }

    @Override
    public void renewPay() {
        super.renewPay();
        // The base class's renewal step runs first, then the request is delegated to SDKApi.
        SDKApi.me().renewPay();
    }

    @Override
    public boolean exitGame() {
        return false;
    }

    @Override
    public int channelId() {
        return 1000;
    }

    @Override
    public boolean serviceCenterAvailable() {
        return true;
    }

    @Override
    public boolean deleteAvailable() {
        return true;
    }

    @Override
    public void logout() {
        // Signs out of SDKApi, then notifies handle; delete reuses this after a successful account
        // deletion.
        SDKApi.me().logout();
        handle.logout();
    }

    @Override
    public void serviceCenter() {
        super.serviceCenter();
        ServiceApi.me().open(activity);
    }

    /**
     * Sends a Google Play purchase's original JSON and signature to verifyOrder and maps the
     * result code to consumption and handle callbacks. When isRenew is true a purchase may still
     * be consumed, but neither handle nor the plugins are notified.
     */
    public void verifyGoogleOrder(boolean isDebug, boolean isRenew, Purchase purchase) {
        PlatformLog.d("[verifyGoogleOrder]: purchase - signature:" + purchase.getSignature() + " -originalJson" + purchase.getOriginalJson());
        Map<String, Object> extras = new HashMap<>();
        extras.put("purchase", purchase.getOriginalJson());
        extras.put("signature", purchase.getSignature());
        // Only the purchase's first SKU is looked up in the launch product list; if nothing
        // matches, the method returns with no callback, and the purchase is neither verified nor
        // consumed.
        final PlatformProduct platformProduct = PlatformProduct.productByChannelProductId(launch.getProducts(), purchase.getSkus().get(0));
        if (platformProduct == null) {
            PlatformLog.e("verifyGoogleOrder", "product is null");
            return;
        }
        String cpOrderId;
        // cpOrderId is the account id carried in the purchase's account identifiers when they
        // exist, otherwise the current epoch time in milliseconds as a decimal string.
        if (purchase.getAccountIdentifiers() != null) {
            cpOrderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        }else {
            cpOrderId = String.valueOf(System.currentTimeMillis());
        }
        // verifyOrder receives null in place of an order, plus the extras map holding the purchase
        // JSON and signature.
        verifyOrder(isDebug, isRenew, null, extras, new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> apiResult) {
                switch (apiResult.getCode()) {
                    // Code 1: a ONCE product (compared ignoring case) is consumed; unless
                    // renewing, handle gets payFailed with NO_DISPATCH while the plugins still
                    // record paySuccess for cpOrderId.
                    case 1:
                        if ("ONCE".equalsIgnoreCase(platformProduct.getProductType())) {
                            SDKApi.me().consume(activity, purchase.getPurchaseToken());
                        }
                        if (!isRenew) {
                            handle.payFailed(PayCode.NO_DISPATCH, null);
                            pluginsMap.paySuccess(cpOrderId, platformProduct);
                        }

                        break;
                    // Code 2 reports HANDLING and consumes nothing, so the purchase is left
                    // unconsumed.
                    case 2:
                        if (!isRenew) {
                            handle.payFailed(PayCode.HANDLING, null);
                        }

                        break;
                    // Code 0 is full success: a ONCE product is consumed, then paySuccess goes to
                    // handle and to the plugins.
                    case 0:
                        if ("ONCE".equalsIgnoreCase(platformProduct.getProductType())) {
                            SDKApi.me().consume(activity, purchase.getPurchaseToken());
                        }
                        if (!isRenew) {
                            handle.paySuccess();
                            pluginsMap.paySuccess(cpOrderId, platformProduct);
                        }
                        break;
                    // Any other code passes the server message to handle as OTHER, with no
                    // consumption.
                    default:
                        if (!isRenew) {
                            handle.payFailed(PayCode.OTHER, apiResult.getMsg());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean friendsAvailable() {
        return true;
    }

    @Override
    public void friends() {
        SDKApi.me().facebookFriends(activity, new OnFriendsListener() {
            @Override
            public void onFriends(String userId, String userToken) {
                // The payload holds the game id, the Facebook user id and token, and test set to
                // false; a JSONException is only printed, so whatever fields were already put
                // still get encoded.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gameId", config.getGameId());
                    jsonObject.put("userId", userId);
                    jsonObject.put("token", userToken);
                    jsonObject.put("test", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is sent to handle as URL-safe Base64 of its UTF-8 bytes. API 26 and
                // above use java.util.Base64, older versions use android.util.Base64 with URL_SAFE
                // and NO_WRAP; both give padded output with no line breaks, so the string is the
                // same either way.
                byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                String encoded;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    encoded = Base64.getUrlEncoder().encodeToString(bytes);
                } else {
                    encoded = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
                }
                handle.friends(encoded);
            }
        });
    }

    @Override
    public boolean friendsAuthorised() {
        return SDKApi.me().facebookFriendsAuthorised();
    }

    @Override
    public void requestReview() {
        // In-app review runs in two asynchronous steps: request a ReviewInfo, then launch the flow
        // with it. Failures at either step are only printed, and handle is never told the outcome.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Exception e = task.getException();
                            if (e != null) e.printStackTrace();
                        }
                    });
                } else {
                    // The request failed; print the error.
                    Exception e = task.getException();
                    if (e != null) e.printStackTrace();
                }
            }
        });
    }
}
