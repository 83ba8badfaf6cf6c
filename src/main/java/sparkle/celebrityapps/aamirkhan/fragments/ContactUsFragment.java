/*
 * Runs a contact form. onCreateView binds the fields, creates the progress dialog and the API
 * proxy, and makes this fragment the submit button's click handler. On submit, the fields are
 * checked in order with &&, so checking stops at the first invalid one, which gets the error and
 * the focus. Only when all fields pass and a network is available are the trimmed values sent,
 * without blocking. A confirmed success shows a toast, clears every field and hides the keyboard.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Models.ContactUsRequest;
import sparkle.celebrityapps.aamirkhan.Models.RegUserResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    private EditText                nameEdit;
    private EditText                emailEdit;
    private EditText                phoneEdit;
    private EditText                commentsEdit;
    private TextInputLayout         nameLayout;
    private TextInputLayout         emailLayout;
    private TextInputLayout         phoneLayout;
    private Button                  submitButton;
    private RelativeLayout          parentLayout;
    ApiInterface                    apiInterface;
    ProgressDialog                  progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewGroup = inflater.inflate(R.layout.fragment_contact_us, container, false);
        nameEdit = (EditText) viewGroup.findViewById(R.id.et_name);
        emailEdit = (EditText) viewGroup.findViewById(R.id.et_email);
        phoneEdit = (EditText) viewGroup.findViewById(R.id.et_phone);
        parentLayout = (RelativeLayout) viewGroup.findViewById(R.id.parent_rl);
        commentsEdit = (EditText) viewGroup.findViewById(R.id.et_comments);
        nameLayout = (TextInputLayout) viewGroup.findViewById(R.id.input_layout_name);
        emailLayout = (TextInputLayout) viewGroup.findViewById(R.id.input_layout_email);
        phoneLayout = (TextInputLayout) viewGroup.findViewById(R.id.input_layout_phone);
        submitButton = (Button) viewGroup.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        return viewGroup;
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
        switch (view.getId()){

            case R.id.submit_btn:
                submitContactUs();
                break;
        }
    }

    private void submitContactUs() {
        // The order is name, email, phone, comments. With an empty name and a bad email, only the
        // name is flagged, and an email error left from an earlier submit stays shown until
        // validateEmail runs again and passes.
        if (validateName() && validateEmail() && validatePhone() && validateComments()) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                // The values are trimmed again here, apart from the validators, and sent with the
                // fixed value "contactus" as the request's first argument.
                apiInterface.sendContactUs(AppUtils.getApiKey(), new ContactUsRequest("contactus", nameEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), commentsEdit.getText().toString().trim())).enqueue(new Callback<RegUserResponse>() {
                    @Override
                    public void onResponse(Call<RegUserResponse> call, Response<RegUserResponse> response) {
                        // A dismissed dialog can still be shown again on the next submit.
                        progressDialog.dismiss();
                        // Success needs an HTTP success, a status of "Success" in any case and a
                        // screen still attached; otherwise the form is kept and nothing is shown.
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success") && getActivity() != null) {
                            Toast.makeText(getActivity(), "Your response has been submitted successfully.", Toast.LENGTH_LONG).show();
                            commentsEdit.setText("");
                            emailEdit.setText("");
                            nameEdit.setText("");
                            phoneEdit.setText("");
                            // Hiding the keyboard comes last, and any exception it throws is
                            // caught and ignored, so the toast and the cleared form stand either
                            // way.
                            try {
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
                            }catch (Exception e){}
                        }
                    }

                    @Override
                    public void onFailure(Call<RegUserResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // A failed call closes the dialog and prints the stack trace; the form
                        // keeps its contents and no message is shown.
                        t.printStackTrace();
                    }
                });
            } else {
                // When offline, nothing is sent and the dialog is never shown, only the alert.
                AppUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
            }
        }
    }

    private static boolean isValidEmail(String email) {
        // matches() requires the whole string to fit the platform email pattern, not just part of
        // it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The phone number is optional, so an empty value is accepted
    private boolean isValidPhone(String phone) {
        if (phone.isEmpty()) {
            return true;
        }
        // A non-empty value must fully match the platform's phone pattern.
        return Patterns.PHONE.matcher(phone).matches();
    }

    private boolean validatePhone() {
        if (!isValidPhone(phoneEdit.getText().toString().trim())) {
            // setError shows the message under the field; the passing branch calls
            // setErrorEnabled(false), which clears any earlier error.
            phoneLayout.setError(getActivity().getResources().getString(R.string.invalid_phone));
            requestFocusAndShowKeyboard(phoneEdit);
            return false;
        } else {
            phoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        String email = emailEdit.getText().toString().trim();
        // An empty address and a badly formed one both get the same invalid-email message.
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getActivity().getResources().getString(R.string.invalid_email));
            requestFocusAndShowKeyboard(emailEdit);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateName() {
        if (nameEdit.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getActivity().getResources().getString(R.string.invalid_name));
            requestFocusAndShowKeyboard(nameEdit);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateComments() {
        if (commentsEdit.getText().toString().trim().isEmpty()) {
            // The comments field has no TextInputLayout in this class, so its error is shown as a
            // toast instead of under the field.
            Toast.makeText(getActivity(),  getActivity().getResources().getString(R.string.invalid_comments), Toast.LENGTH_LONG).show();
            requestFocusAndShowKeyboard(commentsEdit);
            return false;
        }
        return true;
    }

    private void requestFocusAndShowKeyboard(View view) {
        // The keyboard mode is changed only if the view actually took focus; this sets the
        // activity window's soft input mode to always visible.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
