/*
 * Lists course chapters, each row showing a 1-based position and the chapter title. A tap opens
 * ChapterActivity with the chapter's id, title, number and four content counts, shows a payment
 * toast, or does nothing. The choice reads three fields of the item: course type, is_paid and
 * statusCheck. The same rule sets the ivDemo icon, which appears exactly on the rows of an unpaid
 * paid course that still open. Items are added one at a time through addData, which does not
 * notify the RecyclerView.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.ChapterActivity;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.ChapterModel;

public class CourseContentAdapter extends RecyclerView.Adapter<CourseContentAdapter.MyViewHolder> {

    List<ChapterModel> list = new ArrayList<>();
    Context context;

    // Items are supplied through addData; the passed list is not used.
    public CourseContentAdapter(List<ChapterModel> list, Context context) {
        this.context = context;
    }

    /**
     * Appends and logs the title; the caller must notify the adapter afterwards for the row to
     * appear.
     */
    public void addData(ChapterModel model) {
        list.add(model);
        Log.e("vvv", model.getTitle());
    }

    @NonNull
    @Override
    public CourseContentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_course_content, parent, false);
        return new CourseContentAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseContentAdapter.MyViewHolder holder, int position) {
        // Position is zero-based, so the first row reads "1. ".
        holder.tvPosition.setText(position + 1 + ". ");
        holder.tvChapterDesc.setText(list.get(position).getTitle());
        Log.e("vv22v", list.get(position).getTitle());

        Log.d("vcount>>>>", "" + list.get(position).getVideoCount());
        Log.d("hcount>>>>", "" + list.get(position).getHighCount());
        Log.d("dcount>>>>", "" + list.get(position).getDocCount());
        Log.d("tcount>>>>", "" + list.get(position).getTestCount());

        // The listener is replaced on every bind and reads the item at the bound position only
        // when tapped. A course type other than "paid" (any case) always opens. A paid course with
        // is_paid not 0 also opens. With is_paid 0, statusCheck 1 opens, 2 shows the toast and any
        // other value does nothing. getCourse_type must be non-null.
        holder.rlCourseContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).getCourse_type().equalsIgnoreCase("paid")) {
                    if (list.get(position).getIs_paid() == 0) {
                        if (list.get(position).getStatusCheck() == 1) {
                            // All three opening branches put the same eight extras under the same
                            // keys, so a change to one branch should be mirrored in the other two.
                            Intent intent = new Intent(context, ChapterActivity.class);
                            intent.putExtra("ChapterId", list.get(position).getChapterId());
                            intent.putExtra("chapterTitle", list.get(position).getTitle());
                            intent.putExtra("chapterNo", list.get(position).getChapter_no());

                            intent.putExtra("vCount", list.get(position).getVideoCount());
                            intent.putExtra("dCount", list.get(position).getDocCount());
                            intent.putExtra("hCount", list.get(position).getHighCount());
                            intent.putExtra("tCount", list.get(position).getTestCount());
                            context.startActivity(intent);
                        } else if (list.get(position).getStatusCheck() == 2) {
                            Toast.makeText(context, "Payment is required!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(context, ChapterActivity.class);
                        intent.putExtra("ChapterId", list.get(position).getChapterId());
                        intent.putExtra("chapterTitle", list.get(position).getTitle());
                        intent.putExtra("chapterNo", list.get(position).getChapter_no());

                        intent.putExtra("vCount", list.get(position).getVideoCount());
                        intent.putExtra("dCount", list.get(position).getDocCount());
                        intent.putExtra("hCount", list.get(position).getHighCount());
                        intent.putExtra("tCount", list.get(position).getTestCount());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, ChapterActivity.class);
                    intent.putExtra("ChapterId", list.get(position).getChapterId());
                    intent.putExtra("chapterTitle", list.get(position).getTitle());
                    intent.putExtra("chapterNo", list.get(position).getChapter_no());

                    intent.putExtra("vCount", list.get(position).getVideoCount());
                    intent.putExtra("dCount", list.get(position).getDocCount());
                    intent.putExtra("hCount", list.get(position).getHighCount());
                    intent.putExtra("tCount", list.get(position).getTestCount());
                    context.startActivity(intent);
                }
            }
        });

        // Mirrors the click rule: ivDemo is visible only for a paid course with is_paid 0 and
        // statusCheck 1. Every other case hides it explicitly, so a recycled holder does not keep
        // the icon from an earlier row.
        if (list.get(position).getCourse_type().equalsIgnoreCase("paid")) {
            if (list.get(position).getIs_paid() == 0) {
                if (list.get(position).getStatusCheck() == 1) {
                    holder.ivDemo.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDemo.setVisibility(View.GONE);
                }

            } else {
                holder.ivDemo.setVisibility(View.GONE);
            }
        } else {
            holder.ivDemo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row views found once per inflated layout; rlCourseContent is the tap target for
     * the whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvChapterDesc, tvPosition, tvChapterName;
        RelativeLayout rlCourseContent;
        ImageView ivDemo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChapterDesc = (TextView) itemView.findViewById(R.id.tvChapterDescCourseContent);
            tvPosition = (TextView) itemView.findViewById(R.id.tvPositionCourseContent);
            tvChapterName = (TextView) itemView.findViewById(R.id.tvChapterCourseContent);
            rlCourseContent = (RelativeLayout) itemView.findViewById(R.id.rlCourseContent);
            ivDemo = (ImageView) itemView.findViewById(R.id.ivDemo);
        }
    }
}
