/*
 * AbsButton variant that returns a fixed ARGB constant from color(). Each constructor sets black
 * text after super(), replacing the white text that AbsButton applies.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * White Button
 */
public class WhiteButton extends AbsButton {

    private static final int COLOR = 0xFFFFFFFF;

    public WhiteButton(Context context) {
        super(context);
        setTextColor(Color.BLACK);
    }

    public WhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
