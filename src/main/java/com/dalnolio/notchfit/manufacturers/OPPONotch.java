/*
 * Reports a fixed 324x80 notch when the package manager advertises a vendor screen feature and the
 * notch is not judged hidden. The notch counts as hidden when the longer sides of the display and
 * screenshot sizes differ by the status bar height, give or take one pixel.
 */
package com.dalnolio.notchfit.manufacturers;

import android.content.Context;
import android.graphics.Point;

import com.dalnolio.notchfit.DeviceInfo;
import com.dalnolio.notchfit.DeviceTools;
import com.dalnolio.notchfit.NotchFit;

public class OPPONotch extends DeviceInfo {

    @Override
    public boolean isSupportNotch() {
        Context context = NotchFit.getMainActivity();
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isHideNotch() {
        Point mDisplaySize = DeviceTools.getScreenDisplaySize(NotchFit.getMainActivity());
        Point mRealSize = DeviceTools.getScreenShotSize();
        int displayLength = mDisplaySize.x > mDisplaySize.y ? mDisplaySize.x : mDisplaySize.y;
        int realLength = mRealSize.x > mRealSize.y ? mRealSize.x : mRealSize.y;
        int statusBarHeight = DeviceTools.getStatusBarHeight(NotchFit.getMainActivity());
        int diff = displayLength - realLength;
        // E.g. lengths 2340 and 2260 with an 80-pixel status bar give a diff of 80, so the notch
        // counts as hidden and both sizes become 0.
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
            return 324;
        }
        return 0;
    }

    @Override
    public int getNotchHeight() {
        if (isSupportNotch() && !isHideNotch()) {
            return 80;
        }
        return 0;
    }

    @Override
    public String getManufacturer() {
        return "OPPO";
    }

}
