/*
 * Replacement for the pattern lock view: a 3x3 grid of dots joined by a finger. Listeners hear
 * the start, each dot added, the finished pattern and clearing.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        // Attributes are not read here: dot count, path width and colours are fixed, where the
        // library takes them from XML.
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            // Ids assume three columns, while the library's ids use the view's dot count, which
            // defaults to three.
            return row * 3 + column;
        }
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pattern.clear();
            for (PatternLockViewListener listener : listeners) {
                listener.onStarted();
            }
        }
        // A dot is taken when the finger is within a third of a cell from its centre.
        int column = (int) (event.getX() * 3 / getWidth());
        int row = (int) (event.getY() * 3 / getHeight());
        float dx = event.getX() - (column + 0.5f) * getWidth() / 3;
        float dy = event.getY() - (row + 0.5f) * getHeight() / 3;
        if (row >= 0 && row < 3 && column >= 0 && column < 3
                && Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 9f && !contains(row * 3 + column)) {
            pattern.add(new Dot(row, column));
            for (PatternLockViewListener listener : listeners) {
                listener.onProgress(new ArrayList<>(pattern));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (PatternLockViewListener listener : listeners) {
                listener.onComplete(new ArrayList<>(pattern));
            }
        }
        invalidate();
        return true;
    }

    private boolean contains(int id) {
        for (Dot dot : pattern) {
            if (dot.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        for (int id = 0; id < 9; id++) {
            paint.setColor(contains(id) ? 0xFFFF4081 : 0xFFFFFFFF);
            canvas.drawCircle((id % 3 + 0.5f) * cellWidth, (id / 3 + 0.5f) * cellHeight, 12, paint);
        }
        paint.setColor(0xFFFF4081);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
    }
}
