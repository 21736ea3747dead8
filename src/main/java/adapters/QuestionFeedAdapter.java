/*
 * Binds a caller-supplied list of feed answers to RecyclerView rows, each showing the author's
 * picture, answer text, name, like count and a relative age. Tapping the like area sends a like
 * request when a connection is available. Its reply is written into both the row's model and the
 * holder's views, so a later rebind shows the same state. Tapping report sends a report request
 * and confirms with a toast. Both requests build an authorization header from the stored token
 * type and access token. Their callbacks use the position and holder captured at bind time once
 * the network call returns.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.telbetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.FeedAllModel;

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

public class QuestionFeedAdapter extends RecyclerView.Adapter<QuestionFeedAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor. getLiked() writes like state back into these same
     * model objects.
     */
    List<FeedAllModel> listQue;
    Context context;

    public QuestionFeedAdapter(List<FeedAllModel> listQue, Context context) {
        this.listQue = listQue;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_que_feed, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Spaces in the stored file name are escaped as %20 so the concatenated URL stays valid.
        // The placeholder shows while the image loads.
        Glide.with(context)
                .load("http://media.example/profileImages/" + listQue.get(position).getProfilePic().replace(" ", "%20"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.no_image))
                .into(holder.ivProfilePic);
        holder.tvAnswer.setText(listQue.get(position).getFeedComment());
        holder.tvUserName.setText(listQue.get(position).getUserName());
        // The count is inserted as the model returns it, e.g. 5 gives Likes (5).
        holder.tvLikes.setText("Likes (" + listQue.get(position).getLikes() + ")");

        // The string 1 means liked and any other value means not liked. Both branches set a tint
        // because a recycled holder keeps its previous colour filter.
        if (listQue.get(position).getIsLiked().equalsIgnoreCase("1")) {
            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.textWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // The listener captures this bind's position and holder. getLiked() uses both to update
        // the model and repaint the same row.
        holder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isInternetAvailable(context)) {
                    getLiked(position, holder);
                } else {
                    Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Connectivity for reporting is checked inside getFeedCommentReport(), while the like
        // listener checks it here.
        holder.llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFeedCommentReport(position);
            }
        });

        // The server timestamp is parsed in the device default time zone and compared against the
        // current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d1 = new Date();
        Date d2 = null;

        // On a parse failure the time is blanked and the method returns. This skips both the
        // relative text and the date fallback below.
        try {
            d2 = format.parse(listQue.get(position).getCreateDate());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvTime.setText("");
            return;
        }

        // diff is in milliseconds. minutes is the remainder within the hour and hours is the
        // whole-hour total, so 2h05m gives hours 2 and minutes 5.
        long diff = d1.getTime() - d2.getTime();
        long seconds = (diff / 1000) % 60;
        long minutes = (diff / (60 * 1000)) % 60;
        long hours = diff / (60 * 60 * 1000);
        // The int cast truncates to whole 24-hour spans, so 47 hours gives days 1.
        int days = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
        // 1 day gets the singular form and 2 to 7 print the count. 8 to 14 days show one week, 15
        // to 21 two, 22 to 28 three, and above 28 four weeks. For example, 10 days gives answered
        // 1 week ago.
        if (days > 0) {
            if (days == 1) {
                holder.tvTime.setText("answered " + days + " day ago");
            } else if (days > 28) {
                holder.tvTime.setText("answered " + 4 + " weeks ago");
            } else if (days > 21) {
                holder.tvTime.setText("answered " + 3 + " weeks ago");
            } else if (days > 14) {
                holder.tvTime.setText("answered " + 2 + " weeks ago");
            } else if (days > 7) {
                holder.tvTime.setText("answered " + 1 + " week ago");
            } else {
                holder.tvTime.setText("answered " + days + " days ago");
            }

        } else if (hours > 0) {
            // Reached only when less than a day has passed, so hours is between 1 and 23 here.
            if (hours == 1) {
                holder.tvTime.setText("answered " + hours + " hour ago");
            } else {
                holder.tvTime.setText("answered " + hours + " hours ago");
            }

        } else if (minutes == 1) {
            // Under an hour, only minutes decides. A value below one minute shows few seconds ago,
            // and so does a timestamp ahead of the device clock, whose negative difference also
            // lands in the last branch.
            holder.tvTime.setText("answered " + minutes + " minute ago");
        } else if (minutes > 1) {
            holder.tvTime.setText("answered " + minutes + " minutes ago");
        } else if (minutes < 1) {
            holder.tvTime.setText("answered few seconds ago");
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String timestamp = dateFormat.format(d2);
            // Beyond 30 days the relative text is replaced by answered on plus the year-month-day.
            // Days 29 and 30 keep 4 weeks ago.
            if (days > 30) {
                holder.tvTime.setText("answered on " + timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listQue.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName, tvAnswer, tvTime, tvLikes;
        LinearLayout llLike, llReport;
        ImageView ivProfilePic, ivLike;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvUserName = itemView.findViewById(R.id.tvUserDetailsQueFeed);
            tvAnswer = itemView.findViewById(R.id.tvAnswerQue);
            tvTime = itemView.findViewById(R.id.tvTimeQueFeed);
            tvLikes = itemView.findViewById(R.id.tvQueFeedLike);
            llLike = itemView.findViewById(R.id.llQueFeedLike);
            llReport = itemView.findViewById(R.id.llQueFeedReport);
            ivProfilePic = itemView.findViewById(R.id.civItemsQueFeed);
            ivLike = itemView.findViewById(R.id.ivQueFeedLike);

        }
    }

    /**
     * Sends a like toggle for this row, stores the reply in the row's model and repaints the
     * holder's views.
     */
    private void getLiked(final int position, final MyViewHolder holder) {

        // The header value is the token type and the access token joined by a space. Missing prefs
        // contribute empty strings.
        String accesToken = Pref.getStringValue(context, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(context, Config.PREF_ACCESS_TOKEN, "");
        String uid = Pref.getStringValue(context, Config.PREF_UID, "");

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Sends the stored user id with the row's item id and feed comment id, read from the model
        // at click time.
        Call<JsonElement> callLikes = apiService.getLikes(accesToken, uid, listQue.get(position).getId(), listQue.get(position).getFeedCommentId());
        Log.d("ID>>>>>>>", "" + listQue.get(position).getId());
        Log.d("FCID>>>>>>>", "" + listQue.get(position).getFeedCommentId());
        callLikes.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                JSONObject json = null;
                try {
                    // The body is expected to be a JSON array whose first object holds status,
                    // data and feed_comment_likes. A null body or a missing feed_comment_likes key
                    // throws JSONException, which leaves the model and views unchanged.
                    json = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                    String result = json.optString("status");
                    JSONObject jsonObj = json.optJSONObject("data");
                    String fed_comment_likes = json.getString("feed_comment_likes");

                    // The reply is applied only when status is True, in any letter case. The model
                    // is updated before the views so a rebind matches what is shown.
                    if (result.equalsIgnoreCase("True")) {
                        String liked = jsonObj.optString("is_liked");
                        listQue.get(position).setIsLiked(liked);
                        listQue.get(position).setLikes(fed_comment_likes);
                        if (liked.equalsIgnoreCase("1")) {
                            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.colorBlue), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.tvLikes.setText("Likes (" + fed_comment_likes + ")");
                        } else {
                            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.textWhite), android.graphics.PorterDuff.Mode.SRC_IN);
                            holder.tvLikes.setText("Likes (" + fed_comment_likes + ")");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Checks connectivity, then reports the row's feed comment with the stored authorization
     * header. A True status shows a confirmation toast and a network failure shows the error
     * message.
     */
    private void getFeedCommentReport(final int position) {

        Log.d("FEED CMNT ID>>>>>", "" + listQue.get(position).getFeedCommentId());

        if (Utils.isInternetAvailable(context)) {

            String accesToken = Pref.getStringValue(context, Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(context, Config.PREF_ACCESS_TOKEN, "");

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonElement> callFeedReport = apiService.getFeedCommentReport(accesToken, listQue.get(position).getFeedCommentId());
            callFeedReport.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JSONObject json = null;
                    try {
                        // A non-True status or an unparsable body shows nothing to the user.
                        json = new JSONArray(String.valueOf(response.body())).getJSONObject(0);
                        String result = json.optString("status");

                        if (result.equalsIgnoreCase("True")){
                            Toast.makeText(context, "You have reported this comment!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // The empty-string prefix turns a null message into the text null instead of
                    // passing null to makeText.
                    Toast.makeText(context, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
