package com.sdk.service.model.entity;

/**
 * Order matters: the ordinal indexes the spinner string array in MyAdapter.
 */
public enum AskType {

    bug,
    run_login,
    pay,
    suggestion;

    // bug        ：错误反馈
    // run_login  ：登录问题
    // pay        ：充值问题
    // suggestion ：建议提交

}
