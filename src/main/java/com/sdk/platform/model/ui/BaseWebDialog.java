package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.ApiHeaders;

import java.util.Map;

/**
 * 网页弹窗
 */
public class BaseWebDialog extends BaseDialog {

    private final WebView webView;
    private final TextView closeButton;

    public BaseWebDialog(Activity activity, double width, double height) {
        this(activity, width, height, null, false, 0);
    }

    public BaseWebDialog(Activity activity, double width, double height, BaseDialog parent, boolean showCloseButton, int themeResId) {
        super(activity, width, height, parent, themeResId);

        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        webView = new WebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NoTitleWebDialog.isPlatformUrl(url)) {
                    loadUrl(url);
                } else {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link: stay on the page
                    }
                }
                return true;
            }
        });
        rootLayout.addView(webView);

        int size = DisplayKit.dip2px(activity, 40);
        this.closeButton = new TextView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.END;
        this.closeButton.setLayoutParams(params);
        this.closeButton.setCompoundDrawablesWithIntrinsicBounds(0, ResKit.getMipmap("ic_platform_close"), 0, 0);
        this.closeButton.setText(ResKit.getRString("platform_close"));
        this.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        this.closeButton.setTextColor(0xFF333333);
        this.closeButton.setGravity(Gravity.CENTER);
        this.closeButton.setPadding(0, DisplayKit.dip2px(activity, 5), 0, 0);
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setVisibility(View.GONE);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.stopLoading();
                dismiss();
            }
        });
        rootLayout.addView(this.closeButton);

        if (showCloseButton) {
            enableCloseButton();
        }
    }

    protected void enableCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    public void loadUrl(String url) {
        if (NoTitleWebDialog.isPlatformUrl(url)) {
            // platform pages get the signed request headers
            String query = url.contains("?") ? url.split("\\?", -1)[1] : "";
            Map<String, String> headers = ApiHeaders.getInstance().headers(query.getBytes());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
