/*
 * Draws numbered cells, one per position up to size, coloured by answered state and by a single
 * selected position. Here the selection comes from outside through setPosition, and the listener
 * hears about it when the selected cell is bound, not when it is tapped. Cells get a tap handler
 * only while selected equals size, one past the last index, which no cell matches. In that state
 * each tap reports its zero-based position through onPaidView.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.R;

public class PaidNumberAdapter extends RecyclerView.Adapter<PaidNumberAdapter.MyViewHolder> {

    int size;
    SparseBooleanArray booleanArray;
    Context context;
    OnPaidNumberClickListener listener;

    int selected=0;


    public PaidNumberAdapter(Context context, int size)
    {
        this.size=size;
        this.booleanArray = new SparseBooleanArray();
        this.context=context;

    }

    public void setAnswerClicked(int position)
    {
        booleanArray.put(position,true);
    }

    /**
     * Does not redraw; the new selection shows only after the caller notifies the adapter.
     */
    public void setPosition(int i){
        selected=i;
        Log.e("POSITION 44444 >>>>>>",""+selected);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_numbers, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtNo.setText((position + 1) + "");

        if (booleanArray.get(position)) {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.txtNo.setEnabled(true);
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
        } else {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textBlack));
            holder.txtNo.setEnabled(true);
        }

        if (selected == position) {
            Log.e("POSITION  2222>>>>>>>>>",""+selected);
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.toolbarColor));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
            // Fires on every bind of the selected cell, so scrolling it back into view or a full
            // refresh reports the same number again.
            if (listener != null) {
                listener.onPaidNumberClick(selected);
            }
        }

        // Example: with size 20, setPosition(20) highlights no cell and gives every cell bound
        // afterwards a tap handler; with any smaller value, no handler is attached during the
        // bind.
        if (selected == size) {
            holder.txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("CLICKED>>>>>>", "" + position);
                        if (listener != null) {
                            listener.onPaidView(position);
                        }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtNo;
        public MyViewHolder(View itemView) {
            super(itemView);

            txtNo=itemView.findViewById(R.id.txtNo);
        }
    }

    public interface OnPaidNumberClickListener
    {
        void onPaidNumberClick(int number);
        void onPaidView(int no);
    }

    public void OnPaidNumberSelectListener(OnPaidNumberClickListener listener)
    {
        this.listener=listener;
    }
}
