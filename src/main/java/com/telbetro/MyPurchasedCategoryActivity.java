/*
 * Shows the signed-in user's purchases as a list. onCreate binds the views and an empty adapter
 * over listMPC, then, if the device is online, getPurchasedCourses fetches the purchases
 * asynchronously with Retrofit. The response callback rebuilds listMPC in place from the JSON and
 * notifies the adapter, so the adapter and the callback share that one list object. A full-screen
 * frame serves as the progress indicator: it is shown before the request and hidden after either
 * callback.
 */
package com.telbetro;

import adapters.MyPurchasedCategoryAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.MyPurchasedCoursesModel;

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

public class MyPurchasedCategoryActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvNothing;
    RecyclerView recyclerView;
    FrameLayout progressBar;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the same object.
     */
    List<MyPurchasedCoursesModel> listMPC;
    MyPurchasedCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchased_course);

        ivBack = (ImageView)findViewById(R.id.ivBackMPC);
        progressBar = (FrameLayout) findViewById(R.id.frame_MPC);
        tvNothing = (TextView) findViewById(R.id.tvNPMPC);

        recyclerView = (RecyclerView)findViewById(R.id.rvMPC);

        listMPC = new ArrayList<>();
        adapter = new MyPurchasedCategoryAdapter(listMPC,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyPurchasedCategoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        listMPC.clear();

        recyclerView.setAdapter(adapter);

        // Without a connection no request is made, so the list stays empty and only a toast is
        // shown.
        if(Utils.isInternetAvailable(MyPurchasedCategoryActivity.this)){
            getPurchasedCourses();
        }else{
            Toast.makeText(MyPurchasedCategoryActivity.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getPurchasedCourses() {
        progressBar.setVisibility(View.VISIBLE);
        // The authorization value is the stored token type and access token joined by one space,
        // e.g. type "Bearer" and token "abc" give "Bearer abc".
        String token = Pref.getStringValue(MyPurchasedCategoryActivity.this, Config.PREF_TOKEN_TYPE,"")+" "+Pref.getStringValue(MyPurchasedCategoryActivity.this,Config.PREF_ACCESS_TOKEN,"");
        String uid = Pref.getStringValue(MyPurchasedCategoryActivity.this,Config.PREF_UID,"");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callAllPurchased = apiInterface.getAllPurchased(token,uid);
        callAllPurchased.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Clearing first means a repeated response replaces the rows instead of appending
                // to them.
                listMPC.clear();
                Log.d("MPC RESPONSE>>>>>>",""+String.valueOf(response.body()) );
                try {
                    // The body is expected to be a JSON array whose first element holds status and
                    // data; a body of any other shape throws JSONException, which is caught below
                    // so the progress frame is still hidden.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject mainObject = jsonArray.optJSONObject(0);
                    // Status is compared ignoring case, so "true" and "TRUE" both pass; a missing
                    // status reads as an empty string and takes the else branch, showing the
                    // empty-state text.
                    if(mainObject.optString("status").equalsIgnoreCase("True")){
                        JSONArray jsonDataArray = mainObject.optJSONArray("data");

                        for(int i=0;i<jsonDataArray.length();i++){
                            JSONObject dataObject = jsonDataArray.optJSONObject(i);
                            // The opt getters return defaults for missing keys: 0 for id and
                            // status, NaN for amount, and an empty string for the date.
                            int id = dataObject.optInt("id");
                            double amount = dataObject.optDouble("amount");
                            int statusCheck = dataObject.optInt("status");

                            String createdDate = dataObject.optString("createdDate");

                                    MyPurchasedCoursesModel model = new MyPurchasedCoursesModel();
                                    model.setAmt(amount);
                                    model.setDate(createdDate);
                                    // The purchase's id field becomes the row's invoice id.
                                    model.setInvoiceID(id);
                                    model.setStatus(statusCheck);
                                    listMPC.add(model);
                                    if(listMPC.size() == 0){
                                        tvNothing.setVisibility(View.VISIBLE);
                                    }else{
                                        tvNothing.setVisibility(View.GONE);
                                    }
                                    // Notified once per added row, so the adapter redraws after
                                    // every element.
                                    adapter.notifyDataSetChanged();

                        }
                    }else{
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a successful parse and after a caught parse error alike.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("MPC RESPONSE>>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
