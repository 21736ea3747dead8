/*
 * Lists the highlight materials of one chapter, fetched in a single request that uses the chapter
 * id given at construction. onCreateView restores the chapter id and title from the arguments,
 * builds the list once and starts the request. getHighlights parses the response, keeps only
 * entries whose status is 1 and appends them to the adapter. Tapping a row opens DocumentsActivity
 * with the chapter title and that row's description.
 */
package fragments;

import adapters.AllMaterialAdapter;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.DocumentsActivity;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.AllMaterialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.OnMaterialListener;
import utils.Pref;
import utils.RecyclerItemClickListener;
import utils.Utils;

//----------------------Fragment that contains Highlights of Particular chapter----------------------------------//

public class HighlightsFragment extends Fragment {


    /**
     * Cached root; while it is non-null, onCreateView returns it without rebuilding the list or
     * fetching again.
     */
    View view;
    FrameLayout progressBar;
    RecyclerView recyclerView;
    List<AllMaterialModel> listHF;
    /**
     * Set by the two-argument constructor and read again from the arguments in onCreateView; it
     * stays 0 for a fragment created through the empty constructor with no arguments.
     */
    int chapterID;
    String cTitle;
    AllMaterialAdapter adapter;
    TextView tvNothing;
    OnMaterialListener listener;


    public HighlightsFragment() {
//        Required empty public constructor
    }

    /**
     * The values go through fields and a Bundle, so a fragment the system recreates through the
     * empty constructor reads chapterID and cTitle back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public HighlightsFragment(int chapterID, String cTitle) {
        this.chapterID = chapterID;
        this.cTitle = cTitle;
        Bundle args = new Bundle();
        args.putInt("chapterID", chapterID);
        args.putString("cTitle", cTitle);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.highlights_fragment, null);
            // The arguments override the fields, so a recreated fragment shows the same chapter
            // and title as the one first built.
            if (getArguments() != null) {
                chapterID = getArguments().getInt("chapterID");
                cTitle = getArguments().getString("cTitle");
            }

            progressBar = (FrameLayout) view.findViewById(R.id.pbHighlights);
            recyclerView = (RecyclerView) view.findViewById(R.id.rvHighlights);
            tvNothing = (TextView)view.findViewById(R.id.tvNHAHF);

            listHF = new ArrayList<>();
            adapter = new AllMaterialAdapter(listHF, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            listHF.clear();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (Utils.isInternetAvailable(getActivity())) {

                getHighlights();

            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            // The tap position is used as an index into listHF, which getHighlights appends to in
            // the same order as the adapter, so position and entry match.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {

                    Intent docNo = new Intent(getActivity(), DocumentsActivity.class);
                    docNo.putExtra("docTitle", cTitle);
                    // The tapped row's description is passed as an extra, together with the fixed
                    // "Desc" value under fromDoc and the chapter title.
                    docNo.putExtra("fromDoc", "Desc");
                    docNo.putExtra("description", listHF.get(pos).getDescription());
                    docNo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(docNo);
                }
            }));

        }
        return view;
    }


    //----------------------Method to Fetch JSON response of Highlights List In a chapter-------------------------//

    private void getHighlights() {

        // Shown before the call and hidden at the end of both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        String authHeader = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the chapter id with the fixed values 1 and 1; this class makes no other request
        // for the chapter.
        final Call<JsonElement> callHigh = apiInterface.fetchHighlights(authHeader, chapterID, 1, 1);

        callHigh.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("HIGH RESPONSE>>>>>>", "" + response.body());

                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));

                    // Unlike the opt calls, getJSONObject and getInt throw JSONException on a
                    // missing or wrong-typed value. That includes an empty outer array, a missing
                    // data object or an item without an id, and it stops all remaining parsing
                    // while keeping any rows already added.
                    JSONObject count = jsonArray.getJSONObject(0);
                    if (count.optString("status").equalsIgnoreCase("True")) {

                        JSONObject data = count.getJSONObject("data");
                        JSONArray countarray = data.optJSONArray("material");

                        for (int i = 0; i < countarray.length(); i++) {
                            JSONObject jsonObject = countarray.optJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.optString("title");
                            String highlight_file = jsonObject.optString("highlight_file");
                            String description = jsonObject.optString("description");

                            int istatus = jsonObject.optInt("status");
                            // Entries with any status other than 1, including a missing status
                            // that optInt reads as 0, are skipped and add no row.
                            if (istatus == 1) {

                                String total_doc_pages = jsonObject.optString("total_doc_pages");

                                AllMaterialModel model = new AllMaterialModel();
                                model.setId(id);
                                model.setLink(highlight_file);
                                model.setTitle(title);
                                // Every row built here is given type 3 for the shared
                                // AllMaterialAdapter.
                                model.setType(3);
                                model.setPages(total_doc_pages);
                                model.setDescription(description);

                                listHF.add(model);
                                
                                // This runs right after an add, so the list is never empty at this
                                // point and the empty text is hidden.
                                if (listHF.size()==0){
                                    tvNothing.setVisibility(View.VISIBLE);
                                }else {
                                    tvNothing.setVisibility(View.GONE);
                                }
                                adapter.addData(model);
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);

                            }

                        }

                    } else {
                        // A status other than True shows the empty text and adds no rows.
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after parsing and after a caught JSONException alike, so the progress
                // frame is always hidden once a response arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("HIGH ERROR RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }


}
