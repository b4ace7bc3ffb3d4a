/*
 * Callback pair for a login attempt: a typed result on success, or a message string on failure.
 */
package com.sdk.overseas.model.login.listener;

public interface LoginListener<T> {

    void onSuccess(T result);

    void onFailed(String error);
}
