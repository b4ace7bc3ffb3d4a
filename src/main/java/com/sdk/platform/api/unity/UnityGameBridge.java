/*
 * Static entry points that Unity calls, each forwarding its arguments to SDKPlatform.game() or,
 * for appReview and appDebug, to SDKPlatform.config(). The only result path is the ResultCallback
 * stored by setCallback, which UnityActivity installs and initSDK hands to the core. Deprecated
 * legacy methods remain callable and log an error. Of these, only roleCreate and the old
 * gameStarted do more, and they share the newUser flag.
 */
package com.sdk.platform.api.unity;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.common.PlatformLog;

public class UnityGameBridge {
    /**
     * Shared by all static calls, and null until setCallback runs.
     */
    private static ResultCallback callback;

    /**
     * Each call replaces the stored callback; a recreated UnityActivity installs one bound to the
     * new instance in its onCreate.
     */
    public static void setCallback(ResultCallback cb) {
        callback = cb;
    }

    /**
     * 初始化
     */
    public static void initSDK() {
        // Passes whatever callback is stored at this moment, which is null if setCallback has not
        // run yet.
        SDKPlatform.game().initSDK(callback);
    }

    /**
     * 调用登录
     */
    public static void login() {
        SDKPlatform.game().login();
    }

    public static void servers() {
        SDKPlatform.game().servers();
    }


    public static void roles() {
        SDKPlatform.game().roles();
    }

