/*
 * Process-wide singleton that owns one Google and one Facebook login provider and routes calls to
 * them. init must run first with an Activity; until then every method does nothing, except the two
 * token lookups, which read the Facebook SDK's current token directly. Activity results, logout
 * and destroy go to both providers, and each provider decides for itself whether a result belongs
 * to it.
 */
package com.sdk.overseas.model.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.sdk.overseas.model.login.impl.FacebookLogin;
import com.sdk.overseas.model.login.impl.GoogleLogin;
import com.sdk.overseas.model.login.listener.LoginListener;

public class LoginManager {

    private static LoginManager loginManager;
    private Login<LoginResult> facebookLogin;
    private Login<String> googleLogin;

    private LoginManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public synchronized static LoginManager me() {
        if (null == loginManager) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Calling init again replaces both providers, and the Facebook constructor registers a new SDK
     * callback each time.
     */
    public void init(Activity activity) {
        googleLogin = new GoogleLogin(activity);
        facebookLogin = new FacebookLogin(activity);
    }

    //region 第三方登录

    /**
     * 谷歌登录
     *
     * @param listener
     */
    public void google(LoginListener<String> listener) {
        if (this.googleLogin != null) this.googleLogin.login(listener);
    }

    /**
     * facebook登录
     *
     * @param listener
     */
    public void facebook(LoginListener<LoginResult> listener) {
        if (this.facebookLogin != null) facebookLogin.login(listener);
    }

    public String facebookUserId() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Returns null when there is no current token or when it has expired.
        return token != null && !token.isExpired() ? token.getUserId() : null;
    }

    public String facebookToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired() ? token.getToken() : null;
    }

    //endregion

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.googleLogin != null) this.googleLogin.onActivityResult(requestCode, resultCode, data);
        if (this.facebookLogin != null) this.facebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        if (this.googleLogin != null) this.googleLogin.logout();
        if (this.facebookLogin != null) this.facebookLogin.logout();
    }

    public void onDestroy(Context context) {
        if (this.googleLogin != null) this.googleLogin.onDestroy(context);
        if (this.facebookLogin != null) this.facebookLogin.onDestroy(context);
    }
}
