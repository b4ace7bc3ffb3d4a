package com.sdk.platform.network.api;

import com.sdk.platform.network.ApiResult;

import org.json.JSONException;

public interface NetHandler<T> {
    /**
     * 解析 data（可能为null），在网络线程执行
     */
    T onParser(String data) throws JSONException;

    void onResult(ApiResult<T> result);
}
