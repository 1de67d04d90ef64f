/*
 * Shows material notifications kept in a local store and lets the user view one, delete one by
 * swiping left, delete all, or reload by pulling down. onCreate loads the list from
 * AgentDatabaseHelper, wraps it in an ItemAdapter and attaches click, swipe and refresh handlers.
 * The handlers that delete or reload change the store or re-read it, then change the same
 * notifications list the adapter holds and notify the adapter.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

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

import com.ZaltaDex.Space.AppSolution.AgentDatabaseHelper;
import com.ZaltaDex.Space.AppSolution.DividerItemDecoration;
import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.RecyclerItemClickListener;
import com.ZaltaDex.Space.AppSolution.SwipeItemTouchCallback;
import com.ZaltaDex.Space.AppSolution.adapters.ItemAdapter;
import com.ZaltaDex.Space.AppSolution.models.ContactItem;
import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;
import com.ZaltaDex.Space.AppSolution.welcome;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SwipeListener for left swipes; its own refresh callback is registered and then
 * replaced in onCreate.
 */
public class notificationMaterials extends MainActivity implements SwipeItemTouchCallback.SwipeListener, SwipeRefreshLayout.OnRefreshListener {

    private FloatingActionButton fab;                       // delete all button
    private AgentDatabaseHelper notificationStore;                    // notification storage
    /**
     * Replaced in onCreate by the list the store returns; the adapter and every handler then share
     * that one instance.
     */
    private List<ContactItem> notifications = new ArrayList<>(); // notifications list
    private ItemAdapter adapter;                           // recycler adapter
    private RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    /**
     * Asks before deleting all notifications. The fab is made fully transparent while the dialog
     * is open and set back to opaque on Yes, No or cancel, so each way out restores it. Yes first
     * clears the stored notifications, then empties the list and refreshes the adapter.
     */
    private void confirmDeleteAll() {
        fab.setAlpha(0.0f);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // delete all stored notifications
                        notificationStore.clearMaterialNotifications();

                        // clears the list and refresh the adapter
                        notifications.clear();
                        adapter.notifyDataSetChanged();

                        // show the fab again
                        fab.setAlpha(1.0f);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        fab.setAlpha(1.0f);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.deleteAllConfirmation)
                .setPositiveButton(R.string.Yes, dialogClickListener)
                .setNegativeButton(R.string.No, dialogClickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fab.setAlpha(1.0f);
                    }
                })
                .show();
    }

    /**
     * Hides the pull-down spinner; the reload calls it right after re-reading the store.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onBackPressed() {
        // super finishes this activity; the welcome screen is then started explicitly, so Back
        // always goes there.
        super.onBackPressed();

        Intent myIntent = new Intent(this, welcome.class);
        startActivity(myIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        new AppContextHelper(this);

        AppContextHelper.setAppContext(getApplicationContext());

        // defining the fab button
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteAll();
            }
        });

        // Initializing
        notificationStore = new AgentDatabaseHelper(getApplicationContext());
        // Must run before the adapter is created below, since the adapter keeps a reference to
        // whichever list is assigned at that point.
        notifications = notificationStore.getMaterialNotifications();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_sched);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        // This call replaces the listener set at the top of this block, so pulls run this
        // anonymous listener and never the activity's own onRefresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {


                // Clear and addAll refill the instance the adapter already holds; assigning a new
                // list would leave the adapter showing the old one.
                notifications.clear();
                notifications.addAll(notificationStore.getMaterialNotifications());
                adapter.notifyDataSetChanged();
                stopRefreshing();

            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        adapter = new ItemAdapter(this, notifications);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 6));
        recyclerView.setAdapter(adapter);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                AlertDialog.Builder builder = new AlertDialog.Builder(notificationMaterials.this);
                final AlertDialog alert = builder.create();
                alert.setTitle("Description");
                // Reads the tapped position from the same list the adapter displays.
                alert.setMessage(notifications.get(position).description);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Left swipes only, with no drag directions; this activity is passed as the listener that
        // receives the swiped position.
        SwipeItemTouchCallback simpleItemTouchCallback = new SwipeItemTouchCallback(0, ItemTouchHelper.LEFT, this);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        ItemTouchHelper.SimpleCallback touchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses any move, so rows cannot be reordered by dragging.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        new ItemTouchHelper(touchHelperCallback).attachToRecyclerView(recyclerView);


    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        // The store is updated first, using the item at the swiped position. The list then removes
        // that item by equality, which drops its first equal entry, and the whole adapter is
        // redrawn.
        notificationStore.deleteMaterialNotification(notifications.get(position));

        notifications.remove(notifications.get(position));

        adapter.notifyDataSetChanged();

    }

    /**
     * Has no effect while the anonymous listener registered in onCreate is in place.
     */
    @Override
    public void onRefresh() {

    }
}
