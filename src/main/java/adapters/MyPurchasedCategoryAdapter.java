/*
 * Renders purchase invoices as rows with invoice id, status label, formatted amount and date,
 * striped by row position. Tapping a row opens MyPurchasedHistoryActivity with that row's invoice
 * id. The list is the caller's reference and is only read here, with getItemCount reporting its
 * size.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.MyPurchasedHistoryActivity;
import com.telbetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.MyPurchasedCoursesModel;

import utils.Utils;

public class MyPurchasedCategoryAdapter extends RecyclerView.Adapter<MyPurchasedCategoryAdapter.MyViewHolder> {

    List<MyPurchasedCoursesModel> list;
    Context context;

    public MyPurchasedCategoryAdapter(List<MyPurchasedCoursesModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_my_pur_course, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Concatenating with an empty string turns the id into text before it is shown.
        holder.tvID.setText("" + list.get(position).getInvoiceID());

        // Status 1 shows Decline and 2 shows Paid. Any other value leaves the label as it was,
        // which on a recycled row is the previous row's text.
        if (list.get(position).getStatus() == 1) {
            holder.tvStatus.setText("Decline");
        } else if (list.get(position).getStatus() == 2) {
            holder.tvStatus.setText("Paid");
        }

        // Formatting of the amount is left to Utils.decimalFormater, and the result is shown as
        // text.
        holder.tvAmt.setText(""+ Utils.decimalFormater(list.get(position).getAmt()));

        // The server timestamp is reread as day-month-year. On a parse failure the stack trace is
        // printed and the date label is not updated.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {

            Date date = inputFormat.parse(list.get(position).getDate());

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String timestamp = dateFormat.format(date);

            holder.tvDate.setText(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.llPurchasedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, MyPurchasedHistoryActivity.class);
                i.putExtra("invoiceID", list.get(position).getInvoiceID());
                // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP closes
                // activities above an existing history screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });

        // Even positions get light grey and odd ones white, so position 0 is grey, 1 white and 2
        // grey. Both branches set a colour because holders are recycled and would otherwise keep
        // another row's background.
        if (position % 2 == 0) {
            holder.llPurchasedList.setBackgroundColor(Color.parseColor("#F2F0F0"));
        } else {
            holder.llPurchasedList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvID, tvAmt, tvDate, tvStatus;
        LinearLayout llPurchasedList;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvAmt = itemView.findViewById(R.id.tvAmt);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvID = itemView.findViewById(R.id.tvInvoceID);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            llPurchasedList = itemView.findViewById(R.id.llPurchasedList);
        }
    }
}
