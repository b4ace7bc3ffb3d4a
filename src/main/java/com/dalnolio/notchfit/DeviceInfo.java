/*
 * Base for vendor implementations: every query defaults to no notch, not hidden, zero sizes and an
 * empty manufacturer, so subclasses override only what they can answer.
 */
package com.dalnolio.notchfit;

import android.graphics.Point;

/**
 * 设备信息接口，不同厂商实现
 */
public abstract class DeviceInfo {

    /**
     * @return 是否支持Notch
     */
    public boolean isSupportNotch() {
        return false;
    }

    /**
     * @return 是否隐藏Notch
     */
    public boolean isHideNotch() {
        return false;
    }

    /**
     * @return notch宽度
     */
    public int getNotchWidth() {
        return 0;
    }

    /**
     * @return notch高度
     */
    public int getNotchHeight() {
        return 0;
    }

    /**
     * @return 底部危险区域高度
     */
    public int getBottomDangerHeight() {
        return 0;
    }

    /**
     * @return 制造商
     */
    public String getManufacturer() {
        return "";
    }

    /**
     * @return 分辨率
     */
    public Point getResolution() {
        // The only default that measures something, delegating to DeviceTools.
        return DeviceTools.getScreenRealSize();
    }
}
