/*
 * Loads the top-level categories from the server into the shared static Config.categoryList and
 * shows them in a two-column grid, at first only the first six, with a "view all" tile that
 * appends the rest. Tapping a grid item either opens ChildCategoryFragment inside the host's
 * R.id.frame or starts a course or paid-test activity chosen by the item's status. Positions in
 * the grid are used as indexes into Config.categoryList, so the adapter's order must match that
 * list. The host activity must implement OnHomeListener; it is told the screen's title each time
 * the fragment resumes.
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

public class CategoryFragment extends Fragment
{

    /**
     * Cached root; set on first onCreateView so the grid, adapter, touch listener and request are
     * set up once per instance.
     */
    View view;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    List<CategoryModel> list;
    FrameLayout progressBar;
    LinearLayout llViewAll;
    /**
     * Host callback, taken from the context in onAttach.
     */
    OnHomeListener listener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.category_fragment, null);
            recyclerView=(RecyclerView) view.findViewById(R.id.rvCateg);
            progressBar = (FrameLayout) view.findViewById(R.id.progress);
            llViewAll = (LinearLayout) view.findViewById(R.id.llViewAllCateg);
            // Shown at first; the response handler or a click hides it.
            llViewAll.setVisibility(View.VISIBLE);
            list=new ArrayList<>();

            // The adapter is created with the shared list, which is emptied on the next line
            // before the request refills it.
            adapter = new CategoryAdapter(Config.categoryList, getActivity());
            // Two columns per row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Turns off nested scrolling so the grid does not take part in a scrolling parent's
            // nested scroll.
            recyclerView.setNestedScrollingEnabled(false);
            // The list is static and shared, so it may still hold categories from an earlier
            // screen; clearing it here avoids mixing them in.
            Config.categoryList.clear();
            recyclerView.setAdapter(adapter);

            if (Utils.isInternetAvailable(getActivity())) {
                getAllCategory();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

        // Registered only inside the first-creation block, so one listener is attached per
        // instance. The touched position is used directly as an index into Config.categoryList,
        // which is correct while adapter position i shows list element i.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, final int position)
            {
                // Categories with children open a nested list; it replaces the content of
                // R.id.frame and is added to the back stack so Back returns to this grid, whose
                // cached view comes back without a new request.
                if (Config.categoryList.get(position).getIt_has_child()>0)
                {
                    ChildCategoryFragment cp=new ChildCategoryFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("categoryId",Config.categoryList.get(position).getId());
                    bundle.putString("categoryName",Config.categoryList.get(position).getName());
                    cp.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.frame,cp).addToBackStack(null).commit();
                }
                else
                {
                    // A leaf category is routed by status: 1 opens the course list, 2 and 3 open
                    // the paid-test screen with price, offer and image extras, and any other
                    // status does nothing.
                    if (Config.categoryList.get(position).getStatus()==1)
                    {
                        Intent intent = new Intent(getActivity(), SubCategoryCoursesActivity.class);
                        intent.putExtra("categoryId", Config.categoryList.get(position).getId());
                        intent.putExtra("categoryName", Config.categoryList.get(position).getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else if (Config.categoryList.get(position).getStatus()==2)
                    {
                        Intent intent = new Intent(getActivity(), PaidTestcategoryActivity.class);
                        intent.putExtra("categoryId", Config.categoryList.get(position).getId());
                        intent.putExtra("categoryName", Config.categoryList.get(position).getName());
                        intent.putExtra("actualPrice", Config.categoryList.get(position).getActual_price());
                        intent.putExtra("offerPrice", Config.categoryList.get(position).getOffer_price());
                        intent.putExtra("offerText", Config.categoryList.get(position).getOffer_text());
                        intent.putExtra("categImage", Config.categoryList.get(position).getImg());
                        // Status is passed as the string "2", not as an int.
                        intent.putExtra("categStatus","2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else if (Config.categoryList.get(position).getStatus()==3)
                    {
                        Intent intent = new Intent(getActivity(), PaidTestcategoryActivity.class);
                        intent.putExtra("categoryId", Config.categoryList.get(position).getId());
                        intent.putExtra("categoryName", Config.categoryList.get(position).getName());
                        intent.putExtra("actualPrice", Config.categoryList.get(position).getActual_price());
                        intent.putExtra("offerPrice", Config.categoryList.get(position).getOffer_price());
                        intent.putExtra("offerText", Config.categoryList.get(position).getOffer_text());
                        intent.putExtra("categImage", Config.categoryList.get(position).getImg());
                        // Same extras as status 2 with categStatus "3".
                        intent.putExtra("categStatus","3");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            }
        }));
        }

        // Set on every onCreateView, outside the first-creation guard. Hiding the tile first stops
        // a second tap from appending the same items again. Example: with 10 categories the grid
        // holds 0 to 5, and a tap appends elements 6, 7, 8 and 9 at positions 6 to 9; with exactly
        // 6 the tap only hides the tile.
        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llViewAll.setVisibility(View.GONE);
                if (Config.categoryList.size()>6) {
                    for (int i = 6; i < Config.categoryList.size(); i++) {
                        adapter.addData(Config.categoryList.get(i));
                        adapter.notifyItemInserted(i);
                    }
                }
            }
        });

        return view;
    }

    private void getAllCategory() {
        progressBar.setVisibility(View.VISIBLE);
        // Header is token type plus a space plus access token from preferences.
        String bearer= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE,"")+" "+Pref.getStringValue(getActivity(),Config.PREF_ACCESS_TOKEN,"");

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Only the bearer header is sent; no user id is passed for this list.
        Call<JsonElement> call = apiInterface.fetchByParentCategory(bearer);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call1, final Response<JsonElement> response) {
                // Emptied on every response so repeated replies do not duplicate entries in the
                // shared list.
                Config.categoryList.clear();
                Log.d("RESPONSE>>>>>",""+response.body());
                try {
                    // Gson body re-parsed as an org.json array; element 0 must carry "status" and
                    // "data".
                    JSONArray jsonArray=new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    // getString throws when "status" is missing, which skips the list and leaves
                    // the view-all tile visible.
                    String status=jsonObject.getString("status");
                    if (status.equalsIgnoreCase("True"))
                    {
                        JSONArray array=jsonObject.getJSONArray("data");
                        for (int i=0;i<array.length();i++)
                        {
                            JSONObject jsonOBj=array.optJSONObject(i);

                            int statuss=jsonOBj.optInt("status");
                            int id=jsonOBj.optInt("id");
                            String category_name=jsonOBj.optString("category_name");
                            String img=jsonOBj.optString("image");
                            int it_has_child=jsonOBj.optInt("it_has_child");
                            int category_type=jsonOBj.optInt("category_type");
                            // optDouble yields NaN when a price is missing or not numeric.
                            double actualPrice=jsonOBj.optDouble("actual_price");
                            double offerPrice=jsonOBj.optDouble("offer_price");
                            String offer_text=jsonOBj.optString("offer_text");

                            CategoryModel model=new CategoryModel();
                            model.setId(id);
                            model.setImg(img);
                            model.setName(category_name);
                            model.setIt_has_child(it_has_child);
                            model.setStatus(statuss);
                            model.setCategory_type(category_type);
                            model.setOffer_text(offer_text);
                            model.setActual_price(actualPrice);
                            model.setOffer_price(offerPrice);
                            // Every category goes into the shared list, which later feeds the
                            // view-all tile and the click handler.
                            Config.categoryList.add(model);

                            // Only indexes 0 to 5 enter the grid now, each inserted at its own
                            // position so grid and list positions match.
                            if (i<6) {
                                adapter.addData(model);
                                adapter.notifyItemInserted(i);
                            }
                        }
                        // With fewer than six categories nothing is hidden, so the tile is
                        // removed; with six or more it stays for the user to tap.
                        if (Config.categoryList.size()<6)
                        {
                            llViewAll.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after parse errors too, so the overlay never stays on after a response.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable e) {
                // On failure the list stays cleared from onCreateView and the grid stays empty.
                Log.d("ERROR>>>>>", "" + e.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Casting the host here means an activity that does not implement OnHomeListener fails as
        // soon as the fragment attaches.
        listener = (OnHomeListener) context;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sends the title values to the host on each resume, including returning from the child
        // category screen via Back.
        if (listener!=null)
        listener.onHomeGet("Home","Category List",true, 0);
    }

}
