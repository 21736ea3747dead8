/*
 * Shows job rows in the same item layout as JobAdapter, for a list handed in by the caller: title,
 * HTML-stripped description and a formatted start date. Tapping a row opens JobDetailActivity for
 * that job. The adapter keeps the caller's list reference rather than a copy, so getItemCount and
 * binding read whatever that list holds at the time.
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
import java.util.Date;
import java.util.List;

import models.JobModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JobSearchDialogAdapter extends RecyclerView.Adapter<JobSearchDialogAdapter.MyViewHolder>{

    List<JobModel> list;
    Context context;

    public JobSearchDialogAdapter(List<JobModel> list, Context context) {
        // The caller's list object is stored as-is, not copied.
        this.list = list;
        this.context = context;
    }

    @Override
    public JobSearchDialogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jobsearch, parent, false);

        return new JobSearchDialogAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobSearchDialogAdapter.MyViewHolder holder, final int position) {

        holder.txtTitlePost.setText(list.get(position).getTitleJob());

        String request = list.get(position).getDescription();
        // Jsoup parses the description as HTML, and text() keeps only the readable text for the
        // TextView.
        Document doc = Jsoup.parse(request);
        final String parsedrequest = doc.text();
        holder.txtDesc.setText(parsedrequest);

        // Hidden when the start date is empty or the literal text null, ignoring case. Otherwise
        // it is made visible again, which matters for recycled rows.
        if (list.get(position).getStartDate().equalsIgnoreCase("null") || list.get(position).getStartDate().equalsIgnoreCase("")) {
            holder.tvDate.setVisibility(View.GONE);
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);

            // The date label is written only after a successful parse, so on failure it keeps
            // whatever text it had before.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date startDate;
            try {
                startDate = df.parse(list.get(position).getStartDate());

                // The output has a two-digit day, a short month name in the device locale, and a
                // four-digit year.
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
                String finalDate = timeFormat.format(startDate);

                holder.tvDate.setText(finalDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.rlJobClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, JobDetailActivity.class);
                i.putExtra("jobID", list.get(position).getId());
                // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP closes
                // activities above an existing JobDetailActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitlePost, txtDesc, tvDate;
        RelativeLayout rlJobClick;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTitlePost = itemView.findViewById(R.id.txtPostTitle);
            txtDesc = itemView.findViewById(R.id.txtJobDesc);
            tvDate = itemView.findViewById(R.id.tvLSDJS);

            rlJobClick = itemView.findViewById(R.id.rlJobClick);

        }
    }
}
