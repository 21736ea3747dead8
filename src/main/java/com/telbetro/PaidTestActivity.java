/*
 * Runs a timed, paid multiple-choice test. The questions for the test ID passed in the intent are
 * fetched and turned into TestModel objects, each storing its correct letters as one comma-joined
 * string. They are shown one per page in a non-swipeable pager, with a horizontal strip of
 * question numbers. Tapping an option grades it on the device, updates counters shared by the
 * activity and its inner pager adapter, and moves to the next page. The test can be submitted once
 * every question is attempted, or is sent anyway when the timer runs out; the submission posts a
 * JSON result, shows the returned score and then opens ScoreSolutionsActivity.
 */
package com.telbetro;

import adapters.PaidNumberAdapter;
import adapters.PaidTestContentAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import models.TestModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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
import utils.NonSwipeableViewPager;
import utils.Pref;
import utils.Utils;

/**
 * Handles clicks for the scroll-right arrow and the submit button itself. All per-question
 * interaction lives in the inner QuestionPagerPaidAdapter, which reads and writes this activity's
 * fields directly.
 */
public class PaidTestActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvNumber;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built from a count rather than from the list, so init and the fetch callback each create a
     * fresh one for the current size.
     */
    private PaidNumberAdapter adapter;
    private TextView txtAttempt, txtSubmit;
    private TextView txtCorrect;
    private LinearLayout lyrRight;
    /**
     * The pager adapter holds this same list by reference. The fetch callback appends to it and
     * the answer handlers change its models in place, so both classes always see the same
     * questions.
     */
    List<TestModel> list;
    /**
     * Both use the format yyyy-MM-dd HH:mm:ss in the IST zone. startTime is set once the questions
     * load; endTime is set when the user submits or the countdown finishes.
     */
    private String endTime, startTime;
    /**
     * timeLimit comes from the "testTime" extra and is expected as yyyy-MM-dd'T'HH:mm:ss; only its
     * time of day is used, as the test duration.
     */
    String chapter_no, chapter_title, timeLimit;
    private ImageView imgContent;
    TextView tvTimeLimit;
    /**
     * Overwritten for every active question, so after parsing it holds the chapter of the last
     * active question in the response.
     */
    int chapter_id;
    /**
     * Stays null when the time part of the limit is 00:00:00 or cannot be parsed, which is why the
     * submit button null-checks it before cancelling.
     */
    CountDownTimer countDownTimer;
    NonSwipeableViewPager view_pager;
    private QuestionPagerPaidAdapter pagerAdapter;
    FrameLayout progress, progressFrame;
    /**
     * Index of the question last acted on. It is set by the number strip, getAnswer and both
     * option-E handlers, and is passed to PaidTestContentAdapter in the score dialog.
     */
    int selectedId = 0;
    int testID;
    /**
     * attemptInt counts every answered question, option E included. correctInt and wrongInt come
     * only from options A to D, unAttemptInt counts option E picks, and skipped counts questions
     * with an empty answer when the result is built. skip is a per-row flag reused inside
     * generateResponse.
     */
    int correctInt = 0, attemptInt = 0, unAttemptInt = 0, wrongInt = 0, skipped = 0, time, skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_test);
        // Nothing past view setup and the question request happens here; the rest of the screen is
        // filled in by the network callback.
        init();
    }

    private void init() {
        progress = findViewById(R.id.progress_Paid);
        progressFrame = findViewById(R.id.progressFramePaid);
        rvNumber = findViewById(R.id.rvNumberPaid);
        txtAttempt = findViewById(R.id.txtAttemptPaid);
        txtSubmit = findViewById(R.id.txtSubmitPaid);
        tvTimeLimit = findViewById(R.id.txtTimePaid);
        lyrRight = findViewById(R.id.lyrRightPaid);
        view_pager = findViewById(R.id.view_pager_Paid);

        // Without extras, testID stays 0 and timeLimit stays null, and the fetch still runs with
        // those values.
        if (getIntent().getExtras() != null) {

            testID = getIntent().getIntExtra("testID", 0);
            timeLimit = getIntent().getStringExtra("testTime");

            Log.e("TEST TIME>>>>>", timeLimit);

            Log.d("testID>>>>>", "" + getIntent().getIntExtra("testID", 0));
        }

        // Both adapters are attached while the list is still empty, so the strip and pager have
        // adapters before the response arrives; the fetch callback replaces both.
        list = new ArrayList<>();

        adapter = new PaidNumberAdapter(this, list.size());
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvNumber.setLayoutManager(mLayoutManager);
        rvNumber.setItemAnimator(new DefaultItemAnimator());
        rvNumber.setAdapter(adapter);

        pagerAdapter = new QuestionPagerPaidAdapter(PaidTestActivity.this, list);
        view_pager.setAdapter(pagerAdapter);

        lyrRight.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        // The fetch is asynchronous, so the list is still empty when init returns.
        fetchAllQuestion();
    }

    private void fetchAllQuestion() {
        // The progress overlay stays up until onResponse or onFailure hides it.
        progress.setVisibility(View.VISIBLE);

        // The header value is the stored token type and access token joined by one space.
        String authHeader = Pref.getStringValue(PaidTestActivity.this, Config.PREF_TOKEN_TYPE, "")
                + " " + Pref.getStringValue(PaidTestActivity.this, Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callCategory = apiInterface.fetchAllQuestion(authHeader, testID);
        callCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("PT RESPONSE>>>>>>>", "" + response.body());

                try {
                    // The body must be a JSON array whose first element carries status, chapter
                    // fields and a data array. A body that does not parse as an array throws
                    // JSONException, which finishes the activity.
                    JSONArray jsonArraymain = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = jsonArraymain.optJSONObject(0);
                    // The status string is compared to "True" ignoring case. Any other value
                    // leaves the list empty, but the overlay is still hidden and the timer still
                    // starts below.
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        chapter_no = count.optString("chapter_no");
                        chapter_title = count.optString("chapter_title");

                        JSONArray data = count.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject countData = data.optJSONObject(i);

                            int isstatus = countData.optInt("status");

                            // Questions whose status is 0 are left out, so pager positions and the
                            // question numbers shown count only active questions.
                            if (isstatus != 0) {
                                int id = countData.optInt("id");
                                int category_id = countData.optInt("category_id");
                                chapter_id = countData.optInt("chapter_id");
                                int test_id = countData.optInt("test_id");
                                String score = countData.optString("score");
                                String question_title = countData.optString("question_title");
                                String option_a = countData.optString("option_a");
                                String option_b = countData.optString("option_b");
                                String option_c = countData.optString("option_c");
                                String option_d = countData.optString("option_d");
                                int answer_a = countData.optInt("answer_a");
                                int answer_b = countData.optInt("answer_b");
                                int answer_c = countData.optInt("answer_c");
                                int answer_d = countData.optInt("answer_d");
                                int is_multiple_answer = countData.optInt("is_multiple_answer");
                                int total_answers = countData.optInt("total_answers");

                                TestModel model = new TestModel();
                                model.setId(id);
                                model.setCategory_id(category_id);
                                model.setChapter_id(chapter_id);
                                model.setTest_id(test_id);
                                model.setScore(score);
                                model.setQuestion_title(question_title);
                                model.setOption_a(option_a);
                                model.setOption_b(option_b);
                                model.setOption_c(option_c);
                                model.setOption_d(option_d);
                                // Option E is always the fixed text "Non Attempt". Picking it
                                // records the question as answered without grading it as right or
                                // wrong.
                                model.setOption_e("Non Attempt");
                                model.setIs_multiple_answer(is_multiple_answer);
                                model.setTotal_answers(total_answers);
                                // An empty user answer marks a question that was never answered;
                                // generateResponse reports such rows as skipped.
                                model.setUserAnswer("");
                                List<String> ansList = new ArrayList<>();

                                // Each flag equal to 1 adds its letter in A-to-D order. For
                                // example, answer_a=1 and answer_c=1 give "A, C", which getAnswer
                                // later splits on ", " and checks against the tapped option's tag.
                                if (answer_a == 1)
                                    ansList.add("A");
                                if (answer_b == 1)
                                    ansList.add("B");
                                if (answer_c == 1)
                                    ansList.add("C");
                                if (answer_d == 1)
                                    ansList.add("D");

                                String ansStr = TextUtils.join(", ", ansList);

                                model.setAnswer(ansStr);

                                list.add(model);
                            }

                        }

                        // The strip adapter takes only a count, so a new one is built for the
                        // loaded size instead of notifying the old one.
                        adapter = new PaidNumberAdapter(PaidTestActivity.this, list.size());
                        rvNumber.setAdapter(adapter);

                        LinearLayoutManager llm = (LinearLayoutManager) rvNumber.getLayoutManager();
                        if ((llm.findLastVisibleItemPosition()) < list.size())
                            lyrRight.setVisibility(View.VISIBLE);
                        else
                            lyrRight.setVisibility(View.GONE);

                        // The attempt counter starts at 0 over the number of active questions, for
                        // example "0/20".
                        txtAttempt.setText("0" + "/" + list.size());

                        pagerAdapter = new QuestionPagerPaidAdapter(PaidTestActivity.this, list);
                        view_pager.setAdapter(pagerAdapter);
                        // Keeping every page alive matters because instantiateItem inflates a
                        // fresh page with white, enabled options. A page rebuilt after being
                        // destroyed would lose its highlighted choice and its disabled options.
                        view_pager.setOffscreenPageLimit(list.size());

                        // This listener must be set on the new adapter. Setting it before the
                        // adapter was replaced would leave the visible strip without it.
                        adapter.OnPaidNumberSelectListener(new PaidNumberAdapter.OnPaidNumberClickListener() {
                            @Override
                            public void onPaidNumberClick(int idPostion) {
                                // Only records the tapped index. The pager jump arrives separately
                                // through onPaidView.
                                selectedId = idPostion;
                                Log.e("POSITION 33333>>>>>>>>>", "" + selectedId);
                            }

                            @Override
                            public void onPaidView(int id) {
                                view_pager.setCurrentItem(id);
                            }
                        });

                        String format = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        // Timestamps use the "IST" zone instead of the device's default zone, so
                        // the start and end times sent to the server share one zone.
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                        // The start time is taken when the questions are shown, not when the
                        // activity opens.
                        startTime = sdf.format(new Date());
                        Log.e("time", sdf.format(new Date()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response closes the screen, but execution continues below, so
                    // getStartedTestTime still runs once.
                    finish();
                }
                progress.setVisibility(View.GONE);
                // The timer starts after every response that reaches onResponse, even one whose
                // status is not True. A network failure finishes the activity instead, and no
                // timer is started.
                getStartedTestTime();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("PT ERROR RESPONSE>>>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
                finish();
            }
        });
    }

    private void getStartedTestTime() {
        // timeLimit is a full date-time, but only its time of day is used. For example, a value
        // whose time part is 01:30:00 gives a 90-minute test.
        SimpleDateFormat limitFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = limitFormat.parse(timeLimit);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            // Parsing and formatting both use the default zone, so the time of day comes out
            // unchanged.
            String timestamp = timeFormat.format(date);
            // A zero time hides the clock and creates no timer. The test then has no limit and is
            // never sent automatically.
            if (timestamp.equals("00:00:00")) {
                tvTimeLimit.setVisibility(View.GONE);
            } else {
                tvTimeLimit.setVisibility(View.VISIBLE);
                String[] units = timestamp.split(":"); //will break the string up into an array
                int hours = Integer.parseInt(units[0]); //first element
                int minutes = Integer.parseInt(units[1]); //second element
                int seconds = Integer.parseInt(units[2]); //third element
                // For example, 01:30:00 gives 3600 + 1800 + 0 = 5400 seconds. The largest possible
                // value, 23:59:59, is 86399 seconds, so the millisecond product below stays within
                // int range.
                int duration = 60 * 60 * hours + 60 * minutes + seconds; //add up our values

                // The timer runs for the duration plus one second and ticks every 1000 ms. For
                // 5400 seconds that is 5,401,000 ms.
                countDownTimer = new CountDownTimer((duration * 1000) + 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000) % 60;
                        int minutes = (int) (((millisUntilFinished / 1000) / 60) % 60);
                        // Hours are not wrapped at 24, but the duration computed above is always
                        // under a day.
                        int hours = (int) ((millisUntilFinished / 1000) / 3600);

                        tvTimeLimit.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    }

                    // When time runs out the result is sent without the all-attempted check, so
                    // unanswered questions go out as skipped.
                    public void onFinish() {
                        String format = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                        endTime = sdf.format(new Date());
                        Log.e("endtime", sdf.format(new Date()));
                        tvTimeLimit.setText("00:00:00");
                        generateResponse();
                    }
                }.start();
            }

            Log.d("TIMER>>>>>", "" + timestamp);

        } catch (ParseException e) {
            // On a parse failure no timer is created and the clock view keeps its layout
            // visibility.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyrRightPaid:
                LinearLayoutManager llm = (LinearLayoutManager) rvNumber.getLayoutManager();
                // Scrolls the number strip one item past the last one fully or partly shown,
                // revealing the next question number.
                rvNumber.getLayoutManager().scrollToPosition((llm.findLastVisibleItemPosition()) + 1);
                break;
            case R.id.txtSubmitPaid:
                // Submission needs every question attempted, option E included. With an empty
                // list, 0 equals 0, so the dialog opens, but generateResponse then sends nothing.
                if (attemptInt == list.size()) {
                    showSubmitDialog();
                } else {
                    Toast.makeText(this, "You need to attempt all questions to submit", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Confirmation dialog shared by the submit button and the back key. Touches outside it do not
     * dismiss it, so the user must submit or press close.
     */
    private void showSubmitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_submittest);

        TextView dtxtCorrect = dialog.findViewById(R.id.dtxtCorrect);
        TextView dtxtAttenpt = dialog.findViewById(R.id.dtxtAttempt);
        TextView dbtnSubmit = dialog.findViewById(R.id.dbtnSubmit);
        ImageView ivClose = dialog.findViewById(R.id.ivClosePaidTest);

        dtxtCorrect.setVisibility(View.GONE);
        // Shows attempted over total, for example "20/20". The correct-count view is hidden, so
        // the score stays unknown until the server replies.
        dtxtAttenpt.setText(attemptInt + "/" + list.size());

        dbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String format = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                sdf.setTimeZone(TimeZone.getTimeZone("IST"));

                // endTime must be set before generateResponse, which puts it in the result object.
                endTime = sdf.format(new Date());
                Log.e("endtime", sdf.format(new Date()));

                generateResponse();
                // The timer is cancelled after the result is queued, so onFinish cannot send a
                // second result later.
                if (countDownTimer != null) countDownTimer.cancel();
                dialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog; the test and its timer keep running.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds the submission payload from the question list and counters, then hands it to
     * getResult. Both the submit button and the timer's onFinish call it.
     */
    private void generateResponse() {
        // With no questions nothing is built or sent, and the screen stays open.
        if (list.size() > 0) {
            try {
                JSONObject jsonMain = new JSONObject();
                // The test id is read from the first question, since every loaded question belongs
                // to the same test.
                jsonMain.put("test_id", list.get(0).getTest_id());
                jsonMain.put("user_id", Pref.getStringValue(this, Config.PREF_UID, ""));
                jsonMain.put("test_type", "paid");

                JSONArray dataAry = new JSONArray();
                for (int ct = 0; ct < list.size(); ct++) {
                    JSONObject jaonData = new JSONObject();
                    jaonData.put("question_id", list.get(ct).getId());
                    jaonData.put("answer", list.get(ct).getUserAnswer());
                    jaonData.put("score", list.get(ct).getScore());
                    jaonData.put("is_true", list.get(ct).getCorrect());
                    // Rows with an empty user answer are flagged as skipped. For example, with
                    // three questions and only two answered, one row gets skipped=1 and the rest
                    // get 0.
                    if (list.get(ct).getUserAnswer().equalsIgnoreCase("")) {
                        skip = 1;
                        // skipped is a field and is never reset, so every call adds to the count
                        // already there.
                        skipped++;
                    } else
                        skip = 0;
                    jaonData.put("skipped", skip);
                    dataAry.put(jaonData);
                }

                jsonMain.put("test_answer", dataAry);

                // Example: on three questions, Q1 answered correctly, Q2 answered with E and Q3
                // untouched when time ran out gives attempt 2, correct 1, wrong 0, skipped 1 and
                // unattempt 1.
                JSONObject resultobject = new JSONObject();
                resultobject.put("attempt_question", attemptInt);
                resultobject.put("corrent_answer", correctInt);
                resultobject.put("wrong_answer", wrongInt);
                resultobject.put("skipped", skipped);
                resultobject.put("unattempt", unAttemptInt);
                resultobject.put("start_time", startTime);
                resultobject.put("end_time", endTime);
                resultobject.put("status", 1);
                resultobject.put("test_type", 1);

                jsonMain.put("result", resultobject);

                // The post is asynchronous, so the log line below runs before any reply arrives.
                getResult(jsonMain);

                Log.e("jsonnn", jsonMain.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the payload as an application/json body, using the same token header as the fetch, and
     * shows the score dialog on success.
     */
    private void getResult(JSONObject jsonMain) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonMain.toString());
        Log.d("getResult Object>>>>>>", jsonMain.toString());

        String authHeader = Pref.getStringValue(PaidTestActivity.this, Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(PaidTestActivity.this, Config.PREF_ACCESS_TOKEN, "");
        progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callResult = apiInterface.addResult(authHeader, body);
        callResult.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RESULT RESPONSE>>>>>", "" + response.body());

                try {
                    // Expects the same array-wrapped shape as the question fetch. A parse error is
                    // only logged, and the user stays on the test screen.
                    JSONArray jsonArraymain = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = jsonArraymain.optJSONObject(0);
                    // A status other than "True" shows nothing, and the activity stays open with
                    // the overlay hidden.
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        String message = count.optString("message");
                        Toast.makeText(PaidTestActivity.this, message, Toast.LENGTH_SHORT).show();

                        JSONArray data = count.optJSONArray("data");
                        // Only the first entry of data is used; its id and name are what
                        // ScoreSolutionsActivity receives.
                        JSONObject dataCount = data.optJSONObject(0);
                        int id = dataCount.optInt("id");
                        String test_name = dataCount.optString("test_name");
                        // optDouble returns NaN when a key is missing or not numeric, and that
                        // value is passed to the formatter as is.
                        double obtain_marks = dataCount.optDouble("obtain_marks");
                        double total_score = dataCount.optDouble("total_score");

                        showContentDialog(obtain_marks, total_score, id, test_name);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("RESULTERROR RESPONSE>>>", "" + t.getMessage());
                // On failure the overlay is hidden and the user stays on the test screen; there is
                // no retry.
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Full-screen score dialog. Pressing Done or dismissing the dialog in any other way both lead
     * to ScoreSolutionsActivity, so the user cannot return to the test.
     */
    private void showContentDialog(double obtain_marks,
                                   double total_score, final int id, final String test_name) {
        final Dialog dialog = new Dialog(PaidTestActivity.this, R.style.AppTheme_NoActionBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_paidtestcontent);

        TextView tvScore = dialog.findViewById(R.id.tvObtainMarks);
        Button btnDone = dialog.findViewById(R.id.btnDonePaidTest);

        // The adapter gets the shared question list and the last selected index, and is laid out
        // five per row.
        PaidTestContentAdapter testContentAdapter = new PaidTestContentAdapter(PaidTestActivity.this, list, selectedId);
        RecyclerView rvContent = dialog.findViewById(R.id.rvContentPaid);
        GridLayoutManager layoutManager = new GridLayoutManager(PaidTestActivity.this, 5);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setAdapter(testContentAdapter);

        tvScore.setText("Total Marks : " + Utils.decimalFormater(obtain_marks) + "/" + Utils.decimalFormater(total_score));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaidTestActivity.this, ScoreSolutionsActivity.class);
                intent.putExtra("resultID", id);
                intent.putExtra("testTitle", test_name);
                // CLEAR_TOP together with finish() below removes this test screen from the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Mirrors the Done button, so closing the dialog with the back key still opens the
        // solutions screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(PaidTestActivity.this, ScoreSolutionsActivity.class);
                intent.putExtra("resultID", id);
                intent.putExtra("testTitle", test_name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves directly. It opens the submit dialog
        // only when every question is attempted, and otherwise shows a toast.
        if (attemptInt == list.size()) {
            showSubmitDialog();
        } else {
            Toast.makeText(this, "You need to attempt all questions to submit", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Inner, non-static pager adapter. It uses the activity's list, counters, strip adapter and
     * pager directly, so every answer updates the activity's state.
     */
    public class QuestionPagerPaidAdapter extends PagerAdapter {

        private Context context;
        /**
         * listPager is the same list object as the activity's list, so listPager.get and list.get
         * return the same model.
         */
        List<TestModel> listPager;
        int isClicktime = 0;

        public QuestionPagerPaidAdapter(Context context, List<TestModel> listPager) {
            this.context = context;
            this.listPager = listPager;
        }

        /**
         * Appends to the shared list but does not call notifyDataSetChanged, so the pager will not
         * show the new page until notified.
         */
        public void addQuestion(TestModel model) {
            this.listPager.add(model);
        }

        @Override
        public int getCount() {
            return listPager.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without attaching to the container; it is added by hand before
            // returning.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_paid_question_pager, container, false);
            // downTime is a one-element array so the anonymous touch listeners can update it. All
            // five web views on a page share it.
            final long[] downTime = new long[]{50};

            TextView txtQuestion = layout.findViewById(R.id.txtQuestionPaid);
            final TextView txtOptA = layout.findViewById(R.id.txtOptAPaid);
            final TextView txtOptB = layout.findViewById(R.id.txtOptBPaid);
            final TextView txtOptC = layout.findViewById(R.id.txtOptCPaid);
            final TextView txtOptD = layout.findViewById(R.id.txtOptDPaid);
            final TextView txtOptE = layout.findViewById(R.id.txtOptEPaid);

            TextView txtQuestionNo = layout.findViewById(R.id.txtQuestionNoPaid);
            final FrameLayout framePager = layout.findViewById(R.id.framePagerPaid);
            Button button = layout.findViewById(R.id.btnResetTestPaid);
            final WebView wvPaidA = layout.findViewById(R.id.wvTestPaidA);
            final WebView wvPaidB = layout.findViewById(R.id.wvTestPaidB);
            final WebView wvPaidC = layout.findViewById(R.id.wvTestPaidC);
            final WebView wvPaidD = layout.findViewById(R.id.wvTestPaidD);
            final WebView wvPaidE = layout.findViewById(R.id.wvTestPaidE);
            final WebView wvPaidQue = layout.findViewById(R.id.wvTestQuePaid);
            final RelativeLayout rlPaidA = layout.findViewById(R.id.rlTestPaidA);
            final RelativeLayout rlPaidB = layout.findViewById(R.id.rlTestPaidB);
            final RelativeLayout rlPaidC = layout.findViewById(R.id.rlTestPaidC);
            final RelativeLayout rlPaidD = layout.findViewById(R.id.rlTestPaidD);
            final RelativeLayout rlPaidE = layout.findViewById(R.id.rlTestPaidE);

            TestModel currentQ = listPager.get(position);
            // A fresh page starts with every option on a white background; the highlight is
            // applied only when an option is tapped.
            txtOptA.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptB.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptC.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptD.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptE.setBackgroundColor(getResources().getColor(R.color.textWhite));

            // All option web views start hidden. Their touch handlers only come into play if some
            // other code shows them.
            wvPaidA.setVisibility(View.GONE);
            wvPaidB.setVisibility(View.GONE);
            wvPaidC.setVisibility(View.GONE);
            wvPaidD.setVisibility(View.GONE);
            wvPaidE.setVisibility(View.GONE);

            // The question title is rendered as HTML in a WebView, while the options below are
            // shown as plain text.
            wvPaidQue.loadDataWithBaseURL("", currentQ.getQuestion_title(), "text/html",
                    "UTF-8", "");

            // Jsoup.text() strips tags and entities from the option HTML, leaving readable text
            // for the TextView.
            Document doc1 = Jsoup.parse(currentQ.getOption_a());
            String parsedrequest1 = doc1.text();
            txtOptA.setText("A. " + parsedrequest1);

            Document doc2 = Jsoup.parse(currentQ.getOption_b());
            String parsedrequest2 = doc2.text();
            txtOptB.setText("B. " + parsedrequest2);

            Document doc3 = Jsoup.parse(currentQ.getOption_c());
            String parsedrequest3 = doc3.text();
            txtOptC.setText("C. " + parsedrequest3);

            Document doc4 = Jsoup.parse(currentQ.getOption_d());
            String parsedrequest4 = doc4.text();
            txtOptD.setText("D. " + parsedrequest4);

            Document doc5 = Jsoup.parse(currentQ.getOption_e());
            String parsedrequest5 = doc5.text();
            txtOptE.setText("E. " + parsedrequest5);

            // Question numbers are 1-based, while positions and list indices are 0-based.
            txtQuestionNo.setText("Question " + (position + 1));

            // Picking option A disables option E here; getAnswer disables A to D, so each question
            // accepts one pick.
            txtOptA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtOptE.setEnabled(false);
                    wvPaidE.setEnabled(false);
                    getAnswer(txtOptA, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidA, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                            rlPaidA, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                    // On the last page, position + 1 is past the end, and ViewPager clamps it to
                    // the last item, so the pager stays put.
                    view_pager.setCurrentItem(position + 1);
                }
            });

            wvPaidA.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = motionEvent.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only the disabling of txtOptE depends on the tap being 100 ms or
                            // shorter; grading and advancing happen on every ACTION_UP.
                            if (motionEvent.getEventTime() - downTime[0] <= 100) {
                                txtOptE.setEnabled(false);
                            }
                            wvPaidE.setEnabled(false);
                            getAnswer(txtOptA, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidA, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                                    rlPaidA, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                            view_pager.setCurrentItem(position + 1);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the WebView still gets its
                    // own touch handling.
                    return false;
                }
            });


            txtOptB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtOptE.setEnabled(false);
                    wvPaidE.setEnabled(false);
                    getAnswer(txtOptB, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidB, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                            rlPaidB, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                    view_pager.setCurrentItem(position + 1);
                }
            });

            wvPaidB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = motionEvent.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (motionEvent.getEventTime() - downTime[0] <= 100) {
                                txtOptE.setEnabled(false);
                            }
                            wvPaidE.setEnabled(false);
                            getAnswer(txtOptB, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidB, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                                    rlPaidB, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                            view_pager.setCurrentItem(position + 1);
                            break;
                    }
                    return false;
                }
            });

            txtOptC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtOptE.setEnabled(false);
                    wvPaidE.setEnabled(false);
                    getAnswer(txtOptC, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidC, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                            rlPaidC, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                    view_pager.setCurrentItem(position + 1);
                }
            });

            wvPaidC.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = motionEvent.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (motionEvent.getEventTime() - downTime[0] <= 100) {
                                txtOptE.setEnabled(false);
                            }
                            wvPaidE.setEnabled(false);
                            getAnswer(txtOptC, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidC, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                                    rlPaidC, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                            view_pager.setCurrentItem(position + 1);
                            break;
                    }
                    return false;
                }
            });

            txtOptD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtOptE.setEnabled(false);
                    wvPaidE.setEnabled(false);
                    getAnswer(txtOptD, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidD, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                            rlPaidD, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                    view_pager.setCurrentItem(position + 1);
                }
            });
            wvPaidD.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = motionEvent.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (motionEvent.getEventTime() - downTime[0] <= 100) {
                                txtOptE.setEnabled(false);
                            }
                            wvPaidE.setEnabled(false);
                            getAnswer(txtOptD, txtOptA, txtOptB, txtOptC, txtOptD, wvPaidD, wvPaidA, wvPaidB, wvPaidC, wvPaidD,
                                    rlPaidD, rlPaidA, rlPaidB, rlPaidC, rlPaidD);
                            view_pager.setCurrentItem(position + 1);
                            break;
                    }
                    return false;
                }
            });


            // Option E records "not attempted". It disables every option on the page, counts the
            // question in attemptInt and unAttemptInt, and marks it incorrect.
            txtOptE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtOptE.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    txtOptE.setTextColor(getResources().getColor(R.color.textWhite));
                    rlPaidE.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    // The index comes from the pager's current item, which is the page being
                    // tapped, rather than from position.
                    selectedId = view_pager.getCurrentItem();
                    list.get(selectedId).setCorrect(0);

                    txtOptA.setEnabled(false);
                    txtOptB.setEnabled(false);
                    txtOptC.setEnabled(false);
                    txtOptD.setEnabled(false);
                    txtOptE.setEnabled(false);
                    wvPaidA.setEnabled(false);
                    wvPaidB.setEnabled(false);
                    wvPaidC.setEnabled(false);
                    wvPaidD.setEnabled(false);
                    wvPaidE.setEnabled(false);

                    // Option E counts toward attemptInt, so a test answered entirely with E can
                    // still be submitted.
                    attemptInt = attemptInt + 1;
                    unAttemptInt = unAttemptInt + 1;

                    txtAttempt.setText("" + attemptInt + "/" + listPager.size());

                    // Attempt state 2 marks an E pick, while getAnswer uses 1; the stored answer
                    // is whatever tag the layout gives option E.
                    list.get(selectedId).setAttempt(2);
                    list.get(selectedId).setUserAnswer(txtOptE.getTag().toString());

                    adapter.setAnswerClicked(selectedId);
                    view_pager.setCurrentItem(position + 1);
                    adapter.setPosition(position + 1);
                    // The strip is told which question was answered and which comes next, then
                    // redrawn.
                    adapter.notifyDataSetChanged();
                    rvNumber.getLayoutManager().scrollToPosition(selectedId + 1);
                }
            });

            // Same recording as the option-E click. Here the tap duration decides only whether the
            // E text background is recoloured.
            wvPaidE.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = motionEvent.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (motionEvent.getEventTime() - downTime[0] <= 100) {
                                txtOptE.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            }
                            txtOptE.setTextColor(getResources().getColor(R.color.textWhite));
                            rlPaidE.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            selectedId = view_pager.getCurrentItem();
                            list.get(selectedId).setCorrect(0);

                            txtOptA.setEnabled(false);
                            txtOptB.setEnabled(false);
                            txtOptC.setEnabled(false);
                            txtOptD.setEnabled(false);
                            txtOptE.setEnabled(false);
                            wvPaidA.setEnabled(false);
                            wvPaidB.setEnabled(false);
                            wvPaidC.setEnabled(false);
                            wvPaidD.setEnabled(false);
                            wvPaidE.setEnabled(false);

                            attemptInt = attemptInt + 1;
                            unAttemptInt = unAttemptInt + 1;

                            txtAttempt.setText("" + attemptInt + "/" + listPager.size());

                            list.get(selectedId).setAttempt(2);
                            list.get(selectedId).setUserAnswer(txtOptE.getTag().toString());

                            adapter.setAnswerClicked(selectedId);
                            view_pager.setCurrentItem(position + 1);
                            adapter.setPosition(position + 1);
                            adapter.notifyDataSetChanged();
                            rvNumber.getLayoutManager().scrollToPosition(selectedId + 1);
                            break;

                    }
                    return false;
                }
            });


            // Pages must be added to the container before returning, because instantiateItem is
            // responsible for placing its own view.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the key. With the offscreen limit
            // set to the list size, pages are kept rather than destroyed.
            container.removeView((View) object);
        }

        /**
         * Grades one pick among options A to D. The first text view, web view and row are the
         * chosen option; the rest are the four of each to disable. It updates the model, the
         * counters and the number strip, while the caller advances the pager.
         */
        private void getAnswer(final TextView txtOpt, TextView txtOptA, TextView txtOptB, TextView txtOptC,
                               TextView txtOptD, WebView wvPaidOpt, WebView wvPaidA, WebView wvPaidB,
                               WebView wvPaidC, WebView wvPaidD, final RelativeLayout rlPaidOpt,
                               RelativeLayout rlPaidA, RelativeLayout rlPaidB, RelativeLayout rlPaidC,
                               RelativeLayout rlPaidD) {
            selectedId = view_pager.getCurrentItem();
            // Disabling every option on the page is what limits each question to one graded pick.
            txtOptA.setEnabled(false);
            txtOptB.setEnabled(false);
            txtOptC.setEnabled(false);
            txtOptD.setEnabled(false);
            wvPaidA.setEnabled(false);
            wvPaidB.setEnabled(false);
            wvPaidC.setEnabled(false);
            wvPaidD.setEnabled(false);

            // The chosen option is highlighted the same way whether it is right or wrong, so the
            // user cannot tell the result during the test.
            txtOpt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtOpt.setTextColor(getResources().getColor(R.color.textWhite));
            rlPaidOpt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            // The stored answer is split on ", " and the tag is looked up. For example, the answer
            // "A, C" with tag "C" counts as correct; on a multi-answer question any one listed
            // letter is enough.
            if (!Arrays.asList(listPager.get(selectedId).getAnswer().split(", ")).contains(txtOpt.getTag().toString())) {
                txtOpt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txtOpt.setTextColor(getResources().getColor(R.color.textWhite));
                rlPaidOpt.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                list.get(selectedId).setCorrect(0);
                wrongInt = wrongInt + 1;
            } else {
                correctInt = correctInt + 1;
                list.get(selectedId).setCorrect(1);
            }

            // attemptInt is increased for both right and wrong picks; it is the value the submit
            // gate compares with the list size.
            attemptInt = attemptInt + 1;

            txtAttempt.setText("" + attemptInt + "/" + listPager.size());

            // Attempt state 1 marks a graded pick, and the tag becomes the answer sent in the
            // result row.
            list.get(selectedId).setAttempt(1);
            list.get(selectedId).setUserAnswer(txtOpt.getTag().toString());

            adapter.setAnswerClicked(selectedId);
            // The strip is told which question was answered and which comes next, then redrawn and
            // scrolled to the next number.
            adapter.setPosition(selectedId + 1);
            adapter.notifyDataSetChanged();
            rvNumber.getLayoutManager().scrollToPosition(selectedId + 1);
        }
    }
}
