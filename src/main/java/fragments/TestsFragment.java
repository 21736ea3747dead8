/*
 * Lists the tests in one chapter and opens a chosen test in TestActivity. onCreateView builds the
 * view once, reads the chapter id and title, and starts an asynchronous request for that chapter's
 * tests along with the stored user id. Each entry in the reply becomes an AllMaterialModel that is
 * stored in listTests and handed to the adapter. Tapping a row looks up the same index in
 * listTests and starts TestActivity with the test id, its time limit and the chapter title.
 */
package fragments;

import adapters.AllMaterialAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;
import com.telbetro.TestActivity;

import java.util.ArrayList;
import java.util.List;

import models.AllMaterialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.OnMaterialListener;
import utils.Pref;
import utils.RecyclerItemClickListener;
import utils.Utils;

public class TestsFragment extends Fragment {
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per instance; a later call returns the cached view, so the request and the
        // touch listener are not added again.
        if (view==null){
            view=inflater.inflate(R.layout.tests_fragment,null);
            if (getArguments()!=null){
                chapterID=getArguments().getInt("chapterID");
                cTitle=getArguments().getString("cTitle");
            }
            progressBar=(FrameLayout)view.findViewById(R.id.pbTests);
            recyclerView=(RecyclerView)view.findViewById(R.id.rvTests);
            tvNothing=(TextView)view.findViewById(R.id.tvNTATF);

            listTests = new ArrayList<>();
            adapter = new AllMaterialAdapter(listTests, getActivity());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            listTests.clear();
            recyclerView.setAdapter(adapter);

            if (Utils.isInternetAvailable(getActivity())) {
                getAllTests();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            // The tapped position indexes listTests directly, so listTests must hold the rows in
            // the same order the adapter shows them.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), TestActivity.class);
                            // Extras: testID and testTime from the tapped model, the chapter title
                            // from this fragment, and an empty categStatus.
                            intent.putExtra("testID", listTests.get(position).getId());
                            intent.putExtra("testTime", listTests.get(position).getTimeLimit());
                            intent.putExtra("chapterTitle",cTitle);
                            intent.putExtra("categStatus","");
                            startActivity(intent);

                        }
                    }));

        }
        return view;
    }

    private OnMaterialListener listener;
    RecyclerView recyclerView;

    AllMaterialAdapter adapter;
    List<AllMaterialModel> listTests;
    TextView tvNothing;

    int chapterID;
    FrameLayout progressBar;

    String cTitle;
    /**
     * chapterID and cTitle live in these fields and in the arguments, from which a fragment the
     * system recreates through the no-argument constructor reads them in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public TestsFragment(int chapterID,String cTitle){
        this.chapterID=chapterID;
        this.cTitle=cTitle;
        Bundle args=new Bundle();
        args.putInt("chapterID",chapterID);
        args.putString("cTitle",cTitle);
        setArguments(args);
    }
    public TestsFragment(){

    }
    /**
     * Fetches tests for chapterID, sending the auth header (token type, a space, access token) and
     * the stored user id.
     */
    private void getAllTests() {
        progressBar.setVisibility(View.VISIBLE);
        String token = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") +
                " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid=Pref.getStringValue(getActivity(), Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callTests = apiInterface.getAllTests(token, chapterID, uid);
        callTests.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Called before parsing, so it runs for every reply, including one that then fails
                // to parse.
                adapter.clear();
                Log.d("TESTS RESPONSE>>>>",""+response.body());
                try {
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    JSONObject count=jsonArray.getJSONObject(0);
                    String status=count.optString("status");
                    if (status.equalsIgnoreCase("True")){
                        JSONArray dataArray=count.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject allTestsCount=dataArray.getJSONObject(i);
                            // Unlike the opt calls, getInt throws when id is missing or not a
                            // number; the catch then ends the loop, keeping earlier entries and
                            // dropping later ones. For example, if the third entry lacks id, two
                            // tests are listed.
                            int id=allTestsCount.getInt("id");
                            String title=allTestsCount.optString("test_name");
                            String timeLimit=allTestsCount.optString("time_limit");
                            String noOfQue=allTestsCount.optString("no_question");
                            AllMaterialModel model=new AllMaterialModel();
                            model.setId(id);
                            model.setTitle(title);
                            model.setTimeLimit(timeLimit);
                            model.setNoOfQue(noOfQue);
                            model.setType(2);

                            listTests.add(model);
                            if(listTests.size()==0){
                                tvNothing.setVisibility(View.VISIBLE);
                            } else {
                                tvNothing.setVisibility(View.GONE);
                            }
                            adapter.addData(model);
                            // The insertion is reported at i, the entry's index in the reply.
                            adapter.notifyItemInserted(i);


                        }
                    } else {
                        // A status other than "True" shows the no-tests text instead of the list.
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden after the catch too, so a parse error still removes the overlay.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure only the message is logged; the placeholder text keeps its previous
                // visibility.
                Log.d("TESTSERROR RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
