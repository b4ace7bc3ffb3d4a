/*
 * Asks for account deletion in two steps. The first tap on agree only turns the button red and
 * replaces the text with a stronger warning; later taps hand the dialog to
 * OnDeleteListener.onConfirm. Confirming does not dismiss the dialog: the listener decides when to
 * close it, and SDKApi does so only after the backend delete succeeds. Cancel and back both
 * dismiss without calling the listener.
 */
package com.sdk.overseas.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.PlatformDialog;
import com.sdk.platform.widget.OrangeButton;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.TitleLayout;

/**
 * 账号注销的二次确定提示框
 */
public class DeleteDialog extends PlatformDialog implements View.OnClickListener {

    public interface OnDeleteListener {

        /**
         * Called on every agree tap after the first, so tapping again starts the delete again.
         */
        void onConfirm(DeleteDialog dialog);
    }

    private final TextView textView;
    private final OrangeButton agreeButton;
    private final PrimaryButton disagreeButton;

    /**
     * Becomes true on the first agree tap and is never reset, so later taps go straight to
     * onConfirm.
     */
    private boolean confirm = false;

    private final OnDeleteListener listener;

    public DeleteDialog(
            Activity activity,
            final OnDeleteListener listener) {
        super(activity, WRAP_CONTENT);
        this.listener = listener;

        TitleLayout titleLayout = new TitleLayout(activity);
        titleLayout.setTitle(ResKit.getRString("delete_title"));
        titleLayout.setBackgroundColor(Color.WHITE);
        // The TitleLayout is the whole content view; the text and button row are added to it below
        // the title.
        setContentView(titleLayout);
        int padding = DisplayKit.dip2px(getContext(), 10);
        int bigPadding = DisplayKit.dip2px(getContext(), 20);
        textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setPadding(bigPadding, bigPadding, bigPadding, padding);
        textView.setText(ResKit.getRString("delete_content"));
        titleLayout.addView(textView);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        buttonLayout.setGravity(Gravity.NO_GRAVITY);
        buttonLayout.setPadding(padding, padding, padding, padding);
        titleLayout.addView(buttonLayout);


        // Both buttons share one params object: zero width with weight 1 splits the row equally,
        // and each button gets 10dp margins on both sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                DisplayKit.dip2px(getActivity(), 38)
        );
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.weight = 1;

        agreeButton = new OrangeButton(getActivity());
        agreeButton.setLayoutParams(layoutParams);
        agreeButton.setTextSize(16);
        agreeButton.setText(ResKit.getRString("platform_ok"));
        agreeButton.setOnClickListener(this);

        disagreeButton = new PrimaryButton(getActivity());
        disagreeButton.setLayoutParams(layoutParams);
        disagreeButton.setTextSize(16);
        disagreeButton.setText(android.R.string.cancel);
        disagreeButton.setOnClickListener(this);

        // Cancel is added first, so it sits to the left of agree.
        buttonLayout.addView(disagreeButton);
        buttonLayout.addView(agreeButton);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            if (confirm) {
                listener.onConfirm(this);
            } else {
                // An opaque colour marks the armed state, along with the new warning text.
                agreeButton.setBackgroundColor(0xffdc4e41);
                textView.setText(ResKit.getRString("delete_confirm"));
                confirm = true;
            }
        } else if (v == disagreeButton) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses and never reaches onConfirm.
        dismiss();
    }
}
