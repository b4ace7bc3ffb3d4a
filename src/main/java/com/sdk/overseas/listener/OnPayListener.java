/*
 * Payment outcome callback: success with a flag and a billing Purchase, failure with a message, or
 * cancel.
 */
package com.sdk.overseas.listener;

import com.android.billingclient.api.Purchase;

public interface OnPayListener {

    void onSuccess(boolean state, Purchase purchase);

    void onFailed(String msg);

    void onCancel();

}
