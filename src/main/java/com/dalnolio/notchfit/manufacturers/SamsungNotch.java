/*
 * Decides whether a Samsung device has a display cutout by checking the framework string resource
 * config_mainBuiltInDisplayCutout, then sizes it from the safe insets that BTDisplayCutout
 * reports. getNotchHeight runs isSupportNotch, then isHideNotch, and only then reads the two
 * insets on the axis that matches the current orientation. Every method here reads resources
 * through NotchFit.getMainActivity().
 */
package com.dalnolio.notchfit.manufacturers;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.dalnolio.notchfit.BTDisplayCutout;
import com.dalnolio.notchfit.DeviceInfo;
import com.dalnolio.notchfit.NotchFit;

/**
 * samsung  刘海检测
 *
 */
public class SamsungNotch extends DeviceInfo {

    /**
     * Used only for the log line written when the cutout lookup throws.
     */
    private String TAG = "BTSamsung";

    /**
     * 系统是否配置了屏幕挖孔
     */
    @Override
    public boolean isSupportNotch() {
        boolean flag = false;
        try {
            Resources resources = NotchFit.getMainActivity().getResources();

            // cutoutConfig要用string接收，不然会被当成int那种@层层嵌套
            String cutoutConfig = null;
            // getIdentifier returns 0 when the framework has no such resource, so cutoutConfig
            // stays null and the device counts as having no cutout.
            int cutoutConfigId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (cutoutConfigId > 0) {
                cutoutConfig = resources.getString(cutoutConfigId);
            }
            // An empty configured string also counts as no cutout. The null check is redundant
            // because TextUtils.isEmpty already treats null as empty.
            if (cutoutConfig != null && !TextUtils.isEmpty(cutoutConfig)) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getFeature Exception");
        }

        return flag;
    }

    /**
     * 安全区域都为0时视为隐藏刘海
     */
    @Override
    public boolean isHideNotch() {
        int orientation = NotchFit.getMainActivity().getResources().getConfiguration().orientation;
        boolean hide = false;
        // Any orientation that is not portrait, including undefined, is handled as landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            int top = BTDisplayCutout.getSafeInsetTop();
            int bottom = BTDisplayCutout.getSafeInsetBottom();
            // Zero or negative insets on both edges mean the notch is hidden. For example, top 0
            // and bottom 0 gives true, while top 80 and bottom 0 gives false.
            hide = top <= 0 && bottom <= 0;
        } else { // 横屏
            int left = BTDisplayCutout.getSafeInsetLeft();
            int right = BTDisplayCutout.getSafeInsetRight();
            hide = left <= 0 && right <= 0;
        }
        return hide;
    }

    @Override
    public String getManufacturer() {
        return "Samsung";
    }

    /**
     * 用安全区域宽高作为刘海大小区域
     */
    @Override
    public int getNotchHeight() {
        if (!isSupportNotch()) {
            return 0;
        }
        if (isHideNotch()) {
            return 0;
        }
        int orientation = NotchFit.getMainActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            int top = BTDisplayCutout.getSafeInsetTop();
            int bottom = BTDisplayCutout.getSafeInsetBottom();
            // Takes the larger inset of the pair. For example, top 88 and bottom 0 returns 88.
            return top > bottom ? top : bottom;
        } else { // 横屏
            int left = BTDisplayCutout.getSafeInsetLeft();
            int right = BTDisplayCutout.getSafeInsetRight();
            return left > right ? left : right;
        }
    }
}
