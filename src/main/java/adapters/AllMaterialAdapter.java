/*
 * Binds course material rows into a RecyclerView. Each row shows a 1-based position, a title and
 * labels chosen by the item's numeric type: 0 is a video with a formatted duration, 1 a document
 * or highlights, 2 a test with question count and time, 3 highlights. The adapter owns its list,
 * filled one item at a time by addData and emptied by clear; neither notifies the RecyclerView, so
 * the caller must call a notify method afterwards. The two static helpers are a pair:
 * convertMinsToSecs turns "HH:mm:ss" into milliseconds, and convertMillieToHMmSs turns
 * milliseconds back into a short clock string.
 */
package adapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.AllMaterialModel;

public class AllMaterialAdapter extends RecyclerView.Adapter<AllMaterialAdapter.MyViewHolder> {

    List<AllMaterialModel> list = new ArrayList<>();
    Context context;

    // Items are supplied through addData; the passed list is not used.
    public AllMaterialAdapter(List<AllMaterialModel> list, Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chapter_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Holders are recycled, so the video icon is hidden first and shown again only for type 0.
        // Each type branch also sets the visibility of every label and divider it touches. Types
        // outside 0 to 3 change only the icon, position and title.
        holder.ivVideoShow.setVisibility(View.GONE);
        if (list.get(position).getType() == 0) {
            holder.tvCategory.setText("Videos");
            holder.tvContent3.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);
            holder.ivVideoShow.setVisibility(View.VISIBLE);
            //duration
            if (!list.get(position).getDuaration().equals("")) {
                String mins = convertMinsToSecs(list.get(position).getDuaration());
                holder.tvContent2.setText(convertMillieToHMmSs(Long.parseLong(mins)) + " Min");
                holder.tvContent2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            } else {
                holder.tvContent2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
        } else if (list.get(position).getType() == 1) {
            // Type 1 picks its labels from which of link and description are non-empty. The three
            // checks exclude each other; a row with neither shows as highlights.
            if (!list.get(position).getLink().equals("") && !list.get(position).getDescription().equals("")) {
                holder.tvCategory.setText("Highlights");
                holder.tvContent2.setText("Doc(" + list.get(position).getPages() + " Pages)");
                holder.tvContent2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
                holder.tvContent3.setVisibility(View.GONE);
                holder.view3.setVisibility(View.GONE);

            }
            if (!list.get(position).getLink().equals("") && list.get(position).getDescription().equals("")) {
                holder.tvCategory.setText("Doc(" + list.get(position).getPages() + " Pages)");
                holder.tvContent2.setVisibility(View.GONE);
                holder.tvContent3.setVisibility(View.GONE);
                holder.view3.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            if (list.get(position).getLink().equals("")) {
                holder.tvCategory.setText("Highlights");
                holder.tvContent2.setVisibility(View.GONE);
                holder.tvContent3.setVisibility(View.GONE);
                holder.view3.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

        } else if (list.get(position).getType() == 2) {
            holder.tvCategory.setText("Test");
            // Question counts are joined with no space, so 10 displays as "10Ques".
            holder.tvContent2.setText(list.get(position).getNoOfQue() + "Ques");
            holder.tvContent2.setVisibility(View.VISIBLE);
            holder.tvContent3.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.view3.setVisibility(View.VISIBLE);
            //date
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = inputFormat.parse(list.get(position).getTimeLimit());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                String timestamp = timeFormat.format(date);
                holder.tvContent3.setText(timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (list.get(position).getType() == 3) {
            holder.tvCategory.setText("Highlights");
            holder.tvContent2.setVisibility(View.GONE);
            holder.tvContent3.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        }

        // Position is zero-based, so the first row reads "1. ".
        holder.tvPosition.setText(position + 1 + ". ");
        holder.tvTitle.setText(list.get(position).getTitle());
    }

    /**
     * Drops the sub-second remainder, wraps hours modulo 24 and shows the hour field only when it
     * is non-zero. Example: 3723000 ms is 3723 s, so second 3, minute 62 % 60 = 2, hour 1, giving
     * "01:02:03". 245000 ms gives "04:05", and 90000000 ms (25 hours) gives "01:00:00".
     */
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    // Converts an "HH:mm:ss" string to milliseconds.
    public static String convertMinsToSecs(String mins) {
        // Needs at least three colon-separated numeric fields in hour, minute, second order. Fewer
        // fields throw ArrayIndexOutOfBoundsException and non-numeric ones throw
        // NumberFormatException. Example: "01:02:03" sums 3000 + 120000 + 3600000 and returns
        // "3723000".
        String[] tokens = mins.split(":");
        int secondsToMs = Integer.parseInt(tokens[2]) * 1000;
        int minutesToMs = Integer.parseInt(tokens[1]) * 60 * 1000;
        int hoursToMs = Integer.parseInt(tokens[0]) * 3600 * 1000;

        String result = String.valueOf(secondsToMs + minutesToMs + hoursToMs);

        return result;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends without notifying; the caller must signal the change before the new row is bound.
     */
    public void addData(AllMaterialModel model) {
        list.add(model);
    }

    /**
     * Reads a media source's duration in milliseconds from its metadata, using an empty header
     * map, and formats it with convertMillieToHMmSs. Long.parseLong throws if the duration key
     * yields null.
     */
    private String getDuration(String link) {
        long timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(link, new HashMap());
        String time;
        time = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        timeInMillisec = Long.parseLong(time);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
            // release() declares IOException on newer SDKs; the duration is already read.
        }

        String duration = convertMillieToHMmSs(timeInMillisec);
        return duration;
    }

    /**
     * Looks up the row's child views once per inflated layout. view2 holds viewChapter1 and view3
     * holds viewChapter2.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategory, tvPosition, tvTitle, tvContent3, tvContent2;
        View view3, view2;
        RelativeLayout rlDocs;
        ImageView ivVideoShow;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tvContent1);
            tvPosition = (TextView) itemView.findViewById(R.id.tvPositionChapter);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitleChapter);
            tvContent3 = (TextView) itemView.findViewById(R.id.tvContent3);
            tvContent2 = (TextView) itemView.findViewById(R.id.tvContent2);
            view3 = itemView.findViewById(R.id.viewChapter2);
            view2 = itemView.findViewById(R.id.viewChapter1);
            rlDocs = (RelativeLayout) itemView.findViewById(R.id.rlDocs);
            ivVideoShow = (ImageView) itemView.findViewById(R.id.ivVideoShowChapter);
        }
    }

    /**
     * Empties the list without notifying; pair it with a notify call before or after refilling
     * through addData.
     */
    public void clear() {
        list.clear();
    }
}
