/*
 * Answers the DeviceInfo queries by reading notch presence and size from a vendor utility class,
 * loaded by name through the activity's class loader. Width and height are reported only when the
 * notch exists and is not hidden. Each getter call re-runs both checks and the reflective lookup,
 * with no caching. A notch counts as hidden through a secure system setting, or when the display
 * and screenshot lengths differ by about the status bar height.
 */
package com.dalnolio.notchfit.manufacturers;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.util.Log;

import com.dalnolio.notchfit.DeviceInfo;
import com.dalnolio.notchfit.DeviceTools;
import com.dalnolio.notchfit.NotchFit;

import java.lang.reflect.Method;

/**
 * 华为刘海屏适配，通过 com.huawei.android.util.HwNotchSizeUtil 获取刘海信息
 */
public class HuaWeiNotch extends DeviceInfo {

    private String TAG = "BTHuaWei";

    /*
     * 判断当前设备是否为刘海屏
     * */

    @Override
    public boolean isSupportNotch() {
        try {
            Context mContext = NotchFit.getMainActivity();
            Class HwNotchSizeUtil = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Both utility methods are static, so the class object passed to invoke as the
            // receiver is ignored.
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isFeatureSupport ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "isFeatureSupport Exception");
        }
        // Any failure, including a class that is absent on the device, reads as no notch.
        return false;
    }

    @Override
    public boolean isHideNotch() {
        int isNotchPropertyEnabled = 0;

        //判断系统设置中是否已隐藏刘海区域
        ContentResolver contentResolver = NotchFit.getMainActivity().getContentResolver();
        // Defaults to 0 when the setting is absent, which falls through to the size comparison.
        isNotchPropertyEnabled = Settings.Secure.getInt(contentResolver, "display_notch_status", 0);
        if (isNotchPropertyEnabled == 1) {
            return true;
        }

        Point mDisplaySize = DeviceTools.getScreenDisplaySize(NotchFit.getMainActivity());
        Point mRealSize = DeviceTools.getScreenShotSize();
        // Using the longer side of each size makes the check independent of orientation.
        int displayLength = mDisplaySize.x > mDisplaySize.y ? mDisplaySize.x : mDisplaySize.y;
        int realLength = mRealSize.x > mRealSize.y ? mRealSize.x : mRealSize.y;
        int statusBarHeight = DeviceTools.getStatusBarHeight(NotchFit.getMainActivity());
        int diff = displayLength - realLength;
        // Allows one pixel either way; e.g. display 2340, screenshot 2260 and status bar 80 give a
        // diff of 80, which counts as hidden, while a diff of 77 does not.
        if (diff == statusBarHeight
                || diff == statusBarHeight + 1
                || diff == statusBarHeight - 1 ){
            return true;
        }
        return false;
    }

    @Override
    public int getNotchWidth() {
        if (isSupportNotch() && !isHideNotch()) {
            return getNotchSize()[0];
        }
        return 0;
    }

    @Override
    public int getNotchHeight() {
        if (isSupportNotch() && !isHideNotch()) {
            return getNotchSize()[1];
        }
        return 0;
    }

    /**
     * 获取刘海的尺寸
     * */
    private int[] getNotchSize() {
        // Fallback of zero width and zero height when the lookup fails.
        int[] ret = new int[]{0, 0};
        try {
            Context mContext = NotchFit.getMainActivity();
            Class HwNotchSizeUtil = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The getters above read index 0 as the width and index 1 as the height.
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch(ClassNotFoundException e) {
            Log.e(TAG, "getNotcSize ClassNotFoundException");
        } catch(NoSuchMethodException e) {
            Log.e(TAG, "getNotcSize NoSuchMethodException");
        } catch(Exception e) {
            Log.e(TAG, "getNotcSize Exception");
        }
        return ret;
    }

    @Override
    public String getManufacturer() {
        return "HuaWei";
    }
}
