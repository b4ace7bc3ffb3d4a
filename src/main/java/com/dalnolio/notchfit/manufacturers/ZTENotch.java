/*
 * Treats a ZTE display as notched when its real size is at least twice as long as it is wide, in
 * either orientation. It returns fixed height and width values only for models whose name contains
 * "axon" in one of three spellings, and 0 for every other model. The display size is read through
 * UnityPlayer.currentActivity.
 */
package com.dalnolio.notchfit.manufacturers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.dalnolio.notchfit.DeviceInfo;
import com.unity3d.player.UnityPlayer;

public class ZTENotch extends DeviceInfo {

    @Override
    public String getManufacturer() {
        return "ZTE";
    }

    @Override
    public boolean isSupportNotch() {
        WindowManager windowManager = (WindowManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);

        // The float casts avoid integer division. For example, 1080x2160 gives exactly 2.0, which
        // counts as notched.
        boolean isNotchScreen = ((float) point.x / point.y >= 2) || ((float) point.y / point.x >= 2);
        return isNotchScreen;
    }

    @Override
    public boolean isHideNotch() {
        // Because this always returns false, the hide checks in the size methods never return
        // early.
        return false;
    }

    @Override
    public int getNotchHeight() {
        if (!isSupportNotch()) {
            return 0;
        }
        if (isHideNotch()) {
            return 0;
        }
        String model = Build.MODEL;
        // Only the lowercase, capitalised and all-uppercase spellings match, so a mixed case such
        // as "aXon" returns 0.
        if (model.contains("axon") || model.contains("Axon") || model.contains("AXON")) {
            return 85;
        }

        return 0;
    }

    @Override
    public int getNotchWidth() {
        if (!isSupportNotch()) {
            // Both outcomes are logged at error level.
            Log.e(getManufacturer(), "不支持刘海");
            return 0;
        }
        Log.e(getManufacturer(), "支持刘海");
        if (isHideNotch()) {
            return 0;
        }
        String model = Build.MODEL;
        // Uses the same model test as getNotchHeight, so height and width are either both fixed or
        // both 0.
        if (model.contains("axon") || model.contains("Axon") || model.contains("AXON")) {
            return 400;
        }
        return 0;
    }
}
