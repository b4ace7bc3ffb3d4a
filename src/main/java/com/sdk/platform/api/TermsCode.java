/*
 * Documents that showTerms opens; UnityGameBridge looks them up by exact constant name.
 */
package com.sdk.platform.api;

public enum TermsCode {
    PRIVACY_POLICY,
    TERMS_SERVICE,
    TERMS_SUBS,
    TIPS_AGE;

    TermsCode() {
    }
}
