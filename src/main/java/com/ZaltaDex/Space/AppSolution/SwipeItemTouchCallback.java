package com.ZaltaDex.Space.AppSolution;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

public class SwipeItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    private SwipeListener callback;

    public SwipeItemTouchCallback(int dragDirs, int swipeDirs, SwipeListener callback) {
        super(dragDirs, swipeDirs);
        this.callback = callback;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder != null) {
            final RelativeLayout foregroundView = (RelativeLayout) viewHolder.itemView.findViewById(R.id.view_foreground);
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        final RelativeLayout foregroundView = (RelativeLayout) viewHolder.itemView.findViewById(R.id.view_foreground);

        getDefaultUIUtil().onDrawOver(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RelativeLayout foregroundView = (RelativeLayout) viewHolder.itemView.findViewById(R.id.view_foreground);
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        callback.onSwiped(viewHolder, i, viewHolder.getAdapterPosition());
    }

    /**
     * Draws only the foreground view of the item through the default UI util.
     * @param c             canvas
     * @param recyclerView  the recyclerview
     * @param viewHolder    the recyclerview item viewholder
     * @param dX            target x position
     * @param dY            target y position
     * @param actionState   action state
     * @param isCurrentlyActive whether the view is currently being interacted with
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foregroundView = (RelativeLayout) viewHolder.itemView.findViewById(R.id.view_foreground);
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView,
                dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * Drag events will not be necessary to be handled
     * @param rv                    Recyclerview
     * @param viewHolder            the target view holder
     * @param target                The drop target view holder
     */
    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * Callback interface is created to notify the parent class
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

}
