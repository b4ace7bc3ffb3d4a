/*
 * Lazily creates one shared Core and hands it out as the lifecycle, game and config interfaces, so
 * all three views act on the same object.
 */
package com.sdk.platform;

import com.sdk.platform.api.ConfigInterface;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.api.LifecycleInterface;
import com.sdk.platform.core.Core;

public class SDKPlatform {
    public static final String TAG = "SDKPlatform";
    private static volatile Core core;

    private static Core instance() {
        // This is double-checked locking, and volatile makes the fully built Core visible to other
        // threads.
        if (core == null) {
            synchronized (SDKPlatform.class) {
                if (core == null) core = new Core();
            }
        }
        return core;
    }

    public static LifecycleInterface lifecycle() {
        return instance();
    }

    public static GameInterface game() {
        return instance();
    }

    public static ConfigInterface config() {
        return instance();
    }
}
