/*
 * Game-facing SDK actions: login, server and role queries, role progress reports, payments,
 * account and support screens, events and optional features. Only initSDK takes a callback, and
 * the other actions return nothing. Many actions come paired with a boolean check such as
 * delAvailable or shareAvailable, and UnityGameBridge forwards Unity calls to these methods.
 */
package com.sdk.platform.api;

public interface GameInterface {
    /**
     * 初始化
     */
    void initSDK(final ResultCallback callback);

    /**
     * 调用登录
     */
    void login();

    void servers();

    void roles();

    // 信息添加/更新
    void roleUpdate(String roleName, String roleType, int roleGender, int roleLevel, String partyId,
                    String partyName, int balance, int vipLevel, String battlePoints, String roleData);

    /**
     * newRole tells whether the role was just created; UnityGameBridge's deprecated overload fills
     * it from a flag that roleCreate sets.
     */
    void gameStarted(boolean newRole, int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel,
                     String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData);

    void renewPay();

    void pay(String gameProductId, String gameOrderId, String pushInfo);

    void products();

    void exitGame();

    void logout();

    void del();

    /**
     * Each ...Available method reports whether the matching action, here del, can be offered.
     */
    boolean delAvailable();

    void serviceCenter();

    boolean serviceCenterAvailable();

    void bind();

    boolean bindAvailable();

    void killGame();

    void biEvent(String name, String content);

    void tripartiteEvent(String name, String content);

    //offline_begin
    void share(String title, String text, String imagePath);

    boolean shareAvailable();

    void survey();

    boolean surveyAvailable();

    void placard();

    boolean placardAvailable();

    boolean placardUpdated();

    void cdKey();

    boolean cdKeyAvailable();

    void requestReview();

    void showToast(String msg);
    //offline_end

    //vp_begin
    void ad(String tag);

    boolean adAvailable();
    //vp_end

    //friend_begin
    void invite();

    boolean inviteAvailable();

    void friends();

    boolean friendsAuthorised();

    boolean friendsAvailable();

    boolean feedbackAvailable();

    void feedback(String feedbackType, String jsonString);
    //friend_end

    //facebook_begin
    void showMetaPage(String pageId);
    //facebook_end

    //overseas_begin
    void showTerms(TermsCode termsCode);
    //overseas_end

    boolean functionOff(String functionKey);
}
