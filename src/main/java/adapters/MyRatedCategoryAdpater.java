/*
 * Binds a list of rated course categories into RecyclerView cards. Each card shows the category
 * name, video, note and test counts, an image loaded with Glide and a star rating.
 * onCreateViewHolder inflates each card, and MyViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the list item at the given position and wires two
 * taps: one opens SubCategoryCoursesActivity for that category, the other shares a store link for
 * this app through an ACTION_SEND intent.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telbetro.R;
import com.telbetro.SubCategoryCoursesActivity;

import java.util.List;

import models.TimeLineModel;

public class MyRatedCategoryAdpater extends RecyclerView.Adapter<MyRatedCategoryAdpater.MyViewHolder>
{

    /**
     * The caller's list itself is stored, so later changes to it show only after the caller
     * notifies this adapter.
     */
    List<TimeLineModel> list;
    Context context;


    public MyRatedCategoryAdpater(List<TimeLineModel> list, Context context)
    {
        this.list=list;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_rated_courses, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tvCourseName.setText(list.get(position).getCategName());
        holder.tvVideos.setText(list.get(position).getVideosCount());
        holder.tvNotes.setText(list.get(position).getNotesCount());
        holder.tvTests.setText(list.get(position).getTestsCount());

        // Only spaces in the image file name are escaped to %20 before it is appended to the
        // category image path; the placeholder shows while the image loads.
        Glide.with(context)
                .load("http://admin.courses.example/category/"+list.get(position).getCategImage().replace(" ", "%20"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.no_image))
                .into(holder.ivCourse);


        // The listener reads the item at the position captured when this card was bound, and
        // passes its id and name as the categoryId and categoryName extras.
        holder.tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(context,SubCategoryCoursesActivity.class);
                intent.putExtra("categoryId",list.get(position).getCategId());
                intent.putExtra("categoryName",list.get(position).getCategName());
                context.startActivity(intent);
            }
        });

        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // NEW_TASK lets startActivity run even when the stored context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id="+context.getPackageName();
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                context.startActivity(intent);
            }
        });
        // The rating is held as text and parsed here; a value that is not a number makes
        // parseFloat throw, so the bind does not complete.
        holder.ratingBar.setRating(Float.parseFloat(list.get(position).getRating()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvCourseName,tvVideos,tvTests,tvNotes,tvView;
        ImageView ivCourse;
        RatingBar ratingBar;
        LinearLayout llShare;

        /**
         * Each lookup runs once per inflated card, so rebinding a recycled card only sets values.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            tvCourseName=itemView.findViewById(R.id.tvCourseNameRC);
            tvVideos=itemView.findViewById(R.id.tvVideosRC);
            tvTests=itemView.findViewById(R.id.tvTestsRC);
            tvNotes=itemView.findViewById(R.id.tvDocRC);
            tvView=itemView.findViewById(R.id.tvViewCourseRC);
            ivCourse=itemView.findViewById(R.id.ivCourseRC);
            ratingBar=itemView.findViewById(R.id.rbRC);
            llShare=itemView.findViewById(R.id.llShareCourseRC);

        }
    }
}
