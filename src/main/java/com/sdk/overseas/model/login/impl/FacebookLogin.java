/*
 * Wraps Facebook SDK sign-in. The constructor registers one SDK callback tied to a fresh
 * CallbackManager, and login stores the caller's listener and starts the read-permission flow.
 * onActivityResult must be fed the activity results so the CallbackManager can dispatch them to
 * that callback. The callback forwards success as the LoginResult, cancel as the failure text
 * "cancel", and errors as their message.
 */
package com.sdk.overseas.model.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sdk.overseas.model.login.Login;
import com.sdk.overseas.model.login.listener.LoginListener;

import java.util.Arrays;

public class FacebookLogin implements Login<LoginResult> {

    private final Activity activity;
    private final CallbackManager callbackManager;
    /**
     * Replaced on every login, so only the latest caller gets the outcome; it is null until the
     * first login, and results arriving then are dropped.
     */
    private LoginListener<LoginResult> listener;

    public FacebookLogin(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (FacebookLogin.this.listener != null) {
                    FacebookLogin.this.listener.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (FacebookLogin.this.listener != null) {
                    FacebookLogin.this.listener.onFailed("cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (FacebookLogin.this.listener != null) {
                    FacebookLogin.this.listener.onFailed(error.getMessage());
                }
            }
        });
    }

    @Override
    public void login(LoginListener<LoginResult> listener) {
        this.listener = listener;
        // Requests the basic profile and friends-list read permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callbackManager != null) this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        // Clears only the SDK login state; no listener is notified.
        LoginManager.getInstance().logOut();
    }


    @Override
    public void onDestroy(Context context) {

    }
}
