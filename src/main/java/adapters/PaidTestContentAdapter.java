/*
 * Colours numbered cells, one per TestModel in the list, according to each item's attempt and
 * correct values. Cells are only drawn; no tap handling is attached here.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.R;

import java.util.List;

import models.TestModel;

public class PaidTestContentAdapter extends RecyclerView.Adapter<PaidTestContentAdapter.MyViewHolder>
{
    Context context;
    List<TestModel> list;
    int selectedId;

    public PaidTestContentAdapter(Context context, List<TestModel> list, int selectId)
    {
        this.selectedId = selectId;
        this.context = context;
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paid_test_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Labels are one-based: position 0 shows 1.
        holder.txtNo.setText((position + 1) + "");

        // An unattempted question gets the plain cell colours. Correct values other than 0 or 1 set
        // no colour, so such a recycled cell keeps the colours from its previous item.
        if(list.get(position).getAttempt() == 1)
        {
            if(list.get(position).getCorrect() == 1)
            {
                holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
                holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
            }
            else if(list.get(position).getCorrect() == 0)
            {
                holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
                holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
            }
        }
        else if(list.get(position).getAttempt() == 2)
        {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
        }
        else
        {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textBlack));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtNo;
        public MyViewHolder(View itemView) {
            super(itemView);

            txtNo=itemView.findViewById(R.id.txtNoPaid);

        }
    }
}
