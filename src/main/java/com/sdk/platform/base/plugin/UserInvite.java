package com.sdk.platform.base.plugin;

/**
 * 邀请插件
 */
public interface UserInvite {
    boolean available();

    String inviteUrl();
}
