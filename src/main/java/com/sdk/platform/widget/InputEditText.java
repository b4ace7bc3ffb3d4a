/*
 * EditText with a fixed look: 15sp black text, 8dp padding on all sides, a hint from ResKit's
 * string lookup, and a transparent background with a 1px border and square corners. setDrawable
 * can add a left icon by mipmap name.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;

/**
 * Text View
 */
public class InputEditText extends EditText {

    public InputEditText(Context context) {
        this(context, null);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(15);
        final int padding = DisplayKit.dip2px(getContext(), 8);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.BLACK);
        setHint(ResKit.getRString("test"));
        setHintTextColor(0xFFCCCCCC);
        GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(0);
        // The stroke width is in pixels, not dp, so the border is one physical pixel at any
        // density.
        drawable.setStroke(1, 0xFF979797);
        setBackground(drawable);
    }

    public void setDrawable(final String name){
        final int iconId = ResKit.getMipmap(name);
        // When iconId is -1, the view is left unchanged. Otherwise the icon goes left of the text
        // with 5dp spacing.
        if (-1 != iconId) {
            final Drawable icon = getContext().getResources().getDrawable(iconId);
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.
                    COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        }
    }
}
