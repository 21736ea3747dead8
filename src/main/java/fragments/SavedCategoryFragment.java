/*
 * Loads the user's saved categories with a single request on first view creation and shows each as
 * a TimeLineModel row. The reply is an array whose first object carries status and a data array.
 * From each entry the code reads its creation date, the first user_details object, the first
 * category object and the category_counts object. Rows go into listSC, the list the adapter was
 * built with, and the whole adapter is refreshed after each one. tvNothing is shown when nothing
 * has been loaded.
 */
package fragments;

import adapters.SavedCoursesAdapter;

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

public class SavedCategoryFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    TextView tvNothing;

    FrameLayout progressBar;
    SavedCoursesAdapter adapter;
    List<TimeLineModel> listSC;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and list are cached in fields, so a recreated view reuses them and the request
        // is made once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.saved_courses_fragment, null);

            progressBar = (FrameLayout) view.findViewById(R.id.frame_saved_courses);
            recyclerView = (RecyclerView) view.findViewById(R.id.rvSavedCourseList);
            tvNothing = (TextView) view.findViewById(R.id.tvNSSC);

            listSC = new ArrayList<>();
            adapter = new SavedCoursesAdapter(listSC, getActivity());
            // The single-argument constructor gives a vertical list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            listSC.clear();
            recyclerView.setAdapter(adapter);

            // Offline, no request is made, and neither the empty message nor the progress overlay
            // changes.
            if (Utils.isInternetAvailable(getActivity()))
                getSavedCourses();
            else
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * getSavedCateg is called with a fixed third argument of 1, and there is no further paging, so
     * only what this one request returns is shown.
     */
    private void getSavedCourses() {
        progressBar.setVisibility(View.VISIBLE);

        // The header value is the token type and access token joined by a space.
        String authToken = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " "
                + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(getActivity(), Config.PREF_UID, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callSavedCourses = apiInterface.getSavedCateg(authToken, uid, 1);
        callSavedCourses.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("SC RESPONSE>>>>>", "" + response.body());

                try {
                    // A null body becomes the text "null", which is not an array; the
                    // JSONException is caught below and the overlay is still hidden.
                    JSONArray array = new JSONArray(String.valueOf(response.body()));
                    JSONObject object = array.optJSONObject(0);

                    // Any status other than "True", ignoring case, takes the else branch.
                    if (object.optString("status").equalsIgnoreCase("True")) {
                        JSONArray jsonArray = object.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.optJSONObject(i);


                            String createdDate = data.optString("createdDate");

                            // Only the first element of user_details and of category is read; any
                            // further elements are ignored.
                            JSONArray userDetailsArray = data.optJSONArray("user_details");
                            JSONObject userDetails = userDetailsArray.optJSONObject(0);
                            String firstName = userDetails.optString("first_name");
                            String lastName = userDetails.optString("last_name");
                            String profileImage = userDetails.optString("photo");

                            JSONArray categoryArray = data.optJSONArray("category");
                            JSONObject category = categoryArray.optJSONObject(0);

                            int categId = category.optInt("id");
                            String categName = category.optString("category_name");
                            String categImage = category.optString("image");


                            JSONObject categoryCounts = data.optJSONObject("category_counts");
                            // The counts are kept as the strings sent, with "" for a missing key.
                            String videosCount = categoryCounts.optString("videos");
                            String notesCount = categoryCounts.optString("notes");
                            String testsCount = categoryCounts.optString("test");


                            TimeLineModel model = new TimeLineModel();
                            model.setTime(createdDate);
                            model.setProfileImage(profileImage);
                            // optString yields "" for a missing part, so a missing last name
                            // leaves a trailing space.
                            model.setUserName(firstName + " " + lastName);
                            model.setCategId(categId);
                            model.setCategName(categName);
                            model.setCategImage(categImage);
                            model.setVideosCount(videosCount);
                            model.setNotesCount(notesCount);
                            model.setTestsCount(testsCount);

                            listSC.add(model);

                            if (listSC.size() == 0)
                                tvNothing.setVisibility(View.VISIBLE);
                            else
                                tvNothing.setVisibility(View.GONE);
                            // The whole data set is refreshed after each entry, so n entries cause
                            // n full refreshes.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The empty message shows only if no rows have been loaded before.
                        if (listSC.size() == 0)
                            tvNothing.setVisibility(View.VISIBLE);
                        else
                            tvNothing.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is reached after success or a caught parse error, so the overlay always
                // clears once a reply arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure only the overlay is hidden; the list and empty message are unchanged.
                Log.d("SC RESPONSE>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
