/*
 * Shows enrolled courses as rows of a name and a plain-text short description limited to four
 * lines after layout. The adapter reads the very list passed to its constructor. Changes the
 * caller makes to that list are what the rows show once the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.R;

import java.util.List;

import models.CourseModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CoursesEnrolledAdapter extends RecyclerView.Adapter<CoursesEnrolledAdapter.MyViewHolder> {

    List<CourseModel> courseAllList;
    Context context;

    public CoursesEnrolledAdapter(Context context, List<CourseModel> courseAllList) {
        this.context = context;
        this.courseAllList = courseAllList;
    }

    @NonNull
    @Override
    public CoursesEnrolledAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_enrolled_courses, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CoursesEnrolledAdapter.MyViewHolder holder, int position) {

        holder.tvName.setText(courseAllList.get(position).getName());
        // Jsoup strips HTML tags from the short description, leaving only its visible text.
        Document doc = Jsoup.parse(courseAllList.get(position).getShort_desc());
        String parsedrequest = doc.text();
        holder.tvDescription.setText(parsedrequest);

        // Cap the description at four lines once it has been laid out.
        holder.tvDescription.post(new Runnable() {
            @Override
            public void run() {
                // getLineCount reports 0 until the TextView has been laid out, which is why this
                // check runs in a posted Runnable. setLines(4) then fixes the view's height at
                // four lines.
                if (holder.tvDescription.getLineCount() > 4) {
                    holder.tvDescription.setLines(4);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return courseAllList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDescription;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvEnrolledCourseName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvEnrolledCourseDescription);
        }
    }
}
