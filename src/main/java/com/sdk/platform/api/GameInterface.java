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
    void roleUpdate(String roleId, String roleName, int roleLevel, int gameLevel, String serverId,
                    String serverName, int totalCash, int exchangeNum, String organizeId, String organizeName);

    void gameStarted(boolean newRole, int serverId, String serverName, String serverCode, String roleId, String roleName, int roleLevel, int gameLevel,
                     String organizeId, String organizeName, int totalCash, int exchangeNum, String fourParam, String fiveParam, String sixParam);

    void renewPay();

    void pay(String order, String subject, String renewSub);

    void products();

    void exitGame();

    void logout();

    void del();

    boolean delAvailable();

    void serviceCenter();

    boolean serviceCenterAvailable();

    void bind();

    boolean bindAvailable();

    void killGame();

    void biEvent(String name, String content);

    void tripartiteEvent(String name, String content);

    //offline_begin
    void share(String media, String subject, String param);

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
    void ad(String param);

    boolean adAvailable();
    //vp_end

    //friend_begin
    void invite();

    boolean inviteAvailable();

    void friends();

    boolean friendsAuthorised();

    boolean friendsAvailable();

    boolean feedbackAvailable();

    void feedback(String title, String description);
    //friend_end

    //facebook_begin
    void showMetaPage(String param);
    //facebook_end

    //overseas_begin
    void showTerms(TermsCode termsCode);
    //overseas_end

    boolean functionOff(String param);
}
