package com.sdk.platform.core;

import android.os.Bundle;
import android.util.Log;

import com.sdk.platform.api.Opcode;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.Gateway;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.ModelDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 结果回调给游戏：{"opcode", "code", "msg", "data"}
 */
public class ChannelHandle {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILED = -1;
    private static final String MSG_OK = "ok";
    private static final String MSG_CANCEL = "cancel";

    private ResultCallback callback;
    private ClientVerify clientVerify;
    private Launch launch;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setClientVerify(ClientVerify clientVerify) {
        this.clientVerify = clientVerify;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public void initSuccess() {
        Core.ok = true;
        JSONObject data = null;
        Launch launch = this.launch;
        if (launch != null) {
            data = new JSONObject();
            Gateway gateway = launch.getGateway();
            ModelDevice modelDevice = launch.getModelDevice();
            try {
                data.put("commonHost", gateway.getCommonHost());
                data.put("commonPort", gateway.getCommonPort());
                data.put("resUrl", gateway.getResUrl());
                if (modelDevice != null) {
                    data.put("modelDevice", modelDevice.toJSON());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        send(Opcode.INIT, CODE_SUCCESS, MSG_OK, data);
    }

    public void loginSuccess(Bundle bundle) {
        Launch launch = this.launch;
        if (launch != null && launch.getGateway().isAppPreregister()) {
            // 预注册阶段，不验证
            clientVerify.preregister(launch.getGateway().getPreregisterMsg());
            return;
        }
        clientVerify.verify(bundle);
    }

    void verifySuccess(ClientVerifyResult result) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", result.getUserId());
            data.put("userType", result.getUserType());
            data.put("userAge", result.getUserAge());
            data.put("openId", result.getOpenId());
            data.put("token", result.getToken());
            data.put("newUser", result.isNewUser());
            data.put("targetServer", result.getTargetServer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Opcode.LOGIN_SUCCESS, CODE_SUCCESS, MSG_OK, data);
    }

    void verifyFailed(int code, String msg) {
        send(Opcode.LOGIN_FAILED, code, msg, null);
    }

    public void loginFailed(String msg) {
        send(Opcode.LOGIN_FAILED, CODE_FAILED, msg, null);
    }

    public void loginCancel() {
        send(Opcode.LOGIN_FAILED, CODE_FAILED, MSG_CANCEL, null);
    }

    public void bindSuccess(String openType) {
        send(Opcode.BIND, CODE_SUCCESS, MSG_OK, openType);
    }

    public void paySuccess() {
        send(Opcode.PAY_SUCCESS, CODE_SUCCESS, MSG_OK, null);
    }

    public void payFailed(String msg) {
        send(Opcode.PAY_FAILED, CODE_FAILED, msg, null);
    }

    public void payFailed(PayCode payCode, String msg) {
        send(Opcode.PAY_FAILED, CODE_FAILED, msg, payCode.name());
    }

    public void payCancel() {
        send(Opcode.PAY_FAILED, CODE_FAILED, MSG_CANCEL, "CANCEL");
    }

    public void products(JSONArray products) {
        send(Opcode.PRODUCTS, CODE_SUCCESS, MSG_OK, products);
    }

    public void logout() {
        send(Opcode.LOGOUT, CODE_SUCCESS, MSG_OK, null);
    }

    public void servers(JSONArray servers) {
        send(Opcode.SERVERS, CODE_SUCCESS, MSG_OK, servers);
    }

    public void roles(JSONArray roles) {
        send(Opcode.ROLES, CODE_SUCCESS, MSG_OK, roles);
    }

    public void friends(String friends) {
        send(Opcode.FRIENDS, CODE_SUCCESS, MSG_OK, friends);
    }

    public void feedback(String msg) {
        send(Opcode.FEEDBACK, CODE_SUCCESS, msg, null);
    }

    private void send(Opcode opcode, int code, String msg, Object data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("opcode", opcode.name());
            obj.put("code", code);
            obj.put("msg", msg);
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();
        PlatformLog.d("onResult: " + json);
        ResultCallback callback = this.callback;
        if (callback == null) {
            Log.e("SDKPlatform", "ResultCallback is null, result dropped: " + opcode);
            return;
        }
        callback.onResult(json);
    }
}
