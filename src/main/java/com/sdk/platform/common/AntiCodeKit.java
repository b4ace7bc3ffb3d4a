package com.sdk.platform.common;

public class AntiCodeKit {

    public static final int CODE_ANTI_0 = 100;
    public static final int CODE_ANTI_1 = 101;
    public static final int CODE_ANTI_2 = 102;
    public static final int CODE_ANTI_3 = 103;
    public static final int CODE_ANTI_20 = 200;
    public static final int CODE_ANTI_21 = 201;

    /**
     * 100,102登录无拦截
     */
    public static boolean loginCanBind(int code) {
        return CODE_ANTI_0 == code || CODE_ANTI_2 == code;
    }

    /**
     * 100,101登录可以继续执行
     */
    public static boolean loginCanContinue(int code) {
        return CODE_ANTI_0 == code || CODE_ANTI_1 == code;
    }

    /**
     * 200支付无拦截
     */
    public static boolean payCanBind(int code) {
        return CODE_ANTI_20 == code;
    }

}
