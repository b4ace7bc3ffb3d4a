/*
 * Treats a Smartisan display as notched when its real size is at least twice as long as it is
 * wide, in either orientation. It then returns fixed height and width values for models whose name
 * contains "R1". For other models the height is 0, and the width falls back to the framework dimen
 * resource notch_width. The display size is read through UnityPlayer.currentActivity, while
 * resources are read through NotchFit.getMainActivity().
 */
package com.dalnolio.notchfit.manufacturers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.dalnolio.notchfit.DeviceInfo;
import com.dalnolio.notchfit.NotchFit;
import com.unity3d.player.UnityPlayer;

public class SmartisanNotich extends DeviceInfo {

    @Override
    public String getManufacturer() {
        return "Smartisan";
    }

    @Override
    public boolean isSupportNotch() {
        WindowManager windowManager = (WindowManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);

        // The float casts avoid integer division. A 1080x2242 screen gives 2242/1080 ≈ 2.08, which
        // is notched; a 1080x1920 screen gives 1.78, which is not.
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
        // String.contains is case-sensitive, so only the exact uppercase "R1" matches.
        if (Build.MODEL.contains("R1")) {
            return 82;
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
        if (Build.MODEL.contains("R1")) {
            return 296;
        }
        int result = 0;

        // If the resource is absent, getIdentifier returns 0 and the width stays 0.
        int resourceId = NotchFit.getMainActivity().getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            result = NotchFit.getMainActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
