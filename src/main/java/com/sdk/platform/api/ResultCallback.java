/*
 * Single-method callback through which the SDK hands back a JSON string.
 */
package com.sdk.platform.api;

public interface ResultCallback {
    /**
     * 反回值回调
     */
    void onResult(String json);
}
