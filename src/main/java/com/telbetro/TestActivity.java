/*
 * Runs a multiple-choice test that is either timed or run with a stopwatch. It fetches the
 * questions for a test id and shows one question per page in a pager, driven by a horizontal strip
 * of question numbers. Taps on options are scored as they happen, and at the end the result is
 * posted before the score screen opens. onCreate calls init, which wires empty adapters and starts
 * fetchAllQuestion; its callback fills the question list, rebuilds both adapters and starts a
 * countdown or a stopwatch depending on the category status extra. The counters correctInt,
 * attemptInt and wrongInt, plus each TestModel's attempt, correct and user answer values, form the
 * running score that the pager's tap handlers update and generateResponse later serialises, all
 * keyed by selectedId.
 */
package com.telbetro;

import adapters.NumberAdapter;
import adapters.TestContentAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import models.TestModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.NonSwipeableViewPager;
import utils.Pref;

/**
 * Besides hosting the pager, the activity listens for clicks on the strip's scroll arrow, the
 * submit label and the content icon, all routed through onClick.
 */
public class TestActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the questions that passed the status filter in fetchAllQuestion, in server order. The
     * pager adapter is handed this same list, so a pager position and a list index name the same
     * question.
     */
    List<TestModel> list;
    /**
     * testID comes from the launching intent (0 when absent) and is sent to the question endpoint.
     * selectedId is the index of the question that taps are scored against; only the number strip
     * and the reset dialog change it.
     */
    int testID,selectedId=0;
    private RecyclerView rvNumber;
    private TextView txtCorrect,txtAttempt,txtSubmit;
    /**
     * Running totals shown in the header as count/total and sent in the result summary; the reset
     * dialog puts all three back to 0.
     */
    int correctInt = 0,attemptInt = 0,wrongInt = 0;
    FrameLayout progress;
    /**
     * Scratch value, 1 or 0, rewritten for each question while generateResponse builds the answer
     * list.
     */
    int skip;
    private QuestionPagerAdapter pagerAdapter;
    FrameLayout progressFrame;
    private LinearLayout lyrRight;
    private NumberAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView imgContent;
    TextView tvTimer;
    /**
     * Raw duration extra, parsed by getStartedTestTimer with the pattern yyyy-MM-dd'T'HH:mm:ss;
     * only its time of day is used as the test length.
     */
    String timeLimit;
    String chapter_no,chapter_title;
    int chapter_id;
    /**
     * stopwatchTimer is created only in practice mode and countDownTimer only in timed mode. The
     * reset, back and submit paths cancel whichever was started, so no tick writes to the views
     * after the test ends.
     */
    Timer stopwatchTimer;
    CountDownTimer countDownTimer;
    /**
     * Wall-clock stamps in yyyy-MM-dd HH:mm:ss, formatted in the zone with ID IST. startTime is
     * taken when the questions arrive, endTime when the test is submitted or the countdown runs
     * out, and both go into the result.
     */
    private String startTime,endTime;
    NonSwipeableViewPager view_pager;
    /**
     * Becomes true on the first stopwatch tick; the submit button checks it before cancelling
     * stopwatchTimer, which exists only in practice mode.
     */
    boolean stopTimer = false;
    /**
     * Category status extra: empty runs a timed test with a countdown, "3" runs a practice test
     * with a stopwatch, and any other value runs with no timer.
     */
    String categStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // All setup after the layout, including the network fetch, happens in init; the reset
        // dialog re-enters through onCreate to start the test over.
        init();
    }

    /**
     * Binds the views, reads the extras and installs empty adapters so the strip and pager are
     * valid before data arrives. It then starts the fetch, whose success replaces both adapters
     * made here.
     */
    private void init() {
        progress = findViewById(R.id.progress);
        progressFrame = findViewById(R.id.progressFrame);
        rvNumber = findViewById(R.id.rvNumber);
        txtCorrect = findViewById(R.id.txtCorrect);
        txtAttempt = findViewById(R.id.txtAttempt);
        txtSubmit = findViewById(R.id.txtSubmit);
        imgContent = findViewById(R.id.imgContent);
        tvTimer = findViewById(R.id.txtTimePaid);
        lyrRight = findViewById(R.id.lyrRight);
        view_pager = findViewById(R.id.view_pager);
        // Extras read here: testID (int), testTime (the duration string) and categStatus. Without
        // extras, testID stays 0 and the other two keep their field defaults.
        if(getIntent().getExtras()!=null)
        {
            testID = getIntent().getIntExtra("testID",0);
            timeLimit = getIntent().getStringExtra("testTime");
            categStatus = getIntent().getStringExtra("categStatus");
            Log.e("TEST TIME>>>>>",timeLimit);
            Log.d("testID>>>>>",""+getIntent().getIntExtra("testID",0));
        }
        list=new ArrayList<>();
        // NumberAdapter takes only a count, here 0 because the list is still empty.
        adapter = new NumberAdapter(TestActivity.this, list.size());
        // Horizontal strip of question numbers; the lyrRight arrow scrolls it one step to the
        // right, see onClick.
        mLayoutManager  = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvNumber.setLayoutManager(mLayoutManager);
        rvNumber.setItemAnimator(new DefaultItemAnimator());
        rvNumber.setAdapter(adapter);
        pagerAdapter = new QuestionPagerAdapter(TestActivity.this, list);
        view_pager.setAdapter(pagerAdapter);
        lyrRight.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        imgContent.setOnClickListener(this);
        fetchAllQuestion();
    }

    /**
     * Builds one page per question and scores taps on its four options. Each option has two touch
     * targets: a text label and a web view holding the option's HTML. Both lead to the same call,
     * getAnswer for single-answer questions or getMultipleAnswer for questions flagged as
     * multiple. The adapter reads and writes the question objects in listPager, which is the
     * activity's own list, and updates the activity's counters and number strip directly.
     */
    public class QuestionPagerAdapter extends PagerAdapter {
        private Context context;
        List<TestModel> listPager;
        int isClicktime = 0;

        public QuestionPagerAdapter(Context context, List<TestModel> listPager) {
            this.context = context;
            this.listPager = listPager;
        }

        /**
         * Appends to the shared list, so the question also appears in the activity's list; the
         * pager is not notified here.
         */
        public void addQuestion(TestModel model) {
            listPager.add(model);
        }


        @Override
        public int getCount() {
            return listPager.size();
        }


        /**
         * Inflates the page, fills the web views with the question and option HTML, and attaches
         * the tap, reset and back handlers. Because fetchAllQuestion sets the offscreen limit to
         * the question count, a page normally stays alive after the user moves away, keeping the
         * colours its taps set.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_question_pager, collection, false);
            // Press start time shared by the four option web views of this page; a release within
            // 100 ms of it counts as a tap. The 50 is only a starting value before the first press
            // is recorded.
            final long[] downTime = {50};
            TextView txtQuestion = layout.findViewById(R.id.txtQuestion);
            TextView txtOptA = layout.findViewById(R.id.txtOptA);
            TextView txtOptB = layout.findViewById(R.id.txtOptB);
            TextView txtOptC = layout.findViewById(R.id.txtOptC);
            TextView txtOptD = layout.findViewById(R.id.txtOptD);
            // Page-local label that reveals the correct letters. Inside getAnswer and
            // getMultipleAnswer the name txtCorrect refers instead to the activity's correct-count
            // label in the header.
            TextView txtCorrect = layout.findViewById(R.id.txtCorrect);
            TextView txtQuestionNo = layout.findViewById(R.id.txtQuestionNo);
            FrameLayout framePager = layout.findViewById(R.id.framePager);
            TextView txtMultiple = layout.findViewById(R.id.txtMultiple);
            Button btnResetTest=layout.findViewById(R.id.btnResetTest);
            Button btnBackTest=layout.findViewById(R.id.btnBackTest);
            WebView wvTestQue=layout.findViewById(R.id.wvTestQue);
            WebView wvTestA=layout.findViewById(R.id.wvTestA);
            WebView wvTestB=layout.findViewById(R.id.wvTestB);
            WebView wvTestC=layout.findViewById(R.id.wvTestC);
            WebView wvTestD=layout.findViewById(R.id.wvTestD);
            RelativeLayout rlTestA=layout.findViewById(R.id.rlTestA);
            RelativeLayout rlTestB=layout.findViewById(R.id.rlTestB);
            RelativeLayout rlTestC=layout.findViewById(R.id.rlTestC);
            RelativeLayout rlTestD=layout.findViewById(R.id.rlTestD);

            // position picks the content shown on this page, while the tap handlers below use
            // selectedId to pick the question they score.
            final TestModel model = listPager.get(position);
            // Every option label starts white; getAnswer and manageButton later paint the right
            // ones green and a wrong pick red.
            txtOptA.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptB.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptC.setBackgroundColor(getResources().getColor(R.color.textWhite));
            txtOptD.setBackgroundColor(getResources().getColor(R.color.textWhite));
            // Content is loaded as inline HTML in UTF-8, with empty base and history URLs.
            wvTestQue.loadDataWithBaseURL("",model.getQuestion_title(), "text/html", "UTF-8", "");
            wvTestA.loadDataWithBaseURL("",model.getOption_a(), "text/html", "UTF-8", "");
            wvTestB.loadDataWithBaseURL("",model.getOption_b(), "text/html", "UTF-8", "");
            wvTestC.loadDataWithBaseURL("",model.getOption_c(), "text/html", "UTF-8", "");
            wvTestD.loadDataWithBaseURL("",model.getOption_d(), "text/html", "UTF-8", "");

            txtQuestionNo.setText("Question "+(position+1));

            // Any positive flag shows the multiple-answer notice; the same test chooses
            // getMultipleAnswer over getAnswer in each handler below.
            if (model.getIs_multiple_answer()>0)
            {
                txtMultiple.setVisibility(View.VISIBLE);
                txtMultiple.setText("MultiChoice Answers");
            }else {
                txtMultiple.setVisibility(View.GONE);
            }

            // Reset asks for confirmation and then restarts the whole test from scratch.
            btnResetTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(TestActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.dialog_report_test);

                    Button btnYes=dialog.findViewById(R.id.btnYesReset);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNoReset);
                    ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClosePaidTestReset);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // list and listPager are the same list, so this empties the questions
                            // before they are fetched again. The counters and selectedId return to
                            // 0, and any running timer is cancelled so the old timer doesn't keep
                            // ticking next to the new one.
                            list.clear();
                            listPager.clear();
                            selectedId=0;
                            correctInt = 0;
                            attemptInt = 0;
                            wrongInt = 0;
                            if (countDownTimer != null) countDownTimer.cancel();
                            if (stopwatchTimer != null) stopwatchTimer.cancel();

                            dialog.dismiss();
                            // saveState is this adapter's own, cast to Bundle and passed as the
                            // saved state. onCreate sets the layout again, and init rebuilds the
                            // adapters and fetches the questions anew, so all page colours and
                            // counts are lost.
                            onCreate((Bundle) saveState());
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

            // Back on a page asks for confirmation, then stops any timer and closes the screen
            // without submitting, the same flow as onBackPressed.
            btnBackTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(TestActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_test_back);
                    Button btnYes = (Button) dialog.findViewById(R.id.btnYesBT);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNoBT);
                    ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivCloseBT);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (countDownTimer != null) countDownTimer.cancel();
                            if (stopwatchTimer != null) stopwatchTimer.cancel();
                            TestActivity.this.finish();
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

            // First argument is the tapped option; the rest are all four options in A to D order,
            // which is how the scoring methods know which one to colour red.
            txtOptA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listPager.get(selectedId).getIs_multiple_answer()>0)
                    {
                        getMultipleAnswer(txtOptA,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestA,rlTestA,rlTestB,rlTestC,rlTestD,wvTestA,wvTestA,wvTestB,wvTestC,wvTestD);
                    }
                    else
                    {
                        // Single-answer path: reveal the answer and lock the four web views, then
                        // score; getAnswer locks the four labels.
                        txtCorrect.setVisibility(View.VISIBLE);
                        txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                        wvTestA.setEnabled(false);
                        wvTestB.setEnabled(false);
                        wvTestC.setEnabled(false);
                        wvTestD.setEnabled(false);
                        getAnswer(txtOptA,txtOptA,txtOptB,txtOptC,txtOptD,rlTestA,rlTestA,rlTestB,rlTestC,rlTestD);
                    }
                }
            });

            // a short tap on an option's web view counts as choosing that option
            wvTestA.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only press and release are examined. The press time is stored, and on
                    // release a duration of 100 ms or less counts as choosing the option; for
                    // example, pressed at 2000 and released at 2080 is 80 ms and counts, while a
                    // 300 ms hold does not.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            long clickduration = event.getEventTime() - downTime[0];
                            if (clickduration <= 100) {
                                if (listPager.get(selectedId).getIs_multiple_answer()>0)
                                {
                                    getMultipleAnswer(txtOptA,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestA,rlTestA,rlTestB,rlTestC,rlTestD,wvTestA,wvTestA,wvTestB,wvTestC,wvTestD);
                                }
                                else
                                {
                                    txtCorrect.setVisibility(View.VISIBLE);
                                    txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                                    wvTestA.setEnabled(false);
                                    wvTestB.setEnabled(false);
                                    wvTestC.setEnabled(false);
                                    wvTestD.setEnabled(false);
                                    getAnswer(txtOptA,txtOptA,txtOptB,txtOptC,txtOptD,rlTestA,rlTestA,rlTestB,rlTestC,rlTestD);
                                }
                            }
                    }
                    // Returning false leaves the event to the web view, so its own touch handling
                    // still runs.
                    return false;
                }
            });

            // Same as option A, with B as the tapped option and the B layout as the one to colour;
            // C and D follow the same pattern.
            txtOptB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listPager.get(selectedId).getIs_multiple_answer()>0)
                    {
                        getMultipleAnswer(txtOptB,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestB,rlTestA,rlTestB,rlTestC,rlTestD,wvTestB,wvTestA,wvTestB,wvTestC,wvTestD);
                    }
                    else
                    {
                        txtCorrect.setVisibility(View.VISIBLE);
                        txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                        wvTestA.setEnabled(false);
                        wvTestB.setEnabled(false);
                        wvTestC.setEnabled(false);
                        wvTestD.setEnabled(false);
                        getAnswer(txtOptB,txtOptA,txtOptB,txtOptC,txtOptD,rlTestB,rlTestA,rlTestB,rlTestC,rlTestD);
                    }
                }
            });

            // Same short-tap rule as option A's web view, scoring B.
            wvTestB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            long clickduration = event.getEventTime() - downTime[0];
                            if (clickduration <= 100) {
                                if (listPager.get(selectedId).getIs_multiple_answer()>0)
                                {
                                    getMultipleAnswer(txtOptB,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestB,rlTestA,rlTestB,rlTestC,rlTestD,wvTestB,wvTestA,wvTestB,wvTestC,wvTestD);
                                }
                                else
                                {
                                    txtCorrect.setVisibility(View.VISIBLE);
                                    txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                                    wvTestA.setEnabled(false);
                                    wvTestB.setEnabled(false);
                                    wvTestC.setEnabled(false);
                                    wvTestD.setEnabled(false);
                                    getAnswer(txtOptB,txtOptA,txtOptB,txtOptC,txtOptD,rlTestB,rlTestA,rlTestB,rlTestC,rlTestD);
                                }
                            }
                    }
                    return false;
                }
            });

            txtOptC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listPager.get(selectedId).getIs_multiple_answer()>0)
                    {
                        getMultipleAnswer(txtOptC,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestC,rlTestA,rlTestB,rlTestC,rlTestD,wvTestC,wvTestA,wvTestB,wvTestC,wvTestD);

                    }
                    else
                    {
                        txtCorrect.setVisibility(View.VISIBLE);
                        txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                        wvTestA.setEnabled(false);
                        wvTestB.setEnabled(false);
                        wvTestC.setEnabled(false);
                        wvTestD.setEnabled(false);
                        getAnswer(txtOptC,txtOptA,txtOptB,txtOptC,txtOptD,rlTestC,rlTestA,rlTestB,rlTestC,rlTestD);
                    }
                }
            });

            // Same short-tap rule, scoring C.
            wvTestC.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            long clickduration = event.getEventTime() - downTime[0];
                            if (clickduration <= 100) {
                                if (listPager.get(selectedId).getIs_multiple_answer()>0)
                                {
                                    getMultipleAnswer(txtOptC,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestC,rlTestA,rlTestB,rlTestC,rlTestD,wvTestC,wvTestA,wvTestB,wvTestC,wvTestD);
                                }
                                else
                                {
                                    txtCorrect.setVisibility(View.VISIBLE);
                                    txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                                    wvTestA.setEnabled(false);
                                    wvTestB.setEnabled(false);
                                    wvTestC.setEnabled(false);
                                    wvTestD.setEnabled(false);
                                    getAnswer(txtOptC,txtOptA,txtOptB,txtOptC,txtOptD,rlTestC,rlTestA,rlTestB,rlTestC,rlTestD);
                                }
                            }
                    }
                    return false;
                }
            });

            txtOptD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listPager.get(selectedId).getIs_multiple_answer()>0)
                    {
                        getMultipleAnswer(txtOptD,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestD,rlTestA,rlTestB,rlTestC,rlTestD,wvTestD,wvTestA,wvTestB,wvTestC,wvTestD);
                    }
                    else
                    {
                        txtCorrect.setVisibility(View.VISIBLE);
                        txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                        wvTestA.setEnabled(false);
                        wvTestB.setEnabled(false);
                        wvTestC.setEnabled(false);
                        wvTestD.setEnabled(false);
                        getAnswer(txtOptD,txtOptA,txtOptB,txtOptC,txtOptD,rlTestD,rlTestA,rlTestB,rlTestC,rlTestD);
                    }
                }
            });

            // Same short-tap rule, scoring D.
            wvTestD.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime[0] = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_UP:
                            long clickduration = event.getEventTime() - downTime[0];
                            if (clickduration <= 100) {
                                if (listPager.get(selectedId).getIs_multiple_answer()>0)
                                {
                                    getMultipleAnswer(txtOptD,txtOptA,txtOptB,txtOptC,txtOptD,txtCorrect,rlTestD,rlTestA,rlTestB,rlTestC,rlTestD,wvTestD,wvTestA,wvTestB,wvTestC,wvTestD);
                                }
                                else
                                {
                                    txtCorrect.setVisibility(View.VISIBLE);
                                    txtCorrect.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                                    wvTestA.setEnabled(false);
                                    wvTestB.setEnabled(false);
                                    wvTestC.setEnabled(false);
                                    wvTestD.setEnabled(false);
                                    getAnswer(txtOptD,txtOptA,txtOptB,txtOptC,txtOptD,rlTestD,rlTestA,rlTestB,rlTestC,rlTestD);
                                }
                            }
                    }
                    return false;
                }
            });

            // The page has to be added to the container here and returned as its key;
            // isViewFromObject depends on that key being the view itself.
            collection.addView(layout);
            return layout;
        }
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, so identity comparison is enough.
            return arg0 == arg1;
        }

        /**
         * Scores a single-answer question. The correct option is found by comparing each label's
         * tag, case-insensitively, with the question's answer and is painted green. If the tapped
         * option's tag differs, it is painted red and counted wrong; otherwise it is counted
         * correct. Either way the question is marked attempted, its user answer is set to the
         * tapped tag, and its number in the strip is marked answered.
         */
        private void getAnswer(TextView textView,TextView txtOptA,TextView txtOptB,TextView txtOptC,TextView txtOptD,RelativeLayout rlTestOpt,RelativeLayout rlTestA,RelativeLayout rlTestB,RelativeLayout rlTestC,RelativeLayout rlTestD)
        {
            txtOptA.setEnabled(false);
            txtOptB.setEnabled(false);
            txtOptC.setEnabled(false);
            txtOptD.setEnabled(false);
            // right answer...........
            if (txtOptA.getTag().toString().equalsIgnoreCase(listPager.get(selectedId).getAnswer())) {
                txtOptA.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtOptA.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestA.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            }
            else if (txtOptB.getTag().toString().equalsIgnoreCase(listPager.get(selectedId).getAnswer())) {
                txtOptB.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtOptB.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestB.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            }
            else if (txtOptC.getTag().toString().equalsIgnoreCase(listPager.get(selectedId).getAnswer())) {
                txtOptC.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtOptC.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestC.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            }
            else if (txtOptD.getTag().toString().equalsIgnoreCase(listPager.get(selectedId).getAnswer())) {
                txtOptD.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtOptD.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestD.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            }
            // wrong answer.....
            if (!textView.getTag().toString().equalsIgnoreCase(listPager.get(selectedId).getAnswer())) {
                textView.setBackgroundColor(getResources().getColor(R.color.colorRed));
                textView.setTextColor(getResources().getColor(R.color.textWhite));
                list.get(selectedId).setCorrect(0);
                wrongInt = wrongInt +1;
                rlTestOpt.setBackgroundColor(getResources().getColor(R.color.colorRed));
            }
            else {
                correctInt= correctInt +1;
                // Here txtCorrect is the activity's header label, not the page's answer label.
                txtCorrect.setText(correctInt +"/"+listPager.size());
                list.get(selectedId).setCorrect(1);
            }
            attemptInt= attemptInt +1;
            txtAttempt.setText(attemptInt +"/"+listPager.size());
            list.get(selectedId).setAttempt(1);
            list.get(selectedId).setUserAnswer(textView.getTag().toString());
            // Marks this question's number in the strip as answered.
            adapter.setAnswerClicked(selectedId);
        }

        /**
         * Scores one tap on a multiple-answer question, whose answer is a list such as "A, C" and
         * whose total_answers is how many right picks finish it. getIsClick counts taps on this
         * question. A right pick is appended to the user answer and painted green. When the tap
         * count reaches total_answers every option locks and the answer is revealed; until then a
         * toast asks for more. A wrong pick reveals the answer and hands off to manageButton,
         * which locks the question.
         */
        private void getMultipleAnswer(TextView textView,TextView txtOptA,TextView txtOptB,TextView txtOptC,TextView txtOptD,TextView txtCorrectAnswer,RelativeLayout rlTestOpt,RelativeLayout rlTestA,RelativeLayout rlTestB,RelativeLayout rlTestC,RelativeLayout rlTestD,WebView wvTestText,WebView wvTestA,WebView wvTestB,WebView wvTestC,WebView wvTestD)
        {
            // Only the tapped option's label and web view are disabled, so it can't be picked
            // twice; the others stay open for further picks.
            textView.setEnabled(false);
            wvTestText.setEnabled(false);
            int isTimeClick = listPager.get(selectedId).getIsClick()+1;
            listPager.get(selectedId).setIsClick(isTimeClick);
            // The first tap on a question counts as its attempt; later taps on the same question
            // don't add to attemptInt.
            if (isTimeClick==1)
            {
                // attempt  a question...........
                attemptInt= attemptInt +1;
                txtAttempt.setText(attemptInt +"/"+listPager.size());
                list.get(selectedId).setAttempt(1);
            }

            // The letters were joined with ", " in fetchAllQuestion, so splitting on the same
            // separator recovers them; "A, C" gives A and C.
            String[] strA = list.get(selectedId).getAnswer().split(", ");
            // is the chosen option one of the right answers
            int coount = 0;
            for (int x=0;x<strA.length;x++)
            {
                String str=strA[x];
                if (textView.getTag().toString().equalsIgnoreCase(str)) {
                    coount++;
                }
            }

            if (coount>0)
            {
                // The user answer builds up in tap order, so picking C then A stores "C, A".
                if (list.get(selectedId).getUserAnswer().equals(""))
                    list.get(selectedId).setUserAnswer(textView.getTag().toString());
                else
                    list.get(selectedId).setUserAnswer(list.get(selectedId).getUserAnswer() + ", " + textView.getTag().toString());

                list.get(selectedId).setCorrect(1);
                textView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                textView.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestOpt.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                Log.e("CCC",isTimeClick+" : "+list.get(selectedId).getTotal_answers());
                // Worked case with answer "A, C" and total_answers 2: tapping A makes the count 1,
                // so a toast asks for 2 answers; tapping C makes it 2, so every option locks and
                // the answer shows. A wrong tap locks the question first, so the count only
                // reaches the total through right picks.
                if (isTimeClick==list.get(selectedId).getTotal_answers()) {

                   adapter.setAnswerClicked(selectedId);
                    txtOptA.setEnabled(false);
                    txtOptB.setEnabled(false);
                    txtOptC.setEnabled(false);
                    txtOptD.setEnabled(false);
                    wvTestA.setEnabled(false);
                    wvTestB.setEnabled(false);
                    wvTestC.setEnabled(false);
                    wvTestD.setEnabled(false);
                    txtCorrectAnswer.setVisibility(View.VISIBLE);
                    txtCorrectAnswer.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                }
                else{
                    Toast.makeText(TestActivity.this, "Please Select Multiple("+list.get(selectedId).getTotal_answers()+") "+"Answers", Toast.LENGTH_LONG).show();
                }

                // A question adds to correctInt only when its first tap is right; a second right
                // pick adds nothing more.
                if (isTimeClick==1)
                {
                    correctInt = correctInt +1;
                    txtCorrect.setText(correctInt +"/"+listPager.size());
                }
            }
            else
            {
                // Wrong pick: show the full answer, paint the pick red, mark the number answered,
                // then settle the mark in manageButton.
                txtCorrectAnswer.setVisibility(View.VISIBLE);
                txtCorrectAnswer.setText("Correct Answer : "+listPager.get(selectedId).getAnswer());
                // wrong answer.....
                textView.setBackgroundColor(getResources().getColor(R.color.colorRed));
                textView.setTextColor(getResources().getColor(R.color.textWhite));
                rlTestOpt.setBackgroundColor(getResources().getColor(R.color.colorRed));
                adapter.setAnswerClicked(selectedId);
                // manageButton settles the final mark based on whether a right pick was stored
                // before this wrong one.
                manageButton(textView,txtOptA,txtOptB,txtOptC,txtOptD,rlTestOpt,rlTestA,rlTestB,rlTestC,rlTestD,wvTestText,wvTestA,wvTestB,wvTestC,wvTestD);
            }
        }

        /**
         * Ends a multiple-answer question after a wrong pick. With no right pick stored, the
         * question is marked wrong, counted in wrongInt and given the wrong letter as its answer.
         * With a right pick stored first, it stays marked correct and keeps only the right
         * letters. All options then lock, and each option whose tag is in the answer list turns
         * green, leaving the wrong pick red. For answer "A, C" and a first tap on B, the stored
         * answer is B, and A and C turn green.
         */
        private void manageButton(TextView textView, TextView txtOptA, TextView txtOptB, TextView txtOptC, TextView txtOptD,RelativeLayout rlTestOpt,RelativeLayout rlTestA,RelativeLayout rlTestB,RelativeLayout rlTestC,RelativeLayout rlTestD,WebView wvTestText,WebView wvTestA,WebView wvTestB,WebView wvTestC,WebView wvTestD) {
            if (list.get(selectedId).getUserAnswer().equals("")) {
                // wrong answer with no right one chosen before
                wrongInt = wrongInt +1;
                list.get(selectedId).setCorrect(0);
                list.get(selectedId).setUserAnswer(textView.getTag().toString());
            } else {
                // a right answer was already chosen
                list.get(selectedId).setCorrect(1);
            }
            txtOptA.setEnabled(false);
            txtOptB.setEnabled(false);
            txtOptC.setEnabled(false);
            txtOptD.setEnabled(false);
            wvTestA.setEnabled(false);
            wvTestB.setEnabled(false);
            wvTestC.setEnabled(false);
            wvTestD.setEnabled(false);

            // Unlike getAnswer, every listed letter is checked against every option, so all right
            // options turn green.
            String[] strA = list.get(selectedId).getAnswer().split(", ");
            for (int x=0;x<strA.length;x++)
            {
                String str=strA[x];
                if (txtOptA.getTag().toString().equalsIgnoreCase(str))
                {
                    txtOptA.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    txtOptA.setTextColor(getResources().getColor(R.color.textWhite));
                    rlTestA.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                }
                if (txtOptB.getTag().toString().equalsIgnoreCase(str))
                {
                    txtOptB.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    txtOptB.setTextColor(getResources().getColor(R.color.textWhite));
                    rlTestB.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                }
                if (txtOptC.getTag().toString().equalsIgnoreCase(str))
                {
                    txtOptC.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    txtOptC.setTextColor(getResources().getColor(R.color.textWhite));
                    rlTestC.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                }
                if (txtOptD.getTag().toString().equalsIgnoreCase(str))
                {
                    txtOptD.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    txtOptD.setTextColor(getResources().getColor(R.color.textWhite));
                    rlTestD.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                }
                }
        }

    }

    /**
     * Loads the test's questions. The body is read as a JSON array whose first object carries a
     * status of "True", the chapter number and title, and a data array of questions; rows whose
     * status is 0 are dropped. Each kept row becomes a TestModel with an empty user answer and its
     * answer_a to answer_d flags turned into a letter list. The strip, pager and header counts are
     * then rebuilt, the start time recorded, and the timer chosen by categStatus started.
     */
    private void fetchAllQuestion() {
        progress.setVisibility(View.VISIBLE);
        // The authorisation value is the stored token type and access token joined by a space; for
        // example, Bearer and abc give "Bearer abc".
        String authToken = Pref.getStringValue(TestActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(TestActivity.this, Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> call = ApiClient.getClient().create(ApiInterface.class).fetchAllQuestion(authToken, testID);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    Log.e("TEST QUE'S >>>>>>>>>>", "" + response.body());
                    // String.valueOf turns the Gson element into its JSON text for org.json. A
                    // null body becomes the text "null", which fails to parse as an array and
                    // lands in the catch, closing the screen.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    if (jsonObject.optString("status").equalsIgnoreCase("True")) {
                        chapter_no = jsonObject.optString("chapter_no");
                        chapter_title = jsonObject.optString("chapter_title");

                        JSONArray jsonData = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject jsonObjectData = jsonData.optJSONObject(i);

                            int status = jsonObjectData.optInt("status");

                            if (status != 0) {
                                int id = jsonObjectData.optInt("id");
                                int category_id = jsonObjectData.optInt("category_id");
                                // chapter_id is overwritten by each kept row, so it ends as the
                                // last kept question's chapter.
                                chapter_id = jsonObjectData.optInt("chapter_id");
                                int test_id = jsonObjectData.optInt("test_id");
                                String score = jsonObjectData.optString("score");
                                String question_title = jsonObjectData.optString("question_title");
                                String option_a = jsonObjectData.optString("option_a");
                                String option_b = jsonObjectData.optString("option_b");
                                String option_c = jsonObjectData.optString("option_c");
                                String option_d = jsonObjectData.optString("option_d");
                                int answerA = jsonObjectData.optInt("answer_a");
                                int answerB = jsonObjectData.optInt("answer_b");
                                int answerC = jsonObjectData.optInt("answer_c");
                                int answerD = jsonObjectData.optInt("answer_d");
                                int is_multiple_answer = jsonObjectData.optInt("is_multiple_answer");
                                int total_answers = jsonObjectData.optInt("total_answers");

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
                                model.setIs_multiple_answer(is_multiple_answer);
                                model.setTotal_answers(total_answers);
                                model.setUserAnswer("");

                                List<String> listAnswer = new ArrayList<String>();
                                // Only a flag of exactly 1 marks a right option; answer_a 1 and
                                // answer_c 1 with the others 0 give "A, C".
                                if (answerA == 1)
                                    listAnswer.add("A");
                                if (answerB == 1)
                                    listAnswer.add("B");
                                if (answerC == 1)
                                    listAnswer.add("C");
                                if (answerD == 1)
                                    listAnswer.add("D");
                                model.setAnswer(TextUtils.join(", ", listAnswer));
                                list.add(model);
                            }
                        }

                        // A new adapter sized to the final list replaces the empty one from init.
                        adapter=new NumberAdapter(TestActivity.this,list.size());
                        rvNumber.setAdapter(adapter);
                        // The scroll arrow is shown while the last visible number's position is
                        // below the question count, and hidden otherwise.
                        if (((LinearLayoutManager) rvNumber.getLayoutManager()).findLastVisibleItemPosition()<list.size()){
                            lyrRight.setVisibility(View.VISIBLE);
                        }else {
                            lyrRight.setVisibility(View.GONE);
                        }
                        // Number taps are the only way to change questions: both the scored index
                        // and the pager page move to the tapped number.
                        adapter.OnNumberSelectListener(new NumberAdapter.OnNumberClickListener() {
                            @Override
                            public void onNumberClick(int id) {
                                selectedId = id;
                                view_pager.setCurrentItem(id);
                            }
                        });
                        txtCorrect.setText("0/"+list.size());
                        txtAttempt.setText("0/"+list.size());
                        // A fresh pager adapter over the same list replaces the empty one from
                        // init.
                        pagerAdapter=new QuestionPagerAdapter(TestActivity.this,list);
                        view_pager.setAdapter(pagerAdapter);

                        // Keeping every page alive preserves the colours and disabled states set
                        // by earlier taps, since those exist only in the page views.
                        view_pager.setOffscreenPageLimit(list.size());

                        // startTime is taken here, once the questions have loaded.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                        startTime = sdf.format(new Date());
                        Log.e("time",sdf.format(new Date()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response closes the screen.
                    finish();
                }

                // This runs even when the status isn't True and no questions loaded; the timer
                // choice depends on categStatus alone.
                progress.setVisibility(View.GONE);
                if (categStatus.equals(""))
                    getStartedTestTimer();
                if (categStatus.equals("3"))
                    getStartedPracticeTestTimer();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progress.setVisibility(View.GONE);
                finish();
            }
        });
    }


    /**
     * Practice stopwatch. The start time is reduced to its time of day by formatting and
     * re-parsing with HH:mm:ss, and each tick does the same with the current time, so the
     * difference is elapsed seconds on the same base day. Ticks run on a Timer thread every 10 ms
     * and post the label update to the UI thread, where views must be changed.
     */
    private void getStartedPracticeTestTimer() {
        try {
            tvTimer.setVisibility(View.VISIBLE);
            stopwatchTimer = new Timer();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            final Date dateStarted = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));

            stopwatchTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                stopTimer = true;
                                SimpleDateFormat timerFormat = new SimpleDateFormat("HH:mm:ss");
                                Date elapsed = timerFormat.parse(timerFormat.format(Calendar.getInstance().getTime()));
                                // Example: started at 10:15:20 and now 11:17:25 gives 3725
                                // seconds, so h is 1, m is 2, s is 5, and the label reads
                                // 01:02:05.
                                int secs = (int) ((elapsed.getTime() - dateStarted.getTime()) / 1000L);
                                final int h = secs / 3600;
                                secs = secs - (h * 3600);
                                final int m = secs / 60;
                                secs = secs - (m * 60);
                                final int s = secs;
                                // Each unit under 10 gets a leading zero to keep two digits.
                                String time = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
                                tvTimer.setText(time);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Timed-test countdown. The duration is the time of day in timeLimit. A time of 00:00:00 hides
     * the timer and starts no countdown; otherwise a CountDownTimer ticks every second and submits
     * the test when it runs out.
     */
    private void getStartedTestTimer() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(timeLimit);
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            String time = sdf1.format(date);
            if (time.equals("00:00:00")) {
                tvTimer.setVisibility(View.GONE);
            } else {
                tvTimer.setVisibility(View.VISIBLE);
                // Example: a time part of 00:30:00 gives 0 hours, 30 minutes and 0 seconds, a
                // duration of 1800 seconds.
                String[] units = time.split(":"); //will break the string up into an array
                int hours = Integer.parseInt(units[0]); //first element
                int minutes = Integer.parseInt(units[1]); //second element
                int seconds = Integer.parseInt(units[2]); //third element
                int duration = 60 * (minutes) + 3600 * (hours) + seconds; //add up our values

                // The total is one second longer than the duration, e.g. 1,801,000 ms for 1800
                // seconds, with a tick every 1000 ms.
                countDownTimer = new CountDownTimer(duration * 1000 + 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Remaining milliseconds become hh:mm:ss by whole seconds; 3,725,000 gives
                        // 01:02:05.
                        int seconds = (int) (millisUntilFinished / 1000);
                        int hours = seconds / 3600;
                        int minutes = (seconds % 3600) / 60;
                        seconds = seconds % 60;
                        tvTimer.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    }

                    // Running out submits straight away, without the 50% check or the confirmation
                    // dialog.
                    public void onFinish() {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                        endTime = sdf.format(new Date());
                        Log.e("endtime",sdf.format(new Date()));
                        tvTimer.setText("00:00:00");
                        generateResponse();
                    }
                }.start();
            }
            Log.d("TIMER>>>>>", "" + time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyrRight:
                LinearLayoutManager m = (LinearLayoutManager) rvNumber.getLayoutManager();
                // Scrolls so the number after the last visible one comes into view.
                rvNumber.getLayoutManager().scrollToPosition(m.findLastVisibleItemPosition()+1);
                break;
            case R.id.txtSubmit:
                // Integer division: with 7 questions 3 attempts are enough, and with 10 it takes
                // 5.
                if (attemptInt >= list.size() / 2) {
                    showSubmitDialog();
                } else {
                    Toast.makeText(this, "You need to attempt 50% of test to submit",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgContent:
                showContentDialog();
                break;
        }
    }

    /**
     * Confirmation dialog showing attempted and correct counts as count/total before submitting.
     */
    private void showSubmitDialog()
    {
        final Dialog dialog = new Dialog(TestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_submittest2);
        TextView dtxtCorrect =  dialog.findViewById(R.id.dtxtCorrect2);
        TextView dtxtAttempt = dialog.findViewById(R.id.dtxtAttempt2);
        TextView dbtnSubmit =  dialog.findViewById(R.id.dbtnSubmit2);
        ImageView ivClose =  dialog.findViewById(R.id.ivCloseTest);
        dtxtAttempt.setText(attemptInt +"/"+list.size());
        dtxtCorrect.setText(correctInt +"/"+list.size());

        Log.d("No>>>>>>>",""+chapter_no);
        Log.d("Title>>>>>>>",""+chapter_title);
        Log.d("Id>>>>>>>",""+chapter_id);
        dbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("IST"));
                endTime = sdf.format(new Date());
                Log.e("endtime",sdf.format(new Date()));
                // Submit records endTime, builds and posts the result, then stops the timers. The
                // post is asynchronous, so the screen closes later in getResult, once the server
                // accepts it.
                generateResponse();
                // stopTimer is true only after a stopwatch tick, so this cancel runs only in
                // practice mode, once stopwatchTimer exists.
                if(stopTimer)
                    stopwatchTimer.cancel();
                if (countDownTimer != null) countDownTimer.cancel();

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

    /**
     * Builds the result body and hands it to getResult; with no questions, nothing is sent. The
     * body holds test_id from the first question, the stored user id, a per-question answer array
     * and a summary object.
     */
    private void generateResponse() {
        if (list.size() > 0) {
            try {
                JSONObject object = new JSONObject();
                object.put("test_id", list.get(0).getTest_id());
                object.put("user_id", Pref.getStringValue(TestActivity.this, Config.PREF_UID, ""));
                object.put("test_type", "free");

                JSONArray array = new JSONArray();
                for (int x = 0; x < list.size(); x++) {
                    JSONObject obj = new JSONObject();
                    // Per question: its id, the user's letters (empty if untouched), its score
                    // string, its correct flag and whether it was skipped.
                    obj.put("question_id", list.get(x).getId());
                    obj.put("answer", list.get(x).getUserAnswer());
                    obj.put("score", list.get(x).getScore());
                    obj.put("is_true", list.get(x).getCorrect());
                    // A question counts as skipped when it has no stored user answer.
                    if (list.get(x).getUserAnswer().equalsIgnoreCase(""))
                        skip = 1;
                    else
                        skip = 0;
                    obj.put("skipped", skip);
                    array.put(obj);
                }
                object.put("test_answer", array);

                JSONObject result = new JSONObject();
                result.put("attempt_question", attemptInt);
                result.put("corrent_answer", correctInt);
                result.put("wrong_answer", wrongInt);
                // The summary's skipped count is questions minus attempts; 10 questions with 6
                // attempted, 4 right and 2 wrong, send attempt 6, correct 4, wrong 2 and skipped
                // 4.
                result.put("skipped", list.size()-attemptInt);
                result.put("unattempt", "0");
                result.put("start_time", startTime);
                result.put("end_time", endTime);
                result.put("status", 1);
                result.put("test_type", 0);
                object.put("result", result);

                getResult(object);
                Log.e("jsonnn", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the result as a JSON request body with the same authorisation as the fetch. On a True
     * status it shows the server message, reads the first data row's id and test name, opens
     * ScoreSolutionsActivity with them and closes this screen; otherwise the user stays on the
     * test.
     */
    private void getResult(JSONObject object) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Log.d("getResult Object>>>>>>",object.toString());
        String authToken = Pref.getStringValue(TestActivity.this, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(TestActivity.this, Config.PREF_ACCESS_TOKEN, "");
        progress.setVisibility(View.VISIBLE);
        Call<JsonElement> call = ApiClient.getClient().create(ApiInterface.class).addResult(authToken, requestBody);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RESULT RESPONSE>>>>>", "" + response.body());
                try {
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject= jsonArray.optJSONObject(0);
                    if(jsonObject.optString("status").equalsIgnoreCase("True"))
                    {
                        String msg = jsonObject.optString("message");
                        Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
                        JSONArray jsonResult = jsonObject.optJSONArray("data");
                        JSONObject jsonObjectResult = jsonResult.optJSONObject(0);

                        int resultID = jsonObjectResult.optInt("id");
                        String testTitle = jsonObjectResult.optString("test_name");

                        Intent in = new Intent(TestActivity.this, ScoreSolutionsActivity.class);
                        in.putExtra("resultID",resultID);
                        in.putExtra("testTitle",testTitle);
                        // With CLEAR_TOP, if the score screen is already in the task, the
                        // activities above it are closed instead of stacking a new copy.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);

                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("RESULTERROR RESPONSE>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Full-screen overview of all questions in a five-column grid; TestContentAdapter gets the
     * list and the current index. A new dialog and adapter are built on every open.
     */
    private void showContentDialog() {
        final Dialog dialog = new Dialog(TestActivity.this, R.style.AppTheme_NoActionBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_testcontent);
        ImageView ivClose = dialog.findViewById(R.id.icClose);
        TestContentAdapter adapter = new TestContentAdapter(TestActivity.this, list,selectedId);
        RecyclerView rvDaily = dialog.findViewById(R.id.rvContent);
        rvDaily.setLayoutManager(new GridLayoutManager(TestActivity.this,5));
        rvDaily.setItemAnimator(new DefaultItemAnimator());
        rvDaily.setNestedScrollingEnabled(false);
        rvDaily.setAdapter(adapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back doesn't call the superclass, so the screen closes only through the dialog's yes button,
     * which first stops any running timer.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(TestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_test_back);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYesBT);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNoBT);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivCloseBT);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (countDownTimer != null) countDownTimer.cancel();
                if (stopwatchTimer != null) stopwatchTimer.cancel();
                TestActivity.this.finish();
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


}
