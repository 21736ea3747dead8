/*
 * Shows a paged list of news items. onCreateView builds the list once and loads page 1 with seven
 * rows per page, a scroll listener asks for later pages, and getCA fetches each page with the
 * stored token and appends its rows. The response handler sets the pagination fields that the
 * scroll listener reads. The progress frame's visibility doubles as the in-flight flag: it is
 * shown before each request and hidden when the request ends either way. onResume reports the
 * screen to the host activity and to analytics.
 */
package fragments;

import adapters.CurrentAffairsAdapter;

import android.content.Context;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.JobModel;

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
import utils.OnHomeListener;
import utils.Pref;
import utils.Utils;

public class CurrentAffairsFragment extends Fragment {

    View view;

    /**
     * Besides showing progress, its visibility marks a request in flight, and the scroll listener
     * asks for no page while it is VISIBLE.
     */
    FrameLayout progressBar;
    RecyclerView recyclerView;
    CurrentAffairsAdapter adapter;
    /**
     * Rows of every page loaded so far, in the order the responses arrived.
     */
    List<JobModel> listCA;

    Tracker mTracker;
    AnalyticsApplication application;

    //Implementation of pagination
    int per_page_count, total_pages, page_no,total_records;
    /**
     * total_pages comes from the latest successful response and stays 0 until one arrives, so
     * scrolling fetches nothing before then; currentPage is the last page asked for.
     */
    int currentPage, pageSize;
    TextView tvNothing;

    //For communicating with Activity
    OnHomeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept, so a later onCreateView on the same instance returns
        // it without building the list or fetching again.
        if(view==null){
            view= inflater.inflate(R.layout.current_affairs_fragment,null);

            recyclerView= (RecyclerView) view.findViewById(R.id.rvCA);
            progressBar= (FrameLayout) view.findViewById(R.id.progressCA);
            tvNothing= (TextView) view.findViewById(R.id.tvNHCA);

            listCA= new ArrayList<>();
            adapter= new CurrentAffairsAdapter(listCA, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);

            //Clear
            listCA.clear();

            recyclerView.setAdapter(adapter);

            //For Analytics
            application = (AnalyticsApplication) getActivity().getApplicationContext();
            // The cast just above needs the app's Application object to be an
            // AnalyticsApplication; mTracker is used in onResume.
            mTracker = application.getDefaultTracker();

            // Pages count from 1 here, so the first request is page 1 with 7 rows.
            currentPage=1; pageSize=7;
            //Pagination
            if(Utils.isInternetAvailable(getActivity())){
                // Offline, only a toast appears; total_pages stays 0, so the scroll listener won't
                // fetch either until the view is built again.
                getCA(currentPage, pageSize);
            }else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            // A scroll that shows the last row asks for the next page, while no request is in
            // flight and the last response's total_pages is above currentPage.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount= layoutManager.getItemCount();
                    int lastItem= layoutManager.findLastVisibleItemPosition();

                    // Example: with 7 rows loaded, a last visible position of 6 gives 6 + 1 == 7
                    // == totalItemCount, so with total_pages 3 and currentPage 1, page 2 is
                    // requested.
                    if(progressBar.getVisibility()!=View.VISIBLE && currentPage<total_pages && totalItemCount==lastItem+1){
                        // currentPage moves on before the request is sent, and onFailure does not
                        // change it.
                        currentPage=currentPage+1;
                        getCA(currentPage, pageSize);
                    }
                }
            });
        }
        return view;
    }

    /**
     * The parameters shadow the fields of the same names. The auth value is the stored token type
     * and access token joined by one space.
     */
    private void getCA(int currentPage, int pageSize) {

        progressBar.setVisibility(View.VISIBLE);

        String mauth= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE,"") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN,"");

        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> callCA= apiInterface.getCurrentAffairs(mauth,currentPage, pageSize);

        callCA.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("CA RESPONSE>>>>>", ""+ response.body());

                try {
                    // The body is read as a JSON array whose first element holds status,
                    // pagination_data and data. A body that is not an array throws JSONException,
                    // which is caught below, so parsing is skipped but the progress frame is still
                    // hidden.
                    JSONArray jsonArrayCA = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObjectCA= jsonArrayCA.optJSONObject(0);

                    // Any status other than true, in any letter case, shows the empty label
                    // instead of rows.
                    if(jsonObjectCA.optString("status").equalsIgnoreCase("True")){

                        //Pagination
                        try {
                            // Errors in this block, such as a missing pagination_data, are caught
                            // here so the rows below are still parsed; the pagination fields then
                            // keep their earlier values.
                            JSONObject jsonObjectpgn= jsonObjectCA.optJSONObject("pagination_data");
                            page_no= jsonObjectpgn.optInt("page_no");
                            per_page_count= jsonObjectpgn.optInt("per_page_count");
                            total_pages= jsonObjectpgn.optInt("total_pages");
                            total_records= jsonObjectpgn.optInt("total_records");

                            if(total_records==0){
                                tvNothing.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArrayData= jsonObjectCA.optJSONArray("data");
                        for (int j=0; j<jsonArrayData.length();j++){
                            JSONObject jsonObjectData=jsonArrayData.optJSONObject(j);
                            int id= jsonObjectData.optInt("id");

                            String title=jsonObjectData.optString("title");
                            String description= jsonObjectData.optString("description");
                            String last_submission_date= jsonObjectData.optString("last_submission_date");

                            JobModel model= new JobModel();
                            model.setId(id);
                            model.setTitleJob(title);
                            model.setDescription(description);
                            // The last submission date is stored in the model's start date field.
                            model.setStartDate(last_submission_date);

                            listCA.add(model);
                            // The start is j, the index within this page, and the count is the
                            // whole list size. Example: for the third row of page 2, after 7
                            // earlier rows, this is start 2 with count 10.
                            adapter.notifyItemRangeChanged(j, listCA.size());

                        }
                    }else {
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a success, a non-true status or a caught parse error, which clears
                // the in-flight flag for the scroll listener.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("CA RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnHomeListener, or this cast throws ClassCastException
        // on attach.
        listener= (OnHomeListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(listener!=null){
            // Tells the host activity, on every resume, that the News screen is showing.
            listener.onHomeGet("News","",false, 1);
        }

        // mTracker is set in the first onCreateView, which the framework runs before onResume.
        mTracker.setScreenName("News screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
