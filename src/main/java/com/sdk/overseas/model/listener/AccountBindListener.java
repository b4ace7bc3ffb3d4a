/*
 * Handles the server reply to an account bind request. It either warns that the account is already
 * bound, or saves the returned credentials, notifies the caller and closes the bind dialog. A
 * failed reply only shows the server message as a short toast.
 */
package com.sdk.overseas.model.listener;

import android.app.Activity;
import android.widget.Toast;

import com.sdk.overseas.OfficialCore;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

public class AccountBindListener implements OnCallback<OpenBean> {

    private final Activity activity;
    private final BindDialog bindDialog;
    private final OnBindListener listener;

    public AccountBindListener(Activity activity, BindDialog bindDialog, OnBindListener listener) {
        this.activity = activity;
        this.bindDialog = bindDialog;
        this.listener = listener;
    }

    @Override
    public void onCallback(ApiResult<OpenBean> result) {
        if (result.ok()) {
            OpenBean data = result.getData();
            // OpenType.valueOf throws IllegalArgumentException unless openType exactly matches an
            // enum constant name.
            OpenType type = OpenType.valueOf(data.getOpenType());
            // An extend of LOGIN, in any letter case, means the account is already bound, so
            // nothing is saved, the listener is not called and the dialog stays open.
            if (data.getExtend().equalsIgnoreCase("LOGIN")) {
                Toast.makeText(activity, ResKit.getRString("bind_bound"), Toast.LENGTH_LONG).show();
            } else {
                // The credentials are saved before the caller is told of success and before the
                // dialog closes.
                OfficialCore.me().getLoginShareConfig().put(data.getOpenId(), data.getOpenToken(), OpenType.valueOf(data.getOpenType()), data.getExtend());
                listener.onBindSuccess(type);
                bindDialog.dismiss();
            }
        } else {
            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
