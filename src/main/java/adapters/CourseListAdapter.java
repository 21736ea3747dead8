/*
 * Shows courses as rows of a name and a plain-text short description. The adapter keeps its own
 * list, which callers fill through addData and empty through clear; neither method notifies the
 * RecyclerView.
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

import java.util.ArrayList;
import java.util.List;

import models.CourseModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.MyViewHolder> {

    List<CourseModel> courseAllList = new ArrayList<>();
    Context context;

    // Items are supplied through addData; the passed list is not used.
    public CourseListAdapter(Context context, List<CourseModel> courseAllList) {
        this.context = context;
    }

    @NonNull
    @Override
    public CourseListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_course_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.tvName.setText(courseAllList.get(position).getName());
        // Jsoup parses the short description as HTML, and text() returns only its visible text
        // with whitespace collapsed, so "<p>Fast <b>track</b></p>" displays as "Fast track".
        Document doc = Jsoup.parse(courseAllList.get(position).getShort_desc());
        String parsedrequest = doc.text();
        holder.tvDescription.setText(parsedrequest);
    }

    @Override
    public int getItemCount() {
        return courseAllList.size();
    }

    /**
     * Appends only; call a notify method afterwards so the new row is bound.
     */
    public void addData(CourseModel model) {
        courseAllList.add(model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDescription;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvCourseName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvCourseDescription);
        }
    }

    /**
     * Empties the list without notifying; callers refresh the view themselves.
     */
    public void clear() {
        courseAllList.clear();
    }
}
