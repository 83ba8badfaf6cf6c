/*
 * Shows a list of photos, sizing each row from the photo's height value and loading its image with
 * Glide. A tap opens a full-screen viewer: FullScreenLiveActivity when the adapter's type is 1,
 * otherwise FullScreenActivity. The viewer receives the tapped position together with the string
 * lists photoList and sourceList. Each bind copies the adapter's current lists, context and type
 * into the holder. For that reason, lists replaced through setLists reach a row only after that
 * row is bound again.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Activities.FullScreenActivity;
import sparkle.celebrityapps.aamirkhan.Activities.FullScreenLiveActivity;
import sparkle.celebrityapps.aamirkhan.Models.Photos;
import sparkle.celebrityapps.aamirkhan.R;

public class PhotosAdapter extends
        RecyclerView.Adapter {
    Context context;
    List<Photos> photos;
    ArrayList<String> photoList;
    ArrayList<String> sourceList;
    /**
     * Chooses the viewer: 1 opens FullScreenLiveActivity, and any other value opens
     * FullScreenActivity.
     */
    int type;

    public PhotosAdapter(List<Photos> photos, Context context, ArrayList<String> photoList
            , ArrayList<String> sourceList, int type) {
        this.photoList = photoList;
        this.photos = photos;
        this.context = context;
        this.sourceList = sourceList;
        this.type = type;
    }

    /**
     * Only swaps the references and does not notify the RecyclerView, so rows already on screen
     * keep the old lists until they are rebound.
     */
    public void setLists(ArrayList<String> photoList
            , ArrayList<String> sourceList) {
        this.photoList = photoList;
        this.sourceList = sourceList;

    }

    /**
     * Inflates with the adapter's context rather than the parent's; viewType is ignored because
     * there is one row layout.
     */
    public PhotoViewHolder createItemViewHolder(ViewGroup parent,
                                                final int viewType) {
        View photosLayoutView = LayoutInflater.from(context).inflate(R.layout.item_photos_list,
                parent, false);
        return new PhotoViewHolder(photosLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    /**
     * Pushes the adapter's shared lists and type into the holder first, so that a click on a
     * recycled row uses the current values.
     */
    public void bindPhoto(PhotoViewHolder photoViewHolder, int position) {
        Photos photo = photos.get(position);
        photoViewHolder.bind(context, photoList, sourceList, type);
        // Falls back to 120 when the height string is not an integer: "250" gives 250, while "" or
        // "abc" gives 120. The value is used directly as a layout height in pixels.
        int height = 120;
        try {
            height = Integer.parseInt(photo.getHeight());
        } catch (NumberFormatException NE) {
            NE.printStackTrace();
        }
        // requestLayout schedules a layout pass, and the height set on the next line is applied
        // during that pass.
        photoViewHolder.image.requestLayout();
        photoViewHolder.image.getLayoutParams().height = height;
        Glide.with(context).load(photo.getImage_url()).centerCrop().error(R.drawable.placeholder_img).into(photoViewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Static holder; every field it uses when clicked is filled by bind.
     */
    public static class PhotoViewHolder extends
            RecyclerView.ViewHolder {
        public ImageView image;
        public Context context;
        int mode;
        public ArrayList<String> photoList;
        public ArrayList<String> sourceList;

        public void bind(Context context, ArrayList<String> photoList
                , ArrayList<String> sourceList, int type) {
            this.photoList = photoList;
            this.context = context;
            this.sourceList = sourceList;
            this.mode = type;
        }

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_images);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (mode == 1) {
                        intent = new Intent(context, FullScreenLiveActivity.class);
                    } else {
                        intent = new Intent(context, FullScreenActivity.class);
                    }
                    // Position from getAdapterPosition() indexes into photoList, so photoList must
                    // line up with photos.
                    intent.putExtra("position", getAdapterPosition());
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putStringArrayListExtra("sourceList", sourceList);
                    context.startActivity(intent);
                }
            });

        }
    }
}
