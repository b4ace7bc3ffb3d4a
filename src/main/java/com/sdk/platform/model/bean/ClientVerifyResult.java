/*
 * Immutable holder for the seven fields of a login verification response, built either directly or
 * by parser from a JSON string whose keys match the field names.
 */
package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVerifyResult {
    private final String userId;
    private final String userType;
    private final int userAge;
    private final String openId;
    private final String token;
    private final boolean newUser;
    private final int targetServer;

    public ClientVerifyResult(String userId, String userType, int userAge, String openId, String token, boolean newUser, int targetServer) {
        this.userId = userId;
        this.userType = userType;
        this.userAge = userAge;
        this.openId = openId;
        this.token = token;
        this.newUser = newUser;
        this.targetServer = targetServer;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public int getTargetServer() {
        return targetServer;
    }

    /**
     * Every key is required: a missing key, or a value that org.json cannot convert to the
     * requested type, throws JSONException, so no partly filled result is ever returned.
     */
    public static ClientVerifyResult parser(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        String userId = obj.getString("userId");
        String userType = obj.getString("userType");
        // getInt accepts numeric strings and truncates fractions, so a userAge of 17.9 in the JSON
        // becomes 17.
        int userAge = obj.getInt("userAge");
        String openId = obj.getString("openId");
        String token = obj.getString("token");
        boolean newUser = obj.getBoolean("newUser");
        int targetServer = obj.getInt("targetServer");
        return new ClientVerifyResult(userId, userType, userAge, openId, token, newUser, targetServer);
    }

    @Override
    public String toString() {
        // Includes every field, the token among them, so this string shows the whole login result.
        return "ClientVerifyResult{" +
                "userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                ", userAge=" + userAge +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", newUser=" + newUser +
                ", targetServer=" + targetServer +
                '}';
    }
}
