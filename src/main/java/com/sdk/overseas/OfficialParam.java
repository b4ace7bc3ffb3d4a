/*
 * Lazily created singleton that holds setup parameters; the SDK facade copies the Google web
 * client id from its platform config into it during init.
 */
package com.sdk.overseas;

public class OfficialParam {

    private static OfficialParam officialParam;

    private OfficialParam() { }

    /**
     * Synchronized, so two threads that reach first access together cannot create two instances.
     */
    public static synchronized OfficialParam me() {
        if (officialParam == null) {
            officialParam = new OfficialParam();
        }
        return officialParam;
    }

    private String googleWebClientId;

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    /**
     * Returns this so that setter calls can be chained.
     */
    public OfficialParam setGoogleWebClientId(String googleWebClientId) {
        this.googleWebClientId = googleWebClientId;
        return this;
    }
}
