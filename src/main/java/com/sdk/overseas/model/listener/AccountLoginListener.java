/*
 * Handles the server reply to a login request, with three outcomes. On success it saves the
 * returned credentials, reports them to the caller and closes the login dialog if one was given.
 * Code -2, with both a method and a register hook present, asks the player whether to start a new
 * account. Any other reply shows its message unless that message is empty or begins with cancel.
 */
package com.sdk.overseas.model.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sdk.overseas.OfficialCore;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

public class AccountLoginListener implements OnCallback<OpenBean> {

    //海外当前第三方账号不存在，需要注册新账号
    private static final int CODE_OVERSEA_NO_ACCOUNT = -2;

    private final Activity activity;
    private final LoginMainDialog loginMainDialog;
    private final OnLoginListener listener;
    /**
     * Passed back unchanged to onNeedReg; when it is null, a -2 reply falls through to the toast
     * branch instead.
     */
    private final String method;
    private final AccountNoExistListener noExistListener;

    public AccountLoginListener(Activity activity, LoginMainDialog loginMainDialog,
                                OnLoginListener listener, String method, AccountNoExistListener noExistListener) {
        this.activity = activity;
        this.loginMainDialog = loginMainDialog;
        this.listener = listener;
        this.method = method;
        this.noExistListener = noExistListener;
    }

    @Override
    public void onCallback(ApiResult<OpenBean> result) {
        if (result.ok()) {
            OpenBean data = result.getData();
            OpenType type = OpenType.valueOf(data.getOpenType());

            //login success
            OfficialCore.me().getLoginShareConfig().put(data.getOpenId(),
                    data.getOpenToken(), OpenType.valueOf(data.getOpenType()), data.getExtend());
            // The caller receives the same id and token that were just stored in the shared login
            // config.
            listener.onSuccess(type, data.getOpenId(), data.getOpenToken());
            // close
            if (loginMainDialog != null) loginMainDialog.dismiss();
        } else if (CODE_OVERSEA_NO_ACCOUNT == result.getCode() && method != null && noExistListener != null) {
            //new account
            MsgDialog msgDialog = new MsgDialog(activity).setMsg(ResKit.getRString("login_no_social"));
            // Confirming dismisses the prompt and hands the original method to the register hook;
            // cancelling only dismisses it.
            msgDialog.setOk(ResKit.getRString("login_new_game"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                    noExistListener.onNeedReg(method);
                }
            });
            msgDialog.setCancel(ResKit.getRString("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.show();
        } else {
            String msg = result.getMsg();
            // Messages that are null, empty or start with "cancel" are not shown, so an aborted
            // login stays silent.
            if (!TextUtils.isEmpty(msg) && !msg.startsWith("cancel")) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
