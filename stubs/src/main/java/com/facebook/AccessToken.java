// Stand-in for the Facebook Android SDK: the signed-in user's token; the current one is the last sign-in until logOut().
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
