/*
 * Base class for flat buttons with one solid colour. The constructor asks the subclass for that
 * colour through color() and builds a background that shows it when idle, shows it darkened when
 * pressed, and shows gray when disabled. On API 23 and later it also puts the theme's
 * selectable-item drawable in the foreground for touch feedback.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class AbsButton extends Button {

    /**
     * A leading minus means the state must be absent, so STATE_NORMAL matches any view that is not
     * pressed and STATE_DISABLE matches any disabled view.
     */
    protected static final int[] STATE_NORMAL = new int[]{-android.R.attr.state_pressed};

    protected static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    protected static final int[] STATE_DISABLE = new int[]{-android.R.attr.state_enabled};

    public AbsButton(final Context context) {
        this(context, null);
    }

    public AbsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int[] themeAttrs = new int[]{android.R.attr.selectableItemBackground};
            final TypedArray typedArray = getContext().obtainStyledAttributes(themeAttrs);
            final Drawable drawableFromTheme = typedArray.getDrawable(0); // 0 index for first element in attrs
            typedArray.recycle();
            setForeground(drawableFromTheme);
        }
        final StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the disabled entry is added
        // first to win over both press states.
        drawable.addState(STATE_DISABLE, new ColorDrawable(Color.GRAY));
        drawable.addState(STATE_NORMAL, new ColorDrawable(color()));
        drawable.addState(STATE_PRESSED, new LayerDrawable(new Drawable[]{new ColorDrawable(color()), new ColorDrawable(0x11000000)}));
        setBackground(drawable);
        setTextColor(Color.WHITE);
        setTextSize(15);
        setStateListAnimator(null);
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    /**
     * Runs inside the AbsButton constructor, before any subclass constructor body, so an
     * implementation must return a constant and not read instance fields.
     */
    protected abstract int color();
}
