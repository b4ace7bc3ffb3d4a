package com.sdk.platform.network.api;

public interface ApiBody {
    /**
     * 攜帶的body內容
     */
    byte[] body() throws Exception;
}
