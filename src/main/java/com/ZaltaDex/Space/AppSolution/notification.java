/*
 * Shows the notifications stored by AgentDatabaseHelper in a swipe-to-refresh list and lets the
 * user read them, delete one, or delete all. onCreate loads the stored records into the
 * notifications list and builds NotificationAdapter from it. Every later clear, add or remove on
 * that list is followed by adapter.notifyDataSetChanged() to keep the screen in step. The floating
 * button goes through a confirmation dialog that clears the database and the list together. A left
 * swipe deletes one record through onSwiped, and a tap opens the record's description.
 */
package com.ZaltaDex.Space.AppSolution;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class notification extends  MainActivity implements   SwipeItemTouchCallback.SwipeListener , SwipeRefreshLayout.OnRefreshListener {

    /**
     * The initial empty list is replaced in onCreate by the repository's result. After that, the
     * refresh listener clears and refills it in place.
     */
    private List<NotificationRecord> notifications= new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private AgentDatabaseHelper repository;
    SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton fab;

    /**
     * Hides the button while the dialog is open. Yes, No and cancel (Back or a tap outside) each
     * restore full opacity, so the button never stays invisible.
     */
    private void showDeleteAllConfirmation(){

        fab.setAlpha(0.0f);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        // The database is cleared first, then the in-memory list, then the adapter
                        // is told, so the screen matches what is stored.
                        repository.clearNotifications();

                        notifications.clear();

                        adapter.notifyDataSetChanged();

                        fab.setAlpha(1.0f);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        fab.setAlpha(1.0f);

                        break;
                }

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(notification.this);

        builder.setMessage(R.string.deleteAllConfirmation);

        builder.setPositiveButton(R.string.Yes, dialogClickListener);

        builder.setNegativeButton(R.string.No, dialogClickListener);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fab.setAlpha(1.0f);
            }
        });

        builder.show();

    }

    /**
     * Hides the spinner once the reload has finished; the reload runs synchronously on the main
     * thread.
     */
    private void stopRefreshing(){
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and welcome is then started explicitly,
        // because welcome finished itself when it opened this screen.
        super.onBackPressed();
        startActivity(new Intent(this, welcome.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);




            fab = (FloatingActionButton) findViewById(R.id.fab);

            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                  showDeleteAllConfirmation();
                }

            });

            //create database reference for database manipulation
            repository = new AgentDatabaseHelper(getApplicationContext());

            //get locally saved notifications
            notifications = repository.getNotifications();

            // create a swipe refresh reference
            swipeRefresh = findViewById(R.id.swipe_sched);
            // SwipeRefreshLayout keeps a single listener, so the setOnRefreshListener call below
            // replaces this one. The activity's own empty onRefresh is never reached through it.
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,android.R.color.holo_orange_dark,android.R.color.holo_blue_dark);
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            // Refills the existing list rather than assigning a new one, then
                            // notifies the adapter and stops the spinner.
                            notifications.clear();
                            notifications.addAll(repository.getNotifications());

                            adapter.notifyDataSetChanged();
                            stopRefreshing();

                        }
                    }
            );


            recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
            // Must come after the repository load above so the adapter starts with the stored
            // records.
            adapter = new NotificationAdapter(notification.this, notifications);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());



            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 6));




            recyclerView.setAdapter(adapter);

            // A tap shows the tapped record's description in a dialog; a long press does nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,recyclerView,new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    AlertDialog.Builder builder;
                    AlertDialog dialog;

                    builder = new AlertDialog.Builder(notification.this);

                    dialog = builder.create();
                    dialog.setTitle("Description");
                    // The position reported by the touch listener indexes directly into
                    // notifications.
                    dialog.setMessage( notifications.get(position).description);

                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();




                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // No drag directions and only left swipes are allowed. Completed swipes are reported
            // to this activity's onSwiped(viewHolder, direction, adapterPosition).
            SwipeItemTouchCallback swipeCallback = new SwipeItemTouchCallback(0,ItemTouchHelper.LEFT,this);

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);

            itemTouchHelper.attachToRecyclerView(recyclerView);

            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT) {

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {



                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);



                }
            };


            ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(simpleItemTouchCallback);

            itemTouchHelper2.attachToRecyclerView(recyclerView);


        }


    @Override
    public void onRefresh() {

    }



    /**
     * Removes the record from the database first, then removes that record object from the list
     * (the first equal element), then redraws the whole list. For example, swiping the third row
     * passes adapterPosition 2.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int adapterPosition) {

        //remove notification from database
        repository.deleteNotification(notifications.get(adapterPosition));

        //remove notification from recycler view adapter list
        notifications.remove(notifications.get(adapterPosition));

        //refresh recycler view
        adapter.notifyDataSetChanged();

    }

}
