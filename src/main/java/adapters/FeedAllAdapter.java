/*
 * Shows feed questions in a RecyclerView, binding each FeedAllModel row to the asker's picture,
 * name, question text, answer count and a relative age of the post. Rows are added through addData
 * and removed through clearData, and getItemCount reads the same list. Tapping a question opens
 * QuestionFeedActivity with its id. The answer link opens a dialog whose submit posts through
 * ApiInterface.addAnswer and then opens that question, while the report link calls getFeedReport
 * directly. Both calls build the authorization header from the stored token type and access token,
 * run asynchronously, and update the UI only from their callbacks.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.telbetro.QuestionFeedActivity;
import com.telbetro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class FeedAllAdapter extends RecyclerView.Adapter<FeedAllAdapter.MyViewHolder> {

    /**
     * Backing rows. The list starts empty and grows only through addData, and the position given
     * to onBindViewHolder and to the click handlers indexes into it.
     */
    List<FeedAllModel> list = new ArrayList<>();
    Context context;

    public FeedAllAdapter(List<FeedAllModel> list, Context context) {
        // The context is reused for Glide loads, toasts, the answer dialog and starting
        // activities.
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_feed_all_fragment, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Spaces in the stored file name become %20 so the joined URL stays a valid path. The
        // placeholder shows while the image loads.
        Glide.with(context).load("http://admin.courses.example/profileImages/" + list.get(position).getProfilePic().replace(" ", "%20"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.no_image))
                .into(holder.imageView);

        holder.tvUserName.setText(list.get(position).getUserName());
        holder.tvQue.setText(list.get(position).getQue());
        // The count is wrapped in a label, so a count of 3 reads Answers (3).
        holder.tvAns.setText("Answers (" + list.get(position).getAnsCount() + ")");

        //click on que
        holder.rlFeedQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("QUE ID >>>>>>", "" + list.get(position).getId());

                Intent i = new Intent(context, QuestionFeedActivity.class);
                i.putExtra("quesID", list.get(position).getId());
                // NEW_TASK lets startActivity run when the context is not an Activity. CLEAR_TOP
                // closes any activities above an existing QuestionFeedActivity in the task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });

        //click on answer
        holder.llAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bound position is handed on so the dialog posts against this row's question
                // id.
                addAnswer(position);
            }
        });

        //click on report
        holder.llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The report is sent at once for the question at this position, with no
                // confirmation step.
                addReport(position);
            }
        });

        // All listeners are attached before date parsing, so the early return below leaves the row
        // clickable. The pattern has no zone field, so the text is read in the device's default
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date d1 = new Date();
        Date d2 = null;
        try {
            d2 = simpleDateFormat.parse(list.get(position).getCreateDate());
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable date blanks the label and skips only the age logic, because everything
            // else is already bound.
            holder.tvDate.setText("");
            return;
        }

        //in milliseconds
        long diff = d1.getTime() - d2.getTime();
        long diffSeconds = diff / 1000 % 60;
        // Minutes within the hour. For example, a diff of 150,000 ms gives 150000 / 60000 = 2,
        // then 2 % 60 = 2.
        long diffMinutes = diff / (60 * 1000) % 60;
        // Total hours, not wrapped at 24. It is read only when diffInDays is 0, so there it is
        // below 24.
        long diffHours = diff / (60 * 60 * 1000);
        // Whole days by truncating integer division, so 47 hours gives 1 day.
        int diffInDays = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));

        //set date days ago
        if (diffInDays > 0) {

            // Tests run from the largest bucket down. 29 days reads 4 weeks ago and 10 days reads
            // 1 week ago. Exactly 14 days also reads 1 week ago because the tests are strict. 2 to
            // 7 days read N days ago.
            if (diffInDays == 1)
                holder.tvDate.setText(diffInDays + " day ago");
            else if (diffInDays > 28)
                holder.tvDate.setText("4 weeks ago");
            else if (diffInDays > 21)
                holder.tvDate.setText("3 weeks ago");
            else if (diffInDays > 14)
                holder.tvDate.setText("2 weeks ago");
            else if (diffInDays > 7)
                holder.tvDate.setText("1 week ago");
            else
                holder.tvDate.setText(diffInDays + " days ago");

        }//set date hours ago
        else if (diffHours > 0) {

            // 90 minutes gives diffHours 1 and reads 1 hour ago. 23 hours 59 minutes still reads
            // 23 hours ago.
            if (diffHours == 1)
                holder.tvDate.setText(diffHours + " hour ago");
            else
                holder.tvDate.setText(diffHours + " hours ago");
        }//set date min ago
        else {

            // Reached when the post is under an hour old. Under a minute, or a negative diff from
            // a timestamp later than now, falls to few seconds ago.
            if (diffMinutes == 1)
                holder.tvDate.setText(diffMinutes + " minute ago");
            else if (diffMinutes > 1)
                holder.tvDate.setText(diffMinutes + " minutes ago");
            else if (diffMinutes < 1)
                holder.tvDate.setText("few seconds ago");
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String timestamp = dateFormat.format(d2);

            // Past 30 days the relative text set above is overwritten with the calendar date. So
            // 35 days shows yyyy-MM-dd instead of 4 weeks ago.
            if (diffInDays > 30)
                holder.tvDate.setText(timestamp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only appends. No notify call is made here, so the RecyclerView shows the new row after the
     * caller notifies the adapter.
     */
    public void addData(FeedAllModel feedAllModel) {
        list.add(feedAllModel);
    }

    /**
     * Empties the list with no notify call, as with addData.
     */
    public void clearData() {
        list.clear();
    }

    /**
     * Looks up each row's child views once per inflated view, so rebinding a recycled row reuses
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvQue, tvDate, tvUserName, tvAns, tvLikes;
        LinearLayout llAnswer, llReport;
        RelativeLayout rlFeedQue;
        CircleImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvQue = itemView.findViewById(R.id.tvFeedQue);
            llAnswer = itemView.findViewById(R.id.llFeedAnswer);
            rlFeedQue = itemView.findViewById(R.id.rlFeedQue);
            imageView = itemView.findViewById(R.id.civFeedQue);
            tvUserName = itemView.findViewById(R.id.tvFeedUserName);
            llReport = itemView.findViewById(R.id.llFeedReport);
            tvDate = itemView.findViewById(R.id.tvFeedQueTime);
            tvAns = itemView.findViewById(R.id.tvFeedAllAnswer);
        }
    }

    /**
     * Builds a modal answer dialog for the question at this position. Touches outside do not close
     * it; only the cancel icon or a handled server response does.
     */
    private void addAnswer(final int position) {

        Log.d("FEED ID>>>>>>", "" + list.get(position).getId());

        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feed_answer);

        final EditText etAnswer = dialog.findViewById(R.id.etAnswer);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmitAnswer);
        ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        final FrameLayout progress = dialog.findViewById(R.id.frameFeedAnswer);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before the empty-text check, so an offline user sees the
                // network toast even with a blank answer.
                if (!Utils.isInternetAvailable(context)) {
                    Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {

                    if (etAnswer.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Please Fill The Answer", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress overlay stays visible until one of the callbacks hides it.
                        progress.setVisibility(View.VISIBLE);

                        // The header is the token type, a space, then the access token. With
                        // nothing stored it becomes a single space.
                        String authHeader = Pref.getStringValue(context, Config.PREF_TOKEN_TYPE, "")
                                + " " + Pref.getStringValue(context, Config.PREF_ACCESS_TOKEN, "");

                        String uid = Pref.getStringValue(context, Config.PREF_UID, "");

                        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                        // Sends the user id, this row's question id and the typed text, with two
                        // fixed string arguments.
                        Call<JsonElement> callFeedAnswer = apiInterface.addAnswer(authHeader, uid,
                                list.get(position).getId(), etAnswer.getText().toString(), "0", "1");

                        callFeedAnswer.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {


                                try {
                                    // The body is expected to be a JSON array whose first object
                                    // carries status and message. A null body becomes the text
                                    // null, which is not an array, so JSONArray throws and the
                                    // catch handles it. An empty array fails the same way at
                                    // getJSONObject(0).
                                    JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));

                                    JSONObject object = null;
                                    object = jsonArray.getJSONObject(0);

                                    String status = object.optString("status");

                                    // Only a status equal to True, ignoring case, counts as
                                    // success. On success the server message is toasted and the
                                    // question screen is opened for the same id.
                                    if (status.equalsIgnoreCase("True")) {

                                        String message = object.optString("message");

                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                                        Intent i = new Intent(context, QuestionFeedActivity.class);
                                        i.putExtra("quesID", list.get(position).getId());
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(i);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // This runs after the try whether or not parsing succeeded, so any
                                // server response closes the dialog.
                                progress.setVisibility(View.GONE);
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {

                                // On a transport failure only the overlay is hidden. The dialog
                                // and the typed text remain, so the user can submit again.
                                progress.setVisibility(View.GONE);

                            }
                        });
                    }
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports the question at this position, giving feedback only on a True status or a failed
     * call. Any other response is silent.
     */
    private void addReport(final int position) {

        Log.d("FEED REPORT ID>>>>", "" + list.get(position).getId());

        if (!Utils.isInternetAvailable(context)) {
            Toast.makeText(context, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        } else {

            String authHeader = Pref.getStringValue(context, Config.PREF_TOKEN_TYPE, "")
                    + " " + Pref.getStringValue(context, Config.PREF_ACCESS_TOKEN, "");

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Uses the same token-type-plus-token header as addAnswer and sends only the question
            // id.
            Call<JsonElement> callFeedReport = apiInterface.getFeedReport(authHeader, list.get(position).getId());


            callFeedReport.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    try {

                        // Same array-then-first-object reading as addAnswer. A null body or an
                        // empty array ends in the JSONException catch with no toast.
                        JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));

                        JSONObject object = null;

                        object = jsonArray.getJSONObject(0);

                        String status = object.optString("status");

                        if (status.equalsIgnoreCase("True")) {

                            Toast.makeText(context, "You have reported this question!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    // String concatenation turns a null failure message into the text null before
                    // the toast shows it.
                    Toast.makeText(context, "" + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
