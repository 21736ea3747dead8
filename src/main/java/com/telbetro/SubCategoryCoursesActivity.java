/*
 * Shows one course category: its details, price offer, rating and enrollment state, plus the
 * courses in it whose status is nonzero. onCreate binds the views, clears the shared static course
 * list and reads the category id and name from the launching intent. When online, it queues two
 * Retrofit requests back to back, one for category details and one for the course list, and their
 * callbacks fill the views and the list as replies arrive. Click handlers start further requests
 * to enroll, toggle the saved state or submit a rating, and each reply updates the same header
 * views. Every request carries an authorization header built from the stored token type and access
 * token.
 */
package com.telbetro;

import adapters.CourseListAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;

import models.CourseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AnalyticsApplication;
import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.RecyclerItemClickListener;
import utils.Utils;

public class SubCategoryCoursesActivity extends AppCompatActivity {
    /**
     * Loading overlay shared by the requests; since it is one view, the first callback that hides
     * it hides it for every request still in flight.
     */
    FrameLayout progressBar;
    RecyclerView recyclerView;
    CourseListAdapter adapter;
    /**
     * Category id from the intent extra "categoryId", or 0 when absent; getCateg overwrites it
     * with each returned item's id, and every request and the Buy Now extras read its current
     * value.
     */
    int categId;
    String categoryName;
    RelativeLayout rlShare, rlExpireIn;
    ImageView ivBackArrow, ivSave;
    TextView tvCourseSpec, tvBuyNow, tvActualPrice, tvOfferPrice, tvOfferText, tvHeadershort, tvTitle, tvEnrolledCateg, tvExpiresIn;
    private RatingBar ratingGive, ratingOverall;
    private RelativeLayout rlBestOffers, frameRating;
    /**
     * Filled from getCateg's category data and rating details; userRate and userDesc are what
     * openRateDialog prefills, and applyRating replaces them with the values the server stored.
     * category_name and categImage are forwarded by Buy Now.
     */
    String useraverageRate, userDesc, userRate, star, descriptionRating, category_name, categImage;
    /**
     * Prices parsed by getCateg and forwarded by Buy Now; they stay 0.0 until that reply arrives.
     */
    double actual_price, offer_price;
    WebView wvCategSpec;

