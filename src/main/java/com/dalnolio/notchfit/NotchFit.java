/*
 * Gives a Unity game the notch size and screen metrics of the current device, using the activity
 * held by UnityPlayer. Below Android P it picks a vendor-specific DeviceInfo by Build.MANUFACTURER
 * and caches it in a static field. From P on it reads the first bounding rectangle of the platform
 * DisplayCutout instead. Notch sizes travel as one int that packs width times 1000 plus height,
 * which getNotchSizeRatio unpacks. applyNotch and disApplyNotch switch the window between laying
 * out into the cutout's short edges and never doing so.
 */
package com.dalnolio.notchfit;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dalnolio.notchfit.manufacturers.HuaWeiNotch;
import com.dalnolio.notchfit.manufacturers.LenoveNotch;
import com.dalnolio.notchfit.manufacturers.MeizuNotch;
import com.dalnolio.notchfit.manufacturers.NubiaNotch;
import com.dalnolio.notchfit.manufacturers.OPPONotch;
import com.dalnolio.notchfit.manufacturers.OnePlusNotch;
import com.dalnolio.notchfit.manufacturers.SamsungNotch;
import com.dalnolio.notchfit.manufacturers.SmartisanNotich;
import com.dalnolio.notchfit.manufacturers.VIVONotch;
import com.dalnolio.notchfit.manufacturers.XiaoMiNotch;
import com.dalnolio.notchfit.manufacturers.ZTENotch;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 适配前全面屏或刘海屏
 */
public class NotchFit {
    private static final String TAG = "NotchFit";
    /**
     * Cached vendor implementation; it stays null for unknown manufacturers, and in that case
     * getDeviceInfo repeats the lookup on every call.
     */
    private static DeviceInfo deviceInfo;

    /**
     * 初始化
     */
    public static void init() {
        // Only warms the cache; the returned DeviceInfo is discarded.
        getDeviceInfo();
    }

    public static double GetScreenSize() {
        Point pt = new Point();
        UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getRealSize(pt);
        DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches per axis; e.g. 1080x2340 at 400 dpi on both
        // axes gives 2.7 and 5.85, a diagonal of about 6.44.
        float x = pt.x / dm.xdpi;
        float y = pt.y / dm.ydpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return screenInches;
    }

    public static int DPI() {
        return UnityPlayer.currentActivity.getResources().getDisplayMetrics().densityDpi;
    }

    // 两个方向的 dpi 的平均值。
    public static int PPI() {
        DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        // The cast truncates: xdpi 401.5 and ydpi 403.2 average 402.35 and return 402.
        return (int) ((dm.xdpi + dm.ydpi) / 2);
    }

