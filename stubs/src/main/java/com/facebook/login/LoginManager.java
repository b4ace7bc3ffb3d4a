// Stand-in for the Facebook Android SDK: opens the login screen for a result; the result Intent carries the token and user id as extras.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    // Test only: the extras a login result Intent carries
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    // a long-lived Facebook token lasts 60 days
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallbackImpl(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.platform.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (token == null || userId == null) {
            callback.onError(new FacebookException("The login result carries no access token"));
        } else {
            AccessToken accessToken = new AccessToken(token, userId, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
