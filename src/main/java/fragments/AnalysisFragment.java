/*
 * Fetches the signed-in user's counts of tests, categories and feeds from the server, shows them
 * in three text views, and makes the three tiles clickable. onCreateView inflates the layout once,
 * caches it and starts getAnalysis, which enqueues a Retrofit call whose callback fills the
 * counts, wires the tiles and hides the progress overlay. The tiles either open UserFeedsActivity
 * or move the host ViewPager to page 2 or page 1, so the pager must be known before a tile is
 * tapped.
 */
package fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.telbetro.UserFeedsActivity;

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

public class AnalysisFragment extends Fragment {
    /**
     * Inflated once and kept, so when the pager recreates this page the same view tree comes back
     * and no new request is sent.
     */
    View view;
    /**
     * The click handlers need the pager given here. When the no-arg constructor is used,
     * onCreateView takes the pager that holds this page.
     */
    @SuppressLint("ValidFragment")
    public AnalysisFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public AnalysisFragment() {

    }
    TextView tvCourse,tvTest,tvFeed;
    FrameLayout progressBar;
    LinearLayout llTests,llCateg,llFeed;
    /**
     * Raw count strings from the response's "data" object; optString gives "" for a missing key,
     * so an absent count shows as empty text.
     */
    String tests,categories,feeds;
    ViewPager viewPager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guard that makes inflation, view lookup and the network call happen only on the first
        // onCreateView of this instance.
        if (view == null) {
            // Inflated without a parent; the fragment manager attaches the returned view itself.
            view = inflater.inflate(R.layout.analysis_fragment, null);
            if (viewPager == null) {
                // Fallback for the no-arg constructor: the container passed in is taken to be the
                // pager hosting this page, so the cast throws ClassCastException if the fragment
                // is placed in any other kind of ViewGroup.
                viewPager = (ViewPager) container;
            }
            progressBar = (FrameLayout) view.findViewById(R.id.frame_analysis);
            tvCourse = (TextView) view.findViewById(R.id.tvCoursesAnalyis);
            tvFeed = (TextView) view.findViewById(R.id.tvQtnsAnalyis);
            tvTest = (TextView) view.findViewById(R.id.tvTestsCountAnalyis);
            llFeed = (LinearLayout) view.findViewById(R.id.llAnalysis3);
            llTests = (LinearLayout) view.findViewById(R.id.llAnalysis1);
            llCateg = (LinearLayout) view.findViewById(R.id.llAnalysis2);

            // When offline only a toast is shown; because view is already set, later onCreateView
            // calls return the cached view and do not try again.
            if (Utils.isInternetAvailable(getActivity())) {
                getAnalysis();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }

        return view;

    }

    private void getAnalysis() {
        // Overlay shown before the request; both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        // Authorization value is token type, a space, then the access token, e.g. "Bearer" and
        // "xyz" give "Bearer xyz".
        String bearer= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE,"")+" "+Pref.getStringValue(getActivity(),Config.PREF_ACCESS_TOKEN,"");
        // The stored PREF_UID value is sent as the mobile parameter of the analysis request.
        String mobile=Pref.getStringValue(getActivity(),Config.PREF_UID,"");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call = apiService.getAnalysis(bearer,mobile);
        // Retrofit runs the request in the background and, on Android, delivers the callbacks on
        // the main thread, which is why they may update views directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call1, final Response<JsonElement> response) {
                Log.d("ANA RESPONSE>>>>", "" + response.body());

                try {
                    // The Gson body is turned back into JSON text and parsed with org.json; a
                    // top-level array is expected whose first element carries "status" and "data".
                    // A null body becomes the text "null", which fails to parse and lands in the
                    // catch block.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String status = jsonObject.optString("status");
                    // Throws when "data" is missing, skipping all text and listener updates.
                    JSONObject jsonObjData=  jsonObject.getJSONObject("data");
                    tests=jsonObjData.optString("tests");
                    categories=jsonObjData.optString("categories");
                    feeds=jsonObjData.optString("feeds");


                    // Compared case-insensitively; with any other status the else branch fills the
                    // same three texts and wires the same three tiles.
                    if (status.equalsIgnoreCase("True"))
                    {

                        tvCourse.setText(categories);
                        tvFeed.setText(feeds);
                        tvTest.setText(tests);

                        llFeed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), UserFeedsActivity.class);
                                // CLEAR_TOP closes any activities above an existing
                                // UserFeedsActivity in its task and brings that instance forward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                        llTests.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Page index 2 of the host pager.
                                viewPager.setCurrentItem(2);
                            }
                        });

                        llCateg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Page index 1 of the host pager.
                                viewPager.setCurrentItem(1);
                            }
                        });

                    }
                    else
                    {
                        tvCourse.setText(categories);
                        tvFeed.setText(feeds);
                        tvTest.setText(tests);

                        llFeed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), UserFeedsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                        llTests.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewPager.setCurrentItem(2);
                            }
                        });

                        llCateg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewPager.setCurrentItem(1);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; execution falls through so the overlay
                    // below is still hidden.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On network failure the counts keep whatever they showed before and only the
                // overlay is removed.
                Log.d("ANA ERROR RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
