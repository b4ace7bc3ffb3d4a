/*
 * Sends a periodic online heartbeat for the current user and role, and reacts when the server
 * rejects the session. The constructor builds an exit-only message dialog and a task that, while
 * enabled, calls the online endpoint only when both the user and role ids are set. start schedules
 * that task, onResume and onStop toggle the enabled flag, and onDestroy stops the executor.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OnlineManager {
    private final ScheduledExecutorService scheduledExecutorService;
    private final Runnable runnable;
    private final MsgDialog onlineDialog;
    /**
     * Volatile because lifecycle calls write it while the executor thread reads it; while it is
     * false, scheduled runs still fire but do nothing.
     */
    private volatile boolean onLineEnable = true;

    public OnlineManager(Activity activity, GameInfo gameInfo) {
        onlineDialog = new MsgDialog(activity);
        onlineDialog.setCancel(ResKit.getRString("platform_exit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineDialog.dismiss();
                SDKPlatform.game().killGame();
            }
        });
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (onLineEnable) {
                    String userId = gameInfo.getUserId();
                    String roleId = gameInfo.getRoleId();
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(roleId)) {
                        NetPlatform.me().online(new OnCallback<String>() {
                            @Override
                            public void onCallback(ApiResult<String> result) {
                                if (!result.ok()) {
                                    PlatformLog.e(result.toString());
                                    // code 100: the server rejects this session, show its message
                                    if (100 == result.getCode() && !onlineDialog.isShowing()) {
                                        onlineDialog.setMsg(result.getMsg());
                                        onlineDialog.show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    public void start() {
        // The first run comes after 60000 ms and then every 60000 ms; calling start again adds a
        // second schedule, and calling it after onDestroy throws RejectedExecutionException.
        scheduledExecutorService.scheduleAtFixedRate(runnable, 60 * 1000, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    public void onResume() {
        onLineEnable = true;
    }

    public void onStop() {
        onLineEnable = false;
    }

    public void onDestroy() {
        // With default executor settings, shutdown cancels the periodic heartbeat but does not
        // wait for a run already in progress.
        scheduledExecutorService.shutdown();

    }

}
