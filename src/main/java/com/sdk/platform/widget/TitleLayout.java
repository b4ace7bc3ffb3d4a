/*
 * Vertical container that builds a 40dp white title bar with a back button, a centred title and a
 * close button, followed by a one-pixel divider. Content goes below, usually through scrollView().
 * Both buttons come from imageButton and start invisible. They appear only when setBackListener or
 * setCloseListener is called. The static layoutParams helpers build full-width params sized in dp
 * or by weight.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;

/**
 * title layout
 */
public class TitleLayout extends LinearLayout {

    private final TextView backButton;

    private final TextView textView;

    private final TextView closeButton;

    private static final int[] STATE_NORMAL = new int[]{-android.R.attr.state_pressed};

    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        final LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(getContext())));
        layout.setOrientation(HORIZONTAL);

        final GradientDrawable drawable=new GradientDrawable();
        drawable.setColor(Color.WHITE);
        layout.setBackground(drawable);

        backButton = imageButton("ic_platform_back", "platform_back");
        // INVISIBLE rather than GONE keeps the 40dp slot, so the title stays centred between two
        // equal slots whether or not the buttons show.
        backButton.setVisibility(INVISIBLE);
        layout.addView(backButton);

        textView = new TextView(context);
        // Zero width with weight 1 lets the title take all the width left after the two 40dp
        // buttons.
        final LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setText(android.R.string.dialog_alert_title);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(textView);

        closeButton = imageButton("ic_platform_close", "platform_close");
        layout.addView(closeButton);
        closeButton.setVisibility(INVISIBLE);

        addView(layout);

        final View line = new View(getContext());
        line.setBackgroundColor(0xFFCCCCCC);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(line);
    }

    /**
     * Each call appends a new ScrollView after the divider. Zero height with weight 1 lets it fill
     * the height left below the bar.
     */
    public ScrollView scrollView(){
        final ScrollView scrollView = new ScrollView(getContext());
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        scrollView.setLayoutParams(params);
        addView(scrollView);
        return scrollView;
    }

    public void setTitle(final String title) {
        textView.setText(title);
    }

    /**
     * The back slot becomes visible only here. The close slot becomes visible the same way,
     * through setCloseListener.
     */
    public void setBackListener(final View.OnClickListener listener){
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    public void setCloseListener(final View.OnClickListener listener){
        closeButton.setOnClickListener(listener);
        closeButton.setVisibility(VISIBLE);
    }

    /**
     * Returns a 40dp square TextView, not an ImageButton. The icon is a top compound drawable with
     * the label below it, and a missing icon falls back to the platform alert icon.
     */
    private TextView imageButton(final String resource, final String word) {

        final TextView button = new TextView(getContext());

        button.setLayoutParams(new LayoutParams(dpToPx(getContext()), dpToPx(getContext())));

        // getIdentifier returns 0 when the resource does not exist
        final int id = getResources().getIdentifier(resource, "mipmap",
                getContext().getPackageName());
        if (0 != id) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_dialog_alert, 0, 0);
        }
        // the word under the image says what the button does
        button.setText(getResources().getIdentifier(word, "string", getContext().getPackageName()));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        button.setTextColor(0xFF333333);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, DisplayKit.dip2px(getContext(), 5), 0, 0);

        // View.setForeground exists from API 23 onward, so older devices get only the pressed
        // background colour as feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
            final Drawable drawableFromTheme = typedArray.getDrawable(0); // 0 index for first element in attrs
            typedArray.recycle();
            button.setForeground(drawableFromTheme);
        }

        // When not pressed the cell is transparent, so the white bar shows through. When pressed
        // it shows a solid fill.
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_NORMAL, new ColorDrawable(Color.TRANSPARENT));
        drawable.addState(STATE_PRESSED, new ColorDrawable(0xFFEEEEEE));
        button.setStateListAnimator(null);
        button.setBackground(drawable);

        return button;
    }

    /**
     * Always converts a fixed 40dp, and the cast truncates the result. For example, density 2.5
     * gives 100px, and density 1.33 gives 53.2, cut to 53px.
     */
    private static int dpToPx(final Context context) {
        final float sizeDp = 40;
        final Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, r.getDisplayMetrics());
    }

    /**
     * The height is given in dp and converted through DisplayKit. The width is always
     * MATCH_PARENT.
     */
    public static LinearLayout.LayoutParams layoutParams(final Context context, final int height) {
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayKit.dip2px(context, height));
    }

    /**
     * Zero height plus weight makes the child share leftover vertical space with its weighted
     * siblings in proportion to weight.
     */
    public static LinearLayout.LayoutParams layoutParams(final int weight) {
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = weight;
        return params;
    }
}
