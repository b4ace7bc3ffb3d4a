/*
 * Holds four ban flags read from a section of the launch JSON, built by parserJson and read
 * through getters.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

public class BanAvailable {

    //是否禁用客服
    private final Boolean banService;
    //是否禁用分享
    private final Boolean banShare;
    //是否禁用公告
    private final Boolean banNotice;
//    是否禁用cdkey
    private  final  Boolean banCdKey;

    public BanAvailable(Boolean banService, Boolean banShare, Boolean banNotice,Boolean banCdKey) {
        this.banService = banService;
        this.banShare = banShare;
        this.banNotice = banNotice;
        this.banCdKey = banCdKey;
    }

    /**
     * 是否禁用客服
     */
    public Boolean getBanService() {
        return banService;
    }

    /**
     * 是否禁用分享
     */
    public Boolean getBanShare() {
        return banShare;
    }

    /**
     * 是否禁用公告
     */
    public Boolean getBanNotice() {
        return banNotice;
    }

    public Boolean getBanCdKey() {
        return banCdKey;
    }

    @Override
    public String toString() {
        return "BanAvailable{" +
                "banService=" + banService +
                ", banShare=" + banShare +
                ", banNotice=" + banNotice +
                ", banCdKey=" + banCdKey +
                '}';
    }

    /**
     * banService, banShare and banNotice are required, and a missing one throws JSONException;
     * only banCdKey tolerates an absent key.
     */
    public static BanAvailable parserJson(JSONObject jsonObject) throws JSONException {
        Boolean banService =jsonObject.getBoolean("banService");
        Boolean banShare = jsonObject.getBoolean("banShare");
        Boolean banNotice = jsonObject.getBoolean("banNotice");
        //缺少该字段时视为false
        Boolean banCdKey =  jsonObject.has("banCdKey") && jsonObject.getBoolean("banCdKey");
        return new BanAvailable(banService,banShare,banNotice,banCdKey);
    }


}
