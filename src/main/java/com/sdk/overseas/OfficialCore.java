/*
 * Eagerly created, process-wide holder for the login state object. The SDK facade stores that
 * object during setup, and many entry points check for it before acting.
 */
package com.sdk.overseas;

import com.sdk.overseas.model.share.LoginShareConfig;

/**
 * LoginShareConfig 用于存放登录相关信息
 */
public class OfficialCore {

    private static final OfficialCore OFFICIAL_CORE = new OfficialCore();

    private LoginShareConfig loginShareConfig;

    private OfficialCore() { }

    public static OfficialCore me() {
        return OFFICIAL_CORE;
    }

    /**
     * Returns true once setLoginShareConfig has stored a non-null config, and callers treat that
     * as "initialised".
     */
    public boolean init() {
        return this.loginShareConfig != null;
    }

    public LoginShareConfig getLoginShareConfig() {
        return loginShareConfig;
    }

    public void setLoginShareConfig(LoginShareConfig loginShareConfig) {
        this.loginShareConfig = loginShareConfig;
    }
}
