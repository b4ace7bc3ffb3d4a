/*
 * AbsButton variant whose color() returns a fixed ARGB constant, which the shared constructor uses
 * for its idle and pressed backgrounds.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Orange Button
 */
public class OrangeButton extends AbsButton {

    private static final int COLOR = 0xFFFBBC05;

    public OrangeButton(Context context) {
        super(context);
    }

    public OrangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
