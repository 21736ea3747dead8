/*
 * Binds a caller-supplied list of saved courses to RecyclerView rows. Each row shows the owner's
 * picture, the course image, note, video and test counts, owner name, course name and a relative
 * age of the item's timestamp. The view action opens SubCategoryCoursesActivity with the row's
 * category id and name. The share action sends a plain-text store link built from the app's
 * package name. The age text follows the same day, week, hour and minute steps as the question
 * feed, without the answered prefix.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telbetro.R;
import com.telbetro.SubCategoryCoursesActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.TimeLineModel;

public class SavedCoursesAdapter extends RecyclerView.Adapter<SavedCoursesAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor. The adapter only reads it.
     */
    List<TimeLineModel> list;
    Context context;

    public SavedCoursesAdapter(List<TimeLineModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_saved_courses, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both image loads escape spaces in the stored file name as %20 and show the placeholder
        // while loading.
        Glide.with(context)
                .load("http://media.example/profileImages/" + list.get(position).getProfileImage().replace(" ", "%20"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.no_image))
                .into(holder.ivProfile);

        Glide.with(context)
                .load("http://media.example/category/" + list.get(position).getCategImage().replace(" ", "%20"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.no_image))
                .into(holder.ivCourse);

        // These values go to setText without a string prefix, so they show as text only when the
        // getters return character sequences.
        holder.tvNotes.setText(list.get(position).getNotesCount());
        holder.tvVideos.setText(list.get(position).getVideosCount());
        holder.tvTests.setText(list.get(position).getTestsCount());
        holder.tvUserName.setText(list.get(position).getUserName());
        holder.tvCourseName.setText(list.get(position).getCategName());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d1 = new Date();
        Date d2 = null;

        // A parse failure here does not return. d2 stays null and the time is blanked, but the
        // listeners below are still attached.
        try {
            d2 = format.parse(list.get(position).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvTime.setText("");
        }

        // Guards all of the age arithmetic, which would otherwise dereference a null d2.
        if (d2 != null) {
            long diff = d1.getTime() - d2.getTime();
            long seconds = (diff / 1000) % 60;
            // minutes is the remainder within the hour and hours is the total, e.g. 3h20m gives
            // hours 3 and minutes 20. days truncates to whole 24-hour spans.
            long minutes = (diff / (60 * 1000)) % 60;
            long hours = diff / (60 * 60 * 1000);
            int days = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
            // 1 day, 2 to 7 days, 8 to 14 one week, 15 to 21 two, 22 to 28 three, and above 28
            // four weeks.
            if (days > 0) {
                if (days ==1){
                    holder.tvTime.setText(days+" day ago");
                } else if (days>28){
                    holder.tvTime.setText(4+" weeks ago");
                } else if (days>21){
                    holder.tvTime.setText(3+" weeks ago");
                } else if (days>14){
                    holder.tvTime.setText(2+" weeks ago");
                } else if (days>7){
                    holder.tvTime.setText(1+" week ago");
                } else {
                    holder.tvTime.setText(days + " days ago");
                }

            } else if (hours > 0) {
                if (hours ==1){
                    holder.tvTime.setText(hours+" hour ago");
                } else {
                    holder.tvTime.setText(hours + " hours ago");
                }

            } else if (minutes == 1) {
                holder.tvTime.setText(minutes + " minute ago");
            } else if (minutes > 1) {
                holder.tvTime.setText(minutes + " minutes ago");
            } else if (minutes < 1) {
                // A difference below one minute lands here, and so does a timestamp ahead of the
                // device clock.
                holder.tvTime.setText("few seconds ago");
            }

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String timestamp = dateFormat.format(d2);
                // Beyond 30 days the relative text is replaced by the plain year-month-day date.
                if (days > 30) {
                    holder.tvTime.setText(timestamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured at bind time and passes the category id and name
                // under the categoryId and categoryName keys.
                Intent in = new Intent(context, SubCategoryCoursesActivity.class);
                in.putExtra("categoryId", list.get(position).getCategId());
                in.putExtra("categoryName", list.get(position).getCategName());
                context.startActivity(in);
            }
        });

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK lets startActivity succeed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row view once at inflation so that onBindViewHolder reuses them across
     * recycled rows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName, tvTime, tvCourseName;
        TextView tvVideos, tvTests, tvNotes, tvView, tvShare;
        CircleImageView ivProfile;
        ImageView ivCourse;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivProfile = itemView.findViewById(R.id.civProfileSavedCourses);
            ivCourse = itemView.findViewById(R.id.ivCourseSavedCourses);
            tvUserName = itemView.findViewById(R.id.tvUserNameSavedCourses);
            tvTime = itemView.findViewById(R.id.tvTimeSavedCourses2);
            tvCourseName = itemView.findViewById(R.id.tvCourseNameSavedCourses);
            tvVideos = itemView.findViewById(R.id.tvVideosSavedCourses);
            tvTests = itemView.findViewById(R.id.tvTestsSavedCourses);
            tvNotes = itemView.findViewById(R.id.tvDocSavedCourses);
            tvView = itemView.findViewById(R.id.tvViewCourseSavedCourses);
            tvShare = itemView.findViewById(R.id.tvShareCourseSavedCourses);
        }
    }
}
