/*
 * Loads the stored profile into a form, fetches the qualification choices, and sends the edited
 * fields as a multipart editUser request. The spinner and qualIds are filled together by
 * LoginActivity.getQualifications, so a spinner position maps to an id only after that call
 * returns. updateProfile combines the form with the stored uid and session token. On a "True"
 * reply it saves the returned profile through LoginActivity.storeProfile and closes the screen.
 */
package com.telbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

/**
 * Edits the stored profile. The fields start from the preferences, the qualification list comes
 * from the server, and a successful editUser overwrites the profile preferences with the server's
 * copy, as HomeActivity does after its number dialog.
 */
public class EditProfileActivity extends AppCompatActivity {

    ImageView ivBack;
    EditText etFName, etLName, etUserName, etEmail, etAddress;
    RadioButton rbMale, rbFemale;
    Spinner spQual;
    Button btnUpdate;
    FrameLayout progress;
    // Position i of the spinner is qualification qualIds.get(i).
    List<String> qualIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        ivBack = (ImageView) findViewById(R.id.ivBackEditProfile);
        etFName = (EditText) findViewById(R.id.etFNameEditProfile);
        etLName = (EditText) findViewById(R.id.etLNameEditProfile);
        etUserName = (EditText) findViewById(R.id.etUserNameEditProfile);
        etEmail = (EditText) findViewById(R.id.etEmailEditProfile);
        etAddress = (EditText) findViewById(R.id.etAddressEditProfile);
        rbMale = (RadioButton) findViewById(R.id.rbMaleEditProfile);
        rbFemale = (RadioButton) findViewById(R.id.rbFemaleEditProfile);
        spQual = (Spinner) findViewById(R.id.spQualEditProfile);
        btnUpdate = (Button) findViewById(R.id.btnUpdateEditProfile);
        progress = (FrameLayout) findViewById(R.id.frameEditProfile);

        // Each field starts from its stored preference, or empty when nothing is stored.
        etFName.setText(Pref.getStringValue(this, Config.PREF_FNAME, ""));
        etLName.setText(Pref.getStringValue(this, Config.PREF_LNAME, ""));
        etUserName.setText(Pref.getStringValue(this, Config.PREF_USERNAME, ""));
        etEmail.setText(Pref.getStringValue(this, Config.PREF_EMAIL, ""));
        etAddress.setText(Pref.getStringValue(this, Config.PREF_ADDRESS, ""));
        // Any stored gender other than "female" in any letter case, including an empty one, checks
        // the male button instead.
        if (Pref.getStringValue(this, Config.PREF_GENDER, "").equalsIgnoreCase("female")) {
            rbFemale.setChecked(true);
        } else {
            rbMale.setChecked(true);
        }

        qualIds = new ArrayList<>();
        if (Utils.isInternetAvailable(this)) {
            // The stored qualification id, or 1 if none is stored, is preselected once the list
            // arrives. Until then qualIds stays empty, and updateProfile falls back to that same
            // stored id.
            LoginActivity.getQualifications(this, spQual, qualIds, Pref.getintValue(this, Config.PREF_QUAL, 1), progress);
        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. Only first name and
                // username are required; every other field is sent trimmed, as typed.
                if (!Utils.isInternetAvailable(EditProfileActivity.this)) {
                    Toast.makeText(EditProfileActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (etFName.getText().toString().trim().isEmpty()) {
                    etFName.setError("Require");
                } else if (etUserName.getText().toString().trim().isEmpty()) {
                    etUserName.setError("Require");
                } else {
                    updateProfile();
                }
            }
        });
    }

    private void updateProfile() {
        // The overlay stays visible until the reply has been handled or the call fails.
        progress.setVisibility(View.VISIBLE);

        // Without a qualification list the stored one is sent again.
        String qualification = String.valueOf(Pref.getintValue(this, Config.PREF_QUAL, 1));
        // An unselected spinner reports position -1, and before the list loads qualIds is empty,
        // so both keep the stored id. For example, a stored 4 with no list sends "4".
        if (spQual.getSelectedItemPosition() >= 0 && spQual.getSelectedItemPosition() < qualIds.size()) {
            qualification = qualIds.get(spQual.getSelectedItemPosition());
        }

        // Every text field goes as a text/plain multipart part; latlon "00" and status "1" are
        // fixed strings sent as they stand.
        MediaType text = MediaType.parse("text/plain");
        // The uid comes from preferences rather than the form, so this screen can only edit the
        // signed-in user's record.
        RequestBody uid = RequestBody.create(text, Pref.getStringValue(this, Config.PREF_UID, ""));
        RequestBody userName = RequestBody.create(text, etUserName.getText().toString().trim());
        RequestBody email = RequestBody.create(text, etEmail.getText().toString().trim());
        RequestBody fn = RequestBody.create(text, etFName.getText().toString().trim());
        RequestBody ln = RequestBody.create(text, etLName.getText().toString().trim());
        RequestBody gender = RequestBody.create(text, rbFemale.isChecked() ? "female" : "male");
        RequestBody qual = RequestBody.create(text, qualification);
        RequestBody address = RequestBody.create(text, etAddress.getText().toString().trim());
        RequestBody latlon = RequestBody.create(text, "00");
        RequestBody status = RequestBody.create(text, "1");

        // The photo part goes empty, as HomeActivity sends it.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("profile_image", "",
                RequestBody.create(MediaType.parse("image/*"), ""));

        // The authorization value is the stored token type, a space, then the access token, built
        // the same way as on the other screens.
        String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " +
                Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callEditProfile = apiInterface.editUser(authHeader, filePart, uid, userName,
                email, fn, ln, gender, qual, address, latlon, status);
        callEditProfile.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("EP RESPONSE>>>>>", "" + String.valueOf(response.body()));
                try {
                    // The reply is expected to be a JSON array whose first element holds status,
                    // message and data. Any other shape throws JSONException, which only prints
                    // its stack trace.
                    JSONObject jsonObject = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                    // optString yields an empty string when the reply has no message, so the toast
                    // shows empty instead of throwing.
                    Toast.makeText(EditProfileActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                    // status is read with getString, so a reply without it throws into the catch.
                    // On success the profile is stored before finish, so the preferences already
                    // hold the new values when the screen closes.
                    if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                        LoginActivity.storeProfile(EditProfileActivity.this, jsonObject.getJSONObject("data"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Progress is hidden after the try, so it also disappears when parsing failed or
                // the screen is finishing.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("EP ERROR RESPONSE>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
                // Unlike the feedback screen, a failure here shows the exception's own message.
                Toast.makeText(EditProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
