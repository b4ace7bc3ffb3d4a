/*
 * Full-screen translucent banner with a 40dp strip along the top that names the account type used
 * to log in, plus a switch button. After show it waits 2000 ms on the main looper, then calls onOk
 * and dismisses itself. Tapping switch instead calls onSwitch and dismisses. Back is ignored and
 * the dialog is not cancelable, so only the timer or the button closes it. When the window
 * detaches, the pending callback is removed so onOk does not fire after an early close.
 */
package com.sdk.overseas.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.overseas.OpenType;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.PrimaryButton;

public class BannerDialog extends BaseDialog {

    public interface BannerListener {

        void onOk();

        void onSwitch();
    }

    private final BannerListener listener;

    private final Handler handler;
    /**
     * Timed auto-confirm; it calls onOk before dismiss, so the listener runs while the banner is
     * still on screen.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listener.onOk();
            dismiss();
        }
    };

    public BannerDialog(Activity activity, OpenType openType, final BannerListener listener) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.listener = listener;
        int commonPadding = DisplayKit.dip2px(activity, 10);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayKit.dip2px(activity, 40)
        ));
        // ARGB colour: black with alpha 0xaa (170 of 255), about two-thirds opaque.
        linearLayout.setBackgroundColor(0xaa000000);
        linearLayout.setPadding(commonPadding, 0, commonPadding, 0);
        frameLayout.addView(linearLayout);

        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Zero width with weight 1 makes the text take all the space the button leaves, which
        // pushes the button to the right end.
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        linearLayout.addView(textView);

        // The resource is a format string filled with the label for the account type; for GOOGLE,
        // the login_banner_google string is inserted.
        String msg = ResKit.getRString("login_banner_msg");
        switch (openType) {
            case GUEST:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_guest")));
                break;
            case GOOGLE:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_google")));
                break;
            case FACEBOOK:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_facebook")));
                break;
        }

        PrimaryButton primaryButton = new PrimaryButton(activity);
        primaryButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayKit.dip2px(activity, 34)));
        primaryButton.setText(ResKit.getRString("login_banner_switch"));
        primaryButton.setPadding(commonPadding, 0, commonPadding, 0);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSwitch();
                dismiss();
            }
        });
        linearLayout.addView(primaryButton);

        // Bound to the main looper, so the timed dismiss runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        setCancelable(false);
        DisplayKit.hideNavigation(getWindow());
        DisplayKit.fullscreen(getWindow());
    }

    @Override
    public void onBackPressed() {
        // back key is ignored while the banner is showing
    }

    @Override
    public void show() {
        // The timer starts just before the dialog shows; each call to show posts another callback.
        handler.postDelayed(runnable, 2000);
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending auto-confirm, so closing through the switch button does not also
        // trigger onOk later.
        handler.removeCallbacks(runnable);
    }
}
