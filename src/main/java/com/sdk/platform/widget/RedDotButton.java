package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Button with a red dot
 */
public class RedDotButton extends AbsButton {

    private static final int COLOR = 0xFFFFFFFF;

    private boolean dotVisibility = false;

    private final Paint paint = new Paint();

    public RedDotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }

    @Override
    protected int color() {
        return COLOR;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisibility) {
            final float r = TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            paint.setColor(Color.argb(255, 235, 68, 90));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle((float) getWidth() - r, r, r, paint);
        }
    }

    /**
     * show or hide the red dot only
     */
    public void setVisibility(final boolean visibility) {
        this.dotVisibility = visibility;
        invalidate();
    }
}
