package com.sdk.platform.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/*
 * 平台配置：assets/platform.properties + 渠道ID、SDK版本号 + launch下发的开关
 */
public class PlatformConfig {
    private static final String CONFIG_FILE = "platform.properties";

    private final Properties data = new Properties();
    private final int channelId;
    private final int sdkVersion;

    private boolean appDebug;
    private boolean appReview;
    private String inviteTemplateId;
    private Map<String, String> gameEvent;

    public PlatformConfig(Context context, int channelId, int sdkVersion) {
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Can not load assets/" + CONFIG_FILE, e);
        }
    }

    public Properties getData() {
        return data;
    }

    public int getGameId() {
        return Integer.parseInt(data.getProperty("gameId"));
    }

    public String getGameKey() {
        return data.getProperty("gameKey");
    }

    public String getMediaId() {
        return data.getProperty("mediaId");
    }

    public int getChannelId() {
        return channelId;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getSdkHost() {
        return data.getProperty("sdkHost");
    }

    public String getArea() {
        return data.getProperty("area");
    }

    public boolean isAppDebug() {
        return appDebug;
    }

    public void setAppDebug(boolean appDebug) {
        this.appDebug = appDebug;
    }

    public boolean isAppReview() {
        return appReview;
    }

    public void setAppReview(boolean appReview) {
        this.appReview = appReview;
    }

    public String getInviteTemplateId() {
        return inviteTemplateId;
    }

    public void setInviteTemplateId(String inviteTemplateId) {
        this.inviteTemplateId = inviteTemplateId;
    }

    public Map<String, String> getGameEvent() {
        return gameEvent;
    }

    public void setGameEvent(Map<String, String> gameEvent) {
        this.gameEvent = gameEvent;
    }

    @Override
    public String toString() {
        return "PlatformConfig{" +
                "channelId=" + channelId +
                ", sdkVersion=" + sdkVersion +
                ", appDebug=" + appDebug +
                ", appReview=" + appReview +
                ", inviteTemplateId='" + inviteTemplateId + '\'' +
                ", gameEvent=" + gameEvent +
                ", data=" + data +
                '}';
    }
}
