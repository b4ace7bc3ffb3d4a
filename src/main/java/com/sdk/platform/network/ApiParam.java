package com.sdk.platform.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数，值为null时不放入
 */
public class ApiParam {
    private final JSONObject jsonObject = new JSONObject();

    public void put(String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String json() {
        return jsonObject.toString();
    }
}
