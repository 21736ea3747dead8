/*
 * Lists, for one test result, each answered question with its options, the given answer and the
 * correct options. onCreateView builds the view once, sets up a list backed by listSol and starts
 * an asynchronous request for the result id. The first data entry of the reply holds a test type
 * and an array of answered questions. Each entry becomes a SolutionsModel whose correct options
 * are derived from four answer flags. Models are appended to listSol, and the adapter is notified
 * after each one.
 */
package fragments;

import adapters.SolutionsAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.SolutionsModel;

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

public class SolutionsFragment extends Fragment {
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs once per fragment instance; a later onCreateView returns the same cached
        // hierarchy without a new request.
        if (view==null){
            // No parent is passed, so the container's layout parameters are not applied to the
            // inflated root.
            view=inflater.inflate(R.layout.solutions_fragment,null);
            if (getArguments()!=null){
                resultId=getArguments().getInt("resultId");
            }
            Log.d("SO>>>>>>>>>",""+resultId);
            recyclerView=(RecyclerView)view.findViewById(R.id.rvSol);
            progressBar=(FrameLayout)view.findViewById(R.id.frame_Sol);

            // The adapter is built over listSol, and the reply's callback adds to this same list.
            listSol = new ArrayList<>();
            adapter = new SolutionsAdapter(listSol, getActivity());

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            listSol.clear();
            recyclerView.setAdapter(adapter);

            // Offline, the list stays empty and the overlay is never shown.
            if (Utils.isInternetAvailable(getActivity())) {
                getQtnsSolutions(resultId);
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    RecyclerView recyclerView;
    SolutionsAdapter adapter;
    List<SolutionsModel> listSol;
    FrameLayout progressBar;

    /**
     * Set by the one-argument constructor, which also keeps it in the arguments for a fragment
     * the system recreates. It is 0 for a fragment built through the no-argument one alone, and 0
     * is then requested.
     */
    int resultId;
    @SuppressLint("ValidFragment")
    public SolutionsFragment(int resultId){
        this.resultId=resultId;
        Bundle args=new Bundle();
        args.putInt("resultId",resultId);
        setArguments(args);
    }
    public SolutionsFragment(){

    }

    /**
     * Fetches solutions for resultId; under Retrofit's Android default the callback runs on the
     * main thread, so it updates the list directly.
     */
    private void getQtnsSolutions(int resultId) {
        progressBar.setVisibility(View.VISIBLE);
        // Auth header: token type, a space, then the access token, both read from preferences with
        // "" as the default.
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") +
                " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callSolutions = apiInterface.getSolutions(token,resultId);
        callSolutions.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("Sol RESPONSE>>>>>>",""+response.body());
                try {
                    // A null body becomes "null", which is not a JSON array, so the JSONException
                    // catch handles an unsuccessful reply.
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    JSONObject count=jsonArray.getJSONObject(0);
                    String status=count.optString("status");
                    if (status.equalsIgnoreCase("True")){
                        JSONArray dataArray=count.getJSONArray("data");
                        JSONObject dataCount=dataArray.optJSONObject(0);
                        // Read once per result and copied onto every question's model.
                        String test_type=dataCount.optString("test_type");
                        JSONArray testArray=dataCount.optJSONArray("test_answer");
                        for (int j = 0; j <testArray.length(); j++) {
                            JSONObject testCount=testArray.optJSONObject(j);

                            String given_answer=testCount.optString("given_answer");
                            String test_answer_string=testCount.optString("test_answer_string");
                            // Each answered entry carries its question as the first element of an
                            // array.
                            JSONArray questionArray=testCount.optJSONArray("question");
                            JSONObject questionCount=questionArray.optJSONObject(0);
                            String question_title=questionCount.optString("question_title");
                            String option_a=questionCount.optString("option_a");
                            String option_b=questionCount.optString("option_b");
                            String option_c=questionCount.optString("option_c");
                            String option_d=questionCount.optString("option_d");

                            // Flags are compared as strings, so a JSON number 1 and the string "1"
                            // both count; a missing flag reads as "" and does not.
                            String answer_a=questionCount.optString("answer_a");
                            String answer_b=questionCount.optString("answer_b");
                            String answer_c=questionCount.optString("answer_c");
                            String answer_d=questionCount.optString("answer_d");

                            // Collects every flagged option in A to D order; for example, flags on
                            // A and C give "A, C", and no flags give an empty string.
                            List<String> ansList=new ArrayList<>();
                            if (answer_a.equalsIgnoreCase("1")){
                                ansList.add("A");
                            }
                            if (answer_b.equalsIgnoreCase("1")){
                                ansList.add("B");
                            }
                            if (answer_c.equalsIgnoreCase("1")){
                                ansList.add("C");
                            }
                            if (answer_d.equalsIgnoreCase("1")){
                                ansList.add("D");
                            }
                            String ansStr=TextUtils.join(", ", ansList);
                            SolutionsModel model=new SolutionsModel();
                            model.setOptA(option_a);
                            model.setOptB(option_b);
                            model.setOptC(option_c);
                            model.setOptD(option_d);
                            model.setQtn(question_title);
                            model.setYourAns(given_answer);
                            model.setAnswer(ansStr);
                            model.setText_answer(test_answer_string);
                            model.setTest_type(test_type);

                            // Unlike ansList, this else-if chain marks only the first flagged
                            // option: with A and C flagged, only setAnsA runs and the other three
                            // keep the model's defaults.
                            if (answer_a.equalsIgnoreCase("1")) {
                                model.setAnsA("A");
                            } else if (answer_b.equalsIgnoreCase("1")) {
                                model.setAnsB("B");
                            } else if (answer_c.equalsIgnoreCase("1")) {
                                model.setAnsC("C");
                            } else if (answer_d.equalsIgnoreCase("1")) {
                                model.setAnsD("D");
                            }

                            listSol.add(model);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the overlay is hidden after a parse error as well as
                // after success.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure only the message is logged, and the list keeps whatever rows it
                // already had.
                Log.d("Sol ERROR RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
