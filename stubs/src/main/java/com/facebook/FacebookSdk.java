// Stand-in for the Facebook Android SDK: keeps the app id and client token it is given.
package com.facebook;

public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile String clientToken;

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setClientToken(String clientToken) {
        FacebookSdk.clientToken = clientToken;
    }

    public static String getClientToken() {
        return clientToken;
    }
}
