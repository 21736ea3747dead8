/*
 * Shows one job posting fetched from the server by id. It lets the user toggle a bookmark on the
 * job, open the job's external link after a confirmation dialog, and share the app's store listing
 * link. onCreate binds the views, reads jobID from the launching intent and calls getJobDetailed,
 * which fills the title, renders the HTML description, formats up to three dates and tints the
 * bookmark icon. Tapping the bookmark icon calls getJobBooked, which sends the same jobID and
 * recolors the icon from the reply. Both requests share the progress overlay and build the auth
 * header the same way from stored preferences.
 */
package com.telbetro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class JobDetailActivity extends AppCompatActivity {
    ImageView ivBack, ivBookMark;
    TextView txtTitlePost, txtDesc, txtDate, tvSubDate, tvStartDate, txtUrl;
    FrameLayout progress;
    RelativeLayout rlShareJob;
    /**
     * Job id from the "jobID" extra. It stays 0 when the intent has no extras or lacks that key,
     * and it is sent unchanged by both getJobDetailed and getJobBooked.
     */
    int jobID;
    /**
     * Set from the detail reply and shown in txtUrl. The link dialog reads the link back from
     * txtUrl's text, not from this field.
     */
    String url;
    /**
     * Separator views shown or hidden in pairs with each date row: view1 and view2 with the exam
     * date, view5 and view6 with the start date, view3 and view4 with the last submission date.
     */
    View view1, view2, view3, view4, view5, view6;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);

        progress = findViewById(R.id.progress);
        txtTitlePost = findViewById(R.id.txtPostTitle);
        txtDesc = findViewById(R.id.txtJobDesc);
        txtDate = findViewById(R.id.txtExamDate);
        tvSubDate = findViewById(R.id.txtSubmissionDate);
        txtUrl = findViewById(R.id.txtUrl);
        ivBack = findViewById(R.id.ivBackJobDetail);
        ivBookMark = findViewById(R.id.ivBookMark);
        rlShareJob = findViewById(R.id.rlShareJob);
        view1 = findViewById(R.id.v1);
        view2 = findViewById(R.id.v2);
        view3 = findViewById(R.id.v3);
        view4 = findViewById(R.id.v4);
        view5 = findViewById(R.id.v6);
        view6 = findViewById(R.id.v7);
        webView = findViewById(R.id.wvJD);
        tvStartDate = findViewById(R.id.txtStartDate);

        // The icon starts gray and only turns to the primary color once a reply reports bookmark
        // status 1.
        ivBookMark.setColorFilter(ContextCompat.getColor(this, R.color.colorGray), android.graphics.PorterDuff.Mode.SRC_IN);
        // Adds the underline flag to the existing paint flags, so that the link text looks
        // clickable without dropping other flags.
        txtUrl.setPaintFlags(txtUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (getIntent().getExtras() != null) {
            jobID = getIntent().getIntExtra("jobID", 0);
        }

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // The details are loaded once, when the screen is created. With no network only a toast is
        // shown, and the views keep their layout defaults.
        if (Utils.isInternetAvailable(this)) {
            getJobDetailed(jobID);
        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(JobDetailActivity.this)) {
                    getJobBooked();
                } else {
                    Toast.makeText(JobDetailActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(JobDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Touching outside the dialog does not close it. The No button and the close icon
                // both dismiss it without opening anything.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_link_leaving);

                Button btnNo = dialog.findViewById(R.id.btnNoLeave);
                Button btnYes = dialog.findViewById(R.id.btnYesLeave);
                ImageView ivClose = dialog.findViewById(R.id.ivCloseLeave);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog stays open when there is no network, so the user can retry or
                        // cancel.
                        if (Utils.isInternetAvailable(JobDetailActivity.this)){
                            dialog.dismiss();
                            String url = txtUrl.getText().toString();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The displayed text is parsed as a URI and handed to any app that
                            // handles ACTION_VIEW for it.
                            i.setData(Uri.parse(url));
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(JobDetailActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(JobDetailActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        rlShareJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the store listing address built from this app's package name,
                // not the job's own link.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(sendIntent);
            }
        });


    }

    /**
     * Fetches one job and fills every detail view from the first element of the reply's "data"
     * array. Nothing is updated when status is not true, and the overlay is hidden at the end in
     * both cases.
     */
    private void getJobDetailed(int jobID) {
        progress.setVisibility(View.VISIBLE);

        String token_type = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "");
        String access_token = Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        // Same header format as in getJobBooked: token type, one space, access token.
        String auth_token = token_type + " " + access_token;
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callJob = apiService.getJob(auth_token, jobID, uid);
        callJob.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("JD RESPONSE>>>>>", String.valueOf(response.body()) + "");
                try {
                    // A null body becomes the text "null", which fails to parse as an array; the
                    // JSONException skips all view updates, and the overlay is still hidden below.
                    JSONArray arr = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = arr.optJSONObject(0);
                    // "True" is compared case-insensitively, so "true" and a JSON boolean true are
                    // both accepted.
                    if (count.optString("status").equalsIgnoreCase("True")) {
                        JSONArray data = count.optJSONArray("data");
                        JSONObject dataCount = data.optJSONObject(0);
                        int id = dataCount.optInt("id");
                        String title = dataCount.optString("title");
                        String description = dataCount.optString("description");
                        String exam_date = dataCount.optString("exam_date");
                        String start_date = dataCount.optString("start_date");
                        String last_submission_date = dataCount.optString("last_submission_date");
                        // The link is kept in the field and shown in txtUrl, whose text the Yes
                        // button of the link dialog later opens.
                        url = dataCount.optString("url");
                        txtUrl.setText(url);
                        txtTitlePost.setText(title);
                        // The description is treated as HTML and rendered in the WebView, with an
                        // empty base URL and UTF-8 text.
                        webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                        // optString gives "null" for a JSON null and "" for a missing key, so both
                        // checks are needed to hide the exam date row when there is no date.
                        if (!exam_date.equalsIgnoreCase("null") && !exam_date.equalsIgnoreCase("")) {
                            view1.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            txtDate.setVisibility(View.VISIBLE);
                            // The server value must match yyyy-MM-ddTHH:mm:ss with a literal T.
                            // Anything else throws ParseException, which is logged, and the row
                            // stays visible with its layout text.
                            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            try {
                                java.util.Date myDate = df2.parse(exam_date);
                                // Output is two-digit day, short month name and four-digit year,
                                // formatted in the device's default locale and time zone.
                                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");

                                String finalDate = timeFormat.format(myDate);
                                txtDate.setText("Exam Date : " + finalDate);
                                Log.d("EDATE>>>>>>>>", finalDate + "");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            txtDate.setVisibility(View.GONE);
                        }



                        // Same null and empty checks and the same parse-then-format steps as the
                        // exam date, applied to the start date row and its separators.
                        if (!start_date.equalsIgnoreCase("null") && !start_date.equalsIgnoreCase("")) {
                            view5.setVisibility(View.VISIBLE);
                            view6.setVisibility(View.VISIBLE);
                            tvStartDate.setVisibility(View.VISIBLE);
                            DateFormat df3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            try {
                                java.util.Date myDate = df3.parse(start_date);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");

                                String finalDate = timeFormat.format(myDate);
                                tvStartDate.setText("Starting Date : " + finalDate);
                                Log.d("SDATE>>>>>>>>", finalDate + "");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view5.setVisibility(View.GONE);
                            view6.setVisibility(View.GONE);
                            tvStartDate.setVisibility(View.GONE);
                        }





                        // Same steps again for the last submission date, which is shown with the
                        // "Ending Date" label.
                        if (!last_submission_date.equalsIgnoreCase("null") && !last_submission_date.equalsIgnoreCase("")) {
                            view3.setVisibility(View.VISIBLE);
                            view4.setVisibility(View.VISIBLE);
                            tvSubDate.setVisibility(View.VISIBLE);
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            try {
                                java.util.Date mySub = df.parse(last_submission_date);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");

                                String finalSubDate = timeFormat.format(mySub);
                                tvSubDate.setText("Ending Date : " + finalSubDate);
                                Log.d("FSDATE>>>>>>>>", finalSubDate + "");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            view3.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);
                            tvSubDate.setVisibility(View.GONE);
                        }


                        // The bookmark state is read from the first object of the "bookmark_job"
                        // array. If that array is missing or empty, the exception is caught here,
                        // and the icon keeps its previous color while the other fields stay
                        // filled.
                        try {
                            JSONArray arrBM = dataCount.optJSONArray("bookmark_job");
                            JSONObject bookmark = arrBM.optJSONObject(0);
                            int status = bookmark.optInt("status");
                            // Only status 1 counts as bookmarked; any other number, or a missing
                            // status that optInt turns into 0, gives gray.
                            if (status == 1) {
                                ivBookMark.setColorFilter(ContextCompat.getColor(JobDetailActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
                            } else {
                                ivBookMark.setColorFilter(ContextCompat.getColor(JobDetailActivity.this, R.color.colorGray), android.graphics.PorterDuff.Mode.SRC_IN);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures are only logged, so the screen keeps its layout
                // defaults with no message to the user.
                Log.d("JD RESPONSE>>>>>", t.getMessage() + "");
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the bookmark request for this job; the server's reply decides the new state shown by
     * the icon. Unlike the detail reply, here "data" is a single object, not an array.
     */
    private void getJobBooked() {
        progress.setVisibility(View.VISIBLE);

        String token_type = Pref.getStringValue(this, Config.PREF_TOKEN_TYPE, "");
        String access_token = Pref.getStringValue(this, Config.PREF_ACCESS_TOKEN, "");
        String auth_token = token_type + " " + access_token;
        String uid = Pref.getStringValue(this, Config.PREF_UID, "");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callJobBookMark = apiService.getJobBookMark(auth_token, uid, jobID);
        callJobBookMark.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("JBM RESPONSE>>>>>", String.valueOf(response.body()) + "");
                try {
                    JSONArray arr = new JSONArray(String.valueOf(response.body()));
                    JSONObject object = arr.optJSONObject(0);
                    // The server message is only shown when status is true. Any other status
                    // leaves the icon and the screen unchanged apart from hiding the overlay.
                    if (object.optString("status").equalsIgnoreCase("True")) {
                        String message = object.optString("message");
                        Toast.makeText(JobDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        JSONObject arrbm = object.optJSONObject("data");
                        int status = arrbm.optInt("status");
                        // Status 1 tints the icon with the primary color and any other value with
                        // gray, the same rule used when the details load.
                        if (status == 1) {
                            ivBookMark.setColorFilter(ContextCompat.getColor(JobDetailActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
                        } else {
                            ivBookMark.setColorFilter(ContextCompat.getColor(JobDetailActivity.this, R.color.colorGray), android.graphics.PorterDuff.Mode.SRC_IN);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("JBM RESPONSE>>>>>", t.getMessage() + "");
                progress.setVisibility(View.GONE);
            }
        });
    }

}
