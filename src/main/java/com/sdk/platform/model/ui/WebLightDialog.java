/*
 * Opens BaseWebDialog with fixed arguments and Android's light theme without title bar.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;

public class WebLightDialog extends BaseWebDialog {

    public WebLightDialog(Activity context) {
        super(context, 0.8, 0.9, null, true, android.R.style.Theme_Light_NoTitleBar);
    }
}
