/*
 * Draws numbered cells, one per position up to size, with colours for three states: answered
 * positions recorded through setAnswerClicked, the single selected position, and the rest. A tap
 * makes that cell the selection and redraws all cells, so the earlier selection loses its
 * highlight. The tap then passes the zero-based position to the listener.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.R;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.MyViewHolder> {

    int size;
    SparseBooleanArray booleanArray;
    Context context;
    OnNumberClickListener listener;

    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    int selected=0;

    public NumberAdapter(Context context, int size)
    {
        this.size=size;
        this.booleanArray = new SparseBooleanArray();
        this.context=context;

    }

    /**
     * Only records the mark; the caller must notify the adapter for the colour to change.
     */
    public void setAnswerClicked(int position)
    {
        booleanArray.put(position,true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_numbers, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Labels are one-based: position 0 shows 1.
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

        // Checked after the answered colours, so the selected cell shows the selection colour even
        // when it was answered.
        if(selected==position){
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.toolbarColor));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));

        }

        holder.txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Painting here gives immediate feedback; notifyDataSetChanged is still needed to
                // clear the highlight from the previously selected cell.
                selected=position;

                holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.toolbarColor));
                holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));

                notifyDataSetChanged();

                if(listener!=null)
                {
                    listener.onNumberClick(position);
                }


            }
        });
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

    public interface OnNumberClickListener
    {
        void onNumberClick(int number);
    }

    /**
     * Registers the listener; without one, taps still move the selection.
     */
    public void OnNumberSelectListener(OnNumberClickListener listener)
    {
        this.listener=listener;
    }
}
