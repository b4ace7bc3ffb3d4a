/*
 * RadioButton that uses the same two named mipmap images as ICheckBox in place of the platform
 * circle. The images form a left compound drawable 5dp from the text. If ResKit returns 0 for
 * either name, the constructor stops early and the default look stays.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.sdk.platform.common.ResKit;

/**
 * RadioButton
 */
public class IRadioButton extends RadioButton {

    public IRadioButton(Context context) {
        this(context, null);
    }

    public IRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int unSelectedId = ResKit.getMipmap("ic_platform_radio_normal");
        int selectedId = ResKit.getMipmap("ic_platform_radio_selected");

        if(unSelectedId==0 || selectedId==0)
        {
            return;
        }

        Drawable unSelected = res.getDrawable(unSelectedId);
        Drawable selected = res.getDrawable(selectedId);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_pressed }, unSelected);
        // A checked entry matches whether or not the button is pressed, because entries are tested
        // in the order they were added.
        bg.addState(new int[]{android.R.attr.state_checked}, selected);
        setCompoundDrawablesWithIntrinsicBounds(bg, null, null, null);
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics()));
        // Clearing the button drawable stops the platform indicator from being drawn next to the
        // compound image.
        setButtonDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

}
