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

import models.LeaderBoardModel;

import utils.Utils;

/**
 * Leader board rows: rank, name and score. Keeps the passed list itself, so what the caller adds
 * to it shows after a notify.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {

    List<LeaderBoardModel> list;

    public LeaderBoardAdapter(List<LeaderBoardModel> list, Context context) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_leader_board, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The numbers are turned into text first, so setText never reads one as a resource id.
        holder.tvRank.setText("" + list.get(position).getRank());
        holder.tvName.setText(list.get(position).getName());
        holder.tvScore.setText(Utils.decimalFormater(list.get(position).getScore()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvRank, tvName, tvScore;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRank = (TextView) itemView.findViewById(R.id.tvRankLB);
            tvName = (TextView) itemView.findViewById(R.id.tvNameLB);
            tvScore = (TextView) itemView.findViewById(R.id.tvScoreLB);
        }
    }
}
