/*
 * Shows a paged feed of questions in a RecyclerView, fetched from the server six items per page.
 * onCreateView builds the view only once, sets up the list and requests page 1. A swipe-to-refresh
 * clears the list and fetches page 1 again, and the load-more button asks for the next page.
 * getAllFeed sends the request with an auth header built from stored preferences. Its callback
 * reads the pagination data to show or hide the load-more button and the empty-state text, then
 * appends each parsed item to the adapter. The host activity must implement OnHomeListener, which
 * is given the screen's details on every resume.
 */
package fragments;

import adapters.FeedAllAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.FeedAskQueActivity;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.FeedAllModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.OnHomeListener;
import utils.Pref;
import utils.Utils;

//------------------------------Fragment that contains All feed----------------------------------//

public class FeedAllFragment extends Fragment {

    /**
     * Inflated root, kept across calls so that onCreateView builds and wires the layout only the
     * first time and returns the same view on later calls.
     */
    View view;
    RecyclerView recyclerView;
    FrameLayout progress;
    List<FeedAllModel> listFeed;
    FeedAllAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    TextView tvDoubt, tvNothing;
    LinearLayout llDoubt;
    Button btnLoadMore;
    OnHomeListener listener;
    /**
     * currentPage is the page most recently requested and is advanced by the load-more button;
     * total_pages and the other paging values are copied from the latest response's
     * pagination_data. pageSize is set to 6 in onCreateView.
     */
    int currentPage, pageSize, total_pages, per_page_count, total_records, page_no;


    public FeedAllFragment() {
//        Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only a fragment with no cached view inflates the layout, attaches listeners and issues
        // the first request; every later call skips this block and keeps the list already loaded.
        if (view == null) {
            view = inflater.inflate(R.layout.feed_all_fragment, null);

            recyclerView = (RecyclerView) view.findViewById(R.id.rvFeedAll);
            progress = (FrameLayout) view.findViewById(R.id.frameFeedAll);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlFeedAll);
            tvDoubt = (TextView) view.findViewById(R.id.tvDoubtFeed);
            btnLoadMore =(Button)view.findViewById(R.id.btnLoadFA);
            tvNothing = (TextView)view.findViewById(R.id.tvNHFA);
            llDoubt = (LinearLayout) view.findViewById(R.id.llDoubtFeed);

            listFeed = new ArrayList<>();
            adapter = new FeedAllAdapter(listFeed, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            adapter.clearData();
            recyclerView.setAdapter(adapter);

            currentPage = 1;
            pageSize = 6;

            // With no connection nothing is requested, and the list stays empty until a swipe
            // refresh or a load-more tap.
            if (Utils.isInternetAvailable(getActivity())) {

                getAllFeed(currentPage, pageSize);

            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }


            //------------------Ask your doubt click Listener---------------------//

            llDoubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addFeed = new Intent(getActivity(), FeedAskQueActivity.class);
                    // CLEAR_TOP means that if the question screen is already in the task, the
                    // activities above it are closed instead of another copy being stacked.
                    addFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(addFeed);
                }
            });

            //------------------SwipeRefresh Layout----------------//

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner is dismissed after 100 ms; the progress frame that
                    // getAllFeed shows then marks the reload until its callback hides it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 100);

                    // Clearing the adapter and resetting to page 1 before the request makes the
                    // refetch replace the list rather than append to it.
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    currentPage = 1;
                    getAllFeed(currentPage, pageSize);


                }
            });

            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The page is advanced before the request, so the number passed to getAllFeed,
                    // and compared there with total_pages, is the page just asked for.
                    currentPage = currentPage + 1;

                    if (Utils.isInternetAvailable(getActivity())) {

                        getAllFeed(currentPage, pageSize);

                    } else {
                        Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        return view;
    }


    //------------------Method to get JSON Response of All Feeds-------------------//

    private void getAllFeed(int currentPage, int pageSize) {
        Log.e("K>>>>>>>>", currentPage+"");
        Log.e("j>>>>>>>>",pageSize+"");

        // The progress frame stays visible until onResponse or onFailure hides it.
        progress.setVisibility(View.VISIBLE);

        // The header is the stored token type and access token joined by one space, with empty
        // strings passed as the defaults for either preference.
        String authHeader = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<JsonElement> callAllFeed = apiInterface.fetchAllFeed(authHeader, currentPage, pageSize);

        callAllFeed.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("ALLFEED RESPONSE>>>", "" + response.body());

                try {
                    // The body is expected to be a JSON array whose first element holds status,
                    // pagination_data and data. A null body becomes the text "null", which the
                    // JSONArray constructor rejects with a JSONException, so the catch below runs
                    // and the progress frame is still hidden.
                    JSONArray head = new JSONArray(String.valueOf(response.body()));

                    JSONObject count = head.optJSONObject(0);
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        try {
                            // If pagination_data is absent, optJSONObject returns null and the
                            // next call throws; the broad catch swallows it, so the paging fields
                            // keep their previous values while the items below are still parsed.
                            JSONObject pagination_data = count.optJSONObject("pagination_data");
                            page_no = pagination_data.optInt("page_no");
                            per_page_count = pagination_data.optInt("per_page_count");
                            total_pages = pagination_data.optInt("total_pages");
                            total_records = pagination_data.optInt("total_records");

                            //----------------If there is no more item then hide load more button---------------//

                            if (currentPage!=total_pages){
                                // This currentPage is the method parameter, which equals the page
                                // just requested. Example: page 1 of 3 shows the button and page 3
                                // of 3 hides it.
                                btnLoadMore.setVisibility(View.VISIBLE);
                            }else {
                                btnLoadMore.setVisibility(View.GONE);
                            }

                            // Whatever the page check above decided, zero records hides the button
                            // and shows the empty text.
                            if (total_records==0){
                                btnLoadMore.setVisibility(View.GONE);
                                tvNothing.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Each item is appended with its own insert notification, so new rows
                        // animate in below the existing ones instead of the whole list being
                        // redrawn.
                        JSONArray data = count.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataCount = data.getJSONObject(i);
                            int id = dataCount.optInt("id");
                            int user_id = dataCount.optInt("user_id");
                            String title = dataCount.optString("title");
                            String profile_image = dataCount.optString("profile_image");
                            String user_name = dataCount.optString("user_name");
                            String likes = dataCount.optString("likes");
                            String createdDate = dataCount.optString("createdDate");
                            String total_answers = dataCount.optString("total_answers");


                            FeedAllModel allModel = new FeedAllModel();
                            allModel.setId(id);
                            allModel.setUid(user_id);
                            allModel.setQue(title);
                            allModel.setProfilePic(profile_image);
                            allModel.setUserName(user_name);
                            allModel.setLikes(likes);
                            allModel.setCreateDate(createdDate);
                            allModel.setAnsCount(total_answers);

                            listFeed.add(allModel);
                            Log.e("FEED SIZE>>>>>>",listFeed.size()+"");

                            adapter.addData(allModel);
                            adapter.notifyItemInserted(adapter.getItemCount() - 1);

                        }
                    }else {
                        // A status other than True is treated like an empty feed: the button is
                        // hidden and the empty text is shown.
                        btnLoadMore.setVisibility(View.GONE);
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both after parsing and after a caught JSONException, so the progress
                // frame is hidden in either case.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("ALLFEEDERROR RESPONSE>>", "" + t.getMessage());
                progress.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnHomeListener.
        listener = (OnHomeListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the host is told about this screen with the fixed arguments shown; the
        // null check covers a fragment that has not been attached.
        if (listener!=null){
            listener.onHomeGet("Feed","",false,2);
        }
    }
}
