/*
 * Fetches saved jobs page by page and adds each active entry to a JobAdapter. The first page is
 * requested on first view creation. After that, a scroll listener requests the next page when the
 * last row is on screen, using the progress overlay's visibility as the in-flight flag and
 * total_pages from the previous reply as the limit. Each reply's pagination_data updates the
 * paging fields, and its data entries become JobModel rows added both to list and to the adapter.
 * tvNothing follows whether list holds any job.
 */
package fragments;

import adapters.JobAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

/**
 * Lists saved jobs a page at a time, asking for the next page from the scroll listener.
 * currentPage is the requested page and pageSize, fixed at 10, is sent with it.
 */
public class SavedJobsFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    TextView tvNothing;
    private JobAdapter jobAdapter;
    /**
     * total_pages starts at 0, so the scroll listener requests nothing until a reply has set it.
     */
    int pageSize, currentPage, page_no, per_page_count, total_pages, total_records;


    List<JobModel> list;
    FrameLayout progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {

            view = inflater.inflate(R.layout.saved_job_fragment, null);

            recyclerView = (RecyclerView) view.findViewById(R.id.rvSavedJob);
            progressBar = (FrameLayout) view.findViewById(R.id.frame_Saved);
            tvNothing = (TextView) view.findViewById(R.id.tvNSSJ);


            list = new ArrayList<>();
            // JobAdapter is not given list; rows reach it only through addData, while list holds
            // the same models for the empty check.
            jobAdapter = new JobAdapter(getActivity());
            // A one-column grid lays rows out as a vertical list and supplies
            // findLastVisibleItemPosition to the scroll listener.
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            list.clear();
            recyclerView.setAdapter(jobAdapter);
            currentPage = 1;
            pageSize = 10;

            // Offline, no request is made, and because total_pages stays 0, scrolling never starts
            // one either.
            if (Utils.isInternetAvailable(getActivity()))
                getAllJob(currentPage, pageSize);
            else
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // lastVisibleItem is an index, at most totalItemCount - 1. The next page is
                    // requested when the last row shows, while currentPage is below total_pages and
                    // no request is in flight.
                    if (progressBar.getVisibility() != View.VISIBLE && currentPage < total_pages && (totalItemCount == lastVisibleItem + 1)) {
                        // Example: after page 1 reports total_pages 3, reaching the end requests
                        // page 2 and then page 3; at 3 the condition fails.
                        currentPage = currentPage + 1;
                        getAllJob(currentPage, pageSize);
                    }
                }
            });
        }

        return view;
    }

    private void getAllJob(final int currentPage, final int pageSize) {
        // A visible overlay also stops the scroll listener from starting a second request.
        progressBar.setVisibility(View.VISIBLE);

        // The header value is the token type and access token joined by a space.
        String authToken = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "")
                + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(getActivity(), Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // currentPage here is the final parameter, so this request's page cannot change while the
        // call is in flight.
        Call<JsonElement> callCategory = apiInterface.getSavedJobs(authToken, uid, currentPage, pageSize);
        callCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("SJ RESPONSE>>>>>", "" + response.body());

                try {
                    // A null body becomes the text "null", which is not an array; the
                    // JSONException is caught below.
                    JSONArray array = new JSONArray(String.valueOf(response.body()));
                    JSONObject object = array.optJSONObject(0);

                    if (object.optString("status").equalsIgnoreCase("True")) {
                        try {
                            // optJSONObject returns null for a missing key. The optInt calls then
                            // throw, the catch keeps the previous paging values, and the data
                            // below is still read.
                            JSONObject object1 = object.optJSONObject("pagination_data");
                            page_no = object1.optInt("page_no");
                            per_page_count = object1.optInt("per_page_count");
                            total_pages = object1.optInt("total_pages");
                            total_records = object1.optInt("total_records");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArray = object.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.optJSONObject(i);

                            // optInt returns 0 for a missing status, so entries without one are
                            // skipped as well.
                            int isstatus = object1.optInt("status");
                            // entries with status 0 are skipped
                            if (isstatus != 0) {
                                int id = object1.optInt("id");
                                String title = object1.optString("title");
                                String description = object1.optString("description");
                                String dateExam = object1.optString("exam_date");
                                String date = object1.optString("createdDate");
                                String url = object1.optString("url");


                                JobModel model = new JobModel();
                                model.setId(id);
                                model.setTitleJob(title);
                                model.setDescription(description);
                                model.setDateExam(dateExam);
                                model.setUrl(url);
                                model.setStartDate(date);

                                list.add(model);

                                if (list.size() == 0)
                                    tvNothing.setVisibility(View.VISIBLE);
                                else
                                    tvNothing.setVisibility(View.GONE);

                                jobAdapter.addData(model);
                                // The added model is the adapter's last item, so only that
                                // position is announced.
                                jobAdapter.notifyItemInserted(jobAdapter.getItemCount() - 1);
                            }
                        }
                    } else {
                        // If the status is not "True", the empty message shows only when no job
                        // has been loaded before.
                        if (list.size() == 0)
                            tvNothing.setVisibility(View.VISIBLE);
                        else
                            tvNothing.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after success and after a caught parse error, which reopens the
                // scroll listener for further pages.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the overlay is hidden, so a later scroll may try again.
                Log.d("SJ ERROR>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
