/*
 * Finds plugin classes in the app's own dex at application start, keeps one instance of each under
 * its pluginName(), and passes every application, Activity and game event on to all registered
 * instances. attachAppBaseContext must run before onAppCreate, because the stored config is handed
 * to each plugin there. onCreate must run before ad(), so the stored Activity exists for its
 * toast. The plugins that implement AdMoney or UserInvite are also kept in their own fields, so ad
 * and invite calls go straight to them. Iteration is over a HashMap, so the order in which plugins
 * receive a callback is not fixed.
 */
package com.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.plugin.AdMoney;
import com.sdk.platform.base.plugin.UserInvite;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashMap;

public class PluginsMap {
    /**
     * Registry keyed by pluginName(); a second class reporting the same name replaces the first
     * entry here.
     */
    private final HashMap<String, BasePlugin> map = new HashMap<>();
    /**
     * Set by attachAppBaseContext and passed unchanged to each plugin's onAppCreate; it is still
     * null if that call has not happened yet.
     */
    private PlatformConfig config;

    /**
     * Last Activity passed to onCreate; ad() reads it as the toast context.
     */
    private Activity activity;
    /**
     * Set during the scan to the AdMoney plugin met last in dex order; null means no ad plugin,
     * which adAvailable reports as false.
     */
    private AdMoney adMoney;
    /**
     * Set during the scan the same way for UserInvite; null makes inviteAvailable false and
     * inviteUrl return null.
     */
    private UserInvite userInvite;

    public void attachAppBaseContext(PlatformConfig config) {
        this.config = config;
    }

    public void onAppCreate(Application application, GameInfo gameInfo) {
        try {
            // Path of the installed package, whose dex entries list every class name packaged with
            // the app.
            String path = application.getPackageCodePath();
            DexFile dexfile = new DexFile(path);
            Enumeration<String> entries = dexfile.entries();
            while (entries.hasMoreElements()) {
                String classname = entries.nextElement();
                // Only classes under this package prefix are loaded, so the rest of the app's
                // classes are never touched by the scan.
                if (!classname.startsWith("com.sdk.plugin")) {
                    continue;
                }
                try {
                    // Each class is loaded and tested in its own try, so one that fails to load or
                    // construct (for example abstract, or without an accessible no-arg
                    // constructor) is printed and skipped without stopping the scan.
                    Class<?> pluginClass = Class.forName(classname);
                    if (BasePlugin.class.isAssignableFrom(pluginClass)) {
                        BasePlugin instance = (BasePlugin) pluginClass.newInstance();
                        String name = instance.pluginName();
                        map.put(name, instance);
                        Log.d("SDKPlatform", "Register Plugin:" + name + " -" + classname);
                        // Because of the else-if, a class implementing both interfaces is kept
                        // only as the ad plugin.
                        if (instance instanceof AdMoney) {
                            adMoney = (AdMoney) instance;
                        } else if (instance instanceof UserInvite) {
                            userInvite = (UserInvite) instance;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the scan completes; an exception from the DexFile itself jumps to
            // the outer catch and keeps whatever plugins were registered before it.
            dexfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All plugins are created before any of them gets onAppCreate, and they all receive the
        // same config and gameInfo; this loop has no try, so an exception from one plugin stops
        // the remaining ones and leaves onAppCreate.
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onAppCreate(application, config, gameInfo);
        }
    }

    /**
     * Like every forwarder below except initSDK, this calls each plugin with no exception
     * handling, so a plugin that throws keeps later plugins from receiving the call.
     */
    public void onAppTerminate() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onAppTerminate();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, ChannelHandle channelHandle) {
        this.activity = activity;
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onCreate(activity, savedInstanceState, channelHandle);
        }
    }

    public void onStart() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onStart();
        }
    }

    public void onRestart() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onRestart();
        }
    }

    public void onResume() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onResume();
        }
    }

    public void onPause() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onPause();
        }
    }

    public void onStop() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onStop();
        }
    }

    public void onDestroy() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent data) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onNewIntent(data);
        }
    }

    public void onSaveInstanceState(Bundle param) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onSaveInstanceState(param);
        }
    }

    public void onRestoreInstanceState(Bundle param) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onRestoreInstanceState(param);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Unlike the other forwarders, failures are caught per plugin and logged with its name, so one
     * plugin failing to initialise does not keep the rest from initialising.
     */
    public void initSDK() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            try {
                module.initSDK();
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e(module.pluginName() + " Init SDK Error:" + e.getMessage());
            }
        }
    }

    public void tokenSuccess(boolean newUser) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.tokenSuccess(newUser);
        }
    }

    public void paySuccess(String orderId, PlatformProduct product) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.paySuccess(orderId, product);
        }
    }

    public void tripartiteEvent(String name, String param) {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.tripartiteEvent(name, param);
        }
    }

    /**
     * 创建角色
     */
    public void roleCreate() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.roleCreate();
        }
    }

    /**
     * 角色升级
     */
    public void roleUpgrade() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.roleUpgrade();
        }
    }

    /**
     * 游戏开始事件
     */
    public void gameStarted() {
        for (String s : map.keySet()) {
            BasePlugin module = map.get(s);
            if (module == null) {
                continue;
            }
            module.gameStarted();
        }
    }

    /**
     * Shows the ad for the given placement when an available AdMoney plugin exists; otherwise it
     * shows a short toast on the Activity stored by onCreate.
     */
    public void ad(String placement) {
        if (adAvailable()) {
            adMoney.showAd(placement);
        } else {
            Toast.makeText(activity, "Ad plugin not available,can not open it", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an AdMoney plugin was found and it reports itself available.
     */
    public boolean adAvailable() {
        return adMoney != null && adMoney.available();
    }

    /**
     * Returns null, not an empty string, when no usable UserInvite plugin exists, so callers must
     * check for it.
     */
    public String inviteUrl() {
        return inviteAvailable() ? userInvite.inviteUrl() : null;
    }

    public boolean inviteAvailable() {
        return userInvite != null && userInvite.available();
    }
}
