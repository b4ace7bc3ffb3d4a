/*
 * Reads the four safe-area insets of the display cutout for a view stored once through init. Each
 * public getter fetches the cutout object from the view's root window insets by reflection, then
 * calls the matching getSafeInset method on it, also by reflection. The view is shared static
 * state, so init must run before any getter can give a non-zero value. A missing view, missing
 * insets, missing cutout or any thrown exception ends in 0.
 */
package com.dalnolio.notchfit;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class BTDisplayCutout {
    /**
     * Set only by init; while it is null, every getter returns 0.
     */
    private static View mView;

    public static int getSafeInsetBottom() {
        try {
            Class<?> displayCutoutClass = null;
            // The cutout is looked up again on each call, so a value reflects the insets at the
            // moment of the call.
            Object displayCutout = getDisplayCutout(mView);
            if (displayCutout != null) {
                displayCutoutClass = displayCutout.getClass();
                Method method = displayCutoutClass.getDeclaredMethod("getSafeInsetBottom");
                // Unboxes the Integer returned by invoke; the platform reports safe insets in
                // pixels.
                return (int) method.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no cutout object or when any step above threw.
        return 0;
    }

    public static int getSafeInsetLeft() {
        try {
            Class<?> displayCutoutClass = null;
            Object displayCutout = getDisplayCutout(mView);
            if (displayCutout != null) {
                displayCutoutClass = displayCutout.getClass();
                Method method = displayCutoutClass.getDeclaredMethod("getSafeInsetLeft");
                return (int) method.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getSafeInsetRight() {
        try {
            Class<?> displayCutoutClass = null;
            Object displayCutout = getDisplayCutout(mView);
            if (displayCutout != null) {
                displayCutoutClass = displayCutout.getClass();
                Method method = displayCutoutClass.getDeclaredMethod("getSafeInsetRight");
                return (int) method.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getSafeInsetTop() {
        try {
            Class<?> displayCutoutClass = null;
            Object displayCutout = getDisplayCutout(mView);
            if (displayCutout != null) {
                displayCutoutClass = displayCutout.getClass();
                Method method = displayCutoutClass.getDeclaredMethod("getSafeInsetTop");
                return (int) method.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static Object getDisplayCutout(View view) {
        if (view != null) {
            Log.d("DisplayCutOutTools", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            // On API levels where WindowInsets has no getDisplayCutout, the reflective lookup
            // below throws NoSuchMethodException, which is caught and yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    WindowInsets windowInsetsObject = view.getRootWindowInsets(); //调用系统的getRootWindowInsets方法
                    // getRootWindowInsets returns null while the view is not attached to a window.
                    if (windowInsetsObject != null) {
                        Class<?> windowInsetsClass =windowInsetsObject.getClass(); //获取WindowInsets类
                        Method methodDisplayCutout = windowInsetsClass.getDeclaredMethod("getDisplayCutout");//获取方法
                        return methodDisplayCutout.invoke(windowInsetsObject);//调用方法，并获取DisplayCutout对象
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("DisplayCutOutTools", "getDisplayCutout is null.");
        return null;
    }

    public static void init(View view) {
        mView = view;
    }
}
