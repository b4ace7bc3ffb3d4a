package com.sdk.platform.network;

import com.android.volley.VolleyError;

/**
 * 服务端返回的业务错误（code 非0、非1）
 */
public class ApiError extends VolleyError {
    private final int code;
    private final String data;

    public ApiError(String msg, int code, String data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    public String getData() {
        return data;
    }
}
