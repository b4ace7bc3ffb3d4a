package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.InputEditText;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.TitleLayout;

/**
 * 兑换码
 */
public class CdKeyDialog extends PlatformDialog {

    public CdKeyDialog(Activity activity) {
        super(activity, WRAP_CONTENT);
        TitleLayout titleLayout = new TitleLayout(activity);
        titleLayout.setTitle(ResKit.getRString("platform_cdkey_title"));
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(titleLayout);

        int padding = DisplayKit.dip2px(activity, 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        layout.setPadding(padding, padding, padding, padding);
        titleLayout.addView(layout);

        final InputEditText editText = new InputEditText(activity);
        editText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        editText.setHint(ResKit.getRString("platform_cdkey_hint"));
        editText.setSingleLine(true);
        layout.addView(editText);

        PrimaryButton primaryButton = new PrimaryButton(activity);
        LinearLayout.LayoutParams params = TitleLayout.layoutParams(activity, 38);
        params.topMargin = padding;
        primaryButton.setLayoutParams(params);
        primaryButton.setTextSize(16);
        primaryButton.setText(ResKit.getRString("platform_cdkey_redeem"));
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getContext(), ResKit.getRString("platform_cdkey_hint"), Toast.LENGTH_SHORT).show();
                    return;
                }
                NetPlatform.me().cdKey(code, new OnCallback<String>() {
                    @Override
                    public void onCallback(ApiResult<String> result) {
                        if (result.ok()) {
                            Toast.makeText(getContext(), ResKit.getRString("platform_cdkey_success"), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        layout.addView(primaryButton);
    }
}
