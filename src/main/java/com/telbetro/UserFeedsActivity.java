/*
 * Lists the questions the signed-in user has asked, ten per page, with each new page added below
 * the earlier ones. onCreate binds the adapter to listUF and requests page 1. Each Load More tap
 * advances currentPage and requests the next page. The callback in getUserFeeds appends the rows,
 * shows or hides Load More from pagination_data, and toggles the "nothing" text. The callback
 * compares against the page number passed to getUserFeeds, not the field.
 */
package com.telbetro;

import adapters.UserFeedAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.FeedAllModel;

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
 * The questions the signed-in user has asked, a page at a time. Tapping a row (UserFeedAdapter)
 * opens that question's thread.
 */
public class UserFeedsActivity extends AppCompatActivity {

    ImageView ivBack;
    ListView listView;
    TextView tvNothing;
    Button btnLoadMore;
    FrameLayout progressBar;
    List<FeedAllModel> listUF;
    UserFeedAdapter adapter;
    /**
     * currentPage counts from 1 and only Load More advances it. total_pages and total_records are
     * overwritten by each reply.
     */
    int currentPage, pageSize, total_pages, total_records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feeds);

        ivBack = (ImageView) findViewById(R.id.ivBackUserFeeds);
        listView = (ListView) findViewById(R.id.lvUserFeeds);
        tvNothing = (TextView) findViewById(R.id.tvNUF);
        btnLoadMore = (Button) findViewById(R.id.btnLoadUF);
        progressBar = (FrameLayout) findViewById(R.id.frame_user_feeds);

        // The adapter keeps this list object, so the callback fills it in place.
        listUF = new ArrayList<>();
        adapter = new UserFeedAdapter(this, R.layout.items_user_feeds, listUF);
        listView.setAdapter(adapter);

        // The first request is page 1 with a size of 10, so it asks for the first ten questions.
        currentPage = 1;
        pageSize = 10;

        if (Utils.isInternetAvailable(UserFeedsActivity.this)) {
            getUserFeeds(currentPage, pageSize);
        } else {
            Toast.makeText(UserFeedsActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(UserFeedsActivity.this)) {
                    // The page advances before the request. If that request fails, the field stays
                    // advanced, and the next tap asks for the page after it.
                    currentPage = currentPage + 1;
                    getUserFeeds(currentPage, pageSize);
                } else {
                    Toast.makeText(UserFeedsActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The parameter shadows the field and is final so the callback can compare it with
     * total_pages.
     */
    private void getUserFeeds(final int currentPage, int pageSize) {
        progressBar.setVisibility(View.VISIBLE);
        // The token is the token type and the access token joined by a space.
        String token = Pref.getStringValue(UserFeedsActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(UserFeedsActivity.this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(UserFeedsActivity.this, Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callUserFeeds = apiInterface.getUserFeeds(token, uid, currentPage, pageSize);
        callUserFeeds.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("UF RESPONSE>>>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject mainObject = jsonArray.optJSONObject(0);
                    if (mainObject.optString("status").equalsIgnoreCase("True")) {
                        try {
                            // This block has its own catch. A missing pagination_data causes a
                            // NullPointerException on optInt, which is caught here, and the rows
                            // below are still read.
                            JSONObject pagination_data = mainObject.optJSONObject("pagination_data");
                            total_pages = pagination_data.optInt("total_pages");
                            total_records = pagination_data.optInt("total_records");

                            // For example, on page 2 of 3 the button stays, and on page 3 of 3 it
                            // is hidden. Any page number that differs from total_pages keeps the
                            // button visible.
                            if (currentPage != total_pages) {
                                btnLoadMore.setVisibility(View.VISIBLE);
                            } else {
                                btnLoadMore.setVisibility(View.GONE);
                            }
                            // Zero records overrides the check above: the button is hidden and the
                            // "nothing" text is shown.
                            if (total_records == 0) {
                                btnLoadMore.setVisibility(View.GONE);
                                tvNothing.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rows are appended after the earlier pages. A missing id or title becomes
                        // 0 or "".
                        JSONArray data = mainObject.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataObject = data.optJSONObject(i);

                            FeedAllModel model = new FeedAllModel();
                            model.setId(dataObject.optInt("id"));
                            model.setQue(dataObject.optString("title"));
                            listUF.add(model);
                        }
                        // The "nothing" text depends on everything loaded so far, not just this
                        // page.
                        if (listUF.size() == 0) {
                            tvNothing.setVisibility(View.VISIBLE);
                        } else {
                            tvNothing.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // When status is not True, no more pages are offered. The "nothing" text
                        // shows only if no earlier page added rows, so loaded rows stay on screen.
                        if (listUF.size() == 0) {
                            tvNothing.setVisibility(View.VISIBLE);
                        }
                        btnLoadMore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner hides after every reply, whether or not it parsed.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("UF ERROR RESPONSE>>>>>", "" + t.getMessage());
                // A network failure only hides the spinner. The list and the buttons keep their
                // state, and currentPage keeps any increment from the tap.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
