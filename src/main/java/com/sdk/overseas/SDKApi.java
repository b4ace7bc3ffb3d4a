/*
 * Public facade that an app calls to initialise the SDK, log in, bind, delete an account, pay and
 * read Facebook friend credentials. init stores the app's listeners, copies config into
 * OfficialParam, initialises LoginManager, stores a LoginShareConfig in OfficialCore and builds
 * the Google billing helper. Most other methods first check OfficialCore.me().init() and do
 * nothing, or report failure, until that step has run. login reuses a saved session when there is
 * one, runs a silent guest login on first use, and otherwise shows LoginMainDialog. The host
 * activity must forward its results through onActivityResult so that LoginManager can finish
 * sign-in flows.
 */
package com.sdk.overseas;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.dialog.DeleteDialog;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.listener.OnDeleteListener;
import com.sdk.overseas.listener.OnFriendsListener;
import com.sdk.overseas.listener.OnInitListener;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.overseas.model.listener.AccountDeleteListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.login.listener.LoginListener;
import com.sdk.overseas.model.network.NetAccount;
import com.sdk.overseas.model.pay.impl.GoogleWayImpl;
import com.sdk.overseas.model.share.LoginShareConfig;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.List;

public class SDKApi {

    /**
     * Eagerly created singleton; the listener and billing fields below are per-process state
     * shared by all calls.
     */
    private static final SDKApi SDK_API = new SDKApi();

    /**
     * Set in init; login returns early while this is still null.
     */
    private OnLoginListener onLoginListener;
    /**
     * Set in init; bind returns early while this is still null.
     */
    private OnBindListener onBindListener;
    private OnPayListener onPayListener;

    /**
     * Built last in init, so it stays null if an earlier step throws; products then returns an
     * empty list and consume does nothing.
     */
    private GoogleWayImpl googleWay;

    public static SDKApi me() {
        return SDK_API;
    }

    public void init(Activity activity,
                     PlatformConfig config,
                     List<PlatformProduct> products,
                     OnInitListener onInitListener,
                     OnLoginListener onLoginListener,
                     OnBindListener onBindListener,
                     OnPayListener onPayListener) {
        // Any exception stops setup and is reported as onInit(false, message). Steps that finished
        // before it stay in place, so the listeners can be set while the share config is not.
        try {
            this.onLoginListener = onLoginListener;
            this.onBindListener = onBindListener;
            // Read from the platform config's properties and stored unchanged in OfficialParam, so
            // other components can read it without the config.
            String googleWebClientId = config.getData().getProperty("googleWebClientId");
            OfficialParam.me().setGoogleWebClientId(googleWebClientId);

            LoginManager.me().init(activity);
            // From here on OfficialCore.me().init() returns true, which unlocks login, bind,
            // delete and pay even if the billing setup below then throws.
            OfficialCore.me().setLoginShareConfig(new LoginShareConfig(activity));

            this.onPayListener = onPayListener;
            this.googleWay = new GoogleWayImpl(activity, products, onPayListener);
        } catch (Exception e) {
            onInitListener.onInit(false, e.getMessage());
            return;
        }
        // Reached only when every setup step completed without throwing.
        onInitListener.onInit(true, "success");
    }

