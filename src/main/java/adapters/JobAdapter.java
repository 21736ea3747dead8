/*
 * Lists job postings from JobModel rows, each showing the title, the description reduced from HTML
 * to plain text and an optional start date. Tapping a row opens JobDetailActivity with that job's
 * id. The adapter owns its list, which starts empty and changes only through addData and clear,
 * and getItemCount reports its size.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.JobDetailActivity;
import com.telbetro.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.JobModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.MyViewHolder> {

    /**
     * Owned by the adapter. It is never replaced, only appended to and cleared.
     */
    List<JobModel> list = new ArrayList<>();
    Context context;

    public JobAdapter(Context context) {
        this.context = context;
    }

    public void addData(JobModel jobModel) {
        list.add(jobModel);
    }

    @Override
    public JobAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jobsearch, parent, false);
        return new JobAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobAdapter.MyViewHolder holder, final int position) {

        holder.txtTitlePost.setText(list.get(position).getTitleJob());

        String request = list.get(position).getDescription();
        // Jsoup parses the description as HTML, and text() keeps just the visible text, so tags
        // and entities do not reach the TextView.
        Document doc = Jsoup.parse(request);
        final String parsedrequest = doc.text();
        holder.txtDesc.setText(parsedrequest);

        holder.rlJobClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, JobDetailActivity.class);
                i.putExtra("jobID", list.get(position).getId());
                // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP closes anything
                // above an existing JobDetailActivity in the task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });

        // The raw value is set first, so it stays on screen if the parse below fails.
        holder.tvLSD.setText(list.get(position).getStartDate());

        // The label is hidden for an empty value or for the literal text null, compared ignoring
        // case. The visible branch re-shows it on recycled rows.
        if (list.get(position).getStartDate().equalsIgnoreCase("null") || list.get(position).getStartDate().equalsIgnoreCase("")) {
            holder.tvLSD.setVisibility(View.GONE);
        } else {
            holder.tvLSD.setVisibility(View.VISIBLE);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date startDate;
            try {
                startDate = df.parse(list.get(position).getStartDate());

                // Reformats the date as a two-digit day, a short month name in the device locale,
                // and a four-digit year.
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
                String finalDate = timeFormat.format(startDate);

                holder.tvLSD.setText(finalDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list without notifying the adapter.
     */
    public void clear() {
        list.clear();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitlePost, txtMore, txtDesc, tvLSD;
        RelativeLayout rlJobClick;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTitlePost = itemView.findViewById(R.id.txtPostTitle);
            txtDesc = itemView.findViewById(R.id.txtJobDesc);
            rlJobClick = itemView.findViewById(R.id.rlJobClick);
            tvLSD = itemView.findViewById(R.id.tvLSDJS);
        }
    }
}
