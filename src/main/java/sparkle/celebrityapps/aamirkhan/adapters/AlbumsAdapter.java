/*
 * Shows Albums in a RecyclerView and lets the list be narrowed by a case-insensitive substring
 * match on the movie name. The list passed in is kept as the full set, and a second list holds
 * what is shown. filter rebuilds that second list, and binding, counting and clicks all read from
 * it. Tapping a row opens a SongsFragment for that album's movie name through HomeActivity, so the
 * Context given must be a HomeActivity.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sparkle.celebrityapps.aamirkhan.HomeActivity;
import sparkle.celebrityapps.aamirkhan.Models.Albums;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.fragments.SongsFragment;

public class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<Albums> filteredAlbums;
    /**
     * The full set, held by reference to the caller's list, so changes made there show up on the
     * next filter call.
     */
    private List<Albums> albums;

    public AlbumsAdapter(List<Albums> items, Context context) {
        this.albums = items;
        this.context = context;
        // A separate copy, so clearing it in filter never empties albums.
        filteredAlbums = new ArrayList<>();
        filteredAlbums.addAll(items);
    }

    // Filter Class
    public void filter(String charText) {
        // Both the query and each name are lowered with the same locale, so "GAA" and "gaa" match
        // the same names.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredAlbums.clear();
        // An empty query restores every album in its original order.
        if (charText.length() == 0) {
            filteredAlbums.addAll(albums);
        } else {
            for (Albums alb : albums) {
                if (alb.getMovie_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredAlbums.add(alb);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView directorView;
        TextView castView;
        TextView genreView;

        public AlbumViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_album_title);
            directorView = v.findViewById(R.id.tv_album_director);
            castView = v.findViewById(R.id.tv_album_cast);
            genreView = v.findViewById(R.id.tv_album_genre);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes the shown, filtered list, so the album is
                    // looked up there and not in albums.
                    Albums tempAlbum = filteredAlbums.get(getAdapterPosition());
                    ((HomeActivity) context).showFragment(SongsFragment.newInstance(tempAlbum.getMovie_name()), true);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_albums, viewGroup, false);

        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlbumViewHolder mViewHolder = (AlbumViewHolder) viewHolder;

        Albums album = filteredAlbums.get(position);

        mViewHolder.titleView.setText(album.getMovie_name());
        // Html.fromHtml colours the label white. An empty director or cast shows "N/A" in its
        // place.
        mViewHolder.directorView.setText(Html.fromHtml("<font color=#FFFFFF>Director: </font>" +
                (album.getDirector().isEmpty() ? "N/A" : album.getDirector())));
        mViewHolder.castView.setText(Html.fromHtml("<font color=#FFFFFF>Starring: </font>" +
                (album.getCast().isEmpty() ? "N/A" : album.getCast())));
        mViewHolder.genreView.setText(album.getGenre());

    }

    @Override
    public int getItemCount() {
        return filteredAlbums.size();
    }
}
