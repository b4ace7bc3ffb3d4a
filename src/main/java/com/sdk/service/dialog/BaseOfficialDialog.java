/*
 * Builds a dialog sized to its content that fills an optional title view and wires the top close
 * and back buttons. Setup runs after the superclass onCreate, and any of these views missing from
 * the layout is skipped. When present, the close button dismisses the dialog. The back button
 * either routes to back handling or is hidden, depending on the constructor flag.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;

/**
 * 带标题及顶部关闭/返回按钮的弹窗基类
 */
public abstract class BaseOfficialDialog extends BaseDialog {

    private final String title;
    private final boolean showBack;

    public BaseOfficialDialog(Activity activity, BaseDialog parentDialog, String title, boolean showBack) {
        // Both dimensions wrap content, and the style is looked up by resource name.
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parentDialog, ResKit.getStyle("dialogDefault"));
        this.title = title;
        this.showBack = showBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopButtonClick();

        final TextView titleTv = findViewById(ResKit.getId("text_title"));
        // A null or empty title keeps whatever text the layout already shows.
        if (titleTv != null && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    /**
     * 设置弹窗顶部按钮的点击回调
     */
    protected void initTopButtonClick() {
        // 关闭按钮
        View view = findViewById(ResKit.getId("btn_title_close"));
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // 返回按钮
        view = findViewById(ResKit.getId("btn_title_back"));
        if (view != null) {
            // When false, the button is set to GONE, so it takes no space in the layout.
            if (showBack) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
