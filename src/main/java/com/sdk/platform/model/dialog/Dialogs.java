/*
 * Shows two reusable message dialogs through one shared instance: a maintenance prompt with retry
 * or exit, and an exit confirmation. Each method first moves itself onto the main thread. It then
 * reuses the cached dialog while that dialog belongs to the same activity, and rebuilds it
 * otherwise. The exit buttons end the whole process rather than only closing the dialog.
 */
package com.sdk.platform.model.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.View;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.MsgDialog;

public class Dialogs {

    private static final Dialogs me = new Dialogs();

    public static Dialogs me() {
        return me;
    }

    private MsgDialog gatewayDialog;
    /**
     * Kept in a field rather than captured by the click handler, so a reused dialog calls the
     * listener passed in the latest call.
     */
    private OnOkListener gatewayListener;

    public void gatewayDialog(final Activity context, final String msg, final OnOkListener onOkListener) {
        // A call from another thread is re-posted to the main looper and returns at once, so the
        // dialog appears later and every access to these fields happens on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> gatewayDialog(context, msg, onOkListener));
            return;
        }

        // The cached dialog is tied to one activity; a call with a different activity builds a new
        // dialog and drops the old reference.
        if (gatewayDialog == null || gatewayDialog.getActivity() != context) {
            gatewayDialog = new MsgDialog(context);
            gatewayDialog.setCancelable(false);
            gatewayDialog.setMsgGravity(Gravity.START);
            gatewayDialog.setTitle(ResKit.getRString("platform_game_maintenance"));
            gatewayDialog.setOk(ResKit.getRString("platform_retry"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gatewayDialog.dismiss();
                    gatewayListener.ok();
                }
            }).setCancel(ResKit.getRString("platform_exit"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gatewayDialog.dismiss();
                    Process.killProcess(Process.myPid());
                }
            });
        }
        gatewayListener = onOkListener;
        gatewayDialog.setMsg(msg);
        gatewayDialog.show();
    }

    public interface OnOkListener {
        void ok();
    }

    public interface OnCancelListener {
        void cancel();
    }

    private MsgDialog exitDialog;

    public void exitDialog(final Activity context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> exitDialog(context));
            return;
        }

        // Unlike the maintenance dialog, the text here is fixed at build time, so a reused dialog
        // needs only show().
        if (exitDialog == null || exitDialog.getActivity() != context) {
            exitDialog = new MsgDialog(context);
            exitDialog.setTitle(ResKit.getRString("platform_exit"));
            exitDialog.setMsg(ResKit.getRString("platform_exit_game"));
            exitDialog.setOk(ResKit.getRString("platform_continue"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            }).setCancel(ResKit.getRString("platform_exit"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    Process.killProcess(Process.myPid());
                }
            });
        }

        exitDialog.show();
    }
}
