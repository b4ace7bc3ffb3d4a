/*
 * Runs the app-update prompt. A first dialog either opens updateUrl in a viewer (store update) or
 * starts an in-app APK download through ApkDownloader. Before downloading, it warns when Wi-Fi is
 * off and offers resume or restart when a downloaded file already exists. The inner
 * DownloadApkCallBack owns a progress dialog that the downloader drives through onStart,
 * onLoading, onComplete and onFail, with pause/continue and exit or later buttons. With force set,
 * the negative buttons kill the game; otherwise they call onNextTimes.
 */
package com.sdk.platform.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.NetworkKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.update.callback.DownloadCallBack;
import com.sdk.platform.update.callback.InstallCallBack;
import com.sdk.platform.update.kit.InstallKit;
import com.sdk.platform.update.net.ApkDownloader;

public class UpdateUI {

    /**
     * Used by every dialog here: Material light on API 21 and above, the device default light
     * theme below that.
     */
    public static final int THEME_DIALOG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
            android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth;
    private final boolean force;
    private final Activity activity;
    private final ApkDownloader downloader;
    private final UpdateListener updateListener;
    private final DownloadApkCallBack apkCallBack;

    public UpdateUI(Activity activity, boolean force, String msg, boolean storeUpdate, String updateUrl, UpdateListener updateListener) {
        this.activity = activity;
        this.force = force;
        this.updateListener = updateListener;

        // The value InstallKit.md5 derives from the URL string is what the downloader receives as
        // its hash.
        String apkMd5 = InstallKit.md5(updateUrl);
        // The callback is built before the downloader because the downloader takes it. Its
        // progress dialog is created now but only shown in onStart().
        apkCallBack = new DownloadApkCallBack(activity);
        downloader = new ApkDownloader(activity, updateUrl, apkMd5, apkCallBack);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_update_new_version"))
                .setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_update_start"), null);
        // A forced update cannot be skipped with Back. Otherwise cancelling counts as choosing
        // "next time".
        if (force) {
            builder.setCancelable(false);
        } else {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    updateListener.onNextTimes();
                }
            });
        }
        builder.setNegativeButton(ResKit.getRString(force ? "platform_update_exit" : "platform_update_next_time"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (force) {
                    SDKPlatform.game().killGame();
                } else {
                    updateListener.onNextTimes();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show() so that clicking does not dismiss the dialog automatically
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store path leaves this dialog open, so it is still showing if the user comes
                // back without updating. The in-app path dismisses it first.
                if (storeUpdate) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(updateUrl));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(intent);
                } else {
                    dialog.dismiss();
                    update();
                }

            }
        });

        // Must follow show(), because the window decor is only set up then.
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    private void update() {
        // Off Wi-Fi, a non-cancelable dialog asks before using mobile data. Its negative button
        // acts like the first dialog's.
        if (!NetworkKit.isWifiConnected(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, THEME_DIALOG)
                    .setTitle(ResKit.getRString("platform_update_traffic_tips"))
                    .setMessage(ResKit.getRString("platform_update_wifi_tips"))
                    .setPositiveButton(ResKit.getRString("platform_update_start"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startDownload();
                        }
                    });
            builder.setNegativeButton(ResKit.getRString(force ? "platform_update_exit" : "platform_update_next_time"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (force) {
                        SDKPlatform.game().killGame();
                    } else {
                        updateListener.onNextTimes();
                    }
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            DisplayKit.hideNavigation(dialog.getWindow());
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // If a download already exists, the user chooses between continuing it and discarding it
        // with reset() before starting again.
        if (downloader.alreadyDownload()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, THEME_DIALOG)
                    .setTitle(ResKit.getRString("platform_update_file_resumption"))
                    .setMessage(ResKit.getRString("platform_update_already_downloaded"))
                    .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloader.startDownload();
                        }
                    })
                    .setNegativeButton(ResKit.getRString("platform_restart"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloader.reset();
                            downloader.startDownload();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            DisplayKit.hideNavigation(dialog.getWindow());
        } else {
            downloader.startDownload();
        }
    }

    /**
     * Also serves as the progress dialog's dismiss handler.
     */
    private void stopDownload() {
        downloader.stopDownload();
    }

    /**
     * Dismissing fires the dismiss listener, which already calls stopDownload(). The explicit call
     * follows it.
     */
    public void destroy() {
        apkCallBack.destroy();
        downloader.stopDownload();
    }

    /**
     * The downloader's callback and the owner of the progress dialog. Progress is shown as a
     * percentage from 0 to 100.
     */
    private class DownloadApkCallBack implements DownloadCallBack {

        private final ProgressDialog dialog;

        void destroy() {
            dialog.dismiss();
        }

        public DownloadApkCallBack(Activity activity) {

            dialog = new ProgressDialog(activity, THEME_DIALOG);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(ResKit.getRString("platform_update_start"));
            dialog.setMax(100);
            // Any dismissal stops the download, whether from destroy() or from the "next time"
            // button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    stopDownload();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    downloader.stopDownload();
                }
            });
            // The download is stopped first. Then a forced update kills the game, and a non-forced
            // one closes the dialog and reports onNextTimes.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResKit.getRString(force ? "platform_update_exit" : "platform_update_next_time"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    downloader.stopDownload();
                    if (force) {
                        SDKPlatform.game().killGame();
                    } else {
                        dialogInterface.dismiss();
                        updateListener.onNextTimes();
                    }
                }
            });
            // Real click handling is installed in onStart() so the dialog stays open
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResKit.getRString("platform_update_pause"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog.setMessage(ResKit.getRString("platform_update_start_download"));
        }

        @Override
        public void onStart() {
            // Buttons exist only after show(), so the neutral button's handler can only be
            // replaced from here.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;
                    // The pause state is read from the button label. If it shows the continue
                    // text, the click resumes; otherwise it pauses. For example, the first click
                    // on "pause" stops the download, relabels the button "continue" and shows the
                    // paused message.
                    boolean resume = ResKit.getRString("platform_update_click_continue").equals(button.getText().toString());
                    if (resume) {
                        downloader.startDownload();
                    } else {
                        stopDownload();
                    }
                    button.setText(ResKit.getRString(resume ? "platform_update_pause" : "platform_update_click_continue"));
                    dialog.setMessage(ResKit.getRString(resume ? "platform_update_connecting" : "platform_update_download_paused"));
                }
            });
            DisplayKit.hideNavigation(dialog.getWindow());
            // Keeps the screen awake while the dialog is shown.
            if (dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onComplete(String path) {
            // A failed install goes through onFail, which shows the error and offers the continue
            // button.
            InstallKit.installAPK(activity, path, new InstallCallBack() {
                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    DownloadApkCallBack.this.onFail(e);
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        @Override
        public void onLoading(long total, long current, long bytesPerSecond) {
            // Integer division truncates each value. For total 52,428,800 and current 26,214,400
            // bytes at 307,200 bytes/s, the dialog shows 50 MB, 300 KB/S and 50%. total must be
            // positive or the percentage divides by zero.
            int sum = (int) (total / 1024 / 1024);
            int speed = (int) (bytesPerSecond / 1024);
            // current * 100 is computed in long before the cast, so large files do not overflow.
            int progress = (int) (current * 100 / total);
            dialog.setMessage(ResKit.getRString("platform_update_current_speed") + ":" + speed + "KB/S--" + sum + "MB");
            dialog.setProgress(progress);
            dialog.setSecondaryProgress(progress);
        }

        @Override
        public void onFail(Exception e) {
            dialog.setMessage(ResKit.getRString("platform_update_download_error"));
            // Setting the continue label makes the next neutral-button click resume through
            // startDownload().
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(ResKit.getRString("platform_update_click_continue"));
            Toast.makeText(activity, ResKit.getRString("platform_update_download_error"), Toast.LENGTH_LONG).show();
        }
    }
}
