/*
 * Overseas splash screen; the flag is set before super.onCreate so the base class already sees it
 * while creating.
 */
package com.sdk.platform;

import android.os.Bundle;

import com.sdk.platform.base.BaseSplashActivity;

/**
 * 海外用这个
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOversea(true);
        super.onCreate(savedInstanceState);
    }
}
