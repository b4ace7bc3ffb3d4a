/*
 * AbsButton variant whose color() returns a fixed ARGB constant, which the shared constructor uses
 * for its idle and pressed backgrounds.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Green Button
 */
public class GreenButton extends AbsButton {

    private static final int COLOR = 0xFF34A853;

    public GreenButton(Context context) {
        super(context);
    }

    public GreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
