/*
 * Mutable record of the current user, role and server that the game fills in through chained
 * setters and that plugins receive at application start. Login and in-game state are computed from
 * fields rather than stored. setUserId and logout both clear the role identity through notInGame,
 * so role setters must be called after the user id for their values to survive. There are three
 * renderings with different field sets: toDialog leaves out both tokens, toString adds them, and
 * toJson drops inviterId, platformToken and userType.
 */
package com.sdk.platform.model.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo {
    private String inviterId;
    private String platformToken;
    private String pushToken;
    private String openId, userId, userType;
    private String roleId, roleName, roleType;
    /**
     * Zero means unset; notInGame resets it to 0.
     */
    private int roleGender;
    /**
     * Zero means no server is selected, and isInGame treats 0 as not in game.
     */
    private int serverId;
    private String serverName;
    private String partyId, partyName;
    private int balance, vipLevel;
    private int roleLevel;
    private long roleCreateTime;
    private long battlePoints;
    private String roleData;

    public String getInviterId() {
        return inviterId;
    }

    public GameInfo setInviterId(String inviterId) {
        this.inviterId = inviterId;
        return this;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public GameInfo setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
        return this;
    }

    public String getPushToken() {
        return pushToken;
    }

    public GameInfo setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public GameInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setting the user clears roleId, roleName, roleType and roleGender first, even when the id is
     * unchanged; the server, level and other role stats are kept.
     */
    public GameInfo setUserId(String userId) {
        notInGame();
        this.userId = userId;
        return this;
    }

    public String getUserType() {
        return userType;
    }

    public GameInfo setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public GameInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleType() {
        return roleType;
    }

    public GameInfo setRoleType(String roleType) {
        this.roleType = roleType;
        return this;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public GameInfo setRoleGender(int roleGender) {
        this.roleGender = roleGender;
        return this;
    }

    public int getServerId() {
        return serverId;
    }

    public GameInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public GameInfo setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public int getBalance() {
        return balance;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public GameInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public GameInfo setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public long getBattlePoints() {
        return battlePoints;
    }

    public GameInfo setBattlePoints(long battlePoints) {
        this.battlePoints = battlePoints;
        return this;
    }

    public String getRoleData() {
        return roleData;
    }

    public GameInfo setRoleData(String roleData) {
        this.roleData = roleData;
        return this;
    }

    /**
     * 角色在创建角色之前的状态
     */
    public void notInGame() {
        // Only the role identity is cleared; serverId, roleLevel, balance and the other stats keep
        // their values, so isInGame turns false through roleId alone.
        roleId = roleName = roleType = null;
        roleGender = 0;
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and an empty string as logged out.
        return !TextUtils.isEmpty(userId);
    }

    /**
     * pushToken, platformToken, openId and inviterId survive logout.
     */
    public void logout() {
        this.userId = null;
        notInGame();
    }

    public boolean isInGame() {
        // All three checks must pass: for example, userId "u1" and roleId "r1" with serverId 0
        // still give false.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(roleId) && serverId != 0;
    }


    /**
     * Readable multi-line summary without platformToken and pushToken.
     */
    public String toDialog() {
        return "邀请者UserId:" + inviterId
                + "\n渠道用户ID(openId):" + openId
                + "\n用户ID(userId):" + userId
                + "\n角色ID(roleId):" + roleId
                + "\n角色名称(roleName):" + roleName
                + "\n角色类型(roleType):" + roleType
                + "\n角色性别(roleGender):" + roleGender
                + "\n服务器ID(serverId):" + serverId
                + "\n服务器名称(serverName):'" + serverName
                + "\n工会、组织ID(partyId):" + partyId
                + "\n工会组织名称(partyName):" + partyName
                + "\n金币、元宝(balance):" + balance
                + "\nVIP等级(vipLevel):" + vipLevel
                + "\n角色等级(roleLevel):" + roleLevel
                + "\n战力积分(battlePoints):" + battlePoints
                + "\n角色创建时间(roleCreateTime):" + roleCreateTime
                + "\n角色数据(roleData):" + roleData;
    }

    @Override
    public String toString() {
        // Same lines as toDialog plus the platform and push tokens.
        return "邀请者UserId:" + inviterId
                + "\nPlatformToken:" + platformToken
                + "\nPushToken:" + pushToken
                + "\n渠道用户ID(openId):" + openId
                + "\n用户ID(userId):" + userId
                + "\n角色ID(roleId):" + roleId
                + "\n角色名称(roleName):" + roleName
                + "\n角色类型(roleType):" + roleType
                + "\n角色性别(roleGender):" + roleGender
                + "\n服务器ID(serverId):" + serverId
                + "\n服务器名称(serverName):'" + serverName
                + "\n工会、组织ID(partyId):" + partyId
                + "\n工会组织名称(partyName):" + partyName
                + "\n金币、元宝(balance):" + balance
                + "\nVIP等级(vipLevel):" + vipLevel
                + "\n角色等级(roleLevel):" + roleLevel
                + "\n战力积分(battlePoints):" + battlePoints
                + "\n角色创建时间(roleCreateTime):" + roleCreateTime
                + "\n角色数据(roleData):" + roleData;
    }

    /**
     * A null string field is left out of the object because org.json's put with a null value
     * removes the key, so readers see a missing key rather than JSON null; numeric fields are
     * always present and read 0 when unset.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pushToken", getPushToken());
            obj.put("openId", getOpenId());
            obj.put("userId", getUserId());
            obj.put("roleId", getRoleId());
            obj.put("roleName", getRoleName());
            obj.put("roleType", getRoleType());
            obj.put("roleGender", getRoleGender());
            obj.put("roleLevel", getRoleLevel());
            obj.put("roleCreateTime", getRoleCreateTime());
            obj.put("roleData", getRoleData());
            obj.put("vipLevel", getVipLevel());
            obj.put("serverId", getServerId());
            obj.put("serverName", getServerName());
            obj.put("partyId", getPartyId());
            obj.put("partyName", getPartyName());
            obj.put("balance", getBalance());
            obj.put("battlePoints", getBattlePoints());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
