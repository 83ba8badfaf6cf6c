/* Replacement for the "now playing" indicator: three bars that rise and fall while it is shown. */
package com.taishi.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Indicator extends View {
    private final Paint paint = new Paint();
    private int frame;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4081);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int bar = 0; bar < 3; bar++) {
            float height = getHeight() * (0.3f + 0.7f * Math.abs(((frame + bar * 3) % 10) - 5) / 5f);
            float left = barWidth * (bar * 2);
            canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), paint);
        }
        frame++;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100);
        }
    }
}
