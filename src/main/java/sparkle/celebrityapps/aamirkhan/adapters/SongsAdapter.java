/*
 * Shows a song list whose List<Object> holds an AdView at every position divisible by 10 and a
 * Songs item everywhere else. getItemViewType picks the type, onCreateViewHolder inflates a song
 * row or an ad container, and onBindViewHolder casts the element to match. Song rows show the
 * trimmed title and singer, and show the play button only when the 128 kbps link's extension is
 * "mp3". Taps on a row, the play button or the save button become PLAY or SAVE calls on the
 * SongActionListener given to the constructor.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.SongAction;
import sparkle.celebrityapps.aamirkhan.Utils.SongActionListener;

public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Mixed list of Songs and AdView; the element at every multiple of 10 must be an AdView.
     */
    private List<Object> items;
    private SongActionListener listener;

    public SongsAdapter(Context context, List<Object> items, SongActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
                holder = new SongViewHolder(layoutView);
                break;

            default:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new SongsAdViewHolder(adView);
                break;
        }
        return holder;
    }

    /**
     * Position 0 is also an ad, so the list starts with an AdView: positions 0, 10 and 20 give 1,
     * and positions 1 to 9 give 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position % 10 == 0) {
            return 1;
        } else {
            type = 0;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                Songs songs = (Songs) items.get(position);
                songViewHolder.title.setText(songs.getSong().trim());
                songViewHolder.singer.setText(songs.getSinger().trim());
                // Play is offered only for "mp3" links. For any other extension the button is
                // removed from the layout with GONE, not merely hidden.
                if (AppUtils.getFileExtension(songs.getLink_128_kbps()).equals("mp3"))
                    songViewHolder.playButton.setVisibility(View.VISIBLE);
                else songViewHolder.playButton.setVisibility(View.GONE);
                break;


            case 1:
                SongsAdViewHolder adHolder = (SongsAdViewHolder) holder;
                AdView view = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                // Empties the recycled container and detaches the AdView from its previous parent,
                // because a view can be added to only one parent.
                if (adCardView.getChildCount() > 0) adCardView.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Sets the ad's background to dialogueCardColor before adding it.
                view.setBackgroundColor(context.getResources().getColor(R.color.dialogueCardColor));
                adCardView.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner (non-static) class so that onClick can read the adapter's items and listener directly.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView singer;
        ImageButton playButton;
        ImageButton saveButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_song_title);
            singer = itemView.findViewById(R.id.tv_song_singer);
            playButton = itemView.findViewById(R.id.btn_song_play);
            saveButton = itemView.findViewById(R.id.btn_song_save);

            itemView.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The save button always sends SAVE. The play button and the row itself reach the
            // default branch: "mp3" links send PLAY, and anything else sends SAVE, so tapping a
            // row without a play button saves the song.
            switch (view.getId()) {
                case R.id.btn_song_save:
                    listener.onAction((Songs) items.get(getAdapterPosition()), SongAction.SAVE);
                    break;

                default:
                    if (AppUtils.getFileExtension(((Songs) items.get(getAdapterPosition())).getLink_128_kbps()).equals("mp3"))
                        listener.onAction((Songs) items.get(getAdapterPosition()), SongAction.PLAY);
                    else
                        listener.onAction((Songs) items.get(getAdapterPosition()), SongAction.SAVE);
                    break;
            }
        }
    }

    /**
     * Wraps the ad container; the AdView is placed inside it during binding.
     */
    public class SongsAdViewHolder extends RecyclerView.ViewHolder {
        SongsAdViewHolder(View view) {
            super(view);
        }
    }
}
