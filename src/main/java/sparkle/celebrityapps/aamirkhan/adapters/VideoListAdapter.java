/*
 * Shows a mixed list of video records and ad views in a RecyclerView, where one List<Object> holds
 * both kinds of entry. getItemViewType picks the row type from the position alone.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the entry at that
 * position to the type it expects, so the caller must place AdView objects at exactly the ad
 * positions and video records everywhere else. Each video row keeps its record and context, stored
 * by bind, for its click handlers: tapping the row opens the in-app player, and the overflow icon
 * offers share and open-on-YouTube.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.util.List;

import sparkle.celebrityapps.aamirkhan.Activities.VideoPlayerActivity;
import sparkle.celebrityapps.aamirkhan.Models.videos;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both video records and AdView instances in display order; each index must match the
     * row type that getItemViewType gives for it.
     */
    private List<Object> items;
    private Context       context;

    /**
     * Its click listeners are attached once, in the constructor, but read the video and context
     * fields when clicked, so they act on whichever record bind stored last for this recycled
     * holder.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        videos   video;
        Context  context;
        public   ImageView     thumbnail;
        public   TextView      title;
        public   TextView        description;
        public   ImageView       moreOptions;
        public   TextView        publishedDate;
        public   TextView        duration;

        /**
         * Must run on every bind, before the row can be tapped; the listeners have no other way to
         * learn which video the row now shows.
         */
        public void bind(videos video, Context context) {
            this.video = video;
            this.context = context;
        }

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            title = (TextView)  view.findViewById(R.id.video_title);
            description = (TextView) view.findViewById(R.id.video_description);
            publishedDate = (TextView) view.findViewById(R.id.video_published_date);
            duration = (TextView) view.findViewById(R.id.video_duration);
            moreOptions = (ImageView) view.findViewById(R.id.videos_more_options);

            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored to the overflow icon, and this context is the holder's
                    // own field set by bind, not the adapter's.
                    PopupMenu popup = new PopupMenu(context, moreOptions);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_videos_more, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_share_videos:
                                    // Builds two lines: the watch URL for this video's id, then an
                                    // attribution that names the celebrity string resource and
                                    // links to the store page for this app's package name.
                                    String videoUrl = "http://www.youtube.com/watch?v="+video.getYoutube_video_id()+"\n" + "Shared Via "+ context.getResources().getString(R.string.celeb_name) +" App https://play.google.com/store/apps/details?id=" + context.getPackageName();
                                    AppUtils.shareText(context, videoUrl);
                                    return false;
                                case R.id.action_watch_on_ytube:
                                    // The vnd.youtube scheme is handled by the YouTube app; the
                                    // plain watch URL below is the one a browser can open.
                                    Intent watchVideo = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video.getYoutube_video_id()));
                                    Intent watchVideoFallback = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video.getYoutube_video_id()));
                                    // Fall back to the browser when the YouTube app is not installed
                                    try {
                                        context.startActivity(watchVideo);
                                    } catch (ActivityNotFoundException ex) {
                                        context.startActivity(watchVideoFallback);
                                    }
                                    return false;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the video id is passed, under the extra key "VideoId"; the player gets
                    // no other field of the record.
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("VideoId", video.getYoutube_video_id());
                    context.startActivity(intent);
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up once the
     * adapter is notified.
     */
    public VideoListAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 gets the video row layout, and any other type falls to the ad container.
        switch (viewType) {
            case 0:
                View videoLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_lists, parent, false);
                viewHolder = new VideoViewHolder(videoLayoutView);
                break;

            default:
                View adLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                viewHolder = new AdViewHolder(adLayoutView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The cast depends on getItemViewType having returned 0 for this position, which
                // is the case for every position except 10 and 20.
                videos video = (videos) this.items.get(position);
                videoViewHolder.bind(video,this.context);
                videoViewHolder.title.setText(video.getTitle());
                videoViewHolder.description.setText(video.getDescription());
                videoViewHolder.duration.setText(video.getDuration());
                videoViewHolder.publishedDate.setText(AppUtils.formatDate(video.getPublished_at()));
                // Loads the medium-size thumbnail URL, center-cropped, and shows the placeholder
                // image both while loading and if the load fails.
                Glide.with(this.context).load(video.getImage_thumbnails().getMedium().getUrl()).centerCrop().error(R.drawable.placeholder_img).placeholder(R.drawable.placeholder_img).into(videoViewHolder.thumbnail);
                break;

            case 1:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) items.get(position);
                ViewGroup adLayout = (ViewGroup) adViewHolder.itemView;

                // A recycled ad holder may still contain the ad from its last binding, so the
                // container is emptied before the current ad is added.
                if (adLayout.getChildCount() > 0) {
                    adLayout.removeAllViews();
                }
                // An ad view can only have one parent, so detach it before adding
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adLayout.addView(adView);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the ad entries, because they sit in the same list as the videos.
        return this.items.size();
    }

    // Positions 10 and 20 hold ads, every other position a video
    @Override
    public int getItemViewType(int position) {
        // A list of 25 entries gives ad rows at 10 and 20 and 23 video rows; a list with 10 or
        // fewer entries has no ad row.
        return (position == 10 || position == 20) ? 1 : 0;
    }
}
