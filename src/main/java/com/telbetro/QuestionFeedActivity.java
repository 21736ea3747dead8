/*
 * Shows one question with a paged list of its answers fetched through the fetchSingleQue call, and
 * lets the user post an answer or report the question. onCreate binds the views, reads the
 * question id from the "quesID" extra and requests page 1 with six items per page. getAllComments
 * fills the question text, the elapsed-time label and the answer count, and appends answers to
 * listQueFeed, which the adapter reads. Swipe refresh and a successful answer both clear that list
 * and reset currentPage to 1 before fetching again, while Load More fetches the next page. Each
 * request sends a header built from the stored token type and access token joined by one space.
 */
package com.telbetro;

import adapters.QuestionFeedAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class QuestionFeedActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    QuestionFeedAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; every change to it here is followed by a
     * notify call so the RecyclerView stays in step.
     */
    List<FeedAllModel> listQueFeed;
    FrameLayout progress;
    SwipeRefreshLayout refreshLayout;
    TextView tvQue,tvReport,tvAnswer,tvTotalAnswers,tvTime;
    ImageView ivBack;
    /**
     * Stays 0 when the intent has no extras, and getIntExtra also yields 0 when the key is absent.
     */
    int queID;
    Button btnLoadMore;
    /**
     * currentPage is the last page requested; perPage stays 6 for every request, including
     * refreshes.
     */
    int currentPage, perPage;
    /**
     * Overwritten from pagination_data on each successful response; total_pages decides Load More
     * visibility and total_records decides the count text.
     */
    int page_no, per_page_count, total_pages, total_records;
    /**
     * Holds the answer array from the most recent response.
     */
    JSONArray feed_comment;
    TextView tvNothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_feed);

        recyclerView= findViewById(R.id.rvQueFeed);
        progress= findViewById(R.id.frameQueFeed);
        tvQue= findViewById(R.id.tvQueFeedQue);
        ivBack= findViewById(R.id.ivBackQueFeed);
        tvReport=findViewById(R.id.tvQueFeedReport);
        refreshLayout= findViewById(R.id.srlQueFeed);
        tvAnswer=findViewById(R.id.tvQueFeedAnswer);
        tvTotalAnswers=findViewById(R.id.tvQueFeedTotalAnswer);
        tvTime=findViewById(R.id.tvQueFeedTime);
        btnLoadMore=findViewById(R.id.btnLoadQF);
        tvNothing=findViewById(R.id.tvNHQF);

        listQueFeed = new ArrayList<>();
        adapter = new QuestionFeedAdapter(listQueFeed, QuestionFeedActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(QuestionFeedActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        listQueFeed.clear();
        recyclerView.setAdapter(adapter);

        currentPage = 1;
        perPage= 6;

        if (getIntent().getExtras() != null) {
            queID = getIntent().getIntExtra("quesID", 0);
        }

        // The first fetch happens only when online; offline, the list stays empty until a swipe
        // refresh or a Load More tap.
        if (Utils.isInternetAvailable(QuestionFeedActivity.this)) {
            getAllComments(currentPage, perPage);
        } else {
            Toast.makeText(QuestionFeedActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Placeholder shown until the asynchronous response replaces it with the real count.
        tvTotalAnswers.setText("No Answers");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAnswer(queID);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden after 100 ms whether or not the request has
                // finished; the progress overlay shows the actual loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 100);
                // The list is cleared and the page reset before fetching so page 1 is not appended
                // after items already shown.
                listQueFeed.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                getAllComments(currentPage, perPage);
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeedReport(queID);
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(QuestionFeedActivity.this)) {
                    // The page is advanced before the request, so a second tap asks for the page
                    // after that.
                    currentPage++;
                    getAllComments(currentPage, perPage);
                } else {
                    Toast.makeText(QuestionFeedActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Requests one page of answers for queID and appends them; the question header and count are
     * rewritten from every page's response.
     */
    private void getAllComments(int page, int perPage) {

        progress.setVisibility(View.VISIBLE);
        String authHeader = Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callSingleQue = apiInterface.fetchSingleQue(authHeader, queID, uid, page, perPage);
        callSingleQue.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("SINGLEQ RESPONSE>>>>", "" + String.valueOf(response.body()));

                try {
                    // The body is parsed as a JSON array whose first object holds status,
                    // pagination_data and data; a null body becomes the text "null", which
                    // JSONArray rejects with a JSONException caught below.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = jsonArray.optJSONObject(0);
                    final String status = count.optString("status");

                    // Status is matched case-insensitively, so "true" and "TRUE" both count as
                    // success.
                    if (status.equalsIgnoreCase("True")) {

                        //pagination
                        try {
                            // Wrapped in its own try so a missing pagination block does not stop
                            // the question and answers from being shown.
                            JSONObject pagination_data = count.optJSONObject("pagination_data");
                            page_no = pagination_data.optInt("page_no");
                            per_page_count = pagination_data.optInt("per_page_count");
                            total_pages = pagination_data.optInt("total_pages");
                            total_records = pagination_data.optInt("total_records");

                            // For example 1 gives "1 Answer", 5 gives "5 Answers" and 0 gives "No
                            // Answers"; a negative count leaves the text unchanged.
                            if(total_records==1){
                                tvTotalAnswers.setText(total_records+" Answer");
                            }else if(total_records>1){
                                tvTotalAnswers.setText(total_records+" Answers");
                            }else if(total_records==0){
                                tvTotalAnswers.setText("No Answers");
                            }

                            // For page 2 of 3 the button shows; for page 3 of 3 it hides.
                            if (page != total_pages) {
                                btnLoadMore.setVisibility(View.VISIBLE);
                            } else {
                                btnLoadMore.setVisibility(View.GONE);
                            }

                            // Zero records overrides the check above: the button hides and the
                            // empty message shows.
                            if (total_records == 0) {
                                btnLoadMore.setVisibility(View.GONE);
                                tvNothing.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray data = count.optJSONArray("data");

                        // The question itself is the first element of data; its title fills the
                        // header on every page.
                        JSONObject dataCount = data.optJSONObject(0);
                        int idFeed = dataCount.optInt("id");
                        int user_id = dataCount.optInt("user_id");
                        String title = dataCount.optString("title");
                        String createdDateFeed = dataCount.optString("createdDate");
                        tvQue.setText(title);

                        // The pattern carries no zone, so the text is read in the device's default
                        // time zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date d1 = new Date();
                        // d2 starts equal to now, so if parsing fails the difference is zero and
                        // the label becomes "few seconds ago".
                        Date d2=d1;
                        try {
                            d2 = format.parse(createdDateFeed);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long diff = d1.getTime() - d2.getTime();
                        long diffSeconds = diff / 1000 % 60;
                        long diffMinutes = diff / (60 * 1000) % 60;
                        // Total hours without a modulo; this branch is reached only when whole
                        // days are 0, so it ranges from 0 to 23.
                        long diffHours = diff / (60 * 60 * 1000);
                        // Whole days, truncated: a question 2 days and 5 hours old gives 2.
                        int diffInDays = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));


                        // Day buckets: 1 gives "1 day ago", 2 to 7 give "N days ago", 8 to 14 "1
                        // week ago", 15 to 21 "2 weeks ago", 22 to 28 "3 weeks ago", and 29 or
                        // more "4 weeks ago".
                        if (diffInDays > 0) {
                            if (diffInDays == 1) {
                                tvTime.setText(diffInDays + " day ago");
                            } else if (diffInDays > 28) {
                                tvTime.setText("4 weeks ago");
                            } else if (diffInDays > 21) {
                                tvTime.setText("3 weeks ago");
                            } else if (diffInDays > 14) {
                                tvTime.setText("2 weeks ago");
                            } else if (diffInDays > 7) {
                                tvTime.setText("1 week ago");
                            } else {
                                tvTime.setText(diffInDays + " days ago");
                            }

                        } else if (diffHours > 0) {
                            if (diffHours == 1) {
                                tvTime.setText(diffHours + " hour ago");
                            } else {
                                tvTime.setText(diffHours + " hours ago");
                            }
                        } else {
                            // For example 45 minutes gives "45 minutes ago"; under a minute, or a
                            // creation time in the future where the difference is negative, gives
                            // "few seconds ago".
                            if (diffMinutes == 1) {
                                tvTime.setText(diffMinutes + " minute ago");
                            } else if (diffMinutes > 1) {
                                tvTime.setText(diffMinutes + " minutes ago");
                            } else if (diffMinutes < 1) {
                                tvTime.setText("few seconds ago");
                            }
                        }

                        // Older than 30 days: show the plain date instead
                        try{
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String timestamp = dateFormat.format(d2);

                            // The same whole-day count as above; at 31 days or more the relative
                            // label is replaced, so 29 or 30 days still show "4 weeks ago".
                            int diff1 = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
                            if(diff1>30){
                                tvTime.setText(timestamp);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            // Each answer becomes a FeedAllModel appended at the end, so answers
                            // from earlier pages keep their positions.
                            feed_comment = dataCount.optJSONArray("feed_comment");
                            for (int i = 0; i < feed_comment.length(); i++) {
                                JSONObject feed_commentCount = feed_comment.getJSONObject(i);
                                // This local String hides the field only inside the loop body; the
                                // loop condition above still reads the JSONArray field.
                                String feed_comment = feed_commentCount.optString("feed_comment");
                                String user_name = feed_commentCount.optString("user_name");
                                int idFeedcomment = feed_commentCount.optInt("id");
                                int feed_id = feed_commentCount.optInt("feed_id");
                                String is_liked = feed_commentCount.optString("is_liked");
                                String createdDate = feed_commentCount.optString("createdDate");
                                String profile_image = feed_commentCount.optString("profile_image");
                                String feed_comment_likes = feed_commentCount.optString("feed_comment_likes");

                                FeedAllModel allModel=new FeedAllModel();
                                allModel.setUserName(user_name);
                                allModel.setProfilePic(profile_image);
                                allModel.setFeedComment(feed_comment);
                                // setId receives the feed_id value, while the answer's own id goes
                                // to setFeedCommentId.
                                allModel.setId(feed_id);
                                allModel.setFeedCommentId(idFeedcomment);
                                allModel.setLikes(feed_comment_likes);
                                allModel.setIsLiked(is_liked);
                                allModel.setCreateDate(createdDate);
                                listQueFeed.add(allModel);
                                // Notified one item at a time, so the adapter animates each
                                // insertion instead of rebinding the whole list.
                                adapter.notifyItemInserted(listQueFeed.size() - 1);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        // A status other than "True" is treated as nothing to show.
                        btnLoadMore.setVisibility(View.GONE);
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("SINGLEQERROR RESPONSE>>", "" + t.getMessage());
                // On a network failure the list and labels keep their previous contents.
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens a dialog for typing an answer to the given question; a successful post reloads the
     * feed from page 1.
     */
    private void addAnswer(final int queID) {

        Log.d("QueFeedID>>>>", "" + queID);

        final Dialog dialog = new Dialog(QuestionFeedActivity.this);
        // Touching outside the dialog does not close it, so a stray tap does not discard the typed
        // answer.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feed_answer);
        final EditText etAnswer = dialog.findViewById(R.id.etAnswer);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmitAnswer);
        ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        // This local overlay belongs to the dialog and hides the activity's progress field inside
        // this method.
        final FrameLayout progress = dialog.findViewById(R.id.frameFeedAnswer);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isInternetAvailable(QuestionFeedActivity.this)) {
                    // Only an empty field is rejected; text of spaces alone is still posted.
                    if (etAnswer.getText().toString().isEmpty()) {
                        Toast.makeText(QuestionFeedActivity.this, "Please Fill The Answer", Toast.LENGTH_SHORT).show();
                    } else {

                        progress.setVisibility(View.VISIBLE);
                        String authHeader = Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_ACCESS_TOKEN, "");
                        String uid = Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_UID, "");

                        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                        // The answer text is sent with the fixed arguments "0" and "1".
                        Call<JsonElement> callFeedAnswer = apiInterface.addAnswer(authHeader, uid, queID, etAnswer.getText().toString(), "0", "1");
                        callFeedAnswer.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                                Log.d("ANSWER RESPONSE>>>", "" + String.valueOf(response.body()));

                                try {
                                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                                    JSONObject count = jsonArray.optJSONObject(0);
                                    String status = count.optString("status");

                                    if (status.equalsIgnoreCase("True")) {
                                        String message = count.optString("message");
                                        Toast.makeText(QuestionFeedActivity.this, message, Toast.LENGTH_SHORT).show();

                                        // Reloading from page 1 brings in the new answer together
                                        // with the updated count and pagination.
                                        listQueFeed.clear();
                                        adapter.notifyDataSetChanged();
                                        currentPage=1;
                                        getAllComments(currentPage,perPage);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progress.setVisibility(View.GONE);
                                // The dialog closes after any response that reaches here,
                                // including a status that is not "True", which shows no message.
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                // On failure the dialog stays open with its text, so the user can
                                // submit again.
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    Toast.makeText(QuestionFeedActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sends a report for the question using only the auth header and id; success shows a
     * confirmation, a status other than "True" shows nothing, and a failure shows the error
     * message.
     */
    private void getFeedReport(int quesID) {

        Log.d("QUE FEED ID>>>>>", "" + quesID);

        if (Utils.isInternetAvailable(QuestionFeedActivity.this)) {
            String authHeader = Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(QuestionFeedActivity.this, Config.PREF_ACCESS_TOKEN, "");

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonElement> callFeedReport = apiInterface.getFeedReport(authHeader, quesID);
            callFeedReport.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    try {
                        JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                        JSONObject count = jsonArray.optJSONObject(0);
                        final String status = count.optString("status");

                        if (status.equalsIgnoreCase("True")) {

                            Toast.makeText(QuestionFeedActivity.this, "You have reported this question!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Toast.makeText(QuestionFeedActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(QuestionFeedActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

}
