/*
 * Hook that receives the login method when a new account must be registered.
 */
package com.sdk.overseas.model.listener;

public interface AccountNoExistListener {

    void onNeedReg(String method);
}
