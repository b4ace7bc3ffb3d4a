/*
 * Lazily created singleton, reached through me(), that starts the update prompt for a given
 * UpdateInfo. It keeps the latest UpdateUI so onDestroy() can close its progress dialog and stop
 * its download. With null info it shows no UI and reports straight to the listener.
 */
package com.sdk.platform.update;

import android.app.Activity;

import com.sdk.platform.model.bean.launch.UpdateInfo;

public class UpdateManager {
    private static UpdateManager manager;
    private UpdateUI updateUI;


    private static UpdateManager instance() {
        if (manager == null) {
            synchronized (UpdateManager.class) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        return manager;
    }

    private UpdateManager() {
    }

    public static UpdateManager me() {
        return instance();
    }


    public void update(Activity activity, UpdateInfo updateInfo, UpdateListener updateListener) {

        if (updateInfo != null) {
            boolean force = updateInfo.isForceUpdate();
            boolean storeUpdate = updateInfo.isStoreUpdate();
            String msg = updateInfo.getUpdateMsg();
            String updateUrl = updateInfo.getDownloadUrl();
            // Each call replaces the stored UI, so onDestroy() only tears down the most recent
            // one.
            updateUI = new UpdateUI(activity, force, msg, storeUpdate, updateUrl, updateListener);
        } else {
            // updateListener must not be null on this path.
            updateListener.onNextTimes();
        }
    }


    public void onDestroy() {
        if (updateUI != null) {
            updateUI.destroy();
        }
    }

}
