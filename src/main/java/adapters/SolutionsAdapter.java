/*
 * Shows a solutions review list built from SolutionsModel items. Each row shows the question and
 * options A to D as HTML, a "Q#n" number, a result label coloured by its text, the correct answer,
 * the user's answer, and a panel that can be hidden. onCreateViewHolder inflates items_solutions,
 * and MyViewHolder looks up its views once. onBindViewHolder then fills them from the list entry
 * at that position. The panel's open or closed state is kept in the header view's tag and reset on
 * every bind, and the option E row is shown only when the test type is "1".
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.R;

import java.util.List;

import models.SolutionsModel;

public class SolutionsAdapter extends RecyclerView.Adapter<SolutionsAdapter.MyViewHolder>{

    List<SolutionsModel> list;
    Context context;

    public SolutionsAdapter(List<SolutionsModel> list, Context context){
        this.list = list;
        this.context =context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_solutions,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Rows alternate by position parity: positions 0, 2 and 4 take the first colour, and 1, 3
        // and 5 take the second. Both branches set a colour, so a recycled row never keeps the
        // background of the row it showed before.
        if(position%2==0) {
            holder.llHeadSol.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.llHeadSol.setBackgroundColor(Color.parseColor("#F2F0F0"));
        }

        // Each WebView renders the stored HTML string directly as text/html in UTF-8, so markup in
        // questions and options is displayed rather than shown as text.
        holder.wvSolQue.loadDataWithBaseURL("",list.get(position).getQtn(), "text/html", "UTF-8", "");
        // Positions start at zero, so position 3 is labelled "Q#4".
        holder.tvQtnNo.setText("Q#"+(position+1));
        holder.wvSolA.loadDataWithBaseURL("",list.get(position).getOptA(), "text/html", "UTF-8", "");
        holder.wvSolB.loadDataWithBaseURL("",list.get(position).getOptB(), "text/html", "UTF-8", "");
        holder.wvSolC.loadDataWithBaseURL("",list.get(position).getOptC(), "text/html", "UTF-8", "");
        holder.wvSolD.loadDataWithBaseURL("",list.get(position).getOptD(), "text/html", "UTF-8", "");
        holder.tvSit.setText(list.get(position).getText_answer());

        // Each bind collapses the panel, and the tag is set to "Open" below, so a recycled row
        // starts closed and its tag matches what is visible.
        holder.rlSol.setVisibility(View.GONE);
        holder.tvCA.setText("Correct Answer : "+list.get(position).getAnswer());

        // An empty answer counts as not given; getYourAns must not return null, because
        // equalsIgnoreCase is called on its result.
        if (list.get(position).getYourAns().equalsIgnoreCase("")){
            holder.tvYA.setText("Your Answer : Not Given");
        }else {
            holder.tvYA.setText("Your Answer : " + list.get(position).getYourAns());
        }

        // The header toggles the solution panel open and closed
        holder.llHeadSol.setTag("Open");
        holder.llHeadSol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is compared by reference. It matches because setTag stores these same
                // string literals, so if a tag were built at run time, neither branch would match
                // and clicks would do nothing.
                if (holder.llHeadSol.getTag() == "Open"){
                    holder.rlSol.setVisibility(View.VISIBLE);
                    holder.llHeadSol.setTag("Close");
                }else if(holder.llHeadSol.getTag() == "Close"){
                    holder.rlSol.setVisibility(View.GONE);
                    holder.llHeadSol.setTag("Open");
                }
            }
        });

        // The colour is chosen by the result text, ignoring case. Text that matches none of the
        // five values sets no colour, so the label keeps whatever colour the view had before.
        if(list.get(position).getText_answer().equalsIgnoreCase("Partial Correct")){
            holder.tvSit.setTextColor(Color.parseColor("#FFF2C603"));
        }else if(list.get(position).getText_answer().equalsIgnoreCase("Correct")){
            holder.tvSit.setTextColor(Color.parseColor("#00ab30"));
        }else if(list.get(position).getText_answer().equalsIgnoreCase("Incorrect")){
            holder.tvSit.setTextColor(Color.parseColor("#ef0606"));
        }else if(list.get(position).getText_answer().equalsIgnoreCase("Not Attempted")){
            holder.tvSit.setTextColor(Color.parseColor("#565555"));
        }else if(list.get(position).getText_answer().equalsIgnoreCase("Un Attempted")){
            holder.tvSit.setTextColor(Color.parseColor("#FF7C7B7B"));
        }

        // Only test type "1" shows the option E row, with a fixed "E : Non Attempt" label; its
        // WebView stays hidden in both branches.
        if (list.get(position).getTest_type().equalsIgnoreCase("1")){
            holder.tvOptE.setVisibility(View.VISIBLE);
            holder.rlSolE.setVisibility(View.VISIBLE);
            holder.wvSolE.setVisibility(View.GONE);
            holder.tvOptE.setText("E : Non Attempt");
        }else {
            holder.tvOptE.setVisibility(View.GONE);
            holder.rlSolE.setVisibility(View.GONE);
            holder.wvSolE.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvQtn,tvOptA,tvOptB,tvOptC,tvOptD, tvYA,tvCA,tvSit,tvQtnNo
                ,tvOptE;
        LinearLayout llHeadSol;
        RelativeLayout rlSol,rlSolE;

        WebView wvSolA,wvSolB,wvSolC,wvSolD,wvSolQue,wvSolE;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvQtnNo = (TextView)itemView.findViewById(R.id.tvQtnPosSol);
            tvSit = (TextView)itemView.findViewById(R.id.tvQtnSitSol);
            tvQtn = (TextView)itemView.findViewById(R.id.tvQtnSol);
            tvOptA = (TextView)itemView.findViewById(R.id.tvOpt1Sol);
            tvOptB = (TextView)itemView.findViewById(R.id.tvOpt2Sol);
            tvOptC = (TextView)itemView.findViewById(R.id.tvOpt3Sol);
            tvOptD = (TextView)itemView.findViewById(R.id.tvOpt4Sol);
            tvOptE = (TextView)itemView.findViewById(R.id.tvOpt5Sol);
            tvYA = (TextView)itemView.findViewById(R.id.tvYASol);
            tvCA = (TextView)itemView.findViewById(R.id.tvCASol);
            llHeadSol = (LinearLayout) itemView.findViewById(R.id.llHeadSol);
            rlSol = (RelativeLayout) itemView.findViewById(R.id.rlSol2);

            wvSolA =(WebView)itemView.findViewById(R.id.wvSolA);
            wvSolB =(WebView)itemView.findViewById(R.id.wvSolB);
            wvSolC =(WebView)itemView.findViewById(R.id.wvSolC);
            wvSolD =(WebView)itemView.findViewById(R.id.wvSolD);
            wvSolQue =(WebView)itemView.findViewById(R.id.wvSolD);
            wvSolE =(WebView)itemView.findViewById(R.id.wvSolE);
            rlSolE =(RelativeLayout)itemView.findViewById(R.id.rlSolE);
            // This lookup replaces the assignment made a few lines above, so the question HTML
            // goes to the view with the wvSolQue id.
            wvSolQue =(WebView)itemView.findViewById(R.id.wvSolQue);

        }
    }
}
