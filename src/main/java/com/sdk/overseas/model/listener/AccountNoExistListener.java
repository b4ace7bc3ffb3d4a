package com.sdk.overseas.model.listener;

public interface AccountNoExistListener {

    void onNeedRed(String method);
}
