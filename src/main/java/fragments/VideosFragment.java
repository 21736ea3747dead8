/*
 * Lists the active videos of one chapter fetched from the API and opens VideoActivity for a tapped
 * row. The chapter id and title come in through the constructor and are saved in the arguments
 * Bundle, and onCreateView reads them back from that Bundle before building the view, which it
 * does only on its first call. getVideos parses the reply, keeps the items whose status is 1 and
 * type is 0, and adds each one to listVideos and to the adapter. The click handler reads
 * listVideos at tap time and passes that row's link, title and description, together with the
 * chapter title, to VideoActivity. convertMillieToHMmSs formats a millisecond count as a clock
 * string and is what getDuration uses once it reads a duration from media metadata.
 */
package fragments;

import adapters.AllMaterialAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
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
import com.telbetro.VideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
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

public class VideosFragment extends Fragment {

    /**
     * Cached root view; later onCreateView calls return it without running setup, the fetch or
     * listener registration again.
     */
    View view;
    RecyclerView recyclerView;
    List<AllMaterialModel> listVideos;
    AllMaterialAdapter adapter;

    /**
     * Sent to the API as the chapter to list, and restored from the arguments when the view is
     * built.
     */
    int chapterID;
    /**
     * Not used in the request; it is only passed on to VideoActivity as the "title" extra.
     */
    String cTitle;
    FrameLayout progressBar;
    String duration = "";

    private OnMaterialListener listener;
    TextView tvNothing;

    /**
     * The framework needs a no-argument constructor to recreate the fragment. When it is used,
     * chapterID and cTitle come back from the arguments in onCreateView.
     */
    public VideosFragment() {

    }

    /**
     * Arguments live in fields and in a Bundle, so they are restored when the system recreates
     * the fragment with the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public VideosFragment(int chapterID, String cTitle) {
        this.chapterID = chapterID;
        this.cTitle = cTitle;
        Bundle args = new Bundle();
        args.putInt("chapterID", chapterID);
        args.putString("cTitle", cTitle);
        setArguments(args);
    }


    /**
     * Whole seconds are split into h, m and s; for example 3,725,000 ms gives 3725 s, so hour 1,
     * minute 2, second 5 and "01:02:05", while 125,000 ms gives "02:05". The hour field keeps only
     * 0 to 23 because of the modulo, and any leftover milliseconds are dropped.
     */
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        // The hour part is shown only when it is non-zero; otherwise the result is minutes and
        // seconds only.
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.videos_fragment, null);
            // Values from the arguments replace the fields, which matters after the framework
            // recreates the fragment with the empty constructor and the fields start at 0 and
            // null.
            if (getArguments() != null) {
                chapterID = getArguments().getInt("chapterID");
                cTitle = getArguments().getString("cTitle");
            }
            progressBar = view.findViewById(R.id.pbVideos);
            recyclerView = view.findViewById(R.id.rvVideos);
            tvNothing = view.findViewById(R.id.tvNVAVF);
            listVideos = new ArrayList<>();
            adapter = new AllMaterialAdapter(listVideos, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);

            recyclerView.setAdapter(adapter);
            if (Utils.isInternetAvailable(getActivity())) {
                getVideos();
            } else {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            // Registered inside the first-build block only, so repeated onCreateView calls do not
            // stack several click listeners.
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            Intent intent=new Intent(getActivity(),VideoActivity.class);
                             // The position indexes listVideos, so a tap opens the row as it was
                             // filled by the last successful response.
                             intent.putExtra("link",listVideos.get(position).getLink());
                             intent.putExtra("title",cTitle);
                             intent.putExtra("videoTitle",listVideos.get(position).getTitle());
                             intent.putExtra("videoDesc",listVideos.get(position).getDescription());
                             startActivity(intent);
                        }
                    })
            );

        }
        return view;
    }

    private void getVideos() {
        final String authHeader = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        progressBar.setVisibility(View.VISIBLE);
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request is enqueued rather than run directly; the response callback also handles the
        // progress overlay and the empty-state text.
        Call<JsonElement> callVideos = apiInterface.fetchVideos(authHeader, chapterID, 0);
        callVideos.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("VIDEOS RESPONSE>>>", response.body() + "");
                try {
                    // Unlike the opt calls, getJSONObject and getString throw JSONException on a
                    // missing key, so a reply without the first element or its status skips the
                    // list and only hides the progress overlay.
                    JSONObject count = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                    if (count.getString("status").equalsIgnoreCase("True")) {
                        // The list is cleared only on a true status, so a false status keeps any
                        // rows already shown and just shows the empty-state text.
                        listVideos.clear();
                        JSONArray material = count.getJSONObject("data").optJSONArray("material");
                        for (int i = 0; i < material.length(); i++) {
                            JSONObject materialCount = material.getJSONObject(i);
                            int id = materialCount.optInt("id");
                            String title = materialCount.optString("title");
                            String link = materialCount.optString("link");
                            int type = materialCount.optInt("type");
                            String description=materialCount.optString("description");
                            String time=materialCount.optString("time");
                            int isStatus = materialCount.optInt("status");
                            // Both filters must pass: for example an item with status 1 and type
                            // 1, or status 0 and type 0, is skipped.
                            if (isStatus == 1) {
                                if (type == 0) {
                                    try {
                                        AllMaterialModel model = new AllMaterialModel();
                                        model.setId(id);
                                        model.setType(type);
                                        model.setLink(link);
                                        model.setTitle(title);
                                        // The shown duration is the server's "time" string as
                                        // sent; nothing here reads it from the media.
                                        model.setDuaration(time);
                                        model.setVideoTitle(title);
                                        model.setDescription(description);
                                        listVideos.add(model);
                                        if (listVideos.size() == 0) {
                                            tvNothing.setVisibility(View.VISIBLE);
                                        } else {
                                            tvNothing.setVisibility(View.GONE);
                                        }
                                        // The model goes into listVideos and into the adapter
                                        // through addData, and notifyItemInserted then uses the
                                        // adapter's last position so the new row is inserted at
                                        // the end.
                                        adapter.addData(model);
                                        adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                    } catch (Exception e) {
                                    }

                                }
                            }
                        }
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw, so the overlay is hidden after every
                // response.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure only the message is logged and the overlay hidden; existing rows
                // stay.
                Log.d("VIDEOSERROR RESPONSE>>>", "" + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the link as a media source with an empty header map and reads its duration metadata in
     * milliseconds, then formats it with convertMillieToHMmSs, for example 125,000 ms to "02:05".
     */
    private String getDuration(String link) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(link, new HashMap<String, String>());
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Long.parseLong throws NumberFormatException when the metadata holds no duration, so the
        // retriever is not released in that case.
        long timeInMillisec = Long.parseLong(time);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
            // release() declares IOException on newer SDKs; the duration is already read.
        }
        String duration = convertMillieToHMmSs(timeInMillisec);
        return duration;
    }
}
