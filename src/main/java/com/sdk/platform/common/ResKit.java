package com.sdk.platform.common;

import android.app.Application;
import android.content.res.Resources;

/**
 * 按名称查找资源，找不到时返回0
 */
public class ResKit {
    private static final String ANDROID_PREFIX = "@android:";
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * @param name 资源名，或 "@android:string/ok" 形式的系统资源
     * @return 找不到时返回名称本身
     */
    public static String getRString(String name) {
        int id = identifier(name, "string");
        return id == 0 ? name : application.getString(id);
    }

    public static int getId(String name) {
        return identifier(name, "id");
    }

    public static int getLayout(String name) {
        return identifier(name, "layout");
    }

    public static int getMipmap(String name) {
        return identifier(name, "mipmap");
    }

    public static int getArray(String name) {
        return identifier(name, "array");
    }

    public static int getStyle(String name) {
        return identifier(name, "style");
    }

    private static int identifier(String name, String type) {
        Resources resources = application.getResources();
        if (name.startsWith(ANDROID_PREFIX)) {
            // "@android:string/ok" -> android.R.string.ok
            String[] parts = name.substring(ANDROID_PREFIX.length()).split("/");
            return resources.getIdentifier(parts[1], parts[0], "android");
        }
        return resources.getIdentifier(name, type, application.getPackageName());
    }
}
