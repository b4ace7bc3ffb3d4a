/*
 * Callback reporting an initialization outcome as a flag plus message text.
 */
package com.sdk.overseas.listener;

public interface OnInitListener {

    void onInit(boolean ok, String message);
}
