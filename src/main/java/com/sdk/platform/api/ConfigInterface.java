/*
 * Getters without arguments for game, channel, device, host, locale and storage settings, plus
 * debug and review flags.
 */
package com.sdk.platform.api;

public interface ConfigInterface {
    boolean appReview();

    String area();

    int gameId();

    String gameKey();

    int channelId();

    String mediaId();

    String deviceId();

    String sdkHost();

    boolean appDebug();

    long freeSpace();

    String language();

    String region();
}
