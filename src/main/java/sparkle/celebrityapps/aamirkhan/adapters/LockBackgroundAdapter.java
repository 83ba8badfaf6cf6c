/*
 * Shows a list of images stored in the app's assets. Each bind opens the asset named by the item's
 * path, reads it fully into a byte array and hands the bytes to Glide for the row's ImageView. A
 * tap on a row is forwarded to an OnItemClickListener with the row's adapter position. The
 * listener is captured when each view holder is created, so setOnItemClickListener has to be
 * called before the RecyclerView creates its holders. toggleSelection flips an item's isSelected
 * flag and then redraws every row.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.LockBackground_Object;
import sparkle.celebrityapps.aamirkhan.R;

/**
 * Raw RecyclerView.Adapter type, so binding casts the holder to LockBackgroundViewHolder; the cast
 * holds because onCreateViewHolder only ever produces that type.
 */
public class LockBackgroundAdapter extends
        RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list reference. Item count, binding and toggleSelection
     * all index into this same list.
     */
    List<LockBackground_Object> items;
    final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public LockBackgroundAdapter(Context context, List<LockBackground_Object> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * viewType is ignored because there is only one row layout. The row is inflated without
     * attaching it, because the RecyclerView attaches it itself, and the listener set at this
     * moment is handed to the holder.
     */
    public LockBackgroundViewHolder createItemViewHolder(ViewGroup parent,
                                                         final int viewType) {

        return new LockBackgroundViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.lockbg_item_view,
                parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        loadEmoji((LockBackgroundViewHolder) holder, position);
    }

    /**
     * Reads the asset in 1024-byte chunks until read returns -1, so a file of any size ends up
     * whole in the byte array. On an IOException, for example a path with no matching asset, the
     * error is printed and Glide is not called, so that row's ImageView is left unchanged.
     */
    public void loadEmoji(LockBackgroundViewHolder holder, int position) {
        LockBackground_Object lockBackground_object = items.get(position);
        InputStream istr = null;
        try {
            istr = context.getAssets().open(
                    lockBackground_object.getEmoji_path());

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            if (istr != null) {
                for (int readNum; (readNum = istr.read(buf)) != -1; ) {
                    bos.write(buf, 0, readNum);
                }
            }

            byte[] bytes = bos.toByteArray();

            Glide.with(context).load(bytes).into(holder.thumbnail);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Flips the model's isSelected flag at that index; notifyDataSetChanged then rebinds all rows,
     * which reloads every visible image from assets.
     */
    public void toggleSelection(int pos) {
        Log.e("@position",""+pos);
        items.get(pos).isSelected=!items.get(pos).isSelected;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped row view and the position that the holder reports at tap time.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Inner (non-static) class so it can be created with the adapter's listener;
     * getAdapterPosition() supplies the position passed to the click callback.
     */
    public class LockBackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        /**
         * The ImageView that loadEmoji fills through Glide.
         */
        ImageView thumbnail;

        public LockBackgroundViewHolder(View itemView,
                                          final OnItemClickListener listener) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.selectimg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the position reflects later insertions or
            // removals; RecyclerView returns NO_POSITION (-1) while an update is pending, and that
            // value is passed through unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
