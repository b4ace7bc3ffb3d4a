package com.sdk.platform.widget.ball;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 悬浮球管理
 */
public class FloatBall {

    private static final FloatBall ME = new FloatBall();

    private GameFloatBall floatBall;

    private FloatBall() {
    }

    public static FloatBall me() {
        return ME;
    }

    public void init(Activity activity, OnFloatListener listener) {
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        floatBall = new GameFloatBall(activity, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatBall);
        listener.onViewUpdate(floatBall);
    }

    public void showDot(boolean dot) {
        if (floatBall != null) {
            floatBall.dot(dot);
        }
    }
}
