/*
 * Holds the relative endpoint paths that NetPlatform appends to the configured host, grouped by
 * the server service they address: user, order, operate and log.
 */
package com.sdk.platform.model.network;

@SuppressWarnings("SpellCheckingInspection")
public interface PlatformUrl {

    // ===== User =====
    String LAUNCH = "/service-user/client/launch";
    String PRE_LOGIN = "/service-user/client/pre/login";
    String VERIFY = "/service-user/client/verify";
    String ACTIVATE = "/service-user/client/activate";
    String SERVERS = "/service-user/client/servers";
    String ROLE_CREATE = "/service-user/client/role/create";
    /**
     * ROLE_START and ROLE_PUSH serve one method: startOrPush picks between them with its boolean.
     */
    String ROLE_START = "/service-user/client/role/start";
    String ROLE_PUSH = "/service-user/client/role/push";
    String ROLE_ONLINE = "/service-user/client/role/online";
    String ROLE_LIST = "/service-user/client/role/list";
    String USER_TERMS_OF_USE = "/service-user/client/terms/terms-of-use";
    String USER_TERMS_OF_AGE = "/service-user/client/terms/terms-of-age";
    String USER_TERMS_OF_SUBS = "/service-user/client/terms/terms-of-subs";
    String USER_PRIVACY_POLICY = "/service-user/client/terms/privacy-policy";

    // ===== Order =====
    String ORDER_CREATE = "/service-order/client/create";
    String ORDER_VERIFY = "/service-order/client/verify";

    // ===== Operate =====
    String OPERATE_SURVEY_QUERY = "/service-operate/client/survey/query";
    String OPERATE_SURVEY_QUESTION = "/service-operate/client/survey/question";
    String OPERATE_SURVEY_ANSWER = "/service-operate/client/survey/answer";
    String OPERATE_CD_KEY = "/service-operate/client/cd-key/redeem";
    String OPERATE_FEEDBACK_CHAT = "/service-operate/client/feedback/chat";
    /**
     * Callers append query parameters themselves, e.g. placardQuery adds ?regionId= with the
     * region number.
     */
    String OPERATE_PLACARD_QUERY = "/service-operate/client/placard/query";
    String OPERATE_PLACARD_VIEW = "/service-operate/client/placard/view";

    // ===== Log =====
    String LOG_EVENT = "/service-log/client/event";

}
