/*
 * AbsButton variant whose color() returns a fixed ARGB constant, which the shared constructor uses
 * for its idle and pressed backgrounds.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Primary Button
 */
public class PrimaryButton extends AbsButton {

    private static final int COLOR = 0xFF4285F4;

    public PrimaryButton(Context context) {
        super(context);
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return COLOR;
    }

}
