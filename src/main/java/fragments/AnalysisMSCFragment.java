/*
 * Fetches the user's category and job counts through getUserSavedContent, shows them in two text
 * views and wires two tiles that move the host ViewPager to page 1 or page 2. onCreateView
 * inflates and caches the layout once, then starts getAnalysis only when a connection is
 * available; the enqueued callback fills the counts, attaches the tile listeners and hides the
 * progress overlay. The pager comes from the one-arg constructor or, failing that, from the
 * container the page is created in.
 */
package fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;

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

public class AnalysisMSCFragment extends Fragment {
    /**
     * Cached root view; returning it on later onCreateView calls avoids inflating again and
     * re-sending the request.
     */
    View view;

    public AnalysisMSCFragment() {
    }

    /**
     * The click handlers need this pager. After the no-arg constructor, onCreateView takes the
     * pager that holds this page.
     */
    @SuppressLint("ValidFragment")
    public AnalysisMSCFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    TextView tvCourse, tvJobs;
    FrameLayout progressBar;
    LinearLayout llCategories, llJobs;
    /**
     * Count strings read from "data" with optString, so missing keys become "".
     */
    String  categories, jobs;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything inside runs only on the first onCreateView of this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.analysis_msc_fragment, null);
            if (viewPager == null) {
                // Assumes the container is the ViewPager holding this page; any other container
                // type makes this cast throw.
                viewPager = (ViewPager) container;
            }
            progressBar = (FrameLayout) view.findViewById(R.id.frame_analysisMSC);
            tvCourse = (TextView) view.findViewById(R.id.tvCoursesAnalyisMSC);
            tvJobs = (TextView) view.findViewById(R.id.tvJobsAnalyisMSC);
            llJobs = (LinearLayout) view.findViewById(R.id.llAnalysisMSC3);
            llCategories = (LinearLayout) view.findViewById(R.id.llAnalysisMSC2);


            // Offline on first creation means only a toast; the cached view then keeps its empty
            // counts on later visits.
            if (Utils.isInternetAvailable(getActivity())) {
                getAnalysis();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }

        return view;

    }

    private void getAnalysis() {
        progressBar.setVisibility(View.VISIBLE);
        // Header value is token type, space, access token, read from preferences on each call.
        String bearer = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String mobile = Pref.getStringValue(getActivity(), Config.PREF_UID, "");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Same request shape as the plain analysis screen (header plus PREF_UID value), sent to
        // getUserSavedContent instead.
        Call<JsonElement> call = apiService.getUserSavedContent(bearer, mobile);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call1, final Response<JsonElement> response) {
                Log.d("USC RESPONSE>>>>", "" + response.body());

                try {
                    // Response is expected as a JSON array whose element 0 holds "status" and
                    // "data"; a null body stringifies to "null" and fails to parse.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String status = jsonObject.optString("status");
                    // getJSONObject throws when "data" is absent, so neither text view nor
                    // listener is touched.
                    JSONObject jsonObjData = jsonObject.getJSONObject("data");
                    categories = jsonObjData.optString("categories");
                    jobs = jsonObjData.optString("jobs");

                    // Both branches set the same texts and the same page targets, so status does
                    // not change what the user sees.
                    if (status.equalsIgnoreCase("True")) {
                        tvCourse.setText(categories);
                        tvJobs.setText(jobs);
                        llJobs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Jobs tile goes to pager page 2.
                                viewPager.setCurrentItem(2);
                            }
                        });

                        llCategories.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Categories tile goes to pager page 1.
                                viewPager.setCurrentItem(1);
                            }
                        });

                    } else {
                        tvCourse.setText(categories);
                        tvJobs.setText(jobs);


                        llJobs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewPager.setCurrentItem(2);
                            }
                        });

                        llCategories.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewPager.setCurrentItem(1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are printed and fall through so the overlay below is still
                    // hidden.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failure keeps earlier counts and only removes the progress overlay.
                Log.d("USC RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