    public void applyNotch(Activity activity) {
        if (isAndroidPOrNew()) { // 当前Android版本是否支持刘海屏
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets content lay out into the cutout on the short screen edges; it takes
            // effect only once written back through setAttributes.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void disApplyNotch(Activity activity) {
        if (isAndroidPOrNew()) { // 当前Android版本是否支持刘海屏
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // NEVER keeps the window's content out of the cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 获取设备信息
     */
    public static DeviceInfo getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        // Lowercasing makes the exact-match comparisons below case-insensitive; any name not
        // listed leaves deviceInfo null.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (TextUtils.equals(manufacturer, "huawei")) {
            deviceInfo = new HuaWeiNotch();
        } else if (TextUtils.equals(manufacturer, "lenovo")) {//摩托罗拉和联想使用同一实现
            deviceInfo = new LenoveNotch();
        } else if (TextUtils.equals(manufacturer, "motorola")) {
            deviceInfo = new LenoveNotch();
        } else if (TextUtils.equals(manufacturer, "meizu")) {
            deviceInfo = new MeizuNotch();
        } else if (TextUtils.equals(manufacturer, "nubia")) {
            deviceInfo = new NubiaNotch();
        } else if (TextUtils.equals(manufacturer, "oneplus")) {
            deviceInfo = new OnePlusNotch();
        } else if (TextUtils.equals(manufacturer, "oppo")) {
            deviceInfo = new OPPONotch();
        } else if (TextUtils.equals(manufacturer, "samsung")) {
            deviceInfo = new SamsungNotch();
        } else if (TextUtils.equals(manufacturer, "vivo")) {
            deviceInfo = new VIVONotch();
        } else if (TextUtils.equals(manufacturer, "xiaomi")) {
            deviceInfo = new XiaoMiNotch();
        } else if (TextUtils.equals(manufacturer, "smartisan")) { //锤子
            deviceInfo = new SmartisanNotich();
        } else if (TextUtils.equals(manufacturer, "zte")) {
            deviceInfo = new ZTENotch();
        }
        Log.e(TAG, "Build.MANUFACTURER =" + manufacturer);
        return deviceInfo;
    }
    
    public static Activity getMainActivity() {
        return UnityPlayer.currentActivity;
    }

    public static int getNotchSize() {
        int notchSize = 0;
        // Before P the vendor implementation supplies the size; from P on the platform cutout API
        // does.
        if (!isAndroidPOrNew()) {
            DeviceInfo deviceInfo = NotchFit.getDeviceInfo();
            if (deviceInfo == null) {
                Log.e(TAG, "device info == null");
            } else {
                Log.e(TAG, "device info " + NotchFit.deviceInfo.getManufacturer());
                // Packs width into the thousands: a 324x80 notch becomes 324080. The packing holds
                // only while the height stays below 1000.
                notchSize = deviceInfo.getNotchHeight() + deviceInfo.getNotchWidth() * 1000;
            }
        } else {
            Activity activity = getMainActivity();
            if (isNotchEnableP(activity)) {
                Log.e(TAG, "notch enable p");
                notchSize = getNotchSizeP(activity);
            } else {
                Log.e(TAG, "notch disable p");
            }
        }
        return notchSize;
    }

    /**
     * Returns its argument unchanged.
     */
    public static int getNotchSizeTest(int notchSize) {
        return notchSize;
    }

    private static int getNotchSizeP(final Activity activity) {
        int notchSize = 0;
        final DisplayCutout[] displayCutout = new DisplayCutout[1];
        displayCutout[0] = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
        // Checks the cutout again, which rejects a null cutout or an empty rectangle list before
        // they are read below.
        if (isNotchEnableP(activity)) {
            List<Rect> rects = displayCutout[0].getBoundingRects();
            if (rects.size() > 0) {
                Rect rect = rects.get(0);
                Log.e(TAG, "刘海屏尺寸：" + rect.width() + rect.height());
                // Same packing as the pre-P path; when there are several rectangles, only the
                // first one is counted.
                notchSize = rect.width() * 1000 + rect.height();
            }
        }
        return notchSize;
    }

    public static float getNotchSizeRatio() {
        int notchSize = getNotchSize();
        int height = getMainActivity().getResources().getDisplayMetrics().heightPixels;
        // Keeps the height part of the packed size and divides it by the display height in pixels;
        // e.g. 324080 with heightPixels 2340 gives 80 / 2340, about 0.034. The result is 0 when no
        // notch was found.
        return (float)(notchSize % 1000) / height;
    }

    private static boolean isAndroidPOrNew() {
        Log.e(TAG, "android version = " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private static boolean isNotchEnableP(Activity activity) {
        final DisplayCutout[] displayCutout = new DisplayCutout[1];
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached, so early calls report no
        // notch.
        if (null == windowInsets) {
            return false;
        } else {
            displayCutout[0] = windowInsets.getDisplayCutout();
        }
        // A notch counts as present only when the cutout has at least one bounding rectangle.
        if (displayCutout[0] == null || displayCutout[0].getBoundingRects() == null || displayCutout[0].getBoundingRects().size() == 0) {
            Log.e(TAG, Build.MANUFACTURER + " P notch enable: false");
            return false;
        } else {
            Log.e(TAG, Build.MANUFACTURER + " P notch enable: true");
            return true;
        }
    }
}
