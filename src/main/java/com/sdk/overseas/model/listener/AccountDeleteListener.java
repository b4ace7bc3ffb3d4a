/*
 * Outcome callback for a delete: success, or failure with a message.
 */
package com.sdk.overseas.model.listener;

public interface AccountDeleteListener {

    void onSuccess();


    void onFailed(String msg);
}
