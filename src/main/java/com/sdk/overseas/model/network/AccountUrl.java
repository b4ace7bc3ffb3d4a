/*
 * Relative paths of the account endpoints. NetAccount appends each one to its host to form the
 * request URL.
 */
package com.sdk.overseas.model.network;

public interface AccountUrl {


    String LOGIN_GOOGLE = "/service-user/client/login/google";
    String REG_GOOGLE = "/service-user/client/reg/google";
    String BIND_GOOGLE = "/service-user/client/device/bind/google";
    String DEL_GOOGLE = "/service-user/client/delete/google";


    String LOGIN_FACEBOOK = "/service-user/client/login/facebook";
    String REG_FACEBOOK = "/service-user/client/reg/facebook";
    String BIND_FACEBOOK = "/service-user/client/device/bind/facebook";
    String DEL_FACEBOOK = "/service-user/client/delete/facebook";


    /**
     * NetAccount sends quick login and quick delete without a request body, unlike the
     * token-carrying Google and Facebook calls.
     */
    String LOGIN_QUICK = "/service-user/client/login/quick";
    String DEL_QUICK = "/service-user/client/delete/quick";
}
