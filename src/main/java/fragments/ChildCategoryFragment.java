/*
 * Shows the child categories of one parent category in a two-column grid, fetched from the server
 * with the parent id taken from the arguments. The response callback stores every returned
 * category in list but hands only the first six to the adapter. The view-all row later feeds the
 * remaining items to the adapter. Tapping an item opens a screen chosen by the item's status: 1
 * opens the subcategory courses screen, and 2 or 3 open the paid-test screen with price details.
 * onAttach keeps the host as OnHomeListener, and onResume passes it the category name.
 */
package fragments;

import adapters.CategoryAdapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.telbetro.PaidTestcategoryActivity;
import com.telbetro.R;
import com.telbetro.SubCategoryCoursesActivity;

import java.util.ArrayList;
import java.util.List;

import models.CategoryModel;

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

public class ChildCategoryFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    FrameLayout progressBar;
    /**
     * Holds the full result set. The click handler indexes it by adapter position, which lines up
     * because the adapter receives the items in list order: indexes 0 to 5 first, then the rest.
     */
    List<CategoryModel> list;
    /**
     * Stays 0 when no arguments were given, and that 0 is still sent to the server.
     */
    int categoryId = 0;
    LinearLayout llViewAll;
    String categoryName;

    RelativeLayout rlCateg;
    OnHomeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, the fetch and the touch listener happen only on the first call. A reused view
        // keeps its earlier results and is not fetched again.
        if (view == null) {
            view = inflater.inflate(R.layout.category_fragment, null);

            if (getArguments() != null) {
                categoryId = getArguments().getInt("categoryId");
                categoryName = getArguments().getString("categoryName");
            }

            recyclerView = (RecyclerView) view.findViewById(R.id.rvCateg);
            progressBar = (FrameLayout) view.findViewById(R.id.progress);
            llViewAll = (LinearLayout) view.findViewById(R.id.llViewAllCateg);
            // Shown from the start and hidden only once a response holds fewer than six
            // categories.
            llViewAll.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
            adapter = new CategoryAdapter(list, getActivity());
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            list.clear();
            recyclerView.setAdapter(adapter);
            if (Utils.isInternetAvailable(getActivity())) {
                getAllCategory();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // Registered once with the view, so a reused view does not get a second listener
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A status other than 1, 2 or 3 matches no branch, so tapping that item does
                    // nothing.
                    if (list.get(position).getStatus() == 1) {
                        Intent subCategory = new Intent(getActivity(), SubCategoryCoursesActivity.class);
                        subCategory.putExtra("categoryId", list.get(position).getId());
                        subCategory.putExtra("categoryName", list.get(position).getName());
                        // FLAG_ACTIVITY_NEW_TASK lets the start go through without depending on
                        // the caller's task, and CLEAR_TOP reuses an existing instance of the
                        // target activity if one is on the stack.
                        subCategory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(subCategory);


                    }else if (list.get(position).getStatus() == 2) {
                        Intent intent = new Intent(getActivity(), PaidTestcategoryActivity.class);
                        intent.putExtra("categoryId", list.get(position).getId());
                        intent.putExtra("categoryName", list.get(position).getName());
                        intent.putExtra("actualPrice", list.get(position).getActual_price());
                        intent.putExtra("offerPrice", list.get(position).getOffer_price());
                        intent.putExtra("offerText", list.get(position).getOffer_text());
                        intent.putExtra("categImage", list.get(position).getImg());
                        // The paid-test screen gets the status as the string "2" or "3", the only
                        // extra that tells the two branches apart.
                        intent.putExtra("categStatus", "2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else if (list.get(position).getStatus() == 3) {
                        Intent intent = new Intent(getActivity(), PaidTestcategoryActivity.class);
                        intent.putExtra("categoryId", list.get(position).getId());
                        intent.putExtra("categoryName", list.get(position).getName());
                        intent.putExtra("actualPrice", list.get(position).getActual_price());
                        intent.putExtra("offerPrice", list.get(position).getOffer_price());
                        intent.putExtra("offerText", list.get(position).getOffer_text());
                        intent.putExtra("categImage", list.get(position).getImg());
                        intent.putExtra("categStatus", "3");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            }));
        }
        // Set outside the null check, so each onCreateView call replaces the row's click listener
        // instead of adding a second one.
        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is hidden on the first click, so the remaining items cannot be appended
                // twice.
                llViewAll.setVisibility(View.GONE);
                // The first six items are already shown; add the rest
                if (list.size() > 6)
                    for (int i = 6; i < list.size(); i++) {
                        adapter.addData(list.get(i));
                        adapter.notifyItemInserted(i);
                    }


            }
        });

        return view;
    }

    private void getAllCategory() {
        progressBar.setVisibility(View.VISIBLE);
        // The token type defaults to empty here, so with nothing stored the header is a single
        // space.
        String categoryAuth = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> callCategory = apiInterface.fetchChildCategory(categoryAuth, categoryId);
        callCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The list is rebuilt from this response alone, starting empty.
                list.clear();
                Log.d("RESPONSE>>>>>", "" + String.valueOf(response.body()));
                try {
                    // The body is turned into text and parsed as a JSON array. A missing first
                    // object, status, data, id, category_name or image throws JSONException. That
                    // stops the loop, and categories added before the failure stay in list.
                    JSONArray headjsonArray = new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject = headjsonArray.getJSONObject(0);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("True")) {
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                            int id = dataJsonObject.getInt("id");
                            String name = dataJsonObject.getString("category_name");
                            String img = dataJsonObject.getString("image");
                            // The opt getters return defaults for missing keys: 0 for ints, NaN
                            // for doubles and an empty string for text.
                            int catType = dataJsonObject.optInt("category_type");
                            double actPrice = dataJsonObject.optDouble("actual_price");
                            double offPrice = dataJsonObject.optDouble("offer_price");
                            String offerText = dataJsonObject.optString("offer_text");
                            // This per-item status, not the response status, drives the routing in
                            // the click handler.
                            int status1 = dataJsonObject.optInt("status");

                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setId(id);
                            categoryModel.setImg(img);
                            categoryModel.setName(name);
                            categoryModel.setCategory_type(catType);
                            categoryModel.setActual_price(actPrice);
                            categoryModel.setOffer_price(offPrice);
                            categoryModel.setOffer_text(offerText);
                            categoryModel.setStatus(status1);
                            list.add(categoryModel);
                            // Only indexes 0 to 5 reach the adapter now. For example, with 10
                            // categories, 6 are shown and 4 wait in list for the view-all click.
                            if (i < 6) {
                                adapter.addData(categoryModel);
                                adapter.notifyItemInserted(i);
                            }
                        }
                        // With 4 categories, all of them are already shown and nothing waits in
                        // list, so the view-all row is hidden.
                        if (list.size() < 6)
                            llViewAll.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden after both a parse success and a JSONException. onFailure hides it for
                // network errors.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("ERROR>>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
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
            // Called on every resume, so the host shows this category's name again after returning
            // from a child screen. The name is null when no arguments were given.
            listener.onHomeGet(categoryName, "Category List", true, 5);
        }
    }
}
