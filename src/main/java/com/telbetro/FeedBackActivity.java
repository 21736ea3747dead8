/*
 * Collects a free-text feedback message and posts it with the session token, the stored uid and
 * email, and a fixed "1". The submit button checks connectivity, then requires a non-empty trimmed
 * message, before addFeedBack shows progress and enqueues the call. The reply's message is toasted
 * whatever its status, and a "True" status, compared ignoring case, closes the screen. Network
 * failures show a generic retry message.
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
import android.widget.Toast;

import com.google.gson.JsonElement;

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
 * Sends the user's feedback with the stored user id and email; closes itself on success.
 */
public class FeedBackActivity extends AppCompatActivity {

    ImageView ivBack;
    EditText etFeedBack;
    Button btnSubmit;
    FrameLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        ivBack = (ImageView) findViewById(R.id.ivBackFeedBack);
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        btnSubmit = (Button) findViewById(R.id.btnSubmitFeedBack);
        progress = (FrameLayout) findViewById(R.id.frameFeedBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the content, so an offline user sees the
                // connection toast even when the message is empty.
                if (Utils.isInternetAvailable(FeedBackActivity.this)) {
                    if (etFeedBack.getText().toString().trim().isEmpty()) {
                        Toast.makeText(FeedBackActivity.this, "Please Fill Your Feedback", Toast.LENGTH_SHORT).show();
                    } else {
                        addFeedBack();
                    }
                } else {
                    Toast.makeText(FeedBackActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addFeedBack() {
        progress.setVisibility(View.VISIBLE);
        // The token type, a space and the access token form the authorization value, matching how
        // the login reply's tokens were stored.
        String token = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        // The uid and email come from preferences, so the feedback is tied to the stored profile,
        // not to anything typed here.
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        String email = Pref.getStringValue(this, Config.PREF_EMAIL, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The message is trimmed again here so it matches what the check saw; the trailing "1" is
        // sent as it stands.
        Call<JsonElement> callFeedBack = apiInterface.addFeedBack(token, uid, email, etFeedBack.getText().toString().trim(), "1");
        callFeedBack.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("FB RESPONSE>>>>>>", "" + String.valueOf(response.body()));
                try {
                    // The body is turned back into text and parsed as a JSON array; its first
                    // element carries message and status.
                    JSONObject object = new JSONArray(String.valueOf(response.body())).optJSONObject(0);
                    Toast.makeText(FeedBackActivity.this, object.optString("message"), Toast.LENGTH_SHORT).show();
                    // Reading status with optString means a reply without one just leaves the
                    // screen open instead of throwing.
                    if (object.optString("status").equalsIgnoreCase("True")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Progress is hidden after the try, whether parsing succeeded or not.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("FB ERROR RESPONSE>>>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
                // Network failures show a fixed retry text rather than the exception message.
                Toast.makeText(FeedBackActivity.this, "Please Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
