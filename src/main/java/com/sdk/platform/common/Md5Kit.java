package com.sdk.platform.common;

import com.sdk.platform.update.kit.InstallKit;

public class Md5Kit {

    /**
     * 小写十六进制MD5
     */
    public static String encodeMD5Hex(String text) {
        return InstallKit.md5(text);
    }
}
