/*
 * Shows profile test results as striped RecyclerView rows, each with score, rank, overall score
 * and rank, an underlined title and a date. Callers fill the adapter through addData() and empty
 * it with clear(). Those two methods only change the internal list and notify nothing, so the
 * caller has to tell the RecyclerView before the change appears. Each bind reads the model at the
 * given position and writes its fields into the holder's cached views.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.ProfileTestsModel;

import utils.Utils;

public class ProfileTestsAdapter extends RecyclerView.Adapter<ProfileTestsAdapter.MyViewHolder> {

    /**
     * Owned by the adapter and starts empty. It changes only through addData() and clear().
     */
    List<ProfileTestsModel> list = new ArrayList<>();
    Context context;

    // Items are supplied through addData(); the passed list is not used.
    public ProfileTestsAdapter(Context context, List<ProfileTestsModel> ptList) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_profile_tests, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Even positions get a tinted background and odd ones white, which gives striped rows.
        // Both branches set a colour because a recycled holder keeps the previous row's
        // background.
        if (position % 2 == 0) {
            holder.ll.setBackgroundColor(Color.parseColor("#c4c9d9"));
        } else {
            holder.ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // The empty-string prefix turns each value into a String, so setText never reads a number
        // as a string resource id.
        holder.tvScore.setText("" + Utils.decimalFormater(list.get(position).getMyScore()));
        holder.tvRank.setText("" + list.get(position).getMyRank());
        holder.tvOARank.setText("" + list.get(position).getOverAllRank());
        holder.tvOAScore.setText("" + Utils.decimalFormater(list.get(position).getOverAllScore()));
        holder.tvTitle.setText(list.get(position).getTitle());
        // OR-ing keeps the view's existing paint flags and adds underline, so applying it again on
        // a recycled holder changes nothing.
        holder.tvTitle.setPaintFlags(holder.tvTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Input timestamps have no zone and are parsed in the device default. Only the
        // year-month-day part is displayed.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date date;

        try {
            date = inputFormat.parse(list.get(position).getDate());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String timestamp = dateFormat.format(date);
            holder.tvDate.setText(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row view once at inflation so that binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvTitle, tvRank, tvOARank, tvScore, tvOAScore;
        LinearLayout llScore, llRank;
        LinearLayout ll;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDateProfileTest);
            tvTitle = itemView.findViewById(R.id.tvTestProfileTest);
            tvScore = itemView.findViewById(R.id.tvScoreProfileTest);
            tvOAScore = itemView.findViewById(R.id.tvOverallScoreProfileTest);
            tvRank = itemView.findViewById(R.id.tvRankProfileTest);
            tvOARank = itemView.findViewById(R.id.tvOverallRankProfileTest);
            llScore = itemView.findViewById(R.id.llScoreProfileTest);
            llRank = itemView.findViewById(R.id.llRankProfileTest);
            ll = itemView.findViewById(R.id.llProfileTestsItems);
        }
    }

    public void addData(ProfileTestsModel ptModel) {
        list.add(ptModel);
    }

    public void clear() {
        list.clear();
    }

}
