/*
 * Shows a news feed whose List<Object> holds AdView objects at positions 10 and 20 and News items
 * everywhere else. getItemViewType picks the type from the position, onCreateViewHolder inflates a
 * news row or an ad container for it, and onBindViewHolder casts the list element to match. The
 * caller must therefore place AdViews exactly at indices 10 and 20. News rows show title,
 * description, source, a date formatted by AppUtils and a thumbnail loaded with Glide. A tap opens
 * WebViewActivity with the article URL.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.util.List;

import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.Models.News;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Mixed list; the element type at each index must match what getItemViewType reports for that
     * index.
     */
    List<Object> items;

    public NewsAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 gives a news row; every other type, in practice only 1, gives an ad container.
        switch (viewType) {
            case 0:
                View newsLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
                holder = new NewsViewHolder(newsLayoutView);
                break;
            default:
                View itemsAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new NewsAdViewHolder(itemsAdView);

                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                News news = (News) items.get(position);
                // Saves the item and context on the holder so that its click handler opens the
                // article now shown in this recycled row.
                newsViewHolder.bind(news, context);
                newsViewHolder.title.setText(news.getTitle());
                newsViewHolder.description.setText(news.getDescription());
                newsViewHolder.source.setText(news.getSource_title());
                newsViewHolder.publishDate.setText(AppUtils.formatDate(news.getUpdated()));
                // Builds the image URL through AppUtils.getImageUrl, center-crops it into the
                // thumbnail, and shows placeholder_img both while loading and if loading fails.
                Glide.with(context).load(AppUtils.getImageUrl(news.getNews_image())).centerCrop().error(R.drawable.placeholder_img).placeholder(R.drawable.placeholder_img).into(newsViewHolder.thumbnail);
                break;

            // Clears the reused container and detaches the AdView from any previous parent,
            // because a view with a parent cannot be added again.
            case 1:
                NewsAdViewHolder adHolder = (NewsAdViewHolder) holder;
                AdView view = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                if (adCardView.getChildCount() > 0) adCardView.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                adCardView.addView(view);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ads sit only at positions 10 and 20; for example, position 20 gives 1 and position 19 gives
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 10 || position == 20) {
            type = 1;
        } else
            type = 0;
        return type;
    }

    /**
     * Plain wrapper around the ad container; its content is set during binding.
     */
    public class NewsAdViewHolder extends RecyclerView.ViewHolder {
        NewsAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Static holder that is its own click listener. news and context come from the last bind call.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        News news;
        public ImageView thumbnail;
        public TextView title;
        public TextView description;
        public TextView source;
        public TextView publishDate;

        public void bind(News news, Context context) {
            this.news = news;
            this.context = context;
        }

        public NewsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.news_thumbnail);
            title = itemView.findViewById(R.id.news_title);
            description = itemView.findViewById(R.id.news_description);
            source = itemView.findViewById(R.id.news_source);
            publishDate = itemView.findViewById(R.id.news_publish_date);
            itemView.setOnClickListener(this);
        }

        /**
         * Starts WebViewActivity from the context stored by bind, passing the URL of the item
         * bound most recently.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("NewsUrl", news.getUrl());
            context.startActivity(intent);
        }
    }
}
