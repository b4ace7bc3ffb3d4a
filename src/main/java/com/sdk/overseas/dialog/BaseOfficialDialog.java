package com.sdk.overseas.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;

public class BaseOfficialDialog extends BaseDialog {

    private final String title;

    public BaseOfficialDialog(Activity activity, double width, double height, BaseDialog parentDialog, String title) {
        super(activity, width, height, parentDialog, ResKit.getStyle("dialogDefault"));
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopButtonClick();
        TextView textView = findViewById(ResKit.getId("text_title"));
        if (textView != null && !TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
    }

    protected void initTopButtonClick() {
        //关闭
        View closeView = findViewById(ResKit.getId("btn_title_close"));
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        //返回
        View backView = findViewById(ResKit.getId("btn_title_back"));
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
