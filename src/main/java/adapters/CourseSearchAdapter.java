/*
 * Course search rows are inflated from items_course_search and bound straight from the list shared
 * with the caller. JoinNewCategoryAdapter reuses the same rows for categories. The short
 * description arrives as HTML and is shown as plain text.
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

/**
 * Course search results: name and short description. Keeps the passed list itself, so what the
 * caller adds to it shows after a notify.
 */
public class CourseSearchAdapter extends RecyclerView.Adapter<CourseSearchAdapter.MyViewHolder> {

    /**
     * This is the caller's own list object, not a copy, so the adapter always reflects its current
     * contents.
     */
    List<CourseModel> list;

    public CourseSearchAdapter(List<CourseModel> list, Context context) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_course_search, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // Jsoup parses the HTML and text() returns only the visible text with whitespace
        // collapsed, for example "<p>Intro to <b>Java</b></p>" shows as "Intro to Java".
        holder.tvDescription.setText(Jsoup.parse(list.get(position).getShort_desc()).text());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDescription;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvCourseNameCS);
            tvDescription = (TextView) itemView.findViewById(R.id.tvCourseDescCS);
        }
    }
}