    // 游戏进度记录
    public static void gameStarted(boolean newRole, int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel,
                                   String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData) {
        // Unlike the deprecated overload, this one neither reads nor clears newUser, so a
        // roleCreate followed only by this call leaves the flag set for a later legacy
        // gameStarted.
        SDKPlatform.game().gameStarted(newRole,serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel,  partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
    }

    // 信息添加/更新
    public static void roleUpdate(String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleData) {
        SDKPlatform.game().roleUpdate(roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleData);
    }

    public static void renewPay() {
        SDKPlatform.game().renewPay();
    }

    /**
     * 订单
     */
    public static void pay(String gameProductId, String gameOrderId, String pushInfo) {
        // Forwards the product id, the game's own order id and pushInfo untouched, and nothing is
        // returned here.
        SDKPlatform.game().pay(gameProductId, gameOrderId, pushInfo);
    }

    public static void products() {
        SDKPlatform.game().products();
    }

    public static void exitGame() {
        // This is the same exit request that the activity sends on the back key.
        SDKPlatform.game().exitGame();
    }

    /**
     * SDK退出登录
     */
    public static void logout() {
        SDKPlatform.game().logout();
    }

    public static void del() {
        SDKPlatform.game().del();
    }

    /**
     * The ...Available methods return the core's boolean unchanged, and the bridge adds no check
     * of its own before del or the other actions.
     */
    public static boolean delAvailable() {
        return SDKPlatform.game().delAvailable();
    }

    public static void serviceCenter() {
        SDKPlatform.game().serviceCenter();
    }

    public static boolean serviceCenterAvailable() {
        return SDKPlatform.game().serviceCenterAvailable();
    }
    // 绑定 游戏成员数据
    public static void bind() {
        SDKPlatform.game().bind();
    }

    public static boolean bindAvailable() {
        return SDKPlatform.game().bindAvailable();
    }


    public static void killGame() {
        SDKPlatform.game().killGame();
    }

    public static void biEvent(String key, String value) {
        // Unity's key and value reach the core as the event name and content.
        SDKPlatform.game().biEvent(key, value);
    }

    public static void tripartiteEvent(String name, String json) {
        SDKPlatform.game().tripartiteEvent(name, json);
    }

    //offline_begin
    public static void share(String title, String text, String imagePath) {
        SDKPlatform.game().share(title, text, imagePath);
    }

    public static boolean shareAvailable() {
        return SDKPlatform.game().shareAvailable();
    }

    public static void survey() {
        SDKPlatform.game().survey();
    }

    public static boolean surveyAvailable() {
        return SDKPlatform.game().surveyAvailable();
    }

    public static void placard() {
        SDKPlatform.game().placard();
    }

    public static boolean placardAvailable() {
        return SDKPlatform.game().placardAvailable();
    }

    public static boolean placardUpdated() {
        return SDKPlatform.game().placardUpdated();
    }

    public static void cdKey() {
        SDKPlatform.game().cdKey();
    }

    public static boolean cdKeyAvailable() {
        return SDKPlatform.game().cdKeyAvailable();
    }

    public static void requestReview() {
        SDKPlatform.game().requestReview();
    }

    public static void showToast(String msg) {
        SDKPlatform.game().showToast(msg);
    }
    //offline_end

    //vp_begin
    public static void ad(String tag) {
        SDKPlatform.game().ad(tag);
    }

    public static boolean adAvailable() {
        return SDKPlatform.game().adAvailable();
    }
    //vp_end

    //friend_begin
    public static void invite() {
        SDKPlatform.game().invite();
    }

    public static boolean inviteAvailable() {
        return SDKPlatform.game().inviteAvailable();
    }

    public static void friends() {
        SDKPlatform.game().friends();
    }

    public static boolean friendsAuthorised() {
        return SDKPlatform.game().friendsAuthorised();
    }

    public static boolean friendsAvailable() {
        return SDKPlatform.game().friendsAvailable();
    }

    public static boolean feedbackAvailable() {
        return SDKPlatform.game().feedbackAvailable();
    }

    public static void feedback(String feedbackType, String jsonString) {
        SDKPlatform.game().feedback(feedbackType, jsonString);
    }
    //friend_end


    //overseas_begin
    public static void showTerms(String termsCode) {
        // termsCode must match a constant name exactly, e.g. "PRIVACY_POLICY". "privacy_policy" or
        // any other string throws IllegalArgumentException and null throws NullPointerException,
        // before the core is reached.
        SDKPlatform.game().showTerms(TermsCode.valueOf(termsCode));
    }
    //overseas_end

    public static boolean functionOff(String functionKey) {
        return SDKPlatform.game().functionOff(functionKey);
    }

    /**
     * Review and debug flags come from the config interface, not the game one.
     */
    public static boolean appReview() {
        return SDKPlatform.config().appReview();
    }

    public static boolean appDebug() {
        return SDKPlatform.config().appDebug();
    }

    // 由 roleCreate 置位，下一次 gameStarted 时传出并清除
    private static boolean newUser;

    @Deprecated
    public static void gameStarted(int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel,
                                   String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData) {
        PlatformLog.e("gameStarted is Deprecated,Please update your code");
        // Worked case: roleCreate sets newUser to true, so the next call here sends newRole true.
        // The flag is then cleared, so a second call sends false.
        SDKPlatform.game().gameStarted(newUser, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel,  partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
        // The flag is cleared only after the core call returns, so an exception from that call
        // leaves it set.
        newUser = false;
    }





    @Deprecated
    public static void roleUpgrade(int level) {
        // Only logs; the level is dropped and nothing reaches the core.
        PlatformLog.e("roleUpgrade is Deprecated,Please update your code");
    }

    /**
     * 角色创建
     */
    @Deprecated
    public static void roleCreate(int serverId, String serverName, String serverCode, String roleId, String roleName, int roleLevel,
                                  int gameLevel, String extendOne, String extendTwo) {
        // All arguments are ignored, and the only effect beyond the log is setting newUser for the
        // next legacy gameStarted.
        PlatformLog.e("roleCreate is Deprecated,Please update your code");
        newUser = true;
    }

    @Deprecated
    public static void balanceChange(int totalCoin) {
        // Only logs; totalCoin is not forwarded.
        PlatformLog.e("balanceChange is Deprecated,Please update your code");
    }

    @Deprecated
    public static void vipUpgrade(int vipLevel) {
        // Only logs; vipLevel is not forwarded.
        PlatformLog.e("vipUpgrade is Deprecated,Please update your code");
    }

}
