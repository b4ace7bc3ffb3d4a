package com.sdk.platform.base.plugin;

/**
 * 广告插件
 */
public interface AdMoney {
    boolean available();

    void showAd(String placement);
}
