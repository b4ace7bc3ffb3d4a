package com.sdk.platform.network.api;

import com.sdk.platform.network.ApiResult;

public interface OnCallback<T> {
    void onCallback(ApiResult<T> result);
}
