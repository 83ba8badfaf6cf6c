/*
 * Shows a list of selfie emoji images read from the app's assets. Each bind opens the asset named
 * by the item's path, copies it into a byte array, passes the bytes to Glide for the row's
 * ImageView and logs the path. Tapping a row calls a SelfieEmojiClickListener with the row's
 * adapter position; each holder takes the listener that is set when the holder is created.
 * toggleSelection flips an item's isSelected flag and then redraws every row.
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

import sparkle.celebrityapps.aamirkhan.Models.SelfieEmoji_Object;
import sparkle.celebrityapps.aamirkhan.R;

/**
 * Raw adapter type; onBindViewHolder casts to SelfieEmojiViewHolder, which is the only holder that
 * onCreateViewHolder builds.
 */
public class SelfieEmojiAdapter extends
        RecyclerView.Adapter {
    private Context context;
    private SelfieEmojiClickListener listener;
    private LayoutInflater inflater;
    /**
     * Keeps the list passed to the constructor; positions from binding and toggleSelection index
     * into it.
     */
    List<SelfieEmoji_Object> items;
    final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public SelfieEmojiAdapter(Context context, List<SelfieEmoji_Object> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(final SelfieEmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * One layout for all rows. The holder is handed whatever listener is set at creation time, so
     * setOnItemClickListener needs to be called first.
     */
    public SelfieEmojiViewHolder createItemViewHolder(ViewGroup parent,
                                                      final int viewType) {

        return new SelfieEmojiViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.selfie_item_view,
                parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        loadEmoji((SelfieEmojiViewHolder) holder, position);
    }

    /**
     * Copies the asset in 1024-byte reads until read returns -1, then gives Glide the complete
     * bytes. An IOException, such as a path with no matching asset, is printed and Glide is
     * skipped, leaving that ImageView unchanged.
     */
    public void loadEmoji(SelfieEmojiViewHolder holder, int position) {
        SelfieEmoji_Object selfieEmoji_object = items.get(position);
        InputStream istr = null;
        try {
            istr = context.getAssets().open(
                    selfieEmoji_object.getEmoji_path());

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

        // Runs after the try block, so the path is logged even when opening or reading the asset
        // failed.
        Log.e("emoji path",
                "assets://" + items.get(position).emoji_path);
    }
    /**
     * Inverts the isSelected flag of the model at pos; notifyDataSetChanged rebinds every row, so
     * every visible emoji is read from assets again.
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
     * Called with the tapped view and the holder's adapter position.
     */
    public interface SelfieEmojiClickListener {
        public void onItemClick(View view, int position);
    }

    public class SelfieEmojiViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView thumbnail;

        public SelfieEmojiViewHolder(View itemView,
                                     final SelfieEmojiClickListener listener) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.selectimg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time; while an adapter update is pending, RecyclerView
            // reports NO_POSITION (-1), and that value is passed on as is.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
