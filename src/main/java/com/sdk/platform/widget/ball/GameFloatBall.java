package com.sdk.platform.widget.ball;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.DotImageButton;

/**
 * 可拖动的悬浮球，点击展开菜单
 */
public class GameFloatBall extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private final OnFloatListener listener;
    private final DotImageButton ball;
    private final LinearLayout menu;
    private final MenuItem placard;
    private final MenuItem survey;
    private final MenuItem cdKey;
    private final MenuItem customer;
    private final int touchSlop;

    private float downX, downY, startX, startY;
    private boolean dragging = false;
    // stuck to the right edge
    private boolean right = false;

    GameFloatBall(Context context, OnFloatListener listener) {
        super(context);
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int size = DisplayKit.dip2px(context, 48);
        ball = new DotImageButton(context);
        GradientDrawable ballBackground = new GradientDrawable();
        ballBackground.setShape(GradientDrawable.OVAL);
        ballBackground.setColor(0xCC4285F4);
        ball.setBackground(ballBackground);
        ball.setImageResource(android.R.drawable.ic_menu_more);
        ball.setLayoutParams(new LayoutParams(size, size));
        ball.setOnClickListener(this);
        ball.setOnTouchListener(this);
        addView(ball);

        menu = new LinearLayout(context);
        menu.setOrientation(HORIZONTAL);
        GradientDrawable menuBackground = new GradientDrawable();
        menuBackground.setColor(0xEEFFFFFF);
        menuBackground.setCornerRadius(size / 2f);
        menu.setBackground(menuBackground);
        menu.setVisibility(GONE);
        addView(menu);

        placard = item(context, android.R.drawable.ic_menu_info_details, "platform_ball_placard");
        survey = item(context, android.R.drawable.ic_menu_edit, "platform_ball_survey");
        cdKey = item(context, android.R.drawable.ic_menu_send, "platform_ball_cdkey");
        customer = item(context, android.R.drawable.ic_menu_help, "platform_ball_customer");

        setY(getResources().getDisplayMetrics().heightPixels / 3f);
    }

    private MenuItem item(Context context, int icon, String name) {
        MenuItem item = new MenuItem(context, icon, ResKit.getRString(name));
        item.setOnClickListener(this);
        menu.addView(item);
        return item;
    }

    public void dot(boolean dot) {
        ball.showDot(dot);
    }

    public void showPlacard(boolean visible, boolean dot) {
        placard.show(visible, dot);
    }

    public void showSurvey(boolean visible, boolean dot) {
        survey.show(visible, dot);
    }

    public void showCdKey(boolean visible, boolean dot) {
        cdKey.show(visible, dot);
    }

    public void showCustomer(boolean visible, boolean dot) {
        customer.show(visible, dot);
    }

    @Override
    public void onClick(View v) {
        if (v == ball) {
            if (menu.getVisibility() == VISIBLE) {
                menu.setVisibility(GONE);
            } else {
                listener.onViewUpdate(this);
                menu.setVisibility(VISIBLE);
            }
            return;
        }
        menu.setVisibility(GONE);
        if (v == placard) {
            listener.onPlacard();
        } else if (v == survey) {
            listener.onSurvey();
        } else if (v == cdKey) {
            listener.onCdKey();
        } else if (v == customer) {
            listener.onCustomer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // where the ball itself is, the menu closes while dragging
                startX = getX() + v.getLeft();
                startY = getY() + v.getTop();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    menu.setVisibility(GONE);
                    // a drag is not a click
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    stick();
                    return true;
                }
                break;
        }
        return dragging;
    }

    // stick to the nearest side, the menu opens towards the screen
    private void stick() {
        View parent = (View) getParent();
        right = getX() + getWidth() / 2f > parent.getWidth() / 2f;
        removeView(ball);
        addView(ball, right ? getChildCount() : 0);
        setX(right ? parent.getWidth() - getWidth() : 0);
        setY(Math.max(0, Math.min(getY(), parent.getHeight() - getHeight())));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (right && !dragging && getParent() != null) {
            setX(((View) getParent()).getWidth() - w);
        }
    }

    private static class MenuItem extends LinearLayout {

        private final DotImageButton icon;

        MenuItem(Context context, int iconId, String text) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DisplayKit.dip2px(context, 6);
            setPadding(padding * 2, padding, padding * 2, padding);

            int size = DisplayKit.dip2px(context, 28);
            icon = new DotImageButton(context);
            icon.setImageResource(iconId);
            // the item takes the click
            icon.setClickable(false);
            addView(icon, new LayoutParams(size, size));

            TextView textView = new TextView(context);
            textView.setTextSize(11);
            textView.setTextColor(0xFF333333);
            textView.setText(text);
            addView(textView);
        }

        void show(boolean visible, boolean dot) {
            setVisibility(visible ? VISIBLE : GONE);
            icon.showDot(dot);
        }
    }
}
