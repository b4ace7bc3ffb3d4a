// Stand-in for the AppsFlyer SDK v6 (com.appsflyer): the conversion listener (the stand-in never calls it).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
