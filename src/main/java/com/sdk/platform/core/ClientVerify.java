package com.sdk.platform.core;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.manager.SurveyManager;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

/*
 * 平台登录验证
 */
public class ClientVerify {
    // 封禁用户(BanError)
    private static final int CODE_BAN = 1;
    // 需要激活码(ActivateError)
    private static final int CODE_ACTIVATE = 4020;

    private final Activity activity;
    private final BaseTemplate template;
    private final PluginsMap pluginsMap;
    private final GameInfo gameInfo;
    private final ChannelHandle handle;
    private final SurveyManager surveyManager;

    ClientVerify(Activity activity, BaseTemplate template, PluginsMap pluginsMap, PlatformConfig config,
                 GameInfo gameInfo, ChannelHandle handle, SurveyManager surveyManager) {
        this.activity = activity;
        this.template = template;
        this.pluginsMap = pluginsMap;
        this.gameInfo = gameInfo;
        this.handle = handle;
        this.surveyManager = surveyManager;
    }

    void verify(Bundle bundle) {
        NetPlatform.me().clientVerify(bundle, new OnCallback<ClientVerifyResult>() {
            @Override
            public void onCallback(ApiResult<ClientVerifyResult> result) {
                if (result.ok()) {
                    success(result.getData());
                } else if (result.isApiError() && CODE_ACTIVATE == result.getCode()) {
                    activate(result);
                } else {
                    failed(result);
                }
            }
        });
    }

    void preregister(String msg) {
        PlatformDialog.preregister(activity, msg);
    }

    private void success(ClientVerifyResult result) {
        gameInfo.setUserId(result.getUserId())
                .setUserType(result.getUserType())
                .setOpenId(result.getOpenId())
                .setPlatformToken(result.getToken());
        template.tokenSuccess(result.isNewUser());
        pluginsMap.tokenSuccess(result.isNewUser());
        surveyManager.initSurvey();
        handle.verifySuccess(result);
    }

    private void activate(final ApiResult<ClientVerifyResult> result) {
        PlatformDialog.activate(activity, result.getErrorData(), new PlatformDialog.OnActivateListener() {
            @Override
            public void onSuccess(ClientVerifyResult clientVerifyResult) {
                success(clientVerifyResult);
            }

            @Override
            public void onCancel() {
                failed(result);
            }
        });
    }

    private void failed(ApiResult<ClientVerifyResult> result) {
        int code = result.getCode();
        String msg = result.getMsg();
        template.tokenError(result.isApiError(), code, msg);
        if (result.isApiError() && CODE_BAN == code) {
            PlatformDialog.ban(activity, msg, new PlatformDialog.OnContactListener() {
                @Override
                public void contactService() {
                    template.serviceCenter();
                }
            });
        }
        handle.verifyFailed(code, msg);
    }
}
