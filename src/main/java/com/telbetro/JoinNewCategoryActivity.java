/*
 * Lists the categories the user can join, page by page, and opens a category's courses on tap.
 * onCreate builds the list and adapter, requests page 1, and registers a scroll listener that asks
 * for the next page when the last row comes into view and pages remain. getNewCateg sends the page
 * request and parses the reply. It stores total_pages, which the scroll listener compares against
 * currentPage, and appends each category to the shared list, so the list only grows and the row
 * positions stay in step with listJNC.
 */
package com.telbetro;

import adapters.JoinNewCategoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.CourseModel;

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
import utils.RecyclerItemClickListener;
import utils.Utils;

public class JoinNewCategoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    JoinNewCategoryAdapter adapter;
    List<CourseModel> listJNC;
    ImageView ivBack;
    /**
     * currentPage is the last page that was requested, not the last one received, because the
     * scroll listener raises it before the reply arrives.
     */
    int currentPage, pageSize;
    FrameLayout progressBar;
    TextView tvNothing;
    Button btnLoadMore;
    /**
     * Filled from "pagination_data" in each reply. total_pages limits scrolling and total_records
     * controls the empty-state text.
     */
    int page_no, total_pages, total_records, per_page_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_new_courses);

        progressBar = findViewById(R.id.frame_NC);
        recyclerView = findViewById(R.id.rvNC);
        ivBack = findViewById(R.id.ivBackRC);
        tvNothing = findViewById(R.id.tvNHJNC);
        btnLoadMore = findViewById(R.id.btnLoadNC);


        listJNC = new ArrayList<>();
        // The adapter shares this list instance, so rows added to listJNC show up after each
        // notifyItemInserted call.
        adapter = new JoinNewCategoryAdapter(listJNC, JoinNewCategoryActivity.this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(JoinNewCategoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        listJNC.clear();
        recyclerView.setAdapter(adapter);

        // The first request uses currentPage = 1. pageSize stays 10 and is sent with every request.
        currentPage=1;pageSize=10;

        if (Utils.isInternetAvailable(JoinNewCategoryActivity.this)){
            getNewCateg(currentPage,pageSize);
        }
        else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
               Intent i = new Intent(JoinNewCategoryActivity.this,SubCategoryCoursesActivity.class);
                // The tap position indexes listJNC directly, which holds because rows are only
                // ever appended in adapter order.
                i.putExtra("categoryId",listJNC.get(position).getId());
                i.putExtra("categoryName", listJNC.get(position).getName());
                startActivity(i);
            }
        }));


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Loads the next page while scrolling until the last page is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastItemCount = layoutManager.findLastVisibleItemPosition();
                // total_pages stays 0 until the first reply sets it. A call with the last row in
                // view and pages left raises currentPage by one before requesting that page.
                if (currentPage < total_pages && pastItemCount == totalItemCount - 1) {
                    currentPage = currentPage + 1;
                    getNewCateg(currentPage,pageSize);
                }

            }
        });





    }

    /**
     * The parameters shadow the fields currentPage and pageSize. The values passed in are the ones sent.
     */
    private void getNewCateg(int currentPage, int pageSize) {
        progressBar.setVisibility(View.VISIBLE);
        String token_type = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "");
        String access_token = Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String auth_token = token_type + " " + access_token;
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);


        // Sends the page number and page size together with the auth header built as token type,
        // one space and access token.
        Call<JsonElement> callNewCourses = apiService.getNewCategory(auth_token, uid, currentPage, pageSize);
        callNewCourses.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("JNC RESPONSE>>>>>>", String.valueOf(response.body()) + "");
                try {
                    // The reply must be a JSON array whose first element holds status,
                    // pagination_data and data. A null body becomes the text "null", which fails
                    // to parse, so nothing is added and only the overlay is hidden.
                    JSONArray arr = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = arr.optJSONObject(0);
                    if (count.optString("status").equalsIgnoreCase("True")) {
                        try {
                            // This block sits in its own try so that a missing pagination_data
                            // only skips the counters; the rows from "data" are still added below.
                            JSONObject jsonObject = count.optJSONObject("pagination_data");
                            page_no = jsonObject.optInt("page_no");
                            per_page_count = jsonObject.optInt("per_page_count");
                            total_pages = jsonObject.optInt("total_pages");
                            total_records = jsonObject.optInt("total_records");

                            // The empty text is shown when the server reports zero records in
                            // total, and hidden otherwise.
                            if (total_records == 0) {
                                tvNothing.setVisibility(View.VISIBLE);
                            } else {
                                tvNothing.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray data = count.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataCount = data.optJSONObject(i);
                            int id = dataCount.optInt("id");
                            // The row name comes from "category_name" and the short description
                            // from "description"; missing keys give empty strings.
                            String name = dataCount.optString("category_name");
                            String short_description = dataCount.optString("description");
                            CourseModel model = new CourseModel();
                            model.setId(id);
                            model.setShort_desc(short_description);
                            model.setName(name);

                            listJNC.add(model);
                            // Each new row is announced at the end of the list, one insert at a
                            // time, so rows from earlier pages are not redrawn.
                            adapter.notifyItemInserted(listJNC.size() - 1);
                        }
                    } else {
                        // Any status other than true shows the empty text, even if earlier pages
                        // already filled the list.
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures are only logged; currentPage has already advanced, so the failed page
                // is not requested again by the scroll check.
                Log.d("JNC ERROR RESPONSE>>>>>", t.getMessage() + "");
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