    /**
     * Picks one of three paths. A saved session is returned at once through onSuccess with no
     * network call. If there is none, a first-ever login runs a guest quick login with no dialog.
     * Otherwise the login dialog is shown.
     */
    public void login(Activity activity) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }
        if (onLoginListener == null) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }

        LoginShareConfig loginShareConfig = OfficialCore.me().getLoginShareConfig();
        int openId = loginShareConfig.getOpenId();
        OpenType openType = loginShareConfig.openType();
        String openToken = loginShareConfig.getOpenToken();
        // A session counts only if all three parts are present; for example openId 0, or a saved
        // type with a null token, sends the user through a new login.
        if (openId > 0
                && openType != null
                && openToken != null) {
            if (onLoginListener != null) {
                onLoginListener.onSuccess(openType, openId, openToken);
            } else {
                Log.e(getClass().getName(),
                        "onLoginListener is null");
            }
        } else {
            if (OfficialCore.me().getLoginShareConfig().isFirstLogin()) {
                // Receives null where LoginMainDialog passes itself, the type and itself as the
                // AccountNoExistListener.
                NetAccount.me().quickLogin(
                        new AccountLoginListener(activity,
                                null,
                                onLoginListener,
                                null,
                                null));
            } else {
                new LoginMainDialog(activity, onLoginListener).show();
            }
        }
    }

    /**
     * Needs a saved session, and without one it only shows a toast. Otherwise DeleteDialog asks
     * twice, then the matching backend delete runs: guests delete directly, while Google and
     * Facebook delete after a fresh sign-in that supplies a current token.
     */
    public void delete(final Activity activity, final OnDeleteListener listener) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }
        LoginShareConfig loginShareConfig = OfficialCore.me().getLoginShareConfig();
        int openId = loginShareConfig.getOpenId();
        final OpenType openType = loginShareConfig.openType();
        String openToken = loginShareConfig.getOpenToken();
        if (openId <= 0 || openType == null || openToken == null) {
            Toast.makeText(activity, ResKit.getRString("platform_login_first_please"), Toast.LENGTH_LONG).show();
        } else {
            new DeleteDialog(activity, new DeleteDialog.OnDeleteListener() {
                @Override
                public void onConfirm(final DeleteDialog dialog) {
                    // Shared by all three branches. Success closes the dialog and notifies the
                    // caller; failure only shows the message and leaves the dialog open, so
                    // tapping agree again retries.
                    AccountDeleteListener deleteListener = new AccountDeleteListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            listener.onDeleteSuccess();
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                        }
                    };
                    // Uses the type captured before the dialog opened, not a new read of the share
                    // config.
                    switch (openType) {
                        case GUEST:
                            NetAccount.me().quickDelete(deleteListener);
                            break;
                        case GOOGLE:
                            // A new Google sign-in supplies the id token that the delete request
                            // sends; the saved openToken is not used here.
                            LoginManager.me().google(new AbsOAuthLogin<String>(activity) {
                                @Override
                                public void onSuccess(String idToken) {
                                    NetAccount.me().googleDelete(idToken, deleteListener);
                                }
                            });
                            break;
                        case FACEBOOK:
                            LoginManager.me().facebook(new AbsOAuthLogin<LoginResult>(activity) {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    String token = loginResult.getAccessToken().getToken();
                                    NetAccount.me().facebookDelete(token, deleteListener);
                                }
                            });
                            break;
                    }
                }
            }).show();
        }
    }

    public void bind(Activity activity) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot bind");
            return;
        }
        if (onBindListener == null) {
            Log.e(SDKApi.class.getName(), "not init,cannot bind");
            return;
        }
        new BindDialog(activity, onBindListener).show();
    }

    /**
     * True only for a guest session; false before init or when no type is saved.
     */
    public boolean bindAvailable() {
        if (!OfficialCore.me().init()) {
            return false;
        }
        OpenType openType = OfficialCore.me().getLoginShareConfig().openType();
        return OpenType.GUEST == openType;
    }

    public void tokenVerifySuccess() {

    }

    /**
     * Only a failure the caller marks as confirmed clears the session through logout; code and msg
     * are not used.
     */
    public void tokenVerifyFailed(boolean isConfirm, int code, String msg) {
        if (isConfirm) {
            logout();
        }
    }

    /**
     * Returns a new empty list when billing was never created, so callers always get a non-null
     * list.
     */
    public List<IapProduct> products() {
        if (googleWay != null) {
            return googleWay.iapProducts();
        }
        return new ArrayList<>();
    }

    /**
     * Before init, the failure goes to onPayListener if one was set. activity is not used; the
     * purchase runs through the helper built in init.
     */
    public void pay(
            Activity activity,
            OrderPay orderPay,
            PlatformProduct platformProduct) {
        if (!OfficialCore.me().init()) {
            if (onPayListener != null) {
                onPayListener.onFailed("not init,cannot pay");
            }
            return;
        }
        if (googleWay != null) {
            googleWay.doPay(
                    orderPay,
                    platformProduct);
        } else {
            this.onPayListener.onFailed("googleWay is null,cannot pay");
        }
    }

    /**
     * Same init and billing checks as pay, but it asks the helper to renew instead of starting a
     * purchase.
     */
    public void renewPay() {
        if (!OfficialCore.me().init()) {
            if (onPayListener != null) {
                onPayListener.onFailed("not init,cannot pay");
            }
            return;
        }
        if (googleWay != null) {
            googleWay.renewPay();
        } else {
            this.onPayListener.onFailed("googleWay is null,cannot pay");
        }
    }

    /**
     * No init check; does nothing when billing was never created.
     */
    public void consume(Activity activity, String purchaseToken) {
        if (googleWay != null) {
            googleWay.consume(purchaseToken);
        }
    }

    /**
     * Must be called from the host activity so that LoginManager receives sign-in results; calls
     * are ignored until init has stored the share config.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!OfficialCore.me().init()) {
            return;
        }
        LoginManager.me().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the saved session only after init but always signs out LoginManager, so the next
     * login finds no session and falls back to quick login or the dialog.
     */
    public void logout() {
        if (OfficialCore.me().init()) {
            OfficialCore.me().getLoginShareConfig().clear();
        }
        LoginManager.me().logout();
    }

    public void onDestroy(Activity activity) {
        LoginManager.me().onDestroy(activity);
    }

    /**
     * True when LoginManager already holds both a Facebook user id and a token.
     */
    public boolean facebookFriendsAuthorised() {
        String userId = LoginManager.me().facebookUserId();
        String token = LoginManager.me().facebookToken();
        return userId != null && token != null;
    }

    /**
     * Uses the cached id and token when both exist. Otherwise it starts a Facebook sign-in and
     * passes on the new token's user id and value. On failure it only shows a toast, and the
     * listener is not called. There is no init check.
     */
    public void facebookFriends(final Activity activity, final OnFriendsListener listener) {
        String userId = LoginManager.me().facebookUserId();
        String token = LoginManager.me().facebookToken();
        if (userId == null || token == null) {
            LoginManager.me().facebook(new LoginListener<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    String token = accessToken.getToken();
                    String userId = accessToken.getUserId();
                    listener.onFriends(userId, token);
                }

                @Override
                public void onFailed(String errMsg) {
                    Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            listener.onFriends(userId, token);
        }
    }
}
