/*
 * Shows the celebrity biography screen. onCreateView binds the views, wires the read-more,
 * Facebook and Twitter buttons to open a web view, and sets up a collapsing toolbar whose title
 * shows only when it is fully collapsed. It then builds the progress dialog and the API proxy, and
 * only after that calls loadDescription if a network is available; otherwise it shows an alert and
 * fetches nothing. loadDescription shows the dialog, sends the request without blocking, and
 * dismisses the dialog in both callbacks, putting the first returned description into the text
 * view.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.Models.Description;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionRequest;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class BiographyFragment extends Fragment implements View.OnClickListener {

    CollapsingToolbarLayout toolbar;
    AppBarLayout            appBar;
    private TextView        description;
    private ImageButton     twitterButton;
    private ImageButton     facebookButton;
    private TextView        readMore;
    ApiInterface            apiInterface;
    ProgressDialog          progressDialog;

    /**
     * Derived from the class's simple name and not read anywhere in this class.
     */
    private final           String TAG = BiographyFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup =  inflater.inflate(R.layout.fragment_biography, container, false);
        toolbar = (CollapsingToolbarLayout) viewGroup.findViewById(R.id.collapsing_toolbar);
        appBar = (AppBarLayout) viewGroup.findViewById(R.id.appbar);
        description = (TextView) viewGroup.findViewById(R.id.tv_description);
        facebookButton = (ImageButton) viewGroup.findViewById(R.id.social_facebook);
        twitterButton = (ImageButton) viewGroup.findViewById(R.id.social_twitter);

        readMore = (TextView) viewGroup.findViewById(R.id.biography_read_more);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        readMore.setOnClickListener(this);
        setupToolbar();

        progressDialog = new ProgressDialog(getActivity());
        String message = getActivity().getResources().getString(R.string.loading_biography, getActivity().getResources().getString(R.string.celeb_name));
        progressDialog.setMessage(message);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadDescription();
        } else {
            AppUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
        }
        return viewGroup;
    }

    /**
     * Needs progressDialog and apiInterface to be set first, which onCreateView does before it
     * calls this method.
     */
    public void loadDescription() {
        progressDialog.show();
        // The request carries the API key from AppUtils and a request object built from the fixed
        // values "description" and "3"; the callback runs once the call completes.
        apiInterface.getDescription(AppUtils.getApiKey(), new DescriptionRequest("description", "3")).enqueue(new Callback<DescriptionResponse>() {
            @Override
            public void onResponse(Call<DescriptionResponse> call, Response<DescriptionResponse> response) {
                progressDialog.dismiss();
                // A non-success HTTP status only dismisses the dialog: the text stays as it was
                // and no message is shown.
                if (response.isSuccessful()) {
                    List<Description> descList = response.body().getDetails();
                    // Only the first entry of the returned list is used.
                    description.setText(descList.get(0).getWiki_description());
                }
            }

            @Override
            public void onFailure(Call<DescriptionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A failed call only prints the stack trace, so the user sees the dialog close
                // with no text and no message.
                t.printStackTrace();
            }
        });
    }

    private void setupToolbar() {
        // The title starts as a single space, and it is set back to a space when the bar expands
        // again.
        toolbar.setTitle(" ");
        appBar.setExpanded(true);
        appBar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        // Show the title only while the app bar is fully collapsed
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // A scrollRange of -1 means the value has not been read yet; it is read from the
            // layout on the first offset callback and kept after that.
            int scrollRange = -1;
            boolean isCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when fully expanded to minus the scroll range when fully
                // collapsed. With a range of 300, an offset of -300 sums to 0 and shows the title,
                // while -250 sums to 50.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(getActivity().getResources().getString(R.string.celeb_name));
                    toolbar.setCollapsedTitleTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                    toolbar.setCollapsedTitleGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    toolbar.setTitle(" ");
                    isCollapsed = false;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // One intent serves all three buttons; the view id picks which resource URL goes under
        // "NewsUrl". Any other id builds the intent but starts nothing.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        switch (view.getId()){
            case R.id.biography_read_more:
                intent.putExtra("NewsUrl", getActivity().getResources().getString(R.string.url_wiki));
                getActivity().startActivity(intent);
                break;

            case R.id.social_facebook:
                intent.putExtra("NewsUrl", getActivity().getResources().getString(R.string.url_facebook));
                getActivity().startActivity(intent);
                break;

            case R.id.social_twitter:
                intent.putExtra("NewsUrl", getActivity().getResources().getString(R.string.url_twitter));
                getActivity().startActivity(intent);
                break;
        }
    }
}
