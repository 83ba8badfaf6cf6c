/*
 * Shows a filmography list whose single List<Object> holds AdView objects at positions 10 and 20
 * and Movies everywhere else. getItemViewType returns 1 for those two positions and 0 for the
 * rest. onCreateViewHolder picks an ad container or a movie row from that type, and
 * onBindViewHolder casts the list element to match, so the caller must put AdViews exactly at
 * indices 10 and 20. Movie rows show title, release date and genres, director, stars, role and a
 * five-star rating. A tap opens WebViewActivity with the movie's URL and title.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.Models.Movies;
import sparkle.celebrityapps.aamirkhan.R;

public class MoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Mixed list of Movies and AdView; which type sits at an index is fixed by getItemViewType,
     * not by checking the element.
     */
    List<Object> items;

    public MoviesAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The default branch comes first, but switch order does not matter: 0 gives a movie row
        // and any other type gives an ad container.
        switch (viewType) {
            default:
                View itemsAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new MoviesAdViewHolder(itemsAdView);

                break;
            case 0:
                View movieLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies_list, parent, false);
                holder = new MovieViewHolder(movieLayoutView);

                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-derives the type from the position, so the holder built for that type and the element
        // cast here always agree.
        switch (getItemViewType(position)) {
            case 0:
                MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
                Movies movies = (Movies) items.get(position);
                // Stores the context and movie on the holder because holders are recycled. The
                // click listener set up in the constructor reads these fields, so it opens
                // whichever movie was bound most recently.
                movieViewHolder.bind(context, movies);
                movieViewHolder.title.setText(movies.getTitle() + " (" + movies.getYear() + ")");
                // Despite its name, this holds the release date and the genres. An empty date or
                // an empty genre array becomes "N/A"; for example, an empty date with genres
                // {"Drama","Sport"} gives "N/A | Drama, Sport".
                String genres = (movies.getRelease_date().equals("") ? "N/A" : movies.getRelease_date()) + " | " + (movies.getGenre().length == 0 ? "N/A" : TextUtils.join(", ", movies.getGenre()));
                movieViewHolder.genres.setText(genres);
                // Html.fromHtml renders the label in white and leaves the value in the TextView's
                // own colour; an empty director becomes "N/A". The stars and role lines below
                // follow the same pattern.
                movieViewHolder.director.setText(Html.fromHtml("<font color=#FFFFFF>Director: </font>" + (movies.getDirector().equals("") ? "N/A" : movies.getDirector())));
                movieViewHolder.stars.setText(Html.fromHtml("<font color=#FFFFFF>Starring: </font>" + (movies.getStars().length == 0 ? "N/A" : TextUtils.join(", ", movies.getStars()))));
                movieViewHolder.role.setText(Html.fromHtml("<font color=#FFFFFF>Role: </font>" + (movies.getType().equals("") ? "N/A" : movies.getType())));
                // Rating is taken as out of 10 and halved for a 5-star bar, e.g. "7.4" gives 3.7
                // stars; an empty or non-numeric rating shows no stars and "N/A".
                String rating;
                try {
                    movieViewHolder.ratingBar.setRating(Float.parseFloat(movies.getRating()) / 2);
                    // "##.#" keeps at most one decimal and drops a trailing zero, so a rating of
                    // "8" is halved to 4.0 and shown as "4/5".
                    DecimalFormat decimalFormat = new DecimalFormat("##.#");
                    rating = decimalFormat.format(Float.parseFloat(movies.getRating()) / 2) + "/5";
                } catch (NumberFormatException e) {
                    movieViewHolder.ratingBar.setRating(0);
                    rating = "N/A";
                }
                movieViewHolder.ratingText.setText(rating);
                break;

            // An AdView can have only one parent. The container's old children are cleared, and
            // the ad is detached from any earlier container, before it is added here, so a
            // recycled ad row shows only this ad.
            case 1:
                MoviesAdViewHolder adHolder = (MoviesAdViewHolder) holder;
                AdView adView = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                if (adCardView.getChildCount() > 0) adCardView.removeAllViews();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fixed ad slots: for example, position 10 gives 1 and position 11 gives 0. A list shorter
     * than 11 items has no ad rows.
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
     * Static holder, so it cannot reach the adapter. bind supplies the context and movie that the
     * click handler needs.
     */
    public static class MovieViewHolder extends RecyclerView.ViewHolder {

        Context context;
        Movies movie;

        public void bind(Context context, Movies movie) {
            this.context = context;
            this.movie = movie;
        }

        public TextView title;
        public TextView genres;
        public TextView director;
        public TextView role;
        public TextView stars;
        public RatingBar ratingBar;
        public TextView ratingText;

        public MovieViewHolder(View itemView) {

            super(itemView);
            title = itemView.findViewById(R.id.movies_name);
            genres = itemView.findViewById(R.id.movies_genres);
            director = itemView.findViewById(R.id.movies_director);
            role = itemView.findViewById(R.id.movies_role);
            stars = itemView.findViewById(R.id.movies_stars);
            ratingText = itemView.findViewById(R.id.movies_rating_text);
            ratingBar = itemView.findViewById(R.id.movies_rating);

            // The listener is created once per holder and reads context and movie when the tap
            // happens, not when the holder is constructed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("NewsUrl", movie.getImdb_url());
                    intent.putExtra("MoviesName", movie.getTitle());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Only wraps the inflated container; the ad view is added to it during binding.
     */
    public class MoviesAdViewHolder extends RecyclerView.ViewHolder {
        MoviesAdViewHolder(View view) {
            super(view);
        }
    }
}
