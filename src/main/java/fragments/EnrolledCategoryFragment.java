/*
 * Lists the categories the user is enrolled in and opens SubCategoryCoursesActivity for a tapped
 * one. onCreateView builds the list once and calls getEnrolledCategory, which sends the stored
 * token and user id. On a true status, it turns the first category object of each data entry into
 * a CourseModel. A tap passes that model's id and name as extras.
 */
package fragments;

import adapters.CoursesEnrolledAdapter;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;
import com.telbetro.SubCategoryCoursesActivity;

import java.util.ArrayList;
import java.util.List;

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
import utils.Pref;
import utils.RecyclerItemClickListener;
import utils.Utils;

public class EnrolledCategoryFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    List<CourseModel> list;

    CoursesEnrolledAdapter adapter;
    ProgressBar progressBar;
    TextView tvNothing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept, so the request runs only on the first onCreateView
        // of this instance.
        if(view==null){
            view= inflater.inflate(R.layout.enrolled_courses_fragment, null);
            progressBar= (ProgressBar) view.findViewById(R.id.pbEnrolledCourseList);
            recyclerView= (RecyclerView) view.findViewById(R.id.rvEnrolledCourseList);
            tvNothing= (TextView) view.findViewById(R.id.tvNEEC);

            list= new ArrayList<>();
            adapter= new CoursesEnrolledAdapter(getActivity(), list);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);

            //Clear
            list.clear();

            recyclerView.setAdapter(adapter);

            if(Utils.isInternetAvailable(getActivity())){
                getEnrolledCategory();
            }else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Intent intent= new Intent(getActivity(), SubCategoryCoursesActivity.class);
                    // position indexes list, which each response clears and refills.
                    intent.putExtra("categoryId", list.get(position).getId());
                    intent.putExtra("categoryName", list.get(position).getName());
                    getActivity().startActivity(intent);

                }
            }));

        }
        return view;
    }

    private void getEnrolledCategory() {

        progressBar.setVisibility(View.VISIBLE);

        // The auth value is the stored token type and access token joined by one space.
        String courseAllAuth= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE,"") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN,"");
        // The stored user id is sent alongside the token to pick whose enrolments come back.
        String uid= Pref.getStringValue(getActivity(), Config.PREF_UID,"");

        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callEnrolledCourseAll= apiInterface.getCategoryEnrolled(courseAllAuth, uid);

        callEnrolledCourseAll.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Cleared at the start of each response, so a refetch replaces the rows instead of
                // appending to them; onFailure leaves them in place.
                list.clear();
                Log.d("EnC RESPONSE>>>>>>", ""+response.body());

                try {
                    JSONArray jsonArray= new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject= jsonArray.optJSONObject(0);

                    // Any status other than true, in any letter case, shows the empty label
                    // instead of rows.
                    if(jsonObject.optString("status").equalsIgnoreCase("True")){
                        JSONArray jsonArrayData= jsonObject.optJSONArray("data");

                        for (int i=0; i<jsonArrayData.length();i++){

                            JSONObject jsonObjectData= jsonArrayData.optJSONObject(i);
                            JSONArray jsonArrayCat= jsonObjectData.optJSONArray("category");

                            // Only the first object of each entry's category array is read, so any
                            // later ones are ignored.
                            JSONObject jsonObjectCat= jsonArrayCat.optJSONObject(0);
                            String name= jsonObjectCat.optString("category_name");
                            int id= jsonObjectCat.optInt("id");
                            String description= jsonObjectCat.optString("description");

                            CourseModel model= new CourseModel();
                            model.setId(id);
                            model.setName(name);
                            // The category description is stored as the model's short description.
                            model.setShort_desc(description);

                            list.add(model);

                            // This runs right after an add, so the list is never empty here and
                            // the label is hidden.
                            if(list.size()==0){
                                tvNothing.setVisibility(View.VISIBLE);
                            }else {
                                tvNothing.setVisibility(View.GONE);
                            }

                            // Called inside the loop, so the whole list is rebound after each row;
                            // for example, five entries cause five full refreshes.
                            adapter.notifyDataSetChanged();

                        }

                    }else {
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A parse error keeps the rows added before it and still hides the progress
                    // bar below.
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("EnC RESPONSE>>>>>>", ""+ t.getMessage());
                // On a network failure, the bar is hidden and the list keeps its earlier rows.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
