/*
 * Lists job postings from the server seven per page and loads the next page when the user scrolls
 * to the last row. onCreateView builds the view once, gets the analytics tracker and requests page
 * 1. The scroll listener advances currentPage and calls getAllJob, which shows the progress frame,
 * parses the response and appends rows with a nonzero status. The visible progress frame also
 * serves as an in-flight flag, so the scroll listener does not start a second request while one is
 * pending. Each resume reports the screen to the host activity and sends an analytics screen view.
 */
package fragments;

import adapters.JobAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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

//--------------------------------------Fragment that contains list of Job Search--------------------------------------//

public class JobFragment extends Fragment {

    /**
     * Cached root, so the layout, the listeners and the first request are set up only on the first
     * onCreateView.
     */
    View view;
    RecyclerView recyclerView;
    List<JobModel> list;
    private JobAdapter jobAdapter;
    FrameLayout progress;
    /**
     * currentPage is the page most recently requested; total_pages comes from the latest response
     * and limits scroll-triggered loading. pageSize is set to 7 in onCreateView.
     */
    int currentPage, pageSize, total_pages, per_page_count, total_records, page_no;
    private OnHomeListener listener;
    Tracker mTracker;
    AnalyticsApplication application;
    TextView tvNothing;



    public JobFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_job, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.rvJob);
            tvNothing = (TextView)view.findViewById(R.id.tvNHJ);
            progress = (FrameLayout) view.findViewById(R.id.progress);
            list = new ArrayList<>();
            jobAdapter = new JobAdapter(getActivity());
            // A grid with one column lays the rows out as a single vertical list; it is final so
            // the scroll listener can query its item count and last visible position.
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            list.clear();

            recyclerView.setAdapter(jobAdapter);


            //----------------------Google Analytics Code------------------------//

            application = (AnalyticsApplication) getActivity().getApplicationContext();
            // The cast requires the app's Application class to be AnalyticsApplication. onResume
            // uses mTracker and relies on onCreateView having already run to set it.
            mTracker = application.getDefaultTracker();


            currentPage = 1;
            pageSize = 7;

            if (Utils.isInternetAvailable(getActivity())) {

                getAllJob(currentPage, pageSize);

            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // total_pages is 0 until the first response arrives. A scroll that shows the
                    // last row requests the next page while currentPage is below total_pages and
                    // no request is in flight.
                    if (progress.getVisibility() != View.VISIBLE && currentPage < total_pages) {
                        // Example: with 7 rows loaded, the last visible position is 6 and 6 + 1
                        // equals 7, so page 2 is requested. While any earlier row is the last one
                        // on screen, the empty branch does nothing.
                        if (totalItemCount != lastVisibleItem + 1) {

                        } else {
                            // Incremented before the call. getAllJob makes the progress frame
                            // visible at once, so further scroll events are ignored until a
                            // callback hides it.
                            currentPage = currentPage + 1;
                            getAllJob(currentPage, pageSize);

                        }
                    }
                }

            });

        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnHomeListener.
        listener =(OnHomeListener)context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listener!=null){
            listener.onHomeGet("Job Search","",false,3);
        }


        // The screen name is set on the tracker before the hit is sent, so the screen view is
        // recorded under that name.
        mTracker.setScreenName("Jobs screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

//----------------Method to fetch JSON Response of JobList---------------//

    private void getAllJob(final int currentPage, final int pageSize) {

        // Becoming visible before enqueue is what the scroll listener checks to avoid overlapping
        // requests; both callbacks hide it again.
        progress.setVisibility(View.VISIBLE);
        // The header is the stored token type and access token joined by one space, with empty
        // strings as the preference defaults.
        String authHeader = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<JsonElement> callCategory = apiInterface.fetchAllJob(authHeader, currentPage, pageSize);

        callCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("RESPONSE>>>>>", "" + response.body());
                Log.e("K>>>>>", "" + currentPage);
                Log.e("J>>>>>", "" + pageSize);

                try {

                    // A null body becomes the text "null", which the JSONArray constructor
                    // rejects, so parsing ends in the catch and the progress frame is still
                    // hidden.
                    JSONArray headAry = new JSONArray(String.valueOf(response.body()));
                    JSONObject count = headAry.optJSONObject(0);
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        try {
                            // If pagination_data is missing, optJSONObject returns null and the
                            // next call throws. The broad catch swallows this, total_pages keeps
                            // its previous value and the rows below still load. If total_pages is
                            // never set, it stays 0 and scrolling requests no more pages.
                            JSONObject pagination_data = count.optJSONObject("pagination_data");
                            page_no = pagination_data.optInt("page_no");
                            per_page_count = pagination_data.optInt("per_page_count");
                            total_pages = pagination_data.optInt("total_pages");
                            total_records = pagination_data.optInt("total_records");

                            // Zero records shows the empty text.
                            if (total_records == 0) {
                                tvNothing.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray data = count.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject countData = data.optJSONObject(i);
                            int isstatus = countData.optInt("status");
                            // Entries with status 0 are skipped; a missing status is read as 0 by
                            // optInt and is skipped too.
                            if (isstatus != 0) {
                                int id = countData.optInt("id");
                                String title = countData.optString("title");
                                String description = countData.optString("description");
                                String exam_date = countData.optString("exam_date");
                                String createdDate = countData.optString("createdDate");
                                String url = countData.optString("url");


                                JobModel model = new JobModel();
                                model.setId(id);
                                model.setTitleJob(title);
                                model.setDescription(description);
                                model.setDateExam(exam_date);
                                model.setUrl(url);
                                model.setStartDate(createdDate);

                                list.add(model);
                                jobAdapter.addData(model);
                                // Each row is inserted on its own at the end, so earlier pages
                                // stay in place as new ones arrive.
                                jobAdapter.notifyItemInserted(jobAdapter.getItemCount() - 1);
                            }
                        }
                    } else {
                        // A status other than True shows the empty text and adds no rows.
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hiding the frame here, after parsing or a caught JSONException, re-enables
                // scroll-triggered loading.
                progress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("ERROR>>>>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);

            }
        });

    }

}
