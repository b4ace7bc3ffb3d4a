/*
 * Callback that receives the account type once a bind succeeds.
 */
package com.sdk.overseas.listener;

import com.sdk.overseas.OpenType;

public interface OnBindListener {
    void onBindSuccess(OpenType openType);
}
