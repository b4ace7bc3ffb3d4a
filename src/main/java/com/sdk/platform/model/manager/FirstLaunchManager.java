/*
 * Shows a one-time consent dialog for the terms of use and privacy policy before letting the
 * caller continue, and remembers agreement in shared settings under the caller's key. launch
 * either continues at once or shows the first dialog. Agreeing stores the key as false and
 * continues. Disagreeing swaps to a message dialog: its OK button or any dismissal returns to the
 * first dialog, and its exit button kills the game. Both dialogs are cached on the singleton and
 * rebuilt only when launch is given a different activity.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.ui.FirstDialog;
import com.sdk.platform.model.ui.MsgDialog;

public class FirstLaunchManager {
    /**
     * Single shared instance; the private constructor makes every caller go through me().
     */
    private static final FirstLaunchManager ME = new FirstLaunchManager();
    private MsgDialog msgDialog;
    private FirstDialog firstDialog;
    private ShareConfig shareConfig;
    /**
     * policyKey and continueListener are fields rather than captured parameters because the cached
     * dialog listeners read them when clicked, so clicks act on the values from the latest launch
     * call.
     */
    private String policyKey;
    private OnContinueListener continueListener;

    private FirstLaunchManager() {

    }

    public static FirstLaunchManager me() {
        return ME;
    }

    public void launch(Activity activity, String privacyPolicyKey, OnContinueListener listener) {
        if (TextUtils.isEmpty(privacyPolicyKey)) {
            listener.onContinue();
            return;
        }
        if (shareConfig == null) {
            shareConfig = new ShareConfig(activity, "CHANNEL_HANDLE", Context.MODE_PRIVATE);
        }
        // The stored flag defaults to true, so a key never seen before shows the dialogs; onAgree
        // writes false, which lets every later launch with that key continue without any UI.
        boolean open = shareConfig.getBoolean(privacyPolicyKey, true);
        if (!open) {
            listener.onContinue();
            return;
        }

        policyKey = privacyPolicyKey;
        continueListener = listener;
        if (msgDialog == null || msgDialog.getActivity() != activity) {
            msgDialog = new MsgDialog(activity);
            msgDialog.setMsg(ResKit.getRString("platform_first_dialog_msg2"));
            msgDialog.setOk(ResKit.getRString("platform_ok"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstDialog.show();
                    msgDialog.dismiss();
                }
            }).setCancel(ResKit.getRString("platform_exit"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKPlatform.game().killGame();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    firstDialog.show();
                }
            });
        }

        if (firstDialog == null || firstDialog.getActivity() != activity) {
            firstDialog = new FirstDialog(activity, new FirstDialog.OnFirstListener() {
                @Override
                public void onTermsOfUse(FirstDialog dialog) {
                    SDKPlatform.game().showTerms(TermsCode.TERMS_SERVICE);
                }

                @Override
                public void onPrivacyPolicy(FirstDialog dialog) {
                    SDKPlatform.game().showTerms(TermsCode.PRIVACY_POLICY);
                }

                @Override
                public void onAgree(FirstDialog dialog) {
                    shareConfig.commitBoolean(policyKey, false);
                    continueListener.onContinue();
                    dialog.dismiss();
                }

                @Override
                public void onDisagree(FirstDialog dialog) {
                    msgDialog.show();
                    dialog.dismiss();
                }
            });
        }
        firstDialog.show();
    }

    public interface OnContinueListener {
        void onContinue();
    }
}
