/*
 * Channel splash screen; all behaviour comes from BaseSplashActivity.
 */
package com.sdk.channel;

import com.sdk.platform.base.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
}
