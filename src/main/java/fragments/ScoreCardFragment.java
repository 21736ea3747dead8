/*
 * Shows one test result's score card and, on request, a full-screen leaderboard for the same test.
 * onCreateView builds the view once, reads the result id and starts an asynchronous score-card
 * request. Its reply fills the text views and stores the test id in test_id. Tapping the rank row
 * opens a dialog that creates a fresh list and adapter in fields, then requests the leaderboard,
 * whose reply appends rows to them. Both requests send an auth header built from two stored
 * preferences, and each hides its own progress overlay when its reply or failure arrives.
 */
package fragments;

import adapters.LeaderBoardAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.telbetro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import models.LeaderBoardModel;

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

public class ScoreCardFragment extends Fragment {
    /**
     * Cached root view: later onCreateView calls return it unchanged, so the view lookups, the
     * request and the click listener are set up only once per fragment instance.
     */
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            // Inflated with no parent, so the container's layout parameters are not applied to the
            // root.
            view=inflater.inflate(R.layout.score_card_fragment,null);
            // Used as a progress overlay: made visible when the score-card request starts and
            // hidden when it ends.
            progressBar=(FrameLayout)view.findViewById(R.id.frame_ScrCrd);
            imageView=(CircleImageView)view.findViewById(R.id.civProfileScrCrd);
            tvTotalScore=(TextView)view.findViewById(R.id.scoreScrCrd);
            tvCorrect=(TextView)view.findViewById(R.id.tvCorrectScrCrd);
            tvInCorrect=(TextView)view.findViewById(R.id.tvInCorrectScrCrd);
            tvNotAttempt=(TextView)view.findViewById(R.id.tvNotAttemptedScrCrd);
            tvTotalScore=(TextView)view.findViewById(R.id.scoreScrCrd);
            tvTotalQtns=(TextView)view.findViewById(R.id.tvTotalQtnsScrCrd);
            tvRank=(TextView)view.findViewById(R.id.tvRankScrCrd);
            tvPercentage=(TextView)view.findViewById(R.id.tvPercentageScrCrd);
            tvTimeTaken=(TextView)view.findViewById(R.id.tvTimeTakenScrCrd);
            rlRank=(RelativeLayout)view.findViewById(R.id.rlScrCrd3);
            tvRankSC=(TextView)view.findViewById(R.id.tvRankSC);

