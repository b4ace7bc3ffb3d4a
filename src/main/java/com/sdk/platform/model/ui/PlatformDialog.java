/*
 * Sizes a BaseDialog either with a fixed 380dp width and a caller-chosen height, or with both
 * dimensions from the caller.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;

import com.sdk.platform.common.DisplayKit;

public class PlatformDialog extends BaseDialog {

    public PlatformDialog(Activity activity, double height) {
        super(activity, DisplayKit.dip2px(activity, 380), height, null);
    }
    public PlatformDialog(Activity activity, double width, double height) {
        super(activity, width, height, null);
    }
}
