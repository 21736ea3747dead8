/*
 * Lists the categories the user has rated. onCreate binds the views and an empty adapter over
 * listRC, then, when online, getRatedCateg requests the rated categories with Retrofit. The
 * callback rebuilds listRC in place, turning each data element into a TimeLineModel with the
 * category's id, name, image, content counts and the user's rating, then notifies the adapter. The
 * progress frame is shown before the request and hidden on both success and failure.
 */
package com.telbetro;

import adapters.MyRatedCategoryAdpater;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.TimeLineModel;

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

public class MyRatedCategory extends AppCompatActivity{

    RecyclerView recyclerView;
    /**
     * Shared with the adapter: the callback clears and refills this same list, so it must not be
     * reassigned.
     */
    List<TimeLineModel> listRC;
    FrameLayout progressBar;
    ImageView ivBack;
    RatingBar ratingBar;
    MyRatedCategoryAdpater adpater;
    TextView tvNothing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rated_courses);

        ratingBar = (RatingBar)findViewById(R.id.rbRC);
        recyclerView = (RecyclerView)findViewById(R.id.rvRatedCourse);
        progressBar = (FrameLayout)findViewById(R.id.frame_ratedCourse);
        ivBack = (ImageView)findViewById(R.id.ivBackRatedCourse);
        tvNothing = (TextView)findViewById(R.id.tvNRMRC);

        listRC = new ArrayList<>();
        adpater = new MyRatedCategoryAdpater(listRC,MyRatedCategory.this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyRatedCategory.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        listRC.clear();

        recyclerView.setAdapter(adpater);

        // Offline, nothing is requested, and the list stays empty apart from the toast.
        if(Utils.isInternetAvailable(MyRatedCategory.this)){
            getRatedCateg();
        }else{
            Toast.makeText(MyRatedCategory.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getRatedCateg() {
        progressBar.setVisibility(View.VISIBLE);
        // The header value is the token type, a space, then the access token.
        String token = Pref.getStringValue(MyRatedCategory.this,Config.PREF_TOKEN_TYPE,"")+" "+Pref.getStringValue(MyRatedCategory.this,Config.PREF_ACCESS_TOKEN,"");
        String uid = Pref.getStringValue(MyRatedCategory.this,Config.PREF_UID,"");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callRatedCourses = apiInterface.getRatedCateg(token,uid);
        callRatedCourses.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Cleared before parsing, so a new response replaces the old rows instead of
                // adding to them.
                listRC.clear();
                Log.d("MRC RESPONSE>>>>>>",""+String.valueOf(response.body()) );

                try {
                    // Expects a JSON array whose first element carries status and data; any other
                    // shape throws JSONException, which is caught below.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject mainObject = jsonArray.optJSONObject(0);
                    // "True" is compared ignoring case; a missing status reads as an empty string
                    // and shows the empty-state text.
                    if(mainObject.optString("status").equalsIgnoreCase("True")){
                        JSONArray jsonDataArray = mainObject.optJSONArray("data");
                        for(int i=0;i<jsonDataArray.length();i++){
                            JSONObject dataObject = jsonDataArray.optJSONObject(i);

                            int id = dataObject.optInt("id");
                            String image = dataObject.optString("image");
                            String name = dataObject.optString("category_name");

                            // Counts come from the nested category_counts object and are kept as
                            // strings, so a numeric 12 arrives as "12".
                            JSONObject course_counts = dataObject.optJSONObject("category_counts");
                            String videos = course_counts.optString("videos");
                            course_counts.optString("highlights");
                            String notes = course_counts.optString("notes");
                            String test = course_counts.optString("test");
                            
                            // The user's rating is likewise read as a string, from the nested
                            // rating_details object.
                            JSONObject rating_details = dataObject.optJSONObject("rating_details");
                            String rating = rating_details.optString("rating");

                            TimeLineModel model = new TimeLineModel();
                            // The category id comes from the element's "id" field.
                            model.setCategId(id);
                            model.setCategName(name);
                            model.setCategImage(image);
                            model.setVideosCount(videos);
                            model.setTestsCount(test);
                            model.setNotesCount(notes);
                            model.setRating(rating);
                            listRC.add(model);
                            if(listRC.size() == 0){
                                tvNothing.setVisibility(View.VISIBLE);
                            }else{
                                tvNothing.setVisibility(View.GONE);
                            }
                            // Called per row, so the list redraws once for each element added.
                            adpater.notifyDataSetChanged();
                        }
                    }else{
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every outcome of onResponse, including a caught parse error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("MRC ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
