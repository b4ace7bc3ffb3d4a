package com.sdk.platform.network.volley;

import com.android.volley.VolleyError;

/**
 * 封禁用户（code 为1）
 */
public class BanError extends VolleyError {
    private final int code;
    private final String data;

    public BanError(String msg, int code, String data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return 服务端返回的 msg
     */
    public String getResMsg() {
        return getMessage();
    }

    public String getData() {
        return data;
    }
}
