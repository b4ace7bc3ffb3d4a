/*
 * Builds a message dialog, 380dp wide, whose height wraps its content: a titled white panel
 * holding a scrolling message and a row of up to three buttons. The constructor creates every view
 * with all buttons hidden. The chainable setters fill in the text, gravity and close action, and
 * each one reveals its button only when its label and listener are given, so the dialog shows just
 * the buttons that were set.
 */
package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.OrangeButton;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.RedButton;
import com.sdk.platform.widget.TitleLayout;

public class MsgDialog extends PlatformDialog {

    private final TitleLayout titleLayout;
    private final TextView textView;
    private final PrimaryButton primaryButton;
    private final OrangeButton orangeButton;
    private final RedButton redButton;

    public MsgDialog(Activity activity) {
        // Through PlatformDialog this gives a fixed 380dp width and a height that wraps the title,
        // message and buttons.
        super(activity, WRAP_CONTENT);
        titleLayout = new TitleLayout(activity);
        titleLayout.setTitle(ResKit.getRString("platform_information"));
        titleLayout.setBackgroundColor(Color.WHITE);
        setContentView(titleLayout);

        int padding10 = DisplayKit.dip2px(getContext(), 10);
        int padding20 = DisplayKit.dip2px(getContext(), 20);

        ScrollView scrollView = new ScrollView(activity);
        // A height of 0 with weight 1 gives the scroll view only the space left after the title
        // and the button row, so a long message scrolls instead of pushing the buttons off the
        // dialog.
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0);
        scrollViewLayoutParams.weight = 1f;
        scrollView.setLayoutParams(scrollViewLayoutParams);
        textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setPadding(padding20, padding20, padding20, padding20);
        scrollView.addView(textView);
        titleLayout.addView(scrollView);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        buttonLayout.setGravity(Gravity.NO_GRAVITY);
        buttonLayout.setPadding(padding10, 0, padding10, padding10);
        titleLayout.addView(buttonLayout);

        // All three buttons share this one params object. With width 0 and equal weight 1, the
        // visible buttons split the row evenly, so two visible buttons each take half.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DisplayKit.dip2px(getActivity(), 38));
        layoutParams.leftMargin = padding10;
        layoutParams.rightMargin = padding10;
        layoutParams.weight = 1;

        primaryButton = new PrimaryButton(getActivity());
        primaryButton.setLayoutParams(layoutParams);
        primaryButton.setTextSize(16);

        orangeButton = new OrangeButton(getActivity());
        orangeButton.setLayoutParams(layoutParams);
        orangeButton.setTextSize(16);

        redButton = new RedButton(getActivity());
        redButton.setLayoutParams(layoutParams);
        redButton.setTextSize(16);
        // Buttons stay gone until their setter runs. A GONE child takes no room, so it does not
        // count in the weight split.
        redButton.setVisibility(View.GONE);

        orangeButton.setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);

        // Because of this add order, the row reads cancel, neutral, then OK from its start.
        buttonLayout.addView(redButton);
        buttonLayout.addView(orangeButton);
        buttonLayout.addView(primaryButton);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is also pushed into the title bar, and a null title stays null here rather
        // than having toString called on it.
        titleLayout.setTitle(title == null ? null : title.toString());
    }

    /**
     * Replaces the 20dp padding set in the constructor; the values are in pixels.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    public MsgDialog setClose(View.OnClickListener l) {
        titleLayout.setCloseListener(l);
        return this;
    }

    public MsgDialog setMsg(String text) {
        this.textView.setText(text);
        return this;
    }

    public MsgDialog setMsgGravity(int gravity) {
        this.textView.setGravity(gravity);
        return this;
    }

    /**
     * Each of these three setters shows its button and replaces any label and listener set before,
     * so calling one twice keeps only the last.
     */
    public MsgDialog setOk(String text, View.OnClickListener listener) {
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(text);
        primaryButton.setOnClickListener(listener);
        return this;
    }

    public MsgDialog setCancel(String text, View.OnClickListener listener) {
        redButton.setVisibility(View.VISIBLE);
        redButton.setText(text);
        redButton.setOnClickListener(listener);
        return this;
    }

    public MsgDialog setNeutral(String text, View.OnClickListener listener) {
        orangeButton.setVisibility(View.VISIBLE);
        orangeButton.setText(text);
        orangeButton.setOnClickListener(listener);
        return this;
    }
}
