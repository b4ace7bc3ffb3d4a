package com.sdk.platform.model.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.platform.common.DisplayKit;

/**
 * 弹窗基类
 * width/height: -1 MATCH_PARENT, -2 WRAP_CONTENT, (0,1] screen fraction, >1 pixels
 */
public class BaseDialog extends Dialog {

    private final Activity activity;
    private final double width;
    private final double height;
    private final BaseDialog parent;
    private boolean cancelable = true;

    // close the whole chain of dialogs
    protected final View.OnClickListener CLOSE_DIALOG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDialog dialog = BaseDialog.this;
            while (dialog != null) {
                dialog.dismiss();
                dialog = dialog.parent;
            }
        }
    };

    // back to the parent dialog
    protected final View.OnClickListener BACK_DIALOG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public BaseDialog(Activity activity, double width, double height, BaseDialog parent) {
        this(activity, width, height, parent, 0);
    }

    public BaseDialog(Activity activity, double width, double height, BaseDialog parent, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.parent = parent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = size(width, metrics.widthPixels);
        lp.height = size(height, metrics.heightPixels);
        getWindow().setAttributes(lp);
    }

    private static int size(double value, int screen) {
        if (value > 0 && value <= 1) {
            return (int) (screen * value);
        }
        return (int) value;
    }

    @Override
    public void show() {
        // the parent is shown again when going back
        if (parent != null && parent.isShowing()) {
            parent.dismiss();
        }
        super.show();
        DisplayKit.hideNavigation(getWindow());
    }

    @Override
    public void onBackPressed() {
        if (!cancelable) {
            return;
        }
        cancel();
        if (parent != null) {
            parent.show();
        }
    }
}
