/*
 * Shows one current-affairs item fetched by id: its title, an optional link, an HTML body and an
 * optional formatted date. onCreate binds views, reads the id from the intent, and calls getCAD
 * only when Utils reports a connection; otherwise it shows a toast and leaves the screen empty.
 * getCAD sends the stored token type and access token with the user id, then reads the first data
 * object of the returned JSON array. It fills the views and hides the link, or the date with its
 * two divider views, when a value is empty or the text "null".
 */
package com.telbetro;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class CurrentAffairsDetailActivity extends AppCompatActivity {

    ImageView ivBack;
    FrameLayout progressBar;
    TextView tvTitle, tvDesc, tvUrl, tvDate;

    /**
     * Item id from the "caID" extra. It is 0 when extras are absent, and that 0 is still sent to
     * the server.
     */
    int id;
    WebView webView;

    View view1, view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_affairs_detail);
        ivBack = (ImageView) findViewById(R.id.ivBackCADDetail);
        tvTitle = (TextView) findViewById(R.id.txtPostTitleCAD);
        tvDate = (TextView) findViewById(R.id.txtExamDateCAD);
        tvDesc = (TextView) findViewById(R.id.txtJobDescCAD);
        tvUrl = (TextView) findViewById(R.id.txtUrlCAD);
        progressBar = (FrameLayout) findViewById(R.id.progressCAD);
        view1 = findViewById(R.id.v5);
        view2 = findViewById(R.id.v6);
        webView = (WebView) findViewById(R.id.wvCA);

        if (getIntent().getExtras() != null) {
            id = getIntent().getIntExtra("caID", 0);
        }
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // The check runs before any request, so with no connection only the toast appears and the
        // progress overlay is never shown.
        if (Utils.isInternetAvailable(CurrentAffairsDetailActivity.this)) {
            getCAD(id);
        } else {
            Toast.makeText(CurrentAffairsDetailActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void getCAD(int id) {
        progressBar.setVisibility(View.VISIBLE);

        // The token type defaults to an empty string here, so with nothing stored the header is a
        // single space.
        String authHeader = Pref.getStringValue(CurrentAffairsDetailActivity.this, Config.PREF_TOKEN_TYPE, "")
                + " " + Pref.getStringValue(CurrentAffairsDetailActivity.this, Config.PREF_ACCESS_TOKEN, "");

        String uid = Pref.getStringValue(CurrentAffairsDetailActivity.this, Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callCAD = apiInterface.getJob(authHeader, id, uid);
        callCAD.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("CAD RESPONSE>>>>>>", "" + String.valueOf(response.body()));
                JSONObject count;
                try {
                    // A null body becomes the text "null", and the JSONArray constructor rejects
                    // it with a JSONException, which is caught below.
                    count = new JSONArray(String.valueOf(response.body())).optJSONObject(0);
                    String status = count.optString("status");
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray data = count.optJSONArray("data");

                        // Only the first element of data is shown; any further elements are
                        // ignored.
                        JSONObject dataCount = data.optJSONObject(0);
                        String title = dataCount.optString("title");
                        String description = dataCount.optString("description");
                        String createdDate = dataCount.optString("createdDate");
                        String url = dataCount.optString("url");

                        tvTitle.setText(title);
                        // optString returns the text "null" for a JSON null, so both the empty
                        // string and the literal "null" count as no link.
                        if (url.equalsIgnoreCase("") || url.equalsIgnoreCase("null")) {
                            tvUrl.setVisibility(View.GONE);
                        } else {
                            tvUrl.setVisibility(View.VISIBLE);
                            tvUrl.setText(url);
                            // Blue text with an underline makes the address look like a link.
                            tvUrl.setTextColor(Color.parseColor("#2e7ced"));
                            tvUrl.setPaintFlags(tvUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }

                        webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                        // The same empty-or-"null" rule as for the URL hides the date row and both
                        // divider views together.
                        if (createdDate.equalsIgnoreCase("null") || createdDate.equalsIgnoreCase("")) {
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            tvDate.setVisibility(View.GONE);
                        } else {
                            view1.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            tvDate.setVisibility(View.VISIBLE);
                            // Parses a local timestamp with a T separator in the device's default
                            // time zone and reformats it as two-digit day, short month name and
                            // four-digit year. parse reads only from the start of the string, so
                            // trailing fractional seconds or a zone suffix are ignored.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date myDate;
                            try {
                                myDate = format.parse(createdDate);
                                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
                                String finalDate = timeFormat.format(myDate);
                                tvDate.setText("Current Affairs Date : " + finalDate);

                            } catch (ParseException e) {
                                // On a parse failure the date row and dividers stay visible, but
                                // tvDate keeps whatever text the layout gave it.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the progress overlay is hidden after success, a
                // non-True status or a JSON error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The failure is only logged; unlike CourseActivity, no toast is shown.
                Log.d("CAD RESPONSE>>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
