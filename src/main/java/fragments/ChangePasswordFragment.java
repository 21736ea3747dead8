/*
 * Lets a signed-in user change their password. The button's click handler checks connectivity and
 * the three fields, then changePassword sends the old, new and confirm values to the server
 * asynchronously, with a token header and the stored user id. A progress overlay stays visible
 * while the request runs. The reply's message is toasted, and its status decides whether the
 * fragment pops itself off the back stack. The host activity must implement OnHomeListener:
 * onAttach casts it and onResume calls it.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.OnHomeListener;
import utils.Pref;
import utils.Utils;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so inflation and click wiring happen once per fragment
     * instance.
     */
    View view;
    Button btnChangePassword;
    EditText etOldPasswordChange, etNewPasswordChange, etConfirmPasswordChange;
    FrameLayout progress;
    OnHomeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates. A later call, such as a return from the back stack, reuses
        // the same views, so the typed text and the single click listener remain.
        if (view == null) {
            view = inflater.inflate(R.layout.change_password_fragment, null);
            btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
            etOldPasswordChange = (EditText) view.findViewById(R.id.etOldPasswordChange);
            etNewPasswordChange = (EditText) view.findViewById(R.id.etNewPasswordChange);
            etConfirmPasswordChange = (EditText) view.findViewById(R.id.etConfirmPasswordChange);
            progress = (FrameLayout) view.findViewById(R.id.progress);
            btnChangePassword.setOnClickListener(this);

        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The parameter shadows the view field. Only the change button's id is acted on.
        if (view.getId() == R.id.btnChangePassword) {
            if (Utils.isInternetAvailable(getActivity())) {
                // The checks run in order and stop at the first failure, so each click shows one
                // complaint. For example, with the old field filled and the new one empty, only
                // the new field gets "Require". Text is compared as typed, without trimming, so a
                // single space counts as filled.
                if (etOldPasswordChange.getText().toString().isEmpty()) {
                    etOldPasswordChange.setError("Require");
                } else if (etNewPasswordChange.getText().toString().isEmpty()) {
                    etNewPasswordChange.setError("Require");
                } else if (etConfirmPasswordChange.getText().toString().isEmpty()) {
                    etConfirmPasswordChange.setError("Require");
                } else if (!etNewPasswordChange.getText().toString().equals(etConfirmPasswordChange.getText().toString())) {
                    Toast.makeText(getActivity(), "Confirm Password does not Match.", Toast.LENGTH_LONG).show();
                }else if (etNewPasswordChange.getText().toString().equals(etOldPasswordChange.getText().toString())) {
                    Toast.makeText(getActivity(), "New password can not be same as your old password", Toast.LENGTH_LONG).show();
                }
                else {
                    changePassword();
                }
            } else {
                Toast.makeText(getActivity(), "Please Check your internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void changePassword() {
        // Every path through the callback below hides the overlay again, including the
        // JSONException path through onFailure.
        progress.setVisibility(View.VISIBLE);
        // The header is the token type, a space, then the token. The type defaults to "Bearer"
        // when unset, and a missing token leaves "Bearer " with nothing after it.
        String headerAuth = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "Bearer") +
                " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The user id comes from preferences and is empty when it was never stored. All three
        // field values are sent as plain strings.
        Call<JsonElement> changeCall = apiInterface.changePassword(headerAuth, Pref.getStringValue(getActivity(), Config.PREF_UID, ""), etOldPasswordChange.getText().toString(), etNewPasswordChange.getText().toString(), etConfirmPasswordChange.getText().toString());
        changeCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A reply after the user left the screen has no activity or fragment manager.
                if (!isAdded()) return;
                try {
                    // The body is turned into text and parsed as a JSON array. Its first object
                    // carries "status" and "message". A body that is not an array throws
                    // JSONException and ends up in the catch below, which ends as a failure does.
                    JSONObject obj = new JSONArray(""+response.body()).optJSONObject(0);
                    String status = obj.optString("status");
                    String message = obj.optString("message");
                    // The message is shown whatever the status. The empty-string prefix turns a
                    // null value into text instead of passing null to the toast.
                    Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                    // Only a status of "True", in any letter case, closes the screen. Any other
                    // status leaves the user on the form to try again.
                    if (status.equalsIgnoreCase("True")){
                        getFragmentManager().popBackStack();
                    }
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calling onFailure directly reuses its overlay hiding and its retry toast.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded()) return;
                progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Try agin later", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnHomeListener.
        listener = (OnHomeListener) context;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (listener !=null){
            // Runs on every resume, including a return from the back stack, so the host header is
            // set again each time this screen becomes visible.
            listener.onHomeGet("Change Password", "", false, 5);
        }
    }
}
