/*
 * Image view whose height follows its width, so the drawable keeps its aspect ratio at any width.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView{

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 1080 with a 400 by 300 drawable gives 1080 * 300 / 400 = 810;
            // ceil rounds any fraction up, and the height spec is ignored.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width,height);
        } else {
            // With no drawable there is no ratio to keep, so the normal measurement runs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
