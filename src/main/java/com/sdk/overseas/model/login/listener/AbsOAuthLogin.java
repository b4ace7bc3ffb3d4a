/*
 * Base for OAuth login callbacks: it keeps the Activity and supplies a shared onFailed, while each
 * subclass supplies onSuccess.
 */
package com.sdk.overseas.model.login.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.platform.common.PlatformLog;

public abstract class AbsOAuthLogin<T> implements LoginListener<T> {

    private final Activity activity;

    protected AbsOAuthLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String error) {
        // Null or empty errors are dropped. Errors containing "12501" or "cancel" are only logged,
        // and any other message is shown as a short toast.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        //  用户主动中断登录
        if (error.contains("12501") || error.contains("cancel")) {
            PlatformLog.d("Login Cancel");
        } else {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }
}
