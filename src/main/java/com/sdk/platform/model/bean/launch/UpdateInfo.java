/*
 * Holds one update notice from a launch response as an immutable value: parserJson builds it from
 * a JSON object, the getters expose the five fields, and toString prints all of them for logging.
 * Nothing is checked beyond what the JSON reads enforce.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

    private final int updateId;
    private final String updateMsg;
    private final boolean forceUpdate;
    private final boolean storeUpdate;
    private final String downloadUrl;

    public UpdateInfo(int updateId, String updateMsg, boolean forceUpdate, boolean storeUpdate, String downloadUrl) {
        this.updateId = updateId;
        this.updateMsg = updateMsg;
        this.forceUpdate = forceUpdate;
        this.storeUpdate = storeUpdate;
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateId() {
        return updateId;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isStoreUpdate() {
        return storeUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Every key is read with a required getter, so a missing key or a value of the wrong type
     * throws JSONException instead of giving a default; for example, an object without
     * "downloadUrl" never produces an instance.
     */
    public static UpdateInfo parserJson(JSONObject object) throws JSONException {
        return new UpdateInfo(
                object.getInt("updateId"),
                object.getString("updateMsg"),
                object.getBoolean("forceUpdate"),
                object.getBoolean("storeUpdate"),
                object.getString("downloadUrl")
        );
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "updateId=" + updateId +
                ", updateMsg='" + updateMsg + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", storeUpdate=" + storeUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
