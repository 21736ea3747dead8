/*
 * Builds the profile results list once per fragment instance, fetching page one on first creation
 * and a further page on each load-more tap. Each request sends the page number and size to
 * getAllResults. The reply's pagination data decides whether the load-more button stays visible,
 * and each returned record becomes a ProfileTestsModel added to listProfTest and to the adapter.
 * The row click listener reads listProfTest by adapter position, so that list must stay in step
 * with the rows shown. The view, list, adapter and paging fields are shared between onCreateView,
 * both listeners and the network callback.
 */
package fragments;

import adapters.ProfileTestsAdapter;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.R;
import com.telbetro.ScoreSolutionsActivity;

import java.util.ArrayList;
import java.util.List;

import models.ProfileTestsModel;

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

/**
 * Lists the user's test results a page at a time; tapping a row opens ScoreSolutionsActivity with
 * that result's id and title. currentPage is the page sent to getAllResults and compared with
 * total_pages, and pageSize is sent alongside it, fixed at 10.
 */
public class ProfileTestsFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    Button btnLoadMore;
    TextView tvNothing;

    FrameLayout progressBar;
    ProfileTestsAdapter adapter;
    List<ProfileTestsModel> listProfTest;

    /**
     * page_no, per_page_count, total_pages and total_records are copied from the last successful
     * reply's pagination_data; only total_pages and total_records are read afterwards.
     */
    int pageSize, currentPage, page_no, per_page_count, total_pages, total_records;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view and list are kept in fields and reused when the fragment's view is
        // recreated, so setup and the first request run once per fragment instance and loaded rows
        // survive.
        if (view == null) {
            // Inflated without a parent; the caller attaches the returned view.
            view = inflater.inflate(R.layout.profile_tests_fragment, null);

            recyclerView = (RecyclerView) view.findViewById(R.id.lvProfileTestsList);
            progressBar = (FrameLayout) view.findViewById(R.id.frameProfileTests);
            btnLoadMore = (Button) view.findViewById(R.id.btnRefreshPT);
            tvNothing = (TextView) view.findViewById(R.id.tvNHPT);

            listProfTest = new ArrayList<>();
            adapter = new ProfileTestsAdapter(getActivity(), listProfTest);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off, so the list does not take part in nested scrolling
            // with an enclosing scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            listProfTest.clear();
            recyclerView.setAdapter(adapter);
            // Paging starts at 1; each "Load more" tap raises currentPage by one before the next
            // request.
            currentPage = 1;
            pageSize = 10;

            // Without a connection nothing is requested and the list stays empty until a later
            // load-more tap.
            if (Utils.isInternetAvailable(getActivity()))
                getAllTests(currentPage, pageSize);
            else
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();


            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), ScoreSolutionsActivity.class);
                    // position is the adapter row and is used directly as an index into
                    // listProfTest.
                    intent.putExtra("resultID", listProfTest.get(position).getResultId());
                    intent.putExtra("testTitle", listProfTest.get(position).getTitle());
                    // With CLEAR_TOP, if a ScoreSolutionsActivity is already in the task, the
                    // activities above it are closed before it receives this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }));

            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isInternetAvailable(getActivity())) {
                        // currentPage advances only when a connection is present, so an offline tap
                        // does not skip a page.
                        currentPage = currentPage + 1;
                        getAllTests(currentPage, pageSize);
                    } else
                        Toast.makeText(getActivity(), "PLease Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });

        }

        return view;
    }

    /**
     * The parameters shadow the fields, so the callback compares the page this request asked for,
     * not whatever currentPage holds when the reply lands. The reply is read as a JSON array whose
     * first object holds status, pagination_data and data.
     */
    private void getAllTests(final int currentPage, final  int pageSize) {
        // The progress overlay stays up for the whole request and is hidden in both callbacks.
        progressBar.setVisibility(View.VISIBLE);

        // The header value is the stored token type and access token joined by a space; with
        // nothing stored it is a single space.
        String authToken = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "")
                + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(getActivity(), Config.PREF_UID, "");
        Pref.getStringValue(getActivity(), "1", "");
        Pref.getStringValue(getActivity(), "2", "");


        Log.e("K>>>>>>", "" + currentPage);
        Log.e("J>>>>>>", "" + pageSize);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callAllResults = apiInterface.getAllResults(authToken, uid, currentPage, pageSize);
        // Retrofit on Android runs the call in the background and delivers these callbacks on the
        // main thread, so they may touch views.
        callAllResults.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("ALL RESULTS>>>>>>", "" + response.body());

                try {
                    // The body is turned back into text and parsed with org.json. A null body
                    // becomes the text "null", which is not an array, so a JSONException is thrown
                    // and caught below.
                    JSONArray JA = new JSONArray(String.valueOf(response.body()));
                    JSONObject JO = JA.optJSONObject(0);

                    // A status other than "True", in any letter case, counts as no results: the
                    // empty message shows and load more hides.
                    if (JO.optString("status").equalsIgnoreCase("True")) {

                        try {

                            JSONObject jsonObject = JO.getJSONObject("pagination_data");
                            page_no = jsonObject.optInt("page_no");
                            per_page_count = jsonObject.optInt("per_page_count");
                            total_pages = jsonObject.optInt("total_pages");
                            total_records = jsonObject.optInt("total_records");

                            // Example: with total_pages 3, pages 1 and 2 leave the button visible
                            // and page 3 hides it.
                            if (currentPage != total_pages)
                                btnLoadMore.setVisibility(View.VISIBLE);
                            else
                                btnLoadMore.setVisibility(View.GONE);

                            // An empty result set overrides the check above, which would leave the
                            // button visible whenever currentPage differs from total_pages, for
                            // example 1 against 0.
                            if (total_records == 0) {
                                tvNothing.setVisibility(View.VISIBLE);
                                btnLoadMore.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // A missing pagination_data makes getJSONObject throw. The paging
                            // fields and button then keep their earlier state, and the records
                            // below are still read.
                            e.printStackTrace();
                        }

                        // Records are appended in reply order after those of earlier pages.
                        JSONArray jsonArray = JO.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                            int resultID = jsonObject1.optInt("id");
                            double myScore = jsonObject1.optDouble("obtain_marks");
                            int overAllRank = jsonObject1.optInt("out_of_rank");
                            int myRank = jsonObject1.optInt("rank");
                            String myDate = jsonObject1.optString("createdDate");
                            double overAllScore = jsonObject1.optDouble("total_score");
                            String myTitle = jsonObject1.optString("test_name");

                            // obtain_marks maps to my score, out_of_rank to overall rank,
                            // total_score to overall score and test_name to title. A missing
                            // number reads as 0 from optInt and as NaN from optDouble.
                            ProfileTestsModel model = new ProfileTestsModel();
                            model.setResultId(resultID);
                            model.setMyScore(myScore);
                            model.setOverAllRank(overAllRank);
                            model.setMyRank(myRank);
                            model.setDate(myDate);
                            model.setOverAllScore(overAllScore);
                            model.setTitle(myTitle);
                            listProfTest.add(model);

                            adapter.addData(model);
                            // Only the new last position is announced, so earlier rows are not
                            // rebound.
                            adapter.notifyItemInserted(adapter.getItemCount() - 1);
                        }
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                        btnLoadMore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after success and after a caught parse error alike, so the
                // overlay clears either way.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only the overlay is hidden; the list, button and empty message are left as they
                // were.
                Log.d("ALLERROR RESULTS>>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
