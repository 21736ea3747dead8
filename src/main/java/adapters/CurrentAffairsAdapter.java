/*
 * Lists current-affairs entries from the caller's list. Each row shows a title and, when a start
 * date is present, that date reformatted. Tapping a row opens CurrentAffairsDetailActivity with
 * the entry's id under the "caID" extra.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.CurrentAffairsDetailActivity;
import com.telbetro.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.JobModel;

public class CurrentAffairsAdapter extends RecyclerView.Adapter<CurrentAffairsAdapter.MyViewHolder> {

    List<JobModel> list;
    Context context;

    public CurrentAffairsAdapter(List<JobModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_current_affairs, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.tvTitle.setText(list.get(position).getTitleJob());

        // The listener captures the bound position and reads the entry's id only at tap time.
        holder.rlCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CurrentAffairsDetailActivity.class);
                intent.putExtra("caID", list.get(position).getId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity. CLEAR_TOP finishes any activities above an existing
                // CurrentAffairsDetailActivity in the task and hands it this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        // getStartDate must be non-null. An empty string and the literal text "null", in any case,
        // both count as no date and hide the label.
        if (list.get(position).getStartDate().equalsIgnoreCase("null") ||
                list.get(position).getStartDate().equalsIgnoreCase("")) {
            holder.tvDate.setVisibility(View.GONE);

        } else {
            holder.tvDate.setVisibility(View.VISIBLE);

            // The input must match this pattern from its start. The output gives a two-digit day,
            // the month name abbreviated in the device's default locale, and a four-digit year. On
            // ParseException the trace is printed and no text is set, while the label stays
            // visible.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date myDate = null;
            try {
                myDate = df.parse(list.get(position).getStartDate());
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
                String finalDate = timeFormat.format(myDate);

                holder.tvDate.setText(finalDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvDate, tvDesc;
        RelativeLayout rlCA;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.txtPostTitleCA);
            tvDate = (TextView) itemView.findViewById(R.id.tvLSDCA);
            rlCA = (RelativeLayout) itemView.findViewById(R.id.rlCA);
        }

    }
}
