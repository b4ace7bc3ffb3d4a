/*
 * AbsButton variant whose color() returns a fixed ARGB constant, which the shared constructor uses
 * for its idle and pressed backgrounds.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Red Button
 */
public class RedButton extends AbsButton {

    private static final int COLOR = 0xFFDC4E41;

    public RedButton(Context context) {
        super(context);
    }

    public RedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