    AnalyticsApplication application;
    /**
     * Analytics tracker taken from the application object; onResume uses it to record a screen
     * view.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_courses);

        progressBar = (FrameLayout) findViewById(R.id.progressCC);
        recyclerView = (RecyclerView) findViewById(R.id.rvCourseListSCC);
        ratingGive = (RatingBar) findViewById(R.id.ratingGivenCC);
        ratingOverall = (RatingBar) findViewById(R.id.ratingOverallCC);
        frameRating = (RelativeLayout) findViewById(R.id.frameRatingCC);
        tvTitle = (TextView) findViewById(R.id.tvHeaderTitleCC);
        rlBestOffers = (RelativeLayout) findViewById(R.id.rlBestOfferCC);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowCC);
        tvEnrolledCateg = (TextView) findViewById(R.id.tvEnrollCategCC);
        ivSave = (ImageView) findViewById(R.id.ivSaveCC);
        tvActualPrice = (TextView) findViewById(R.id.tvBestOfferRealPriceCC);
        tvOfferPrice = (TextView) findViewById(R.id.tvBestOfferPriceCC);
        tvOfferText = (TextView) findViewById(R.id.tvBestOfferTextCC);
        wvCategSpec = (WebView) findViewById(R.id.tvCCSpeciality2);
        rlShare = (RelativeLayout) findViewById(R.id.rlShareCC);
        tvBuyNow = (TextView) findViewById(R.id.btnBestOffersCC);
        rlExpireIn = (RelativeLayout) findViewById(R.id.rlExpireInCC);
        tvExpiresIn = (TextView) findViewById(R.id.tvExpireInDaysCC);
        // The cast requires the app's Application class to be AnalyticsApplication, otherwise a
        // ClassCastException is thrown here.
        application = (AnalyticsApplication) this.getApplication();
        mTracker = application.getDefaultTracker();

        // The adapter is given the shared static list; item clicks later look up the course id in
        // Config.courseAllList by row position, so that list and the adapter's rows must stay in
        // the same order.
        adapter = new CourseListAdapter(this, Config.courseAllList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // The list is static and outlives this screen, so it is emptied before the adapter is
        // attached, leaving no rows from an earlier visit on screen before the new reply arrives.
        Config.courseAllList.clear();
        recyclerView.setAdapter(adapter);

        // With no extras, categId stays 0 and the header keeps its layout text; getIntExtra also
        // falls back to 0 if only the name was passed.
        if (getIntent().getExtras() != null) {
            categId = getIntent().getIntExtra("categoryId", 0);
            categoryName = getIntent().getStringExtra("categoryName");
            tvTitle.setText(categoryName);
        }

        // Both requests are queued without waiting for each other, so getAllCourseList sends the
        // id from the intent, not the one getCateg later reads from the server. Offline, neither
        // is sent and the screen stays empty apart from the toast.
        if (Utils.isInternetAvailable(this)) {
            getCateg();
            getAllCourseList();
        } else {
            Toast.makeText(this, "Please Check Your Internet connection", Toast.LENGTH_SHORT).show();
        }

        // A row tap opens the course screen with that course's id; with NEW_TASK and CLEAR_TOP, a
        // course screen already in the task is reused and the activities above it are closed
        // instead of another copy being stacked.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SubCategoryCoursesActivity.this, CourseActivity.class);
                intent.putExtra("id", Config.courseAllList.get(position).getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }


        }));
        // Tapping the rating area opens the rating dialog; what it prefills depends on whether
        // getCateg has already replied.
        frameRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRateDialog();
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Enroll and save both need a connection; offline they only show a toast and leave the
        // header as it is.
        tvEnrolledCateg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(SubCategoryCoursesActivity.this)) {
                    getCategEnrolled();
                } else {
                    Toast.makeText(SubCategoryCoursesActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(SubCategoryCoursesActivity.this)) {
                    getCategSaved();
                } else {
                    Toast.makeText(SubCategoryCoursesActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Shares plain text, a store listing link built from this app's package name, with
        // whichever app handles ACTION_SEND for text/plain.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(shareIntent);
            }
        });
        // Buy Now forwards the name, image, id and prices stored by getCateg; tapped before that
        // reply, the name and image are null and both prices are 0.0.
        tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubCategoryCoursesActivity.this, ReviewPriceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categName", category_name);
                intent.putExtra("categImage", categImage);
                intent.putExtra("categID", categId);
                intent.putExtra("actualPrice", actual_price);
                intent.putExtra("offerPrice", offer_price);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the details of categId for the stored user, then fills the header, offer box,
     * description, ratings and enroll/save controls from the first element of the returned array.
     * status, category_type and is_paid come from that outer element, while prices, description,
     * rating and enrollment come from each item in its data array.
     */
    private void getCateg() {

        progressBar.setVisibility(View.VISIBLE);
        // The header is the token type, defaulting to "Bearer", then a space and the access token,
        // e.g. "Bearer abc123" for a stored token "abc123".
        final String headerAuth = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_TOKEN_TYPE, "Bearer") + " " + Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_ACCESS_TOKEN, "");
        final String uid = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_UID, "");
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class); //Initializing Service

        final Call<JsonElement> courseCall = apiInterface.fetchCategory(headerAuth, categId, uid);
        courseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("ResponseCategory>>>>>>>", "" + response.body());
                try {
                    // The body is turned back into text and reparsed with org.json; a null body
                    // becomes the text "null", which is not an array, so JSONException is thrown
                    // and the catch below hides the overlay.
                    JSONArray jsonArray = new JSONArray("" + response.body());
                    JSONObject object = jsonArray.optJSONObject(0);
                    String status = object.optString("status");
                    String category_type = object.optString("category_type");
                    int is_paid = object.optInt("is_paid");

                    // The status is compared case-insensitively, so "True" and "true" both pass;
                    // any other value leaves the views untouched apart from hiding the overlay.
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray1 = object.optJSONArray("data");
                        // Each data item overwrites categId, the name, the prices and the rating
                        // fields, so when several items come back the last one decides what the
                        // screen and Buy Now use.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.optJSONObject(i);
                            categId = jsonObject.optInt("id");
                            category_name = jsonObject.optString("category_name");
                            String description = jsonObject.optString("description");
                            jsonObject.optString("category_type");
                            actual_price = jsonObject.optDouble("actual_price");
                            offer_price = jsonObject.optDouble("offer_price");
                            String offer_text = jsonObject.optString("offer_text");
                            categImage = jsonObject.optString("image");
                            jsonObject.optString("status");
                            // The enrollment block has its own catch-all, so a missing
                            // enroll_course array or first element only skips the enroll label and
                            // save icon, and the prices and ratings below are still filled. An
                            // empty enrollment object also skips them.
                            try {

                                JSONArray enrollMain = jsonObject.optJSONArray("enroll_course");
                                JSONObject enroll = enrollMain.optJSONObject(0);
                                if (enroll.length() > 0) {
                                    String enroll_course_status = enroll.optString("enroll_course_status");
                                    int is_favourite = enroll.optInt("is_favourite");
                                    // Status "1" shows the orange "Enrolled Category" label and
                                    // the save icon, tinted with the primary color when
                                    // is_favourite is 1 and white otherwise; any other status
                                    // shows the white "Enroll Category" label and hides the icon.
                                    if (enroll_course_status.equalsIgnoreCase("1")) {
                                        tvEnrolledCateg.setTextColor(Color.parseColor("#d6750f"));
                                        tvEnrolledCateg.setText("Enrolled Category");
                                        ivSave.setVisibility(View.VISIBLE);
                                        if (is_favourite == 1) {
                                            ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                                        } else {
                                            ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.textWhite), PorterDuff.Mode.SRC_IN);
                                        }
                                    } else {
                                        tvEnrolledCateg.setTextColor(Color.parseColor("#ffffff"));
                                        tvEnrolledCateg.setText("Enroll Category");
                                        ivSave.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // OR-ing in the strike-through flag keeps the other paint flags, and
                            // setting it again for later items changes nothing.
                            tvActualPrice.setPaintFlags(tvActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                            JSONObject ratingOb = jsonObject.optJSONObject("rating_details");
                            String remaning_days = ratingOb.optString("remaining_days");
                            tvExpiresIn.setText(remaning_days + " days");
                            //for best offer
                            if (category_type.equalsIgnoreCase("paid")) {
                                if (is_paid == 0) {
                                    rlBestOffers.setVisibility(View.VISIBLE);
                                    // Prices go through Utils.decimalFormater with an "Rs. "
                                    // prefix, and the offer text falls back to "Limited Offer!"
                                    // when the server sends an empty one.
                                    tvActualPrice.setText("Rs. " + Utils.decimalFormater(actual_price));
                                    tvOfferPrice.setText("Rs. " + Utils.decimalFormater(offer_price));
                                    if (!offer_text.equalsIgnoreCase("")) {
                                        tvOfferText.setText(offer_text);
                                    } else {
                                        tvOfferText.setText("Limited Offer!");
                                    }

                                    rlExpireIn.setVisibility(View.GONE);
                                } else {
                                    rlBestOffers.setVisibility(View.GONE);
                                    rlExpireIn.setVisibility(View.VISIBLE);

                                }


                            } else {
                                rlBestOffers.setVisibility(View.GONE);
                                rlExpireIn.setVisibility(View.GONE);
                            }

                            // The description is HTML, rendered in the WebView with an empty base
                            // URL and UTF-8 encoding.
                            wvCategSpec.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");
                            JSONObject rateDetails = jsonObject.optJSONObject("rating_details");
                            String rating = rateDetails.optString("average_rating");
                            String descrip = rateDetails.optString("description");
                            String star = rateDetails.optString("rating");
                            // Kept as strings for the dialog; both bars are set with
                            // Float.parseFloat, so these must be numeric text, e.g. "3.5" gives
                            // three and a half stars.
                            useraverageRate = "" + rating;
                            userDesc = "" + descrip;
                            userRate = "" + star;

                            ratingGive.setRating(Float.parseFloat(userRate));
                            Log.d("RATING>>>", "" + rating);
                            ratingOverall.setRating(Float.parseFloat(rating));


                        }
                    }
                    // Reached after the loop and also when the status is not true; the catch below
                    // hides the overlay when parsing fails.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            // On a network failure only a toast is shown.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SubCategoryCoursesActivity.this, "Something went wrong!! Please Try agin later", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the courses of categId and appends each one with a nonzero status to both the shared
     * static list and the adapter, notifying one inserted row at a time.
     */
    private void getAllCourseList() {
        progressBar.setVisibility(View.VISIBLE);
        // Unlike the other requests, the token type defaults to an empty string here, so with no
        // stored type the header is a space followed by the token.
        String courseAllAuth = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callCourseAll = apiInterface.fetchAllCourse(courseAllAuth, categId);
        callCourseAll.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Clearing at the start of every reply keeps the static list from collecting
                // duplicates if the request runs again.
                Config.courseAllList.clear();
                Log.d("COURSE ALL RESPONSE>>>>", response.body() + "");
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    // getJSONObject, getInt and getString throw JSONException when a key or
                    // element is missing, which ends parsing at that point; courses added before
                    // it stay in the list.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            int isstatus = jsonObject1.optInt("status");
                            // Items whose status is 0 are skipped; optInt also returns 0 for a
                            // missing or non-numeric status, so those items are skipped too.
                            if (isstatus != 0) {
                                int id = jsonObject1.getInt("id");
                                String name = jsonObject1.getString("name");
                                String description = jsonObject1.getString("description");
                                String short_description = jsonObject1.getString("short_description");
                                CourseModel model = new CourseModel();
                                model.setId(id);
                                model.setName(name);
                                model.setDescription(description);
                                model.setShort_desc(short_description);

                                Config.courseAllList.add(model);
                                adapter.addData(model);
                                // Notifies only the last position, e.g. position 2 once the
                                // adapter holds three rows, so just the new row is bound.
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            }

                        }

                    } else {
                        // When the status is not true, the server's message is shown instead of a
                        // list.
                        String message = jsonObject.getString("message");
                        Toast.makeText(SubCategoryCoursesActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on success and on parse failure alike.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the list stays empty and only a log line is written.
                progressBar.setVisibility(View.GONE);
                Log.d("COURSE ALL ERROR>>>>", t.getMessage() + "");
            }
        });

    }

    /**
     * Opens the rating dialog, prefilled from userRate and userDesc once getCateg or applyRating has
     * set them. Submit sends only a nonzero rating, and close just dismisses.
     */
    private void openRateDialog() {
        final Dialog dialog = new Dialog(this);
        // Removing the title must come before setContentView, since Android refuses window
        // features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets only the dialog layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rating);
        Button dbtnSubmit = (Button) dialog.findViewById(R.id.dbtnSubmitCC);
        final EditText dDesc = (EditText) dialog.findViewById(R.id.dDescCC);
        final RatingBar dRating = (RatingBar) dialog.findViewById(R.id.dRatingCC);
        ImageView icClose = (ImageView) dialog.findViewById(R.id.icCloseCC);
        // userRate is null until getCateg or applyRating has set it, so the bar then starts at its
        // default; once set, it must hold numeric text for parseFloat.
        if (userRate != null) dRating.setRating(Float.parseFloat(userRate));
        dDesc.setText(userDesc);
        Log.d("rate>>>>>>", "" + userRate);
        Log.d("desc>>>>>>", "" + userDesc);
        dbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strDesc = dDesc.getText().toString();
                float fltRate = dRating.getRating();
                Log.e("rate", "" + fltRate);
                // Anything under half a star counts as zero, e.g. 0.0 shows the toast and keeps
                // the dialog open, while 0.5 is accepted.
                if (fltRate < 0.5) {
                    Toast.makeText(SubCategoryCoursesActivity.this, "Rating should not be Zero", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog closes before any reply arrives; applyRating runs asynchronously
                    // and reports the outcome with a toast.
                    dialog.dismiss();
                    applyRating(String.valueOf(fltRate), strDesc);
                }
            }
        });
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Posts the rating as text, e.g. "4.0" from String.valueOf(4.0f), together with the
     * description, categId and the stored user id.
     */
    private void applyRating(final String sRate, String strDesc) {
        String headerAuth = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_TOKEN_TYPE, "Bearer") + " " + Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_ACCESS_TOKEN, "");

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class); //Initializing Service
        // The final argument is always the constant 1.
        Call<JsonElement> rateCall = apiInterface.addRating(headerAuth, categId, Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_UID, ""), sRate, strDesc, 1);
        rateCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("RATE", "" + response.body());
                try {
                    JSONArray rateArr = new JSONArray("" + response.body());
                    JSONObject obj = rateArr.optJSONObject(0);
                    String status = obj.optString("status");
                    String message = obj.optString("message");
                    // The server's message is shown whatever the status, with ".." appended.
                    Toast.makeText(SubCategoryCoursesActivity.this, message + "..", Toast.LENGTH_LONG).show();
                    if (status.equalsIgnoreCase("True")) {
                        String average_rating = obj.optString("average_rating");
                        // The user's bar shows the submitted value and the overall bar the new
                        // average from the reply, which must be numeric text for parseFloat.
                        ratingGive.setRating(Float.parseFloat(sRate));
                        ratingOverall.setRating(Float.parseFloat(average_rating));
                        //keep the rating and description as stored on the server
                        JSONObject dataobj = obj.optJSONObject("data");
                        userRate = dataobj.optString("star");
                        userDesc = dataobj.optString("description");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SubCategoryCoursesActivity.this, "Something went wrong..", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Sends the enroll request for categId and the stored user, then sets the same label and save
     * icon states that getCateg sets, using the status and is_favourite in the reply's data
     * object.
     */
    private void getCategEnrolled() {
        progressBar.setVisibility(View.VISIBLE);
        final String headerAuth = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_TOKEN_TYPE, "Bearer") + " " + Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_ACCESS_TOKEN, "");
        final String uid = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callCourseEnrolled = apiInterface.addCategEnrolled(headerAuth, uid, categId);
        callCourseEnrolled.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("EC RESPONSE>>>>", response.body() + "");
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    // Only a true status shows the message and touches the header; otherwise the
                    // reply only hides the overlay.
                    if (status.equalsIgnoreCase("True")) {
                        Toast.makeText(SubCategoryCoursesActivity.this, message, Toast.LENGTH_SHORT).show();
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        //checking the owner has already enrolled course or not
                        String statusCheck = dataObj.optString("status");
                        int is_favourite = dataObj.optInt("is_favourite");
                        // Status "1" makes the save icon visible and tints it from is_favourite,
                        // primary for 1 and white otherwise; any other status hides the icon and
                        // restores the white "Enroll Category" label.
                        if (statusCheck.equalsIgnoreCase("1")) {
                            ivSave.setVisibility(View.VISIBLE);
                            tvEnrolledCateg.setTextColor(Color.parseColor("#d6750f"));
                            tvEnrolledCateg.setText("Enrolled Category");
                            if (is_favourite == 1) {
                                ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.textWhite), PorterDuff.Mode.SRC_IN);
                            }

                        } else {
                            ivSave.setVisibility(View.GONE);
                            tvEnrolledCateg.setTextColor(Color.parseColor("#ffffff"));
                            tvEnrolledCateg.setText("Enroll Category");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("EC ERROR RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends the save request for categId and the stored user; the reply's is_favourite sets the
     * icon tint, primary for 1 and white otherwise, while its visibility stays as getCateg or
     * getCategEnrolled left it.
     */
    private void getCategSaved() {
        progressBar.setVisibility(View.VISIBLE);
        final String headerAuth = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_TOKEN_TYPE, "Bearer") + " " + Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_ACCESS_TOKEN, "");
        final String uid = Pref.getStringValue(SubCategoryCoursesActivity.this, Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callCourseSaved = apiInterface.addCategSave(headerAuth, uid, categId);
        callCourseSaved.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("CS RESPONSE>>>>>", response.body() + "");
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    String status = jsonObject.optString("status");
                    // A status other than true shows no message and leaves the tint unchanged.
                    if (status.equalsIgnoreCase("True")) {
                        String message = jsonObject.optString("message");
                        Toast.makeText(SubCategoryCoursesActivity.this, message, Toast.LENGTH_SHORT).show();
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int is_favourite = dataObj.optInt("is_favourite");


                        if (is_favourite == 1) {
                            ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        } else {
                            ivSave.setColorFilter(ContextCompat.getColor(SubCategoryCoursesActivity.this, R.color.textWhite), PorterDuff.Mode.SRC_IN);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures only log and hide the overlay, so the icon keeps its previous tint.
                Log.d("CS ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records a screen view each time the screen comes to the foreground, on the first start and
     * on every return to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Category screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
