/*
 * Shows frame thumbnails in a list-style widget by decoding each FrameObject's thumbnail resource
 * into a bitmap for its row. Before setting the new bitmap, getView recycles the one the ImageView
 * currently holds, so a reused row releases its previous image.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.Models.FrameObject;
import sparkle.celebrityapps.aamirkhan.R;

public class FrameAdapter extends BaseAdapter {

    Context context;
    ArrayList<FrameObject> frames;
    private LayoutInflater inflater;

    public FrameAdapter(Context context, ArrayList<FrameObject> frames) {
        this.context = context;
        this.frames = frames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int index) {
        return frames.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Bitmap comparedBitmap = null;

        if (view == null) {
            view = inflater.inflate(R.layout.activity_image_frame, null);
        }

        // Initializing Views
        ImageView img_frm = (ImageView) view.findViewById(R.id.img_frm);

        // The ImageView's current drawable must be a BitmapDrawable, on a newly inflated row too,
        // or the cast below throws.
        if (img_frm != null) {
            if (comparedBitmap != null && !comparedBitmap.isRecycled()) {
                comparedBitmap.recycle();
            }

            ((BitmapDrawable)img_frm.getDrawable()).getBitmap().recycle();
        }

        // The thumbnail is decoded from resources at full size on every call; no bitmap is kept
        // between calls.
        img_frm.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), frames.get(index).getThumbId()));


        return view;
    }

}
