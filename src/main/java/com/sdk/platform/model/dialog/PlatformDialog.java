/*
 * Builds the SDK's modal alert dialogs: retry, confirm, plain message, ban notice, maintenance,
 * exit, pre-registration notice and an activation-code prompt. Every dialog method except activate
 * re-posts itself to the main looper when called from another thread. Each then builds an
 * AlertDialog with the shared theme, blocks dismissal by outside touch, shows it and hides the
 * navigation bar on its window. Button actions report back through the small listener interfaces
 * at the end, and several exit buttons kill the app process. replaceTime turns a bracketed
 * millisecond timestamp in server text into a readable date before some messages are shown.
 */
package com.sdk.platform.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformDialog {

    /**
     * 弹窗
     */
    public static final int THEME_DIALOG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? android.R.style.Theme_Material_Light_Dialog_Alert
            : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth;

    /**
     * 重试弹窗-弹出项退出游戏
     */
    public static void retry(final Context context, final String msg, final OnRetryListener listener) {
        // Defaults exit to true, so the negative button kills the process.
        retry(context, msg, true, listener);
    }

    /**
     * 重试弹窗
     */
    public static void retry(final Context context, final String msg, final boolean exit, final OnRetryListener listener) {
        // Off the main thread the call is posted and returns immediately, so the caller cannot
        // rely on the dialog being visible when this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> retry(context, msg, exit, listener));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information")).setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.retry();
                    }
                });

        // With exit false, the negative button only closes the dialog, because AlertDialog buttons
        // dismiss it after their handler runs; with exit true, it ends the process.
        builder.setNegativeButton(ResKit.getRString(exit ? "platform_exit" : "cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (exit) {
                    Process.killProcess(Process.myPid());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back press and outside touches are both disabled, so the only ways out are retry or the
        // negative button.
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * 提示弹窗
     */
    public static void confirm(final Context context, final String msg, final OnOkListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> confirm(context, msg, listener));
            return;
        }

        // The message passes through replaceTime, so a "[digits]" marker in it is shown as a
        // formatted date.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG).setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("@android:string/ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ok();
                    }
                });

        builder.setNegativeButton(ResKit.getRString("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the other dialogs, this one can be cancelled with back; no cancel listener is
        // set, so that path calls neither ok() nor cancel().
        dialog.setCancelable(true);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * 消息弹窗
     */
    public static void msg(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> msg(context, msg));
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information")).setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                    // The continue button has an empty handler; pressing it only dismisses the
                    // dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * 封禁提示弹窗
     */
    public static void ban(final Context context, final String msg, final OnContactListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> ban(context, msg, listener));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information")).setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_dialog_contact_service"), (dialog, which) -> listener.contactService());
        // This button does nothing beyond the automatic dismiss; only the contact button reaches
        // the listener.
        builder.setNegativeButton(ResKit.getRString("platform_ok"), (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * 网关维护弹窗
     */
    public static void gateway(final Context context, final String msg, final OnRetryListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> gateway(context, msg, listener));
            return;
        }

        // Same shape as retry with exit fixed to true, but titled as maintenance and with any
        // timestamp marker in the message expanded.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_game_maintenance")).setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("platform_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.retry();
                    }
                });

        builder.setNegativeButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Process.killProcess(Process.myPid());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * This method does not re-post to the main thread, so it must be called on that thread because
     * it creates views and shows a dialog directly. The token goes unchanged to the activation
     * request together with the typed code.
     */
    public static void activate(final Context context, final String token, final OnActivateListener activateListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_activate_enter"));

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DisplayKit.dip2px(context, 20.0F);
        layout.setPadding(padding, padding, padding, padding);

        final EditText editText = new EditText(builder.getContext());
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cap-characters flag asks the soft keyboard to capitalise each character; the text is
        // then sent exactly as entered.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        layout.addView(editText);

        // Passing null here only creates the button. The real handler is attached after show(),
        // because getButton returns the button only once the dialog has been shown.
        builder.setView(layout).setPositiveButton(ResKit.getRString("platform_ok"), null);
        builder.setNegativeButton(ResKit.getRString("@android:string/cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activateListener.onCancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        DisplayKit.hideNavigation(alertDialog.getWindow());

        // Replace the positive button handler so the dialog stays open until activation succeeds
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // A code shorter than six characters is rejected locally with a toast and no
                // request is sent; for example, "ABC12" shows the format error, while "ABC123" is
                // sent.
                if (!TextUtils.isEmpty(text) && text.length() >= 6) {
                    NetPlatform.me().clientActivate(token, text, new OnCallback<ClientVerifyResult>() {
                        @Override
                        public void onCallback(ApiResult<ClientVerifyResult> result) {
                            // On success the dialog is closed and the listener gets the
                            // verification result. On failure the server message is toasted and
                            // the dialog stays open for another attempt.
                            if (result.ok()) {
                                ClientVerifyResult clientVerifyResult = result.getData();
                                alertDialog.dismiss();
                                Toast.makeText(context, ResKit.getRString("platform_activate_success"), Toast.LENGTH_SHORT).show();
                                activateListener.onSuccess(clientVerifyResult);
                            } else {
                                Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, ResKit.getRString("platform_activate_format_error"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void exit(final Context context) {
        // The continue button only closes the dialog, while exit kills the process; unlike
        // Dialogs.exitDialog, a fresh dialog is built on every call.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> exit(context));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_exit")).setMessage(ResKit.getRString("platform_exit_game"))
                .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Process.killProcess(android.os.Process.myPid());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    public static void preregister(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> preregister(context, msg));
            return;
        }

        // The only button kills the process and the dialog cannot be cancelled, so once it is
        // shown the app can only be ended.
        AlertDialog dialog = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information")).setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Process.killProcess(Process.myPid());
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * 替换内容中的日期
     */
    public static String replaceTime(String message) {
        // Captures the first run of digits inside square brackets. For example, "Open at [123]"
        // captures "123", which is read as milliseconds since the epoch and shown as MM/dd/yyyy
        // HH:mm:ss in the device's default locale and time zone.
        Pattern pattern = Pattern.compile(Pattern.quote("[") + "(\\d+)" + Pattern.quote("]"));
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            String result = matcher.group(1);
            long timestamp = 0;
            if (result != null) {
                // A digit run too long for a long makes parseLong throw NumberFormatException,
                // which reaches the calling dialog method.
                timestamp = Long.parseLong(result);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            // Passing a long works because DateFormat.format(Object) accepts a Number and reads it
            // as milliseconds since the epoch.
            String dateString = formatter.format(timestamp);
            // Only the first match is formatted, but replace() swaps every occurrence of that same
            // bracket text. Other bracketed numbers stay as they are, and text with no match is
            // returned unchanged.
            message = message.replace("[" + result + "]", dateString);
        }
        return message;
    }

    public interface OnRetryListener {
        void retry();
    }

    /**
     * confirm uses both methods: ok() for the positive button and cancel() for the negative one.
     */
    public interface OnOkListener {
        void ok();

        void cancel();
    }

    public interface OnContactListener {
        void contactService();
    }

    /**
     * onSuccess runs only after the server accepts the code, and onCancel only from the cancel
     * button, since the dialog cannot be dismissed any other way.
     */
    public interface OnActivateListener {
        void onSuccess(ClientVerifyResult clientVerifyResult);

        void onCancel();
    }
}