            // resultId is set by the one-argument constructor, and read back from the arguments
            // when the system recreates the fragment. Built through the no-argument constructor
            // alone, it stays 0, and 0 is what gets requested.
            if (getArguments()!=null){
                resultId=getArguments().getInt("resultId");
            }
            Log.d("SC>>>>>>>>>",""+resultId);
            // With no connection the request is skipped, the views keep whatever text the layout
            // gives them, and test_id stays 0.
            if (Utils.isInternetAvailable(getActivity())) {
                getScoreCard(resultId);
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            // The listener reads test_id when tapped, not when set, so it passes the id from the
            // score-card reply if one has arrived and 0 before that.
            rlRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRankDialog(test_id);
                }
            });

        }
        return view;
    }


    /**
     * The argument lives in this field and in the arguments Bundle.
     */
    @SuppressLint("ValidFragment")
    public ScoreCardFragment(int resultId){
        this.resultId=resultId;
        Bundle args=new Bundle();
        args.putInt("resultId",resultId);
        setArguments(args);
    }
    public ScoreCardFragment(){

    }


    CircleImageView imageView;
    TextView tvTotalScore,tvCorrect,tvInCorrect,tvNotAttempt,tvTotalQtns,tvRank,tvPercentage,tvTimeTaken,tvRankSC;

    FrameLayout progressBar;

    int resultId;
    /**
     * Retrofit's enqueue runs the call off the main thread and, on Android, delivers the callback
     * on the main thread, which is why the views can be set directly inside it.
     */
    private void getScoreCard(int resultId) {
        progressBar.setVisibility(View.VISIBLE);
        // The header value is the token type, a space, then the access token; for example, type
        // "Bearer" and token "abc" give "Bearer abc", and with neither stored it is a single
        // space.
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") +
                " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid=Pref.getStringValue(getActivity(), Config.PREF_UID, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callScoreCard = apiInterface.getScoreCard(token,resultId,uid);
        callScoreCard.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("ScoreCard Response>>",""+response.body());

                try {
                    // A null body becomes the text "null", which is not a JSON array, so an
                    // unsuccessful HTTP reply ends in the JSONException catch and only the overlay
                    // is hidden.
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    // The reply is an array whose first object carries status and data; any status
                    // other than "True", in any letter case, leaves every view untouched.
                    JSONObject count=jsonArray.getJSONObject(0);
                    String status=count.optString("status");
                    if (status.equalsIgnoreCase("True")){
                        JSONArray dataArray=count.getJSONArray("data");
                        // Only the first data entry is read.
                        JSONObject dataCount=dataArray.optJSONObject(0);
                        int id=dataCount.optInt("id");
                        // Kept in a field so the rank-row click can pass it to the dialog.
                        test_id=dataCount.optInt("test_id");
                        int attempt_question=dataCount.optInt("attempt_question");
                        int corrent_answer=dataCount.optInt("corrent_answer");
                        int wrong_answer=dataCount.optInt("wrong_answer");
                        int unattempt=dataCount.optInt("unattempt");
                        // optDouble gives NaN and optInt gives 0 for a missing or non-numeric key,
                        // so absent values show as those rather than throwing.
                        double obtain_marks=dataCount.optDouble("obtain_marks");
                        double total_score=dataCount.optDouble("total_score");
                        String start_time=dataCount.optString("start_time");
                        String end_time=dataCount.optString("end_time");
                        int rank=dataCount.optInt("rank");
                        int out_of_rank=dataCount.optInt("out_of_rank");
                        int test_type=dataCount.optInt("test_type");
                        int total_questions=dataCount.optInt("total_questions");
                        String percentage=dataCount.optString("percentage");
                        String time_duration=dataCount.optString("time_duration");

                        // Type 1 selects the longer label; every other value, including a missing
                        // type read as 0, uses plain "Rank".
                        if (test_type==1){
                            tvRankSC.setText("All Gujarat Rank");
                        }else {
                            tvRankSC.setText("Rank");
                        }
                        JSONArray userDetailsArray=dataCount.optJSONArray("user_details");
                        JSONObject user_detailsCount= userDetailsArray.optJSONObject(0);
                        String photo=user_detailsCount.optString("photo");
                        // Spaces in the file name become %20 before being appended to the URL. The
                        // placeholder shows while the image loads. Nothing loads once the screen is left.
                        if (getActivity()!=null) Glide.with(getActivity()).load("http://media.example/profileImages/"+photo.replace(" ","%20"))
                                .apply(new RequestOptions().placeholder(R.mipmap.no_image)).into(imageView);

                        // Shows obtained marks over total marks, each passed through
                        // Utils.decimalFormater.
                        tvTotalScore.setText(Utils.decimalFormater(obtain_marks)+"/"+Utils.decimalFormater(total_score));
                        // Counts are turned into strings first because TextView.setText(int) would
                        // treat a plain int as a string resource id.
                        tvCorrect.setText(""+corrent_answer);
                        tvInCorrect.setText(""+wrong_answer);
                        tvNotAttempt.setText(""+unattempt);

                        tvTotalQtns.setText("Total Questions : "+total_questions);
                        // For example, rank 3 with out_of_rank 120 shows "3/120".
                        tvRank.setText(rank+"/"+out_of_rank);
                        // Percentage and duration are shown exactly as the server sends them,
                        // without formatting.
                        tvPercentage.setText(percentage);
                        tvTimeTaken.setText(time_duration);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so it also runs when a JSONException was caught or
                // the status was not "True".
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network or conversion failure only logs the message and hides the overlay; the
                // views keep their current text.
                Log.d("ScoreCardERR Response>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Written by the score-card reply and read by the rank-row click; it is 0 until that reply
     * succeeds.
     */
    int test_id;

//=============================SHOW RANK DIALOG============================================================================================


    LeaderBoardAdapter lbAdapter;
    /**
     * Created anew each time the dialog opens; the leaderboard callback appends to whatever list
     * this field holds when its reply arrives, so a reply for an earlier dialog goes into the
     * newest one.
     */
    List<LeaderBoardModel> listLB;
    RecyclerView recyclerViewLB;
    FrameLayout progressBarDialog;


    RelativeLayout rlRank;
    /**
     * Builds and shows the leaderboard dialog at once, and the dialog fills in when the reply
     * arrives. progressBarDialog, listLB and lbAdapter must be assigned here before getRanksLB
     * runs, because that method and its callback use them.
     */
    private void showRankDialog(int test_id) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);
        // FLAG_FULLSCREEN hides the status bar while the dialog is showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_rank);
        ImageView ivdialogCancel = (ImageView) dialog.findViewById(R.id.ivBackLB);
        progressBarDialog=(FrameLayout)dialog.findViewById(R.id.frame_LB);

        recyclerViewLB = (RecyclerView) dialog.findViewById(R.id.rvLB);
        listLB = new ArrayList<>();
        lbAdapter = new LeaderBoardAdapter(listLB, getActivity());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewLB.setLayoutManager(mLayoutManager);
        recyclerViewLB.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLB.setNestedScrollingEnabled(false);
        listLB.clear();
        recyclerViewLB.setAdapter(lbAdapter);

        ivdialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only closes the dialog; a request still in flight keeps running and
                // later writes into the fields.
                dialog.dismiss();
            }
        });

        // Without a connection the dialog still opens, but with an empty list.
        if (Utils.isInternetAvailable(getActivity())) {
            getRanksLB(test_id);
        } else {
            Toast.makeText(getActivity(),
                    "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }
        dialog.show();
    }



    /**
     * Requests the ranking for test_id; unlike the score-card call, no user id is sent.
     */
    private void getRanksLB(int test_id) {
        progressBarDialog.setVisibility(View.VISIBLE);
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") +
                " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callLeaderBoard = apiInterface.getLeaderBoard(token,test_id);
        callLeaderBoard.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("LB RESPONSE>>>>>",""+response.body());
                try {
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    JSONObject count=jsonArray.getJSONObject(0);
                    String status=count.optString("status");
                    if (status.equalsIgnoreCase("True")){
                        JSONArray dataArray=count.getJSONArray("data");
                        // Rows are appended in the order the server returns them, and each shows
                        // the rank from its entry, not its position.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataCount=dataArray.optJSONObject(i);
                            int rank=dataCount.optInt("rank");
                            String fullname=dataCount.optString("fullname");
                            double obtain_marks=dataCount.optDouble("obtain_marks");
                            LeaderBoardModel model=new LeaderBoardModel();
                            model.setName(fullname);
                            model.setRank(rank);
                            model.setScore(obtain_marks);
                            listLB.add(model);
                            // Called after each added row, so the list refreshes as rows arrive.
                            lbAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden after the catch too, so a parse error still removes the dialog's overlay.
                progressBarDialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("LB ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBarDialog.setVisibility(View.GONE);
            }
        });
    }
}
