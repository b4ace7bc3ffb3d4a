/*
 * Runs Google sign-in to obtain an ID token. login clears any earlier session, builds a client
 * that requests an ID token for the configured web client id plus the email, and launches the
 * sign-in activity under REQUEST_CODE_GOOGLE. The host must forward activity results, and
 * onActivityResult then reports the account's ID token, or a failure string, to the listener
 * stored by the last login.
 */
package com.sdk.overseas.model.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.sdk.overseas.OfficialParam;
import com.sdk.overseas.model.login.Login;
import com.sdk.overseas.model.login.listener.LoginListener;

public class GoogleLogin implements Login<String> {

    /**
     * Created on each login; it stays null until then, so logout does nothing before the first
     * login.
     */
    private GoogleSignInClient googleSignInClient;

    private final Activity activity;
    private LoginListener<String> listener;

    public GoogleLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(LoginListener<String> listener) {
        //step#1 clear
        logout();
        //step#2
        this.listener = listener;
        // A missing or empty web client id fails at once, before any client is built or activity
        // launched.
        String webClientId = OfficialParam.me().getGoogleWebClientId();
        if (TextUtils.isEmpty(webClientId)) {
            if (this.listener != null) listener.onFailed("Google client id is null");
            return;
        }
        //step#3 build sign-in options and start sign-in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent intent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, REQUEST_CODE_GOOGLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, which lets the same results be forwarded
        // to every provider.
        if (REQUEST_CODE_GOOGLE == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount result = task.getResult(ApiException.class);
                if (result != null) {
                    // A null ID token is still passed to onSuccess; only a null account is
                    // reported as a failure.
                    String token = result.getIdToken();
                    if (this.listener != null) this.listener.onSuccess(token);
                } else {
                    if (this.listener != null) this.listener.onFailed("token null");
                }
            } catch (ApiException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    // The failure text joins the numeric status code and its CommonStatusCodes
                    // name with a hyphen.
                    String message = CommonStatusCodes.getStatusCodeString(e.getStatusCode());
                    this.listener.onFailed(e.getStatusCode() + "-" + message);
                }
            }
        }
    }

    @Override
    public void logout() {
        if (this.googleSignInClient != null) this.googleSignInClient.signOut();
    }

    @Override
    public void onDestroy(Context context) {
    }

}
