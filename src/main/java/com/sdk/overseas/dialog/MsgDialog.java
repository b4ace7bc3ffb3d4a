package com.sdk.overseas.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;

public class MsgDialog extends BaseOfficialDialog {

    private OnMsgListener listener;

    public MsgDialog(Activity activity, String msg, BaseDialog parentDialog) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parentDialog, ResKit.getRString("account_conflict"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResKit.getLayout("official_dialog_msg"));

        TextView textView = findViewById(ResKit.getId("text_msg"));
        textView.setText(msg);

        View confirmButton = findViewById(ResKit.getId("confirm_button"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(true);
                }
                dismiss();
            }
        });
        View cancelButton = findViewById(ResKit.getId("cancel_button"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false);
                }
                dismiss();
            }
        });
        View buttonClose = findViewById(ResKit.getId("btn_title_close"));
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //不可以直接返回关闭
    }

    @Override
    protected void initTopButtonClick() {
        //不需要关闭返回按钮
    }

    public OnMsgListener getListener() {
        return listener;
    }

    public void setListener(OnMsgListener listener) {
        this.listener = listener;
    }

    public interface OnMsgListener {
        void onClick(boolean confirm);
    }
}
