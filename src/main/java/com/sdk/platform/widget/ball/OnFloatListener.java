package com.sdk.platform.widget.ball;

/**
 * 悬浮球回调
 */
public interface OnFloatListener {

    // refresh the menu before it opens
    void onViewUpdate(GameFloatBall floatBall);

    void onPlacard();

    void onSurvey();

    void onCdKey();

    void onCustomer();
}
