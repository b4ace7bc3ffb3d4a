package com.sdk.platform.model.ui;

import android.app.Activity;

public class QuestionnaireDialog extends BaseWebDialog {

    public QuestionnaireDialog(Activity activity, double width, double height, String targetUrl) {
        super(activity, width, height);
        enableCloseButton();
        loadUrl(targetUrl);
    }
}
