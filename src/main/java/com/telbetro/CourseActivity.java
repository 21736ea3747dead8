/*
 * Shows one course: header image, title, short text, HTML description, content counts and the list
 * of its chapters. onCreate calls init, which binds views and sets up the chapter RecyclerView
 * over an empty list. When the intent carries extras, init reads the course id and starts two
 * independent Retrofit calls, getCourse and getChapters. Both send an authorization header and
 * user id taken from Pref, parse the body as a JSON array whose first object holds status and
 * data, and fill views from it. They share one progress overlay, so whichever call finishes first
 * hides it while the other may still be loading.
 */
package com.telbetro;

import adapters.CourseContentAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.ChapterModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;

public class CourseActivity extends Activity {

    List<ChapterModel> listChapter;
    CourseContentAdapter adapter;
    private RecyclerView rvCourseContents;
    private RatingBar ratingGive, ratingOverall;
    private ImageView ivHeaderCourse;
    private TextView tvHeaderTitleCourse, tvActualPrice, tvOfferPrice, tvOfferText, tvHeadershort, txtAvgRate;
    ImageView ivBackArrowCourse, ivSave;
    TextView tvEnrollCourse, tvTotalVideos, tvTotalTests, tvTotalNotes, tvTotalHigh;
    /**
     * Course id from the "id" extra, or 0 if that extra is absent. It is sent with both requests.
     */
    int cid;
    RelativeLayout rlShare;
    String videoCount, docCount, highCount, testCount;

    double offer_price, actual_price;

    WebView wvCourseSpeciality;
    private RelativeLayout frameRating, rlBestOffers;
    private FrameLayout progress;

    int categID;

