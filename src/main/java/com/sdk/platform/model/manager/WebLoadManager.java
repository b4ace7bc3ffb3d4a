/*
 * Holds the privacy-policy key and one web dialog bound to the activity given at construction, and
 * opens the matching terms page from the platform host in that dialog. Each TermsCode case loads
 * its own path and shows the same dialog instance.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;

import com.sdk.platform.api.TermsCode;
import com.sdk.platform.model.ui.WebLightDialog;
import com.sdk.platform.network.PlatformNetwork;

public class WebLoadManager {

    /**
     * Only stored here; getPrivacyPolicyKey returns it to callers.
     */
    private final String privacyPolicyKey;
    private final WebLightDialog lightDialog;

    public WebLoadManager(Activity activity, String privacyPolicyKey) {
        this.privacyPolicyKey = privacyPolicyKey;
        lightDialog = new WebLightDialog(activity);
    }

    public String getPrivacyPolicyKey() {
        return privacyPolicyKey;
    }

    public void openTerms(TermsCode code) {
        // A code with no case here leaves the dialog untouched.
        switch (code) {
            case PRIVACY_POLICY: {
                lightDialog.loadUrl(PlatformNetwork.me().host() + "/service-user/client/terms/privacy-policy");
                lightDialog.show();
                break;
            }
            case TERMS_SUBS: {
                lightDialog.loadUrl(PlatformNetwork.me().host() + "/service-user/client/terms/terms-of-subs");
                lightDialog.show();
                break;
            }
            case TERMS_SERVICE: {
                lightDialog.loadUrl(PlatformNetwork.me().host() + "/service-user/client/terms/terms-of-use");
                lightDialog.show();
                break;
            }
            case TIPS_AGE: {
                lightDialog.loadUrl(PlatformNetwork.me().host() + "/service-user/client/terms/terms-of-age");
                lightDialog.show();
                break;
            }
        }
    }

}
