/*
 * Shows notifications stored in a local database, in reverse of the order the database returns
 * them. The user can delete them one at a time by swiping left, or all at once with an underlined
 * link. onCreate loads the rows, resets the stored count, and wires the adapter, the swipe helper
 * and the buttons. The database and listNotif are kept in step by deleting from both, and after
 * each change the empty-state text and the remove-all link swap visibility.
 */
package com.telbetro;

import adapters.NotificationAdapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.NotificationModel;

import utils.DataBaseNotification;
import utils.Pref;
import utils.RecyclerItemTouchHelper;

public class NotificationActivity extends AppCompatActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener{

    DataBaseNotification dataBaseNotification;
    RecyclerView recyclerView;
    List<NotificationModel> listNotif;
    NotificationAdapter notificationAdapter;
    ProgressBar progressBar;
    TextView textView;
    TextView tvRemoveAllNotif;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        dataBaseNotification = new DataBaseNotification(NotificationActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.rvNotif);
        textView = (TextView) findViewById(R.id.textNotif);
        ivBack = (ImageView)findViewById(R.id.ivBackNotif);
        tvRemoveAllNotif = (TextView) findViewById(R.id.tvRemoveAllNotif);

        listNotif = new ArrayList<>();
        // OR-ing the flag keeps the view's existing paint flags and adds underlining.
        tvRemoveAllNotif.setPaintFlags(tvRemoveAllNotif.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Opening the screen resets the "count" preference to "0".
        Pref.setStringValue(NotificationActivity.this,"count","0");

        progressBar = (ProgressBar)findViewById(R.id.pbNotif);
        // This assignment replaces the empty list created above with the database's list.
        listNotif = dataBaseNotification.getNotifData();
        // Reversed in place, so the last row getNotifData returns is shown first.
        Collections.reverse(listNotif);

        notificationAdapter = new NotificationAdapter(listNotif,NotificationActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NotificationActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        // Empty state: show the placeholder text and hide remove-all; otherwise do the reverse.
        if(listNotif.size() == 0){
            textView.setVisibility(View.VISIBLE);
            tvRemoveAllNotif.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.GONE);
            tvRemoveAllNotif.setVisibility(View.VISIBLE);
        }

        recyclerView.setAdapter(notificationAdapter);

        // The adapter reports its current list after its own changes, and the same empty-state
        // rule is applied to it.
        notificationAdapter.setOnValueBadgeChange(new NotificationAdapter.onValueBadgeChange() {
            @Override
            public void getBadgeChanged(List<NotificationModel> listNotif1) {
                if(listNotif1.size() == 0){
                    textView.setVisibility(View.VISIBLE);
                    tvRemoveAllNotif.setVisibility(View.GONE);
                }else{
                    textView.setVisibility(View.GONE);
                    tvRemoveAllNotif.setVisibility(View.VISIBLE);
                }
            }
        });

        // Zero drag directions and only left swipes; each swipe is reported to onSwiped through
        // this activity as the listener.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0,ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvRemoveAllNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Database rows are deleted first, then the shared list is emptied and the adapter
                // redrawn.
                dataBaseNotification.getAllNotifDeleted();
                listNotif.clear();
                notificationAdapter.notifyDataSetChanged();
                if(listNotif.size() == 0){
                    textView.setVisibility(View.VISIBLE);
                    tvRemoveAllNotif.setVisibility(View.GONE);
                }else{
                    textView.setVisibility(View.GONE);
                    tvRemoveAllNotif.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The swipe position indexes listNotif, and that element's id selects the database row to
     * delete. The same element is then removed from the list, and the empty-state views are
     * updated from the remaining size.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        dataBaseNotification.getNotifDeleted(listNotif.get(position).getId());
        notificationAdapter.notifyDataSetChanged();
        listNotif.remove(position);
        if(listNotif.size() == 0){
            textView.setVisibility(View.VISIBLE);
            tvRemoveAllNotif.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.GONE);
            tvRemoveAllNotif.setVisibility(View.VISIBLE);
        }
    }
}
