/*
 * AbsButton variant whose color() returns a fixed ARGB constant, which the shared constructor uses
 * for its idle and pressed backgrounds.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Black Button
 */
public class BlackButton extends AbsButton {

    private static final int COLOR = 0xFF000000;

    public BlackButton(Context context) {
        super(context);
    }

    public BlackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
