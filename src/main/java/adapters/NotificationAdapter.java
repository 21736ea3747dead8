/*
 * Shows stored notifications as expandable RecyclerView rows, each with a title, an HTML-stripped
 * body, a relative age and a delete button. Each bind resets the row to collapsed, where a
 * one-line preview shows, and a tap toggles between that preview and the full body, with a text
 * tag holding the state. Delete removes the row from the notification database and the list,
 * reports the shorter list through the optional callback, then redraws every row. The age comes
 * from parsing the stored time and bucketing the gap to now, switching to a plain date beyond
 * thirty days.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import models.NotificationModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import utils.DataBaseNotification;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    List<NotificationModel> list;
    Context context;
    /**
     * Stays null until setOnValueBadgeChange is called; deletes still work without it.
     */
    onValueBadgeChange onValueBadgeChange;
    public NotificationAdapter(List<NotificationModel> list, Context context) {
        this.list=list;
        this.context=context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // String concatenation turns a null title into the text null instead of failing.
        holder.tvTitle.setText(""+ list.get(position).getTitle());
        // Jsoup reduces the HTML body to plain text, and the same text fills both the full body
        // view and the preview view.
        Document doc = Jsoup.parse(list.get(position).getDesc());
        String parsedrequest = doc.text();
        holder.tvDes.setText(parsedrequest);
        Document doc2 = Jsoup.parse(list.get(position).getDesc());
        String parsedrequest2 = doc2.text();
        holder.tvDes2.setText(parsedrequest2);
        // Posted so the line count is read after layout, when it is known; a preview longer than
        // one line is cut to one.
        holder.tvDes2.post(new Runnable() {
            @Override
            public void run() {
                if(holder.tvDes2.getLineCount()>1)
                {
                    holder.tvDes2.setLines(1);
                }
            }
        });
        // Every bind starts collapsed, so a recycled row never keeps the open state of an earlier
        // item.
        holder.rlNotif.setVisibility(View.GONE);
        holder.relativeLayout.setTag("Open");
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag names the next action: Open expands the body and hides the preview, and
                // Close collapses the body and shows the preview again.
                if(holder.relativeLayout.getTag().equals("Open"))
                {
                    holder.rlNotif.setVisibility(View.VISIBLE);
                    holder.tvDes2.setVisibility(View.GONE);
                    holder.relativeLayout.setTag("Close");
                }
                else if(holder.relativeLayout.getTag().equals("Close"))
                {
                    Log.e("SIZE>>>>>>>>",list.size()+"");
                    holder.rlNotif.setVisibility(View.GONE);
                    holder.tvDes2.setVisibility(View.VISIBLE);
                    holder.relativeLayout.setTag("Open");
                }
            }
        });
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Deletes by the stored id, then removes the item at the position captured at bind
                // time; the full refresh rebinds every row, so the captured positions match the
                // shortened list.
                DataBaseNotification dataBaseNotification = new DataBaseNotification(context);
                dataBaseNotification.getNotifDeleted(list.get(position).getId());
                list.remove(position);
               if(onValueBadgeChange!=null)
               {
                   onValueBadgeChange.getBadgeChanged(list);
               }

                notifyDataSetChanged();
            }
        });

        // The stored time must match this pattern; a parse failure is only printed and leaves
        // whatever date text the recycled row already had.
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date d1 = new Date();
        Date d2 = null;
        try {
            d2 = format.parse(list.get(position).getTime());

            long diff =d1.getTime() - d2.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            // Hours are not wrapped at 24, but that branch is reached only when the whole day
            // count is zero. Example: a gap of 90 minutes gives 0 days and 1 hour, shown as 1 hour
            // ago.
            long diffHours = diff / (60 * 60 * 1000);
            int diffInDays = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));

            // Day buckets: 1 gives 1 day ago, 2 to 7 give n days ago, 8 to 14 give 1 week ago, and
            // anything over 28 gives 4 weeks ago, which the block below replaces after 30 days.
            if(diffInDays>0)
            {
                if(diffInDays==1)
                {
                    holder.tvDate.setText(diffInDays+" day ago");
                }
                else if(diffInDays>28)
                {
                    holder.tvDate.setText("4 weeks ago");
                }
                else if(diffInDays>21)
                {
                    holder.tvDate.setText("3 weeks ago");
                }
                else if(diffInDays>14)
                {
                    holder.tvDate.setText("2 weeks ago");
                }
                else if(diffInDays>7)
                {
                    holder.tvDate.setText("1 week ago");
                }
                else
                {
                    holder.tvDate.setText(diffInDays + " days ago");
                }
            }
            else if(diffHours>0)
            {
                if(diffHours==1)
                {
                    holder.tvDate.setText(diffHours+" hour ago");
                }
                else
                {
                    holder.tvDate.setText(diffHours + " hours ago");
                }
            }
            else
            {
                // Under one hour only whole minutes count: 59 seconds gives 0 minutes and so few
                // seconds ago. A time in the future also gives a zero or negative minute count and
                // lands on that same text.
                if(diffMinutes==1)
                {
                    holder.tvDate.setText(diffMinutes+" minute ago");
                }
                else if(diffMinutes>1)
                {
                    holder.tvDate.setText(diffMinutes + " minutes ago");
                }
                else if(diffMinutes<1)
                {
                    holder.tvDate.setText("few seconds ago");
                }
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        // If parsing failed, d2 is still null and formatting it throws; the catch absorbs this, so
        // the date override is skipped.
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String timestamp = dateFormat.format(d2);
            int diffInDays = (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));


            // Example: a notice 45 days old first gets 4 weeks ago, then that text is overwritten
            // with its yyyy-MM-dd date.
            if(diffInDays>30)
            {

                holder.tvDate.setText(timestamp);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setOnValueBadgeChange(NotificationAdapter.onValueBadgeChange onValueBadgeChange1)
    {
        this.onValueBadgeChange = onValueBadgeChange1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvDate,tvDes,tvTitle,tvDes2;
        ImageView ivDel,ivPlus,ivMinus;
        RelativeLayout relativeLayout,rlNotif;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDate=itemView.findViewById(R.id.tvNotifDate);
            tvDes=itemView.findViewById(R.id.tvDesNotif);
            tvTitle=itemView.findViewById(R.id.tvNotifTitle);
            ivDel=itemView.findViewById(R.id.ivDel1);
            relativeLayout=itemView.findViewById(R.id.rlnfi);
            rlNotif=itemView.findViewById(R.id.rlNotif);
            tvDes2=itemView.findViewById(R.id.tvDesNotif2);
        }
    }

    /**
     * Receives the list as it stands right after a deletion, with the removed item already gone.
     */
    public interface onValueBadgeChange
    {
        void getBadgeChanged(List<NotificationModel> li);
    }
}
