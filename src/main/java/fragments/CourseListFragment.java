/*
 * Lists the courses of one category in a vertical list, fetched from the server with the category
 * id taken from the arguments. Results live in the static Config.courseAllList. The adapter is
 * built with that list, the response callback refills it, and the click handler reads it to find
 * the tapped course's id. Courses whose status is 0 are left out, and when the server reports
 * failure its message is toasted. The host must implement OnHomeListener, which onResume calls
 * with the category name.
 */
package fragments;

import adapters.CourseListAdapter;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.CourseActivity;
import com.telbetro.R;

import models.CourseModel;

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
import utils.RecyclerItemClickListener;
import utils.Utils;

public class CourseListFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    CourseListAdapter adapter;
    ProgressBar progressBar;
    int categId;
    String categoryName;
    OnHomeListener listener;
    LinearLayout llCourseAllList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, the fetch and the touch listener happen only on the first call, so a reused
        // view keeps the courses it already shows.
        if (view == null) {
            view = inflater.inflate(R.layout.course_list_fragment, null);
            progressBar = (ProgressBar) view.findViewById(R.id.pbCourseList);
            recyclerView = (RecyclerView) view.findViewById(R.id.rvCourseList);
            llCourseAllList = (LinearLayout) view.findViewById(R.id.llViewAllCourse);
            adapter = new CourseListAdapter(getActivity(), Config.courseAllList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            // The static list is emptied before the first request, so courses left from an earlier
            // screen cannot be looked up by a click before the new response arrives.
            Config.courseAllList.clear();
            recyclerView.setAdapter(adapter);

            // Read after the adapter is set up but before the fetch, which sends categId. Without
            // arguments, the id is 0 and the name is null.
            if (getArguments() != null) {
                categId = getArguments().getInt("categoryId");
                categoryName = getArguments().getString("categoryName");
            }
            if (Utils.isInternetAvailable(getActivity())) {
                getAllCourseList();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet connection", Toast.LENGTH_SHORT).show();
            }
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent courseIntent = new Intent(getActivity(), CourseActivity.class);
                    // The id comes from Config.courseAllList at the tapped position, so that list
                    // must hold the courses in the order they are displayed.
                    courseIntent.putExtra("id", Config.courseAllList.get(position).getId());
                    getActivity().startActivity(courseIntent);
                }
            }));

        }
        return view;
    }

    private void getAllCourseList() {
        progressBar.setVisibility(View.VISIBLE);
        // The token type defaults to empty here, so with nothing stored the header is a single
        // space.
        String courseAllAuth = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callCourseAll = apiInterface.fetchAllCourse(courseAllAuth, categId);
        callCourseAll.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The static list is rebuilt from this response alone.
                Config.courseAllList.clear();
                Log.d("COURSE ALL RESPONSE>>>>", "" + String.valueOf(response.body()));
                try {
                    JSONArray headJsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject mainJsonObject = headJsonArray.getJSONObject(0);
                    // A missing first object or missing status throws JSONException, which is
                    // caught below. In that case nothing is shown and no message is toasted.
                    String status = mainJsonObject.getString("status");
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray dataJsonArray = mainJsonObject.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                            int isstatus = dataJsonObject.optInt("status");
                            // Courses with status 0 are skipped
                            if (isstatus != 0) {
                                // getInt and getString throw when a key is missing, which ends the
                                // loop. For example, if the third course lacks short_description,
                                // the first two stay listed and the rest are dropped.
                                int id = dataJsonObject.getInt("id");
                                String name = dataJsonObject.getString("name");
                                String desc = dataJsonObject.getString("description");
                                String shortDesc = dataJsonObject.getString("short_description");
                                CourseModel courseModel = new CourseModel();
                                courseModel.setId(id);
                                courseModel.setName(name);
                                courseModel.setDescription(desc);
                                courseModel.setShort_desc(shortDesc);
                                Config.courseAllList.add(courseModel);
                                adapter.addData(courseModel);
                                // The item was just appended, so its position is the new count
                                // minus one.
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            }
                        }
                    } else {
                        // A failed response without a message key throws here, so no toast
                        // appears.
                        String message = mainJsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both parse success and a JSONException, so the spinner never stays
                // up after a response. onFailure hides it for network errors.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.d("COURSE ALL ERROR>>>>", "" + t.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnHomeListener.
        listener = (OnHomeListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener !=null){
            // Runs on every resume, so the host header is set again after returning from a course
            // screen.
            listener.onHomeGet(categoryName, "Courses List", true, 4);
        }
    }
}
