/*
 * Immutable holder for an account's open type, numeric id, token and extend string, built either
 * directly or by parsing a JSON object with those four keys. The login and bind server-reply
 * handlers read it to store credentials and to decide how to proceed.
 */
package com.sdk.overseas.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenBean {

    private final String openType;
    private final int openId;
    private final String openToken;
    private final String extend;

    public OpenBean(String openType, int openId, String openToken, String extend) {
        this.openType = openType;
        this.openId = openId;
        this.openToken = openToken;
        this.extend = extend;
    }

    public String getOpenType() {
        return openType;
    }

    public int getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * All four keys are required: getString and getInt throw JSONException when a key is missing,
     * and getInt also throws when openId is not numeric, e.g. {"openId":"abc"}.
     */
    public static OpenBean parser(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String openType = jsonObject.getString("openType");
        int openId = jsonObject.getInt("openId");
        String openToken = jsonObject.getString("openToken");
        String extend = jsonObject.getString("extend");
        return new OpenBean(openType, openId, openToken, extend);
    }

    @Override
    public String toString() {
        return "OpenBean{" +
                "openType='" + openType + '\'' +
                ", openId=" + openId +
                ", openToken='" + openToken + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
