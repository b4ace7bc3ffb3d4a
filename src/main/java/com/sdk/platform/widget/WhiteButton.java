package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * White Button
 */
public class WhiteButton extends AbsButton {

    private static final int COLOR = 0xFFFFFFFF;

    public WhiteButton(Context context) {
        super(context);
        setTextColor(0xFF000000);
    }

    public WhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFF000000);
    }

    @Override
    protected int color() {
        return COLOR;
    }
}
