/*
 * Login outcome callback: success carries the type, a numeric id and a token, while cancel carries
 * nothing.
 */
package com.sdk.overseas.listener;

import com.sdk.overseas.OpenType;

public interface OnLoginListener {

    void onSuccess(OpenType openType, int openId, String openToken);

    void onCancel();
}
