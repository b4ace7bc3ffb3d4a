package com.sdk.service.manager;

/**
 * 验证码管理器
 */
public class CaptchaManager {
}
