/*
 * Account kinds that a saved session or a dialog action can refer to.
 */
package com.sdk.overseas;

public enum OpenType {
    GUEST,
    GOOGLE,
    FACEBOOK
}
