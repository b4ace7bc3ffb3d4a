package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.RedButton;
import com.sdk.platform.widget.TitleLayout;

/**
 * 首次启动的用户协议及隐私政策确认框
 */
public class FirstDialog extends PlatformDialog {

    public FirstDialog(Activity activity, final OnFirstListener listener) {
        super(activity, WRAP_CONTENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TitleLayout titleLayout = new TitleLayout(activity);
        titleLayout.setTitle(ResKit.getRString("platform_information"));
        titleLayout.setBackgroundColor(Color.WHITE);
        setContentView(titleLayout);

        int padding10 = DisplayKit.dip2px(activity, 10);
        int padding20 = DisplayKit.dip2px(activity, 20);

        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setPadding(padding20, padding20, padding20, padding10);
        textView.setText(ResKit.getRString("platform_first_dialog_msg1"));
        titleLayout.addView(textView);

        LinearLayout linkLayout = new LinearLayout(activity);
        linkLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        linkLayout.setGravity(Gravity.CENTER);
        titleLayout.addView(linkLayout);

        TextView termsView = link(activity, ResKit.getRString("platform_terms_of_use"));
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTermsOfUse(FirstDialog.this);
            }
        });
        linkLayout.addView(termsView);

        TextView privacyView = link(activity, ResKit.getRString("platform_privacy_policy"));
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrivacyPolicy(FirstDialog.this);
            }
        });
        linkLayout.addView(privacyView);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        buttonLayout.setPadding(padding10, padding10, padding10, padding10);
        titleLayout.addView(buttonLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DisplayKit.dip2px(activity, 38));
        layoutParams.leftMargin = padding10;
        layoutParams.rightMargin = padding10;
        layoutParams.weight = 1;

        RedButton disagreeButton = new RedButton(activity);
        disagreeButton.setLayoutParams(layoutParams);
        disagreeButton.setTextSize(16);
        disagreeButton.setText(ResKit.getRString("platform_disagree"));
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDisagree(FirstDialog.this);
            }
        });
        buttonLayout.addView(disagreeButton);

        PrimaryButton agreeButton = new PrimaryButton(activity);
        agreeButton.setLayoutParams(layoutParams);
        agreeButton.setTextSize(16);
        agreeButton.setText(ResKit.getRString("platform_agree"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree(FirstDialog.this);
            }
        });
        buttonLayout.addView(agreeButton);
    }

    private static TextView link(Activity activity, String text) {
        int padding = DisplayKit.dip2px(activity, 10);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(15);
        textView.setTextColor(0xFF4285F4);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setText(text);
        return textView;
    }

    public interface OnFirstListener {

        void onTermsOfUse(FirstDialog dialog);

        void onPrivacyPolicy(FirstDialog dialog);

        void onAgree(FirstDialog dialog);

        void onDisagree(FirstDialog dialog);
    }
}
