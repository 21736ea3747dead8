/*
 * Fills timeline cards from TimeLineModel entries: the profile and category images are loaded with
 * Glide, then the counts, user name, course name and a relative posting time are filled in. The
 * time label compares the entry's timestamp with the device clock. It picks a days, weeks, hours,
 * minutes or seconds phrase, and shows a plain date beyond 30 days. Each card has two actions:
 * View opens SubCategoryCoursesActivity for the card's category, and Share sends a store link for
 * this app as plain text.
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

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.MyViewHolder>{

    Context context;
    List<TimeLineModel> list;

    public TimeLineAdapter(List<TimeLineModel> list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_timeline,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // An empty file name shows the bundled no_image at once. Otherwise Glide loads the file
        // from the server, showing the same image until the load finishes. Spaces in profile file
        // names are encoded as %20; category file names are not encoded.
        if (list.get(position).getProfileImage().equals("")){
            holder.ivProfile.setImageResource(R.mipmap.no_image);
        }else {
            Glide.with(context)
                    .load("http://admin.coursehub.example/profileImages/" + list.get(position).getProfileImage().replace(" ", "%20"))
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                    .into(holder.ivProfile);
        }

        if (list.get(position).getCategImage().equals("")){
            holder.ivCourse.setImageResource(R.mipmap.no_image);
        }else {
            Glide.with(context)
                    .load("http://admin.coursehub.example/category/" + list.get(position).getCategImage())
                    .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                    .into(holder.ivCourse);
        }

        holder.tvNotes.setText(list.get(position).getNotesCount());
        holder.tvVideos.setText(list.get(position).getVideosCount());
        holder.tvTests.setText(list.get(position).getTestsCount());
        holder.tvUserName.setText(list.get(position).getUserName());
        holder.tvCourseName.setText(list.get(position).getCategName());

        // The pattern has no zone, so the timestamp is read in the device's default time zone. If
        // parsing fails, the label is cleared and d2 stays null, which skips the whole time block.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d1 = new Date();
        Date d2 = null;
        try {
            d2 = format.parse(list.get(position).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvTime.setText("");
        }

        if (d2 != null) {
            // The difference is in milliseconds. Example: 3,725,000 ms gives 1 total hour, 2
            // minutes, 5 seconds and 0 days, so the label is "1 hour ago". diffHours is total
            // hours, not hours within the day.
            long diff = d1.getTime() - d2.getTime();

            long diffSeconds = diff/1000%60;
            long diffMinutes = diff/(60*1000)%60;
            long diffHours = diff/(60*60*1000);
            // Casting to int drops part days, so 47 hours counts as 1 day.
            int diffInDays = (int) ((d1.getTime() - d2.getTime())/ (1000 * 60 * 60 * 24));

            // Relative "time ago" label
            if(diffInDays>0){
                // The checks run in order. 1 day gives "1 day ago", 7 days gives "7 days ago", 8
                // gives "1 week ago", 20 gives "2 weeks ago", and 29 or more gives "4 weeks ago"
                // until the date override below.
                if(diffInDays==1){
                    holder.tvTime.setText(diffInDays+" day ago");
                }else if(diffInDays>28){
                    holder.tvTime.setText("4 weeks ago");
                }else if(diffInDays>21){
                    holder.tvTime.setText("3 weeks ago");
                }else if(diffInDays>14){
                    holder.tvTime.setText("2 weeks ago");
                }else if(diffInDays>7){
                    holder.tvTime.setText("1 week ago");
                }else {
                    holder.tvTime.setText(diffInDays + " days ago");
                }
            }else if(diffHours>0){
                if(diffHours == 1){
                    holder.tvTime.setText(diffHours+" hour ago");
                }else {
                    holder.tvTime.setText(diffHours+" hours ago");
                }
            }else if(diffMinutes == 1){
                holder.tvTime.setText(diffMinutes+" minute ago");
            }else if(diffMinutes>1){
                holder.tvTime.setText(diffMinutes+" minutes ago");
            }else if(diffMinutes<1){
                holder.tvTime.setText("few seconds ago");
            }
            // Older than 30 days: show the plain date instead
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String timestamp = dateFormat.format(d2);

                // This check runs after the chain above and overwrites its label. A post 45 days
                // old shows its yyyy-MM-dd date, while posts 29 or 30 days old still read "4 weeks
                // ago".
                if (diffInDays>30){
                    holder.tvTime.setText(timestamp);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // The click handler reads the list at the position captured when the row was bound, and
        // passes that entry's category id and name to the next screen.
        holder.tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SubCategoryCoursesActivity.class);
                i.putExtra("categoryId", list.get(position).getCategId());
                i.putExtra("categoryName", list.get(position).getCategName());
                context.startActivity(i);
            }
        });
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK lets the share chooser start even when context is not an
                // Activity.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("text/plain");
                // The shared link is built from the running app's package name, so it points to
                // the store page of whichever build is installed.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(share);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivProfile;
        TextView tvUserName,tvTime,tvCourseName,tvVideos,tvTests,tvNotes,tvView,tvShare;
        ImageView ivCourse;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivProfile = (CircleImageView) itemView.findViewById(R.id.civProfileTimeLine);
            ivCourse = (ImageView)itemView.findViewById(R.id.ivCourseTL);
            tvUserName =(TextView) itemView.findViewById(R.id.tvUserNameTL);
            tvTime = (TextView)itemView.findViewById(R.id.tvTimeTL2);
            tvCourseName = (TextView)itemView.findViewById(R.id.tvCourseNameTL);
            tvVideos = (TextView)itemView.findViewById(R.id.tvVideosTL);
            tvTests = (TextView)itemView.findViewById(R.id.tvTestsTL);
            tvNotes = (TextView)itemView.findViewById(R.id.tvDocTL);
            tvView = (TextView)itemView.findViewById(R.id.tvViewCourseTL);
            tvShare = (TextView)itemView.findViewById(R.id.tvShareCourseTL);
        }
    }
}
