// Stand-in for Google Play services common (com.google.android.gms.common.api): names of status codes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static String getStatusCodeString(int statusCode) {
        return "unknown status code: " + statusCode;
    }
}
