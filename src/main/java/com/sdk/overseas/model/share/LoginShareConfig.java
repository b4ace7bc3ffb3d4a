/*
 * Keeps the last login's open id, token, open type and optional extent, plus a first-login flag,
 * through the inherited ShareConfig helpers under the "loginRecord" name. put writes a record, the
 * getters read it back with defaults, and clear drops it.
 */
package com.sdk.overseas.model.share;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.overseas.OpenType;
import com.sdk.platform.common.ShareConfig;

public class LoginShareConfig extends ShareConfig {
    private final String KET_FIRST_LOGIN = "KET_FIRST_LOGIN";
    private final String KET_TYPE = "OPEN_TYPE";
    private final String KET_OPEN_ID = "OPEN_ID";
    private final String KET_OPEN_TOKEN = "OPEN_TOKEN";
    private final String KET_EXTENT = "OPEN_EXTENT";

    public LoginShareConfig(Context context) {
        super(context, "loginRecord", Context.MODE_PRIVATE);
    }

    public int getOpenId() {
        return getInt(KET_OPEN_ID, 0);
    }

    public OpenType openType() {
        String type = getString(KET_TYPE, "");
        // put stores the type as its enum name, so valueOf maps it back; an absent or empty value
        // yields null.
        if (!TextUtils.isEmpty(type)) return OpenType.valueOf(type);
        return null;
    }

    public String getOpenToken() {
        return getString(KET_OPEN_TOKEN, null);
    }

    public String getExtent() {
        return getString(KET_EXTENT, null);
    }

    public boolean isFirstLogin() {
        return getBoolean(KET_FIRST_LOGIN, true);
    }

    /**
     * type must be non-null, and an empty or null extend leaves any earlier extent in place.
     */
    public void put(int openId, String token, OpenType type, String extend) {
        commitInt(KET_OPEN_ID, openId);
        commitString(KET_OPEN_TOKEN, token);
        commitString(KET_TYPE, type.name());
        if (!TextUtils.isEmpty(extend)) commitString(KET_EXTENT, extend);
        commitBoolean(KET_FIRST_LOGIN, false);
    }

    /**
     * The first-login flag is not removed, so isFirstLogin stays false after a clear.
     */
    public void clear() {
        remove(KET_OPEN_ID);
        remove(KET_OPEN_TOKEN);
        remove(KET_TYPE);
        remove(KET_EXTENT);
    }
}
