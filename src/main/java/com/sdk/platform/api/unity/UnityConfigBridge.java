/*
 * Static getters that Unity calls to read SDK configuration, each delegating to
 * SDKPlatform.config(), which creates the shared Core on first use. appReview and appDebug are
 * read through UnityGameBridge instead.
 */
package com.sdk.platform.api.unity;

import com.sdk.platform.SDKPlatform;

public class UnityConfigBridge {

    /**
     * Every call goes to the core, so values are read fresh each time and nothing is cached here.
     */
    public static String area() {
        return SDKPlatform.config().area();
    }

    public static int gameId() {
        return SDKPlatform.config().gameId();
    }

    public static String gameKey() {
        return SDKPlatform.config().gameKey();
    }

    public static int channelId() {
        return SDKPlatform.config().channelId();
    }

    public static String deviceId() {
        return SDKPlatform.config().deviceId();
    }

    public static String mediaId() {
        return SDKPlatform.config().mediaId();
    }

    public static String sdkHost() {
        return SDKPlatform.config().sdkHost();
    }

    public static long freeSpace() {
        return SDKPlatform.config().freeSpace();
    }

    public static String language() {
        return SDKPlatform.config().language();
    }
}
