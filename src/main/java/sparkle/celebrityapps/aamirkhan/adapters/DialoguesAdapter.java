/*
 * Feeds a RecyclerView from one mixed list in which positions 10 and 20 hold AdView objects and
 * every other position holds a Dialogues. getItemViewType picks the kind by position alone.
 * onCreateViewHolder inflates a dialogue row for type 0 and an ad container otherwise, and
 * onBindViewHolder casts the entry to match. Callers must lay the list out that way, or the casts
 * in onBindViewHolder throw. Each dialogue row has a share button that sends the quoted line, the
 * app's name and its store link.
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

import sparkle.celebrityapps.aamirkhan.Models.Dialogues;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class DialoguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Typed as Object because Dialogues and AdView entries sit side by side.
     */
    List<Object> items;

    public DialoguesAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View v) {
            super(v);
        }
    }
    public static class DialogueViewHolder extends RecyclerView.ViewHolder {

        public TextView movieNameView;
        public TextView contentsView;
        public ImageButton shareButton;
        Dialogues dialogue;
        Context context;

        /**
         * Must run before the share button can be tapped, because the click listener reads these
         * two fields.
         */
        public void bind(Dialogues dialogue, Context context) {
            this.dialogue = dialogue;
            this.context = context;
        }

        public DialogueViewHolder(View v) {
            super(v);

            movieNameView = v.findViewById(R.id.dialogues_movie_name);
            contentsView = v.findViewById(R.id.dialogues_contents);
            shareButton = v.findViewById(R.id.dialogues_share);

            // The listener is attached once per holder but reads whatever dialogue was bound last,
            // so a reused row shares its current line.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is the dialogue in quotes, a new line, "Shared Via", the
                    // celeb_name string, " App " and a store link built from the package name.
                    AppUtils.shareText(context, "\"" + dialogue.getMovie_dialogue() + "\"\nShared Via " +
                            context.getResources().getString(R.string.celeb_name) +
                            " App https://play.google.com/store/apps/details?id=" + context.getPackageName());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                View dialogueView = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_dialogues_list, viewGroup, false);
                viewHolder = new DialogueViewHolder(dialogueView);
                break;
            default:
                View adView = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.native_express_ad_container, viewGroup, false);
                viewHolder = new AdViewHolder(adView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                DialogueViewHolder dialogueViewHolder = (DialogueViewHolder) viewHolder;
                Dialogues dialogue = (Dialogues) items.get(position);
                // Set Parameter
                dialogueViewHolder.bind(dialogue, context);
                // Set Content
                dialogueViewHolder.movieNameView.setText(dialogue.getMovie_name());
                String main_text = "\"" + dialogue.getMovie_dialogue() + "\"";
                dialogueViewHolder.contentsView.setText(main_text);

                break;
            case 1:
                AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                // An AdView can have only one parent, so it is taken out of any earlier container,
                // and this container is emptied, before it is added. Without that, addView throws
                // for a view that already has a parent.
                AdView ad = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                adCardView.addView(ad);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 10 or 20 gives 1 (ad); position 9, 11 or 21 gives 0 (dialogue).
        return position != 10 && position != 20 ? 0 : 1;
    }
}
