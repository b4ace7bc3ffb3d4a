/*
 * Holds a region's gateway settings from the launch JSON: host and port, a resource URL,
 * maintenance and preregistration state with their messages, and a list of switched-off function
 * names. parser reads all of them from one JSON object and fills the two preregistration fields
 * with defaults when they are absent. The two message getters pass the stored text through
 * replaceTime, so callers see a bracketed millisecond number rewritten as a date, while toString
 * shows the raw text.
 */
package com.sdk.platform.model.bean.launch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gateway {
    private final int regionId;
    private final String regionName;
    private final boolean regionDebug;
    private final String commonHost;
    private final int commonPort;
    private final String resUrl;
    private final boolean maintenance;
    private final String maintenanceMsg;
    /**
     * The list that parser builds is stored and returned as the same object, so changes made
     * through getFunctionsOff show up in this Gateway.
     */
    private final List<String> functionsOff;
    private final boolean appReview;
    private final boolean appDebug;
    private final boolean appPreregister;
    private final String preregisterMsg;

    public Gateway(int regionId, String regionName, boolean regionDebug, String commonHost, int commonPort, String resUrl, boolean maintenance, String maintenanceMsg, List<String> functionsOff, boolean appReview, boolean appDebug, boolean appPreregister, String preregisterMsg) {
        this.regionId = regionId;
        this.regionName = regionName;
        this.regionDebug = regionDebug;
        this.commonHost = commonHost;
        this.commonPort = commonPort;
        this.resUrl = resUrl;
        this.maintenance = maintenance;
        this.maintenanceMsg = maintenanceMsg;
        this.functionsOff = functionsOff;
        this.appReview = appReview;
        this.appDebug = appDebug;
        this.appPreregister=appPreregister;
        this.preregisterMsg=preregisterMsg;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean isRegionDebug() {
        return regionDebug;
    }

    public String getCommonHost() {
        return commonHost;
    }

    public int getCommonPort() {
        return commonPort;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * Formats on every call rather than caching, so the text follows the default locale and time
     * zone in effect at the time of the call.
     */
    public String getMaintenanceMsg() {
        return replaceTime(maintenanceMsg);
    }

    public boolean isAppPreregister() {
        return appPreregister;
    }

    public String getPreregisterMsg() {
        return replaceTime(preregisterMsg);
    }

    public List<String> getFunctionsOff() {
        return functionsOff;
    }

    public boolean isAppReview() {
        return appReview;
    }

    public boolean isAppDebug() {
        return appDebug;
    }

    /**
     * Finds the first bracketed run of digits, reads it as epoch milliseconds and replaces it with
     * "MM/dd/yyyy HH:mm:ss" text in the default time zone. Only that first number is parsed, but
     * String.replace rewrites every copy of the same token. For example, "Back at [1000]" becomes
     * "Back at 01/01/1970 00:00:01" when the zone is UTC, and a message with no match comes back
     * unchanged.
     */
    public String replaceTime(String msg){
        // Pattern.quote makes the brackets literal, and the group captures digits only, so "[-5]"
        // and "[12a]" are not matched.
        String regex=Pattern.quote("[")+"(\\d+)"+Pattern.quote("]");
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(msg);
        if (matcher.find()){
            String s=matcher.group(1);
            long time=0;
            if (s!=null){
                // A digit run too long for a long makes parseLong throw NumberFormatException.
                time=Long.parseLong(s);
            }
            // A new formatter is created on each call. Because SimpleDateFormat instances are not
            // thread-safe, this keeps concurrent calls from sharing parsing state.
            SimpleDateFormat format=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            String formatTime=format.format(time);
            msg=msg.replace("["+s+"]",formatTime);
        }
        return msg;
    }


    @Override
    public String toString() {
        return "Gateway{" +
                "regionId=" + regionId +
                ", regionName='" + regionName + '\'' +
                ", regionDebug=" + regionDebug +
                ", commonHost='" + commonHost + '\'' +
                ", commonPort=" + commonPort +
                ", resUrl='" + resUrl + '\'' +
                ", maintenance=" + maintenance +
                ", maintenanceMsg='" + maintenanceMsg + '\'' +
                ", functionsOff=" + functionsOff +
                ", appReview=" + appReview +
                ", appDebug=" + appDebug +
                ", appPreregister=" + appPreregister +
                ", preregisterMsg='" + preregisterMsg + '\'' +
                '}';
    }

    /**
     * All keys except the two preregistration ones are required, and a missing one throws
     * JSONException. functionsOff must be an array of values readable as strings, and it is copied
     * into a new list in order.
     */
    public static Gateway parser(JSONObject gatewayObj) throws JSONException {
        List<String> functionsOff = new ArrayList<>();
        JSONArray funArray = gatewayObj.getJSONArray("functionsOff");
        for (int i = 0; i<funArray.length();i++){
            functionsOff.add(funArray.getString(i));
        }
        // A missing appPreregister defaults to false and a missing preregisterMsg to "", so such
        // payloads still parse; replaceTime on "" returns "".
        boolean appPreregister=gatewayObj.has("appPreregister")?gatewayObj.getBoolean("appPreregister"):false;
        String preregisterMsg=gatewayObj.has("preregisterMsg")?gatewayObj.getString("preregisterMsg"):"";

        return new Gateway(
                gatewayObj.getInt("regionId"),
                gatewayObj.getString("regionName"),
                gatewayObj.getBoolean("regionDebug"),
                gatewayObj.getString("commonHost"),
                gatewayObj.getInt("commonPort"),
                gatewayObj.getString("resUrl"),
                gatewayObj.getBoolean("maintenance"),
                gatewayObj.getString("maintenanceMsg"),
                functionsOff,
                gatewayObj.getBoolean("appReview"),
                gatewayObj.getBoolean("appDebug"),
                appPreregister,
                preregisterMsg
        );
    }
}
