/*
 * Draws the theme's list divider between RecyclerView items and reserves room for it, in either
 * list direction. The constructor loads the drawable once, getItemOffsets leaves a gap after each
 * item the size of the drawable, and onDraw paints the drawable into that gap, shortened at both
 * ends by an inset given in dp.
 */
package com.ZaltaDex.Space.AppSolution;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One attribute only, so the divider is read from index 0 of the styled array.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };


    private Context context;
    private int inset;


    private Drawable divider;

    private int orientation;


    public DividerItemDecoration(Context context, int orientation,int inset) {
        this.context = context;
        this.inset = inset;


        // The theme must supply android:listDivider, as getItemOffsets and both draw methods use
        // the drawable without a null check; recycle() returns the array to its pool, so it is
        // read first.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }


    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL &&
                orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // A vertical list gets horizontal lines under each row, and a horizontal list gets
        // vertical lines to the right of each column.
        if (orientation == LinearLayoutManager.VERTICAL) {//change according to view orientation
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }


    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line starts just past the child's right margin, inside the gap getItemOffsets
            // reserved, and is cut by the inset at top and bottom.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top + dpToPx(inset), right, bottom - dpToPx(inset));
            divider.draw(c);
        }
    }


    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // Both ends move in by the inset; with inset 16 dp at density 2.0, each end loses 32
            // px.
            divider.setBounds(left+ dpToPx(inset), top, right- dpToPx(inset), bottom);
            divider.draw(c);
        }

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last one included, gets this gap below it.
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }

    }

    private int dpToPx(int dp) {

        // applyDimension multiplies dp by the display density and the result is rounded: 5 dp at
        // density 1.5 gives 7.5, rounded to 8 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));

    }


}
