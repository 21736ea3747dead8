/*
 * Fetches the signed-in user's enrolled-category timeline from the API, turns each entry of the
 * JSON reply into a TimeLineModel and shows the entries in a vertical RecyclerView. onCreateView
 * builds the view hierarchy only on its first call and caches it in a field, so the list setup and
 * the request run once per fragment instance. getTimeline sends the request without blocking, then
 * the callback fills listTL, the list the adapter was built on, and calls notifyDataSetChanged.
 * The category fields are fragment state that the callback rewrites for each entry before reading
 * them back into that entry's model.
 */
package fragments;

import adapters.TimeLineAdapter;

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

import java.util.ArrayList;
import java.util.List;

import models.TimeLineModel;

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

public class TimeLineFragment extends Fragment {
    /**
     * Cached root view; while it is non-null, onCreateView returns it unchanged and neither
     * rebuilds the list nor fetches again.
     */
    View view;
    RecyclerView recyclerView;
    List<TimeLineModel> listTL;
    FrameLayout progressBar;
    TextView tvNothing;
    TimeLineAdapter adapter;
    String categoryName = "";
    String categoryImage = "";
    String categoryVideosCount = "", categoryNotesCount = "", categoryTestCount = "";
    /**
     * Scratch values for the entry being parsed in onResponse; they are filled inside a nested try
     * and then copied into the model.
     */
    int categoryId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflated without a parent, so any layout params from a container are not applied to
            // the root.
            view = inflater.inflate(R.layout.timeline_fragment, null);

            progressBar = view.findViewById(R.id.frame_timeline);
            recyclerView = view.findViewById(R.id.rvTimeline);
            tvNothing = view.findViewById(R.id.tvNETL);
            listTL = new ArrayList<>();
            adapter = new TimeLineAdapter(listTL, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Turns off nested scrolling so the list does not pass scroll gestures on to a
            // scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            listTL.clear();
            recyclerView.setAdapter(adapter);
            // With no connection only a toast is shown; because the view is cached, the list stays
            // empty until a new fragment instance builds its view again.
            if (Utils.isInternetAvailable(getActivity())) {
                getTimeline();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }


        }
        return view;

    }

    private void getTimeline() {
        progressBar.setVisibility(View.VISIBLE);
        // Header is the stored token type, a space, then the access token, for example "Bearer
        // abc"; with neither stored it is a single space.
        String authHeader = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid=Pref.getStringValue(getActivity(),Config.PREF_UID,"");
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The call runs off the main thread, and Retrofit on Android delivers the callback on the
        // main thread, so the callback can change views directly.
        Call<JsonElement> callTimeLine = apiInterface.getCategEnrolledTimeLine(authHeader, uid);
        callTimeLine.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Cleared at the start of each response so a repeated request replaces the rows
                // instead of appending duplicates.
                listTL.clear();
                Log.d("TL RESPONSE>>>>>>", response.body() + "");
                try {
                    // The reply is read as a JSON array whose first element carries status and
                    // data; a null body becomes the text "null", which JSONArray rejects, so
                    // control jumps to the catch.
                    JSONObject count = new JSONArray(String.valueOf(response.body())).optJSONObject(0);
                    // Compared without case, so "true" and "TRUE" are accepted as well as "True".
                    if (count.optString("status").equalsIgnoreCase("True")) {
                        JSONArray data = count.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataCount = data.optJSONObject(i);
                            String createdDate = dataCount.optString("createdDate");
                            JSONArray user_details = dataCount.optJSONArray("user_details");
                            // Name and photo come from the first user_details entry only; with none
                            // they stay empty.
                            JSONObject user_detailsCount = user_details == null || user_details.optJSONObject(0) == null ? new JSONObject() : user_details.optJSONObject(0);
                            String first_name = user_detailsCount.optString("first_name");
                            String last_name = user_detailsCount.optString("last_name");
                            String photo = user_detailsCount.optString("photo");
                            // Category parsing has its own catch, so a missing category array or
                            // counts object does not stop the entry from being added. The fields
                            // are emptied first, so such an entry keeps none of the previous one's.
                            categoryId = 0;
                            categoryName = categoryImage = categoryVideosCount = categoryNotesCount = categoryTestCount = "";
                            try {
                                JSONArray category = dataCount.optJSONArray("category");
                                JSONObject categoryCount = category.optJSONObject(0);
                                // Only the first category of an entry is used; an empty array
                                // leaves id 0 and empty name and image.
                                if (category.length()>0) {
                                    categoryId = categoryCount.optInt("id");
                                     categoryName = categoryCount.optString("category_name");
                                     categoryImage = categoryCount.optString("image");
                                }

                                // The three counts are kept as strings exactly as the server sends
                                // them, with no parsing into numbers.
                                JSONObject category_counts=dataCount.optJSONObject("category_counts");
                                categoryVideosCount= category_counts.optString("videos");
                                categoryNotesCount= category_counts.optString("notes");
                                categoryTestCount= category_counts.optString("test");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TimeLineModel model = new TimeLineModel();
                            model.setCategId(categoryId);
                            model.setCategName(categoryName);
                            model.setCategImage(categoryImage);
                            model.setVideosCount(categoryVideosCount);
                            model.setNotesCount(categoryNotesCount);
                            model.setTestsCount(categoryTestCount);
                            model.setTime(createdDate);
                            model.setProfileImage(photo);
                            model.setUserName(first_name + " " + last_name);
                            listTL.add(model);
                            if (listTL.size() == 0) {
                                tvNothing.setVisibility(View.VISIBLE);
                            } else {
                                tvNothing.setVisibility(View.GONE);
                            }
                            // Notifies after each added entry, so the whole list is redrawn once
                            // per entry.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A status other than "True" shows the empty-state text and leaves the
                        // list cleared.
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the parse whether or not it succeeded, so the progress overlay never
                // stays up after a response.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network or conversion failure only the message is logged; the list and the
                // empty-state text keep their current state.
                Log.d("TL RESPONSE>>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
