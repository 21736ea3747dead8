/*
 * Shows a numbered palette of test questions, one cell per TestModel. It highlights the cell whose
 * position equals the index given to the constructor and colours attempted questions by whether
 * they were correct. The highlighted index is set only at construction.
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

public class TestContentAdapter extends RecyclerView.Adapter<TestContentAdapter.MyViewHolder> {

    Context context;
    List<TestModel> list;
    /**
     * This is a zero-based index into the list, compared directly with adapter positions.
     */
    int selectedId;

    public TestContentAdapter(Context context, List<TestModel> list, int current) {
        this.selectedId = current;
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The label starts at one, so position 0 shows "1". Appending "" passes a String, because
        // setText(int) would treat the number as a resource id.
        holder.txtNo.setText((position + 1) + "");
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // highlight from another position.
        if (selectedId == position) {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.textWhite));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textBlack));
        } else {
            holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            holder.txtNo.setTextColor(context.getResources().getColor(R.color.textBlack));
        }

        // This colouring runs after the highlight above. An attempted current question therefore
        // shows green or red, not the highlight. Correct values other than 0 or 1 leave the
        // colours set above.
        if (list.get(position).getAttempt() == 1) {
            if (list.get(position).getCorrect() == 1) {
                holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
                holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
            } else if (list.get(position).getCorrect() == 0) {
                holder.txtNo.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
                holder.txtNo.setTextColor(context.getResources().getColor(R.color.textWhite));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtNo;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtNo = (TextView) itemView.findViewById(R.id.txtNo);

        }
    }
}
