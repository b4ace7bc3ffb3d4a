/*
 * Contract for one third-party sign-in provider, typed by the result it delivers. The request
 * codes tell each provider's activity result apart, and implementations receive forwarded activity
 * results and lifecycle calls.
 */
package com.sdk.overseas.model.login;

import android.content.Context;
import android.content.Intent;

import com.sdk.overseas.model.login.listener.LoginListener;

public interface Login<T> {

    //谷歌登录返回CODE
    int REQUEST_CODE_GOOGLE = 100010;
    //line登录返回CODE
    int REQUEST_CODE_LINE = REQUEST_CODE_GOOGLE + 1;

    //登录
    void login(LoginListener<T> listener);

    //注销
    void logout();

    //处理Activity返回结果
    void onActivityResult(int requestCode, int resultCode, Intent data);

    //Activity退出
    void onDestroy(Context context);

}
