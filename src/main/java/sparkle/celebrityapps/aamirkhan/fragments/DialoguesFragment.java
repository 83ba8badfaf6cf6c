/*
 * Supplies the dialogues list for AdListFragment: one request with fixed arguments, the dialogues
 * taken from its answer, and a DialoguesAdapter to show them among the ads.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import sparkle.celebrityapps.aamirkhan.Models.DialoguesRequest;
import sparkle.celebrityapps.aamirkhan.Models.DialoguesResponse;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.adapters.DialoguesAdapter;

/**
 * The celebrity's famous dialogues, each one shareable.
 */
public class DialoguesFragment extends AdListFragment<DialoguesResponse> {
    @Override
    Call<DialoguesResponse> request(int offset) {
        // The list is not paged, so only the first load at offset 0 calls this, and offset is not
        // sent.
        return apiService.getDialogues(AppUtils.getApiKey(), new DialoguesRequest("dialogues", "3"));
    }

    @Override
    List<?> pageOf(DialoguesResponse body) {
        return body.getDialogues();
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Object> items) {
        return new DialoguesAdapter(items, getActivity());
    }
}
