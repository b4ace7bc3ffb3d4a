package com.sdk.platform.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/*
 * 海外闪屏：引擎启动期间盖住游戏界面，initSDK时移除
 */
public class OverseaSplash {
    private View splashView;

    public OverseaSplash(Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        // 拦截点击
        imageView.setClickable(true);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.splashView = imageView;
    }

    public void initSDK() {
        View view = this.splashView;
        if (view == null) {
            return;
        }
        this.splashView = null;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
