/*
 * Shows a list of FeedAllModel questions through an ArrayAdapter. Each row displays the question
 * text, and tapping the row opens QuestionFeedActivity with that question's id. The superclass is
 * given the same list, so it supplies the row count, while getView reads entries from the list
 * field.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.QuestionFeedActivity;
import com.telbetro.R;

import java.util.List;

import models.FeedAllModel;

public class UserFeedAdapter extends ArrayAdapter{

    Context context;
    List<FeedAllModel> list;

    public UserFeedAdapter(Context context,int items_user_feeds,List<FeedAllModel>listUF) {
        super(context, R.layout.items_user_feeds,listUF);
        this.context=context;
        this.list = listUF;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 =null;
        // A new row is inflated on every call, and the click listener below is attached to that
        // new view.
        view1=inflater.inflate(R.layout.items_user_feeds,null);
        TextView tvQtns = (TextView)view1.findViewById(R.id.tvQtnUserFeeds);

        LinearLayout llQtns = (LinearLayout)view1.findViewById(R.id.llUserFeeds);

        tvQtns.setText(list.get(position).getQue());

        llQtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionFeedActivity.class);
                intent.putExtra("quesID", list.get(position).getId());
                // NEW_TASK allows the start from a non-Activity context. CLEAR_TOP means that if
                // QuestionFeedActivity is already in the task, the activities above it are closed
                // and it receives the new question id.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return view1;
    }
}
