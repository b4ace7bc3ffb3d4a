/*
 * Borderless image button that can paint a small filled dot at its top-right or top-left corner.
 * showDot and showRight store their flags and call invalidate, so onDraw repaints with the new
 * setting. The type field is an integer tag that callers set and read back. It starts at -1.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * Dot Menu
 */
public class DotImageButton extends ImageButton {

    private boolean dotVisibility = false;

    private boolean right = true;

    private final Paint paint = new Paint();

    private int type = -1;

    public DotImageButton(final Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
    }

    public DotImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisibility) {
            // The radius is 5dp in pixels. For example, at density 3 it is 15px.
            final float r = TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            final int width = getWidth();
            paint.setColor(Color.argb(255, 235, 68, 90));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (right) {
                // The centre sits r plus half the right padding in from the right and top edges.
                // For example, width 120, padding 0 and r 15 give a centre at (105, 15).
                canvas.drawCircle((float) width - (float) getPaddingRight() / 2 - r,
                        (float) getPaddingRight() / 2 + r, r, paint);
            } else {
                // The left variant ignores padding and touches the left and top edges.
                canvas.drawCircle(r, r, r, paint);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void showDot(final boolean visibility) {
        this.dotVisibility = visibility;
        invalidate();
    }

    public void showRight(final boolean right) {
        this.right = right;
        invalidate();
    }
}
