/*
 * Lists one chapter's documents and opens a chosen one in DocumentsActivity. The chapter id and
 * title come in through the constructor and are read back from the arguments Bundle in
 * onCreateView, which builds the list once and calls getDocsAndHighlights. Its response handler
 * keeps only material entries whose status and type are both 1, and appends each one to listDocs
 * and to the adapter. A tap decides what to open from whether the item's link and description are
 * empty. When both are set, a dialog offers the choice; when only one is set, it opens directly;
 * when neither is set, nothing happens.
 */
package fragments;

import adapters.AllMaterialAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class DocumentsFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    AllMaterialAdapter adapter;
    List<AllMaterialModel> listDocs;
    /**
     * Sent to the server to pick whose chapter material is fetched.
     */
    int chapterID;
    FrameLayout progressBar;
    TextView tvNothing;

    /**
     * Passed to DocumentsActivity as docTitle for every item opened.
     */
    String cTitle;

    //For communicating with Activity
    private OnMaterialListener listener;

    /**
     * The framework needs a no-argument constructor to re-create the fragment. Created this way,
     * chapterID and cTitle come back from the arguments in onCreateView.
     */
    public DocumentsFragment() {

    }

    /**
     * The chapter id and title are kept in fields and in the arguments Bundle. ValidFragment
     * is suppressed so this constructor is allowed.
     */
    @SuppressLint("ValidFragment")
    public DocumentsFragment(int chapterId, String cTitle) {
        this.chapterID= chapterId;
        this.cTitle= cTitle;
        Bundle args= new Bundle();
        args.putInt("chapterID", chapterId);
        args.putString("cTitle", cTitle);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and kept, so returning to this fragment reuses it without
        // fetching again.
        if(view==null){
            view= inflater.inflate(R.layout.documents_fragment,null);
            // This covers the no-argument constructor path. After the two-argument constructor, it
            // reads back the same values that constructor stored.
            if(getArguments()!=null){
                chapterID= getArguments().getInt("chapterID");
                cTitle= getArguments().getString("cTitle");
            }

            recyclerView= (RecyclerView) view.findViewById(R.id.rvDocs);
            progressBar= (FrameLayout) view.findViewById(R.id.pbDocs);
            tvNothing= (TextView) view.findViewById(R.id.tvNDADF);

            listDocs= new ArrayList<>();
            adapter= new AllMaterialAdapter(listDocs, getActivity());

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);

            //Clear
            listDocs.clear();

            recyclerView.setAdapter(adapter);

            // Offline, only a toast appears and the list stays empty.
            if(Utils.isInternetAvailable(getActivity())){
                getDocsAndHighlights();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                // position is the tapped adapter position and indexes listDocs. The three checks
                // below exclude one another, so each tap runs at most one path, and an item whose
                // link and description are both empty opens nothing.
                @Override
                public void onItemClick(View view, final int position) {

                    //Check both fields available or not
                    if(!listDocs.get(position).getLink().equals("") && !listDocs.get(position).getDescription().equals("")){

                        //Check Pdf or Desc with dialog

                        final Dialog dialog= new Dialog(getActivity());
                        // Without a title bar, the dialog shows only its own layout. Taps outside
                        // it are ignored, while the close icon and both buttons dismiss it.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(false);
                        // A transparent window background, so only the layout's own background
                        // shows.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_notes_options);

                        Button btnDesc, btnPdf;
                        ImageView ivCancel;

                        // btnNoNO opens the description and btnYesNO opens the PDF link.
                        btnDesc= (Button) dialog.findViewById(R.id.btnNoNO);
                        btnPdf= (Button) dialog.findViewById(R.id.btnYesNO);
                        ivCancel= (ImageView) dialog.findViewById(R.id.ivCloseNO);

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        btnPdf.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                // With CLEAR_TOP, if a DocumentsActivity is already in the task,
                                // the activities above it are closed instead of another copy being
                                // stacked on top.
                                Intent intent= new Intent(getActivity(), DocumentsActivity.class);
                                intent.putExtra("link", listDocs.get(position).getLink());
                                intent.putExtra("docTitle", cTitle);
                                // fromDoc is Pdf and travels with link, while the description
                                // paths send Desc with description.
                                intent.putExtra("fromDoc","Pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                        btnDesc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                Intent intent= new Intent(getActivity(), DocumentsActivity.class);
                                intent.putExtra("docTitle", cTitle);
                                intent.putExtra("fromDoc", "Desc");
                                intent.putExtra("description", listDocs.get(position).getDescription());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

                        // The choice is made in the button listeners after show returns, and each
                        // listener dismisses the dialog first.
                        dialog.show();

                    }

                    //Check if only pdf available or not
                    if(!listDocs.get(position).getLink().equals("") && listDocs.get(position).getDescription().equals("")){

                        // Reached when the link is set and the description is empty: the PDF opens
                        // with no dialog.
                        Intent intent= new Intent(getActivity(), DocumentsActivity.class);
                        intent.putExtra("link", listDocs.get(position).getLink());
                        intent.putExtra("docTitle", cTitle);
                        intent.putExtra("fromDoc","Pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }

                    //Check if only desc is available or not
                    if(listDocs.get(position).getLink().equals("") && !listDocs.get(position).getDescription().equals("")){

                        // Reached when only the description is set: it opens in Desc mode with no
                        // link extra.
                        Intent intent= new Intent(getActivity(), DocumentsActivity.class);
                        intent.putExtra("docTitle", cTitle);
                        intent.putExtra("fromDoc", "Desc");
                        intent.putExtra("description", listDocs.get(position).getDescription());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }
            }));

        }
        return view;
    }

    /**
     * Fetches page 1 of the chapter's material with the notEmpty argument. It parses the same way
     * as getDocsAndHighlights, except that no highlight flag is read.
     */
    private void getDocs() {

        String mauth= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);

        // Always page 1; the response is not read for any further pages.
        Call<JsonElement> callDocs= apiInterface.fetchDocs(mauth, chapterID, 1, "notEmpty");

        callDocs.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d("DOCS RESPONSE>>>>", ""+ response.body());

                try {
                    // getJSONObject, getString and getInt throw JSONException on a missing key or
                    // wrong type. The catch below logs it, keeps the rows added so far and still
                    // hides the progress bar.
                    JSONArray jsonArrayRes= new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObjectRes= jsonArrayRes.getJSONObject(0);

                    if(jsonObjectRes.getString("status").equalsIgnoreCase("True")){
                        JSONObject jsonObjectData= jsonObjectRes.getJSONObject("data");
                        // optJSONArray returns null when material is absent or not an array.
                        JSONArray jsonArrayMaterial= jsonObjectData.optJSONArray("material");

                        for (int i=0; i<jsonArrayMaterial.length(); i++){
                            JSONObject jsonObjectMaterial= jsonArrayMaterial.getJSONObject(i);

                            int id= jsonObjectMaterial.getInt("id");
                            String title= jsonObjectMaterial.optString("title");
                            String link= jsonObjectMaterial.optString("link");
                            String description= jsonObjectMaterial.optString("description");
                            int type= jsonObjectMaterial.optInt("type");
                            int statusMaterial= jsonObjectMaterial.optInt("status");

                            // Only entries with status 1 and type 1 are shown; for example, status
                            // 1 with type 2 is skipped.
                            if(statusMaterial==1 && type==1){
                                String total_doc_pages= jsonObjectMaterial.optString("total_doc_pages");

                                AllMaterialModel model= new AllMaterialModel();
                                model.setId(id);
                                model.setLink(link);
                                model.setTitle(title);
                                model.setType(type);
                                model.setPages(total_doc_pages);
                                model.setDescription(description);

                                // listDocs is what the click handler indexes, so it must receive
                                // every model that the adapter shows.
                                listDocs.add(model);

                                // This runs right after an add, so the list is never empty here
                                // and the label is hidden.
                                if(listDocs.size()==0){
                                    tvNothing.setVisibility(View.VISIBLE);
                                }else{
                                    tvNothing.setVisibility(View.GONE);
                                }

                                adapter.addData(model);
                                // After addData, the adapter's last position is the new row, so
                                // only that row is animated in.
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            }
                        }
                    }else {
                        // A non-true status shows the empty label and adds nothing.
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("DOCSERROR RESPONSE>>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the same kind of request as getDocs but without the notEmpty argument. Each kept model
     * also carries the is_highlight_note flag, and this is the method onCreateView calls.
     */
    private void getDocsAndHighlights() {

        String mauth= Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");

        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);

        // Only page 1 is requested; there is no scroll paging in this fragment.
        Call<JsonElement> callDocs= apiInterface.fetchDocsAndHighlights(mauth, chapterID, 1);

        callDocs.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("DOCS & HIGH RESPONSE>>", ""+response.body());

                try {
                    JSONArray jsonArrayRes= new JSONArray(String.valueOf(response.body()));
                    JSONObject jsonObjectRes= jsonArrayRes.getJSONObject(0);

                    if(jsonObjectRes.getString("status").equalsIgnoreCase("True")){
                        JSONObject jsonObjectData= jsonObjectRes.getJSONObject("data");
                        JSONArray jsonArrayMaterial= jsonObjectData.optJSONArray("material");

                        for (int i=0; i<jsonArrayMaterial.length(); i++){
                            JSONObject jsonObjectMaterial= jsonArrayMaterial.getJSONObject(i);

                            int id= jsonObjectMaterial.getInt("id");
                            String title= jsonObjectMaterial.optString("title");
                            String link= jsonObjectMaterial.optString("link");
                            String description= jsonObjectMaterial.optString("description");
                            int type= jsonObjectMaterial.optInt("type");
                            // optInt gives 0 when is_highlight_note is missing or not a number.
                            int isHighlight= jsonObjectMaterial.optInt("is_highlight_note");
                            final int isStatus= jsonObjectMaterial.optInt("status");

                            // The filter is the same as in getDocs: status 1 and type 1, and any
                            // other entry is dropped.
                            if(isStatus==1 && type==1){
                                String total_doc_pages= jsonObjectMaterial.optString("total_doc_pages");

                                AllMaterialModel model= new AllMaterialModel();
                                model.setId(id);
                                model.setLink(link);
                                model.setTitle(title);
                                model.setType(type);
                                model.setPages(total_doc_pages);
                                model.setDescription(description);
                                model.setIsHighlight(isHighlight);

                                listDocs.add(model);

                                if(listDocs.size()==0){
                                    tvNothing.setVisibility(View.VISIBLE);
                                }else{
                                    tvNothing.setVisibility(View.GONE);
                                }

                                // The same model object goes to both listDocs and the adapter, so
                                // tap positions line up with the rows shown.
                                adapter.addData(model);
                                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            }
                        }
                    }else {
                        // A non-true status shows the empty label.
                        tvNothing.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after success, a false status or a caught JSONException, so the bar
                // never stays visible after a response.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("DOCS & HIGH ERR RES>>", "" + t.getMessage());
                // On a network failure, only a log entry is written and the list keeps whatever it
                // held.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
