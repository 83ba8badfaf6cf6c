package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import c.l;

import java.util.List;

import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.Models.Description;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionRequest;
import sparkle.celebrityapps.aamirkhan.Models.DescriptionResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class BiographyFragment extends android.support.v4.a.i implements View.OnClickListener {

    CollapsingToolbarLayout toolbar;
    AppBarLayout            appBar;
    private TextView        description;
    private ImageButton     twitterButton;
    private ImageButton     facebookButton;
    private TextView        readMore;
    ApiInterface            apiInterface;
    ProgressDialog          progressDialog;

    private final           String TAG = BiographyFragment.class.getSimpleName();

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        // The loading message inserts the celebrity name into the loading_biography string.
        progressDialog = new ProgressDialog(m());
        String message = m().getResources().getString(R.string.loading_biography, m().getResources().getString(R.string.celeb_name));
        progressDialog.setMessage(message);
        apiInterface = ApiClient.getClient().a(ApiInterface.class);
        // With no network the text is never requested and only an alert is shown; the description
        // stays at its layout default.
        if (AppUtils.isNetworkAvailable(m())) {
            loadDescription();
        } else {
            AppUtils.showAlertDialog(m(), m().getResources().getString(R.string.app_name), m().getResources().getString(R.string.no_internet));
        }
        return viewGroup;
    }

    public void loadDescription() {
        progressDialog.show();
        // Asks for type "description" with value "3"; the response's first detail supplies the
        // biography text.
        apiInterface.getDescription(AppUtils.getApiKey(), new DescriptionRequest("description", "3")).a(new c.d<DescriptionResponse>() {
            @Override
            public void a(c.b_2<DescriptionResponse> call, l<DescriptionResponse> response) {
                // Dismissed before the success check, so the dialog closes on HTTP errors too.
                progressDialog.dismiss();
                if (response.a()) {
                    List<Description> descList = response.b().getDetails();
                    // Only the first entry is used; an empty details list throws here.
                    description.setText(descList.get(0).getWiki_description());
                }
            }

            @Override
            public void a(c.b_2<DescriptionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Failures are only logged; the user sees no message.
                t.printStackTrace();
            }
        });
    }

    private void setupToolbar() {
        // A single space instead of an empty title keeps the collapsing toolbar from showing its
        // own default title.
        toolbar.setTitle(" ");
        appBar.setExpanded(true);
        appBar.setBackgroundColor(m().getResources().getColor(android.R.color.transparent));
        // Show the title only while the app bar is fully collapsed
        appBar.a(new AppBarLayout.b_2() {

            int scrollRange = -1;
            boolean isCollapsed = false;

            @Override
            public void a(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once on the first offset callback and cached, so later layout
                // changes to the bar are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when expanded to -scrollRange when collapsed, so a sum of
                // 0 means fully collapsed; e.g. range 300 with offset -300.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(m().getResources().getString(R.string.celeb_name));
                    toolbar.setCollapsedTitleTextColor(m().getResources().getColor(R.color.colorAccent));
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
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void onClick(View view) {
        // All three targets open inside the app's own web view, passing the address under
        // "NewsUrl"; other clicked ids leave the intent unused.
        Intent intent = new Intent(m(), WebViewActivity.class);
        switch (view.getId()){
            case R.id.biography_read_more:
                intent.putExtra("NewsUrl", m().getResources().getString(R.string.url_wiki));
                m().startActivity(intent);
                break;

            case R.id.social_facebook:
                intent.putExtra("NewsUrl", m().getResources().getString(R.string.url_facebook));
                m().startActivity(intent);
                break;

            case R.id.social_twitter:
                intent.putExtra("NewsUrl", m().getResources().getString(R.string.url_twitter));
                m().startActivity(intent);
                break;
        }
    }
}
