package com.ZaltaDex.Space.AppSolution;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerItemClickListener class is responsible for listening
 * recycler view item click event. It will be getting called
 * when any item of the recycler view is clicked. It will be notifying
 * users of the same with the help of interface method of
 * OnItemClickListener which will be implemented by the client
 * It also implements long press on a view.
 */

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    /**
     * Instantiates a new Recycler item click listener.
     *
     * @param context       the context
     * @param recyclerView  the recycler view
     * @param listener      the listener
     */
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    /**
     * If user clicks any item of relative layout view, it will be called
     * @param rv The RecyclerView which is listening for OnItemTouchEvents
     * @param e  The MotionEvent describing the touch event. All coordinates are in
     *           the RecyclerView's coordinate system.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * The interface On item click listener.
     */
    public static interface OnItemClickListener {

        /**
         * Click on any itemview of the recyclerview
         * @param view              the item view
         * @param position          position of the clicked item
         */
        public void onItemClick(View view, int position);

        /**
         * Long click on any itemview of the recyclerview
         * @param view              the item view
         * @param position          position of the clicked item
         */
        public void onItemLongClick(View view, int position);
    }
}