    String useraverageRate, userRate, userDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        init();
        ivBackArrowCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The shared text is a store listing address built from this app's own package
                // name.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Must run after setContentView so the findViewById lookups succeed. The adapter is created
     * over listChapter before any request starts, so responses can append to it.
     */
    private void init() {
        ivHeaderCourse = (ImageView) findViewById(R.id.ivHeaderCourse);
        progress = (FrameLayout) findViewById(R.id.progress);
        frameRating = (RelativeLayout) findViewById(R.id.frameRating);
        tvActualPrice = (TextView) findViewById(R.id.tvBestOfferRealPriceCourse);
        tvOfferPrice = (TextView) findViewById(R.id.tvBestOfferPriceCourse);
        tvOfferText = (TextView) findViewById(R.id.tvBestOfferTextCourse);
        tvHeaderTitleCourse = (TextView) findViewById(R.id.tvHeaderTitleCourse);
        wvCourseSpeciality = (WebView) findViewById(R.id.tvCourseSpeciality2);
        rvCourseContents = (RecyclerView) findViewById(R.id.rvCourseContents);
        ratingGive = (RatingBar) findViewById(R.id.ratingGiven);
        ratingOverall = (RatingBar) findViewById(R.id.ratingOverall);
        ivBackArrowCourse = (ImageView) findViewById(R.id.ivBackArrowCourse);
        tvEnrollCourse = (TextView) findViewById(R.id.tvEnrollCourseCourse);
        ivSave = (ImageView) findViewById(R.id.ivSaveCourse);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        tvTotalHigh = (TextView) findViewById(R.id.tvHighlightsCourse);
        tvTotalNotes = (TextView) findViewById(R.id.tvNotesCourse);
        tvTotalTests = (TextView) findViewById(R.id.tvTestsCourse);
        tvTotalVideos = (TextView) findViewById(R.id.tvVideosCourse);
        tvHeadershort = (TextView) findViewById(R.id.tvHeadershort);
        rlBestOffers = (RelativeLayout) findViewById(R.id.rlBestOfferCourse);

        listChapter = new ArrayList<>();
        // OR-ing with the current flags adds the underline without clearing any flag already set.
        tvEnrollCourse.setPaintFlags(tvEnrollCourse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        adapter = new CourseContentAdapter(listChapter, this);

        // A grid with a single span lays the chapters out as one vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvCourseContents.setLayoutManager(layoutManager);
        rvCourseContents.setItemAnimator(new DefaultItemAnimator());
        // Turning nested scrolling off leaves scrolling to the enclosing layout instead of the
        // list.
        rvCourseContents.setNestedScrollingEnabled(false);
        rvCourseContents.setAdapter(adapter);

        // Without extras no request is sent, the list stays empty and the progress overlay is
        // never shown.
        if (getIntent().getExtras() != null) {
            cid = getIntent().getIntExtra("id", 0);
            getCourse();
            getChapters();
        }
    }

    private void getCourse() {
        progress.setVisibility(View.VISIBLE);
        // The value is the stored token type (default "Bearer"), a space, then the stored access
        // token. For example, type Bearer and token xyz give "Bearer xyz".
        String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "Bearer") +
                " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> courseCall = apiInterface.fetchCourse(authHeader, cid, Pref.getStringValue(CourseActivity.this, Config.PREF_UID, ""));
        // Retrofit runs the request off the main thread and delivers onResponse and onFailure on
        // the Android main thread, so views can be updated directly inside them.
        courseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("ResponseCourse>>>>>>>", "" + String.valueOf(response.body()));

                try {
                    // body() is null for a non-2xx response, and String.valueOf turns it into
                    // "null". new JSONArray rejects that with a JSONException, which the catch
                    // handles by hiding the progress.
                    JSONArray jsonArray = new JSONArray("" + String.valueOf(response.body()));

                    // Only the first element of the top-level array is read; it carries status and
                    // data.
                    JSONObject obj = jsonArray.optJSONObject(0);

                    String status = obj.optString("status");
                    // The comparison with "True" ignores case. Any other status leaves every view
                    // unchanged but still hides the progress.
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray dataAry = obj.optJSONArray("data");
                        // Each element writes to the same views and price fields, so when data has
                        // several elements the last one is what stays on screen.
                        for (int i = 0; i < dataAry.length(); i++) {
                            JSONObject dataObj = dataAry.optJSONObject(i);

                            int id = dataObj.optInt("id");
                            String name = dataObj.optString("name");
                            String short_description = dataObj.optString("short_description");
                            String description = dataObj.optString("description");
                            String type = dataObj.optString("type");
                            // optDouble yields NaN when the key is missing or its value is not
                            // numeric.
                            actual_price = dataObj.optDouble("actual_price");
                            offer_price = dataObj.optDouble("offer_price");
                            String offerText = dataObj.optString("offer_text");
                            String image = dataObj.optString("image");
                            String statusCheck = dataObj.optString("status");
                            categID = dataObj.optInt("category_id");

                            JSONObject course_counts = dataObj.optJSONObject("course_counts");
                            String videos = course_counts.optString("videos");
                            String highlights = course_counts.optString("highlights");
                            String notes = course_counts.optString("notes");
                            String test = course_counts.optString("test");

                            tvTotalHigh.setText(highlights);
                            tvTotalNotes.setText(notes);
                            tvTotalTests.setText(test);
                            tvTotalVideos.setText(videos);
                            tvHeaderTitleCourse.setText("" + name);
                            // Adds the strike-through flag to the existing paint flags, so the
                            // actual price appears crossed out.
                            tvActualPrice.setPaintFlags(tvActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            // Jsoup parses the short description as HTML, and text() returns only
                            // its visible text. For example, "<p>Learn <b>maths</b></p>" becomes
                            // "Learn maths".
                            Document doc = Jsoup.parse(short_description);
                            String parsedrequest = doc.text();

                            tvHeadershort.setText(parsedrequest);
                            // The full description is rendered as HTML, with empty strings passed
                            // as the base URL and the history URL.
                            wvCourseSpeciality.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                            // Spaces in the file name are replaced with %20 so the URL stays
                            // valid; "my pic.png" becomes "my%20pic.png". The placeholder image
                            // shows while the request loads.
                            Glide.with(CourseActivity.this).load("http://admin.courses-app.example/course/" +
                                    image.replace(" ", "%20"))
                                    .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                                    .into(ivHeaderCourse);
                        }
                    }
                    // Runs after the status check whether or not any data was shown.
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for network errors or when the response body cannot be converted.
                progress.setVisibility(View.GONE);
                Toast.makeText(CourseActivity.this, "Something went wrong!! Please Try agin later", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the course's chapters and appends each active chapter to the list the adapter
     * displays.
     */
    private void getChapters() {
        progress.setVisibility(View.VISIBLE);
        String authHeader = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "Bearer") +
                " " + Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> courseCall = apiInterface.fetchChapterByCourseId(authHeader, cid, uid);
        courseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("ResponseChapter>>>>>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONArray jsonArray = new JSONArray("" + String.valueOf(response.body()));
                    JSONObject obj = jsonArray.optJSONObject(0);
                    String status = obj.optString("status");
                    if (status.equalsIgnoreCase("True")) {
                        // course_type and is_paid come from the top-level object and are copied
                        // into every chapter model.
                        String course_type = obj.optString("course_type");
                        int is_paid = obj.optInt("is_paid");
                        JSONArray dataAry = obj.optJSONArray("data");
                        for (int i = 0; i < dataAry.length(); i++) {
                            JSONObject dataObj = dataAry.optJSONObject(i);
                            int isStatus = dataObj.optInt("status");
                            // Chapters with status 0 are skipped. Any non-zero status is kept and
                            // stored in the model through setStatusCheck.
                            if (isStatus != 0) {
                                int id = dataObj.optInt("id");
                                int category_id = dataObj.optInt("category_id");
                                int course_id = dataObj.optInt("course_id");
                                int chapter_no = dataObj.optInt("chapter_no");
                                String title = dataObj.optString("title");

                                // The per-chapter count strings later travel with the model,
                                // matching the vCount, dCount, tCount and hCount extras that
                                // ChapterActivity reads.
                                JSONObject chapter_counts = dataObj.optJSONObject("chapter_counts");
                                String videos = chapter_counts.optString("videos");
                                String test = chapter_counts.optString("test");
                                String notes = chapter_counts.optString("notes");
                                String highlights = chapter_counts.optString("highlights");

                                ChapterModel cm = new ChapterModel();
                                cm.setChapterId(id);
                                cm.setCourse_id(course_id);
                                cm.setCategory_id(category_id);
                                cm.setChapter_no(chapter_no);
                                cm.setTitle(title);
                                cm.setIs_paid(is_paid);
                                cm.setCourse_type(course_type);
                                cm.setStatusCheck(isStatus);
                                cm.setVideoCount(videos);
                                cm.setDocCount(notes);
                                cm.setHighCount(highlights);
                                cm.setTestCount(test);

                                listChapter.add(cm);
                                adapter.addData(cm);
                                // getItemCount is read after addData, so it points at the row just
                                // added and only that row is animated in. For example, after the
                                // third chapter the count is 3 and the insert is at position 2.
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            }
                        }
                    }
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Same handling as in getCourse: hide the shared overlay and show a long toast.
                progress.setVisibility(View.GONE);
                Toast.makeText(CourseActivity.this, "Something went wrong!! Please Try agin later", Toast.LENGTH_LONG).show();
            }
        });
    }

}
