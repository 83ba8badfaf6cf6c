/*
 * Pages full-screen zoomable images from a list of URLs. Each page shows its source URL, which
 * opens in WebViewActivity when tapped. The hosting Activity must implement PagingListener: when
 * the page five from the end is built it is asked to load more, and it can pass the longer lists
 * back through updateUrls. The mode given to the constructor picks how Glide loads: 1 loads
 * straight into the view, and any other value loads a Bitmap into a target that then sets it.
 * sourceUrls must have an entry for every image position.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.PagingListener;
import sparkle.celebrityapps.aamirkhan.Utils.TouchImageView;

public class FullscreenPagerAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> imageUrls;
    private ArrayList<String> sourceUrls;
    private PagingListener host;
    private int loadMode;

    public FullscreenPagerAdapter(Activity activity, ArrayList<String> imageUrls, ArrayList<String> sourceUrls, int mode) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        // Throws ClassCastException unless the Activity implements PagingListener.
        this.host = (PagingListener) activity;
        this.sourceUrls = sourceUrls;
        loadMode = mode;
    }

    public void updateUrls(ArrayList<String> urls, ArrayList<String> sources) {
        this.imageUrls = urls;
        this.sourceUrls = sources;
        // Pages already built stay as they are, because getItemPosition is not overridden and
        // PagerAdapter's default reports them unchanged; only the count and new pages change.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's root is cast to RelativeLayout, here and in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
                container, false);

        final TouchImageView imageView = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.image_loading);
        TextView source = (TextView) viewLayout.findViewById(R.id.image_source_url);

        // Example: with 20 URLs, building page 15 calls loadMore(20), passing the current count.
        // Only a difference of exactly 5 triggers the call, and building that page again calls it
        // again.
        if (imageUrls.size()-position == 5) {
            host.loadMore(imageUrls.size());
        }

        source.setText("Source\n" + sourceUrls.get(position));

        // Used only when loadMode is not 1. It hides the spinner and shows the bitmap once
        // decoding finishes.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(bitmap);
            }
        };

        if (loadMode == 1) {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(this.activity)
                    .load(imageUrls.get(position))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the spinner is not
                            // hidden on this path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide still place the drawable into imageView
                            // after the spinner is hidden.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(this.activity)
                    .load(imageUrls.get(position))
                    .asBitmap()
                    .into(target);
        }


        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, WebViewActivity.class);
                // The position is fixed when the page is built, but sourceUrls is read at tap
                // time, so after updateUrls the new list is used.
                i.putExtra("NewsUrl", sourceUrls.get(position));
                activity.startActivity(i);
            }
        });

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
