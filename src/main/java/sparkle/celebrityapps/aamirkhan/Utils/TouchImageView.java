/*
 * Zooms the shown image with a two-finger pinch by scaling the view's image matrix around the
 * pinch's focus point. It keeps a running zoom factor between 1 and 4, relative to the size the
 * image had before the first pinch. Every touch goes to the scale detector.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Full-screen photo view that zooms with two fingers, between its fitted size and four times it.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the starting image matrix; 1 means unzoomed.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the wanted zoom to the range 1 to 4. At 3.5 with a factor of 1.5, the
                // wanted 5.25 becomes 4, so the matrix below scales by only 4 / 3.5.
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                // Without MATRIX the view would ignore the matrix set next.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
