/*
 * Lets the user type a question and post it to the server, then go back to the home screen when
 * the server accepts it. The submit button checks connectivity first, then getQue checks the text,
 * shows the progress overlay and sends the question with the stored auth header and user id
 * through a Retrofit call. The asynchronous callback reads the reply and shows the server's
 * message. On success it starts HomeActivity and finishes this screen, and the overlay is hidden
 * again once the reply or the error has been handled.
 */
package com.telbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class FeedAskQueActivity extends AppCompatActivity {

    ImageView ivBack;
    EditText etQue;
    Button btnSubmit;
    /**
     * Overlay that covers the form while the request is in flight. getQue makes it visible, and
     * both callback methods set it back to GONE.
     */
    FrameLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_ask_que);

        ivBack = findViewById(R.id.ivBackFeedAskQue);
        etQue = findViewById(R.id.etFeedAskQue);
        btnSubmit = findViewById(R.id.btnSubmitFeedAskQue);
        progress = findViewById(R.id.frameFeedAskQue);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the text, so with no network the empty-question
                // message is never shown.
                if (Utils.isInternetAvailable(FeedAskQueActivity.this)){
                    getQue();
                }
                else {
                    Toast.makeText(FeedAskQueActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void getQue() {
        // Only a completely empty field is rejected. A question made only of spaces passes and is
        // sent as typed.
        if (etQue.getText().toString().isEmpty()){
            Toast.makeText(this, "Please Fill Your Question", Toast.LENGTH_SHORT).show();
        }
        else {
            progress.setVisibility(View.VISIBLE);

            String token_type = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE,"");
            String access_token = Pref.getStringValue(this,Config.PREF_ACCESS_TOKEN,"");
            // The header value is the token type and access token joined by one space, so type
            // "Bearer" and token "abc" give "Bearer abc". With nothing stored, both default to ""
            // and the header is a single space.
            String auth_token = token_type+" "+access_token;
            String uid = Pref.getStringValue(this,Config.PREF_UID,"");
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JsonElement> callFeedAskQue = apiService.fetchFeedAskQue(auth_token,uid,etQue.getText().toString());
            callFeedAskQue.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        // The body must be a JSON array whose first element holds status and
                        // message. A null body becomes the text "null", which JSONArray rejects
                        // with a JSONException; that is logged and the overlay is still hidden
                        // below.
                        JSONArray arr = new JSONArray(String.valueOf(response.body()));
                        JSONObject count = arr.optJSONObject(0);
                        // equalsIgnoreCase accepts "True" or "true", and a JSON boolean true also
                        // matches because optString renders it as "true".
                        if (count.optString("status").equalsIgnoreCase("True")){
                            String message = count.optString("message");
                            Toast.makeText(FeedAskQueActivity.this, message, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(FeedAskQueActivity.this, HomeActivity.class);
                            i.putExtra("from","feedAskQue");
                            // CLEAR_TOP removes activities above an existing HomeActivity in its
                            // task. finish() then closes this screen so that Back does not return
                            // to the sent form.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(FeedAskQueActivity.this, count.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    // The "" + prefix turns a missing error message into the text "null" instead
                    // of passing null to the toast.
                    Toast.makeText(FeedAskQueActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
