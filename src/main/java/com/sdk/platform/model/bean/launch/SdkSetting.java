/*
 * Holds SDK options from the launch payload: a privacy policy key, a share QR code, a share target
 * URL and an invite template id, plus a replaceable event map. parserJson fills the four final
 * strings. It never sets eventMap, which stays null until setEventMap is called, and toString does
 * not print it.
 */
package com.sdk.platform.model.bean.launch;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSetting {
    /**
     * 可以通过key去找到自己定义的值
     */
    private Map<String,String>  eventMap;

    public Map<String, String> getEventMap() {
        return eventMap;
    }

    public void setEventMap(Map<String, String> eventMap) {
        this.eventMap = eventMap;
    }

    //渠道隐私政策key
    private final  String privacyPolicyKey;
    //分享二维码
    private final String shareQrCode;
    //邀请分享链接打开的目标地址，也可以不用这里的，发起邀请的时候手动传
    private final String shareTargetUrl;
    //发起邀请的时候，里面的活动模板id
    private final String inviteTemplateId;

    public SdkSetting(String privacyPolicyKey, String shareQrCode, String shareTargetUrl, String inviteTemplateId) {
        this.privacyPolicyKey = privacyPolicyKey;
        this.shareQrCode = shareQrCode;
        this.shareTargetUrl = shareTargetUrl;
        this.inviteTemplateId = inviteTemplateId;

    }

    /**
     * 渠道隐私政策key
     */
    public String getPrivacyPolicyKey() {
        return privacyPolicyKey;
    }

    /**
     * 二维码
     */
    public String getShareQrCode() {
        return shareQrCode;
    }

    /**
     * 分享链接或地址的，默认地址，可以启动时使用，也可以由手动调用的时候指定
     */
    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    /**
     * 发起邀请时用的模板id
     */
    public String getInviteTemplateId() {
        return inviteTemplateId;
    }


    /**
     * isNull is true both for a missing key and for an explicit JSON null, and either case gives
     * Java null instead of an exception. An empty object {} therefore parses into a setting whose
     * four strings are all null.
     */
    public static SdkSetting parserJson(JSONObject jsonObject) throws JSONException {
        String privacyPolicyKey = jsonObject.isNull("privacyPolicyKey")?null:jsonObject.getString("privacyPolicyKey");
        String  shareQrCode = jsonObject.isNull("shareQrCode")?null:jsonObject.getString("shareQrCode");
        String shareTargetUrl =jsonObject.isNull("shareTargetUrl")?null:jsonObject.getString("shareTargetUrl");
        String inviteTemplateId = jsonObject.isNull("inviteTemplateId")?null:jsonObject.getString("inviteTemplateId");
        return  new SdkSetting(privacyPolicyKey,shareQrCode,shareTargetUrl,inviteTemplateId);
    }

    @Override
    public String toString() {
        return "SdkSetting{" +
                "privacyPolicyKey='" + privacyPolicyKey + '\'' +
                ", shareQrCode='" + shareQrCode + '\'' +
                ", shareTargetUrl='" + shareTargetUrl + '\'' +
                ", inviteTemplateId='" + inviteTemplateId + '\'' +
                '}';
    }

}
