/*
 * Adapter for TransactionEntry rows in the item_expand layout, each with a header, HTML-formatted
 * details, an icon chosen by type and a section that expands and collapses. Whether a row is
 * expanded is stored in the entry's expanded flag. The flag is flipped by the expand button and
 * read back on every bind, so recycled rows show the right state. Row taps go to an optional
 * OnExpandClickListener set after construction.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.models.TransactionEntry;
import com.ZaltaDex.Space.AppSolution.utils.ViewAnimator;
import com.ZaltaDex.Space.AppSolution.utils.ViewVisibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with expandable items
 */
public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor argument. The constructor's Context is not
     * kept.
     */
    private List<TransactionEntry> items = new ArrayList<>();

    /**
     * Stays null until setItemClickListener is called. Row taps are ignored while it is null.
     */
    private OnExpandClickListener itemClickListener;

    public TransactionAdapter(Context context, List<TransactionEntry> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_expand, viewGroup, false);

        return new TransactionViewHolder(v);
    }

    public void setItemClickListener(OnExpandClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface OnExpandClickListener {
        void onItemClick(View v, TransactionEntry obj, int position);
    }

    /**
     * toggle item expand / collapse
     */
    private boolean toggleExpand(boolean expand, View view, View ll_expand) {
        ViewAnimator.toggleArrow(expand, view);
        if (expand) {
            ViewVisibility.expand(ll_expand);
        } else {
            ViewVisibility.collapse(ll_expand);
        }
        return expand;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TransactionViewHolder) {
            final TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
            final TransactionEntry p = items.get(position);
            viewHolder.headerText.setText(p.header);
            // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24.
            // Older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.detailText.setText(Html.fromHtml(p.details,Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.detailText.setText(Html.fromHtml(p.details), TextView.BufferType.SPANNABLE);
            }
            // The checks run in order, so a type containing both "Bill" and "Entry" gets the bill
            // icon. A type matching none of the three leaves the icon unset here.
            if (p.type.contains("Bill")) {
                viewHolder.icon.setImageResource(R.drawable.icons8purchaseorder64);
            } else if (p.type.contains("Entry")) {
                viewHolder.icon.setImageResource(R.drawable.icons8refund64);
            } else if (p.type.contains("Note")) {
                viewHolder.icon.setImageResource(R.drawable.icons8checkbook64);
            }

            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Uses the position captured when the row was bound, so the listener
                        // receives the entry that was at that index then.
                        itemClickListener.onItemClick(view, items.get(position), position);
                    }
                }
            });

            // expand layout
            viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the flag from the entry captured at bind time, animates to the
                    // opposite state and stores the new value back in the list element at this
                    // position. That element is the same object as p as long as the list has not
                    // changed since binding.
                    boolean expand = !p.expanded;
                    toggleExpand(expand, view, viewHolder.expandLayout);
                    items.get(position).expanded = expand;
                }
            });
            // The visibility is set directly, without animation, so a rebound row shows its stored
            // state at once. The arrow is matched through toggleArrow's three-argument form.
            if (p.expanded) {
                viewHolder.expandLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.expandLayout.setVisibility(View.GONE);
            }
            ViewAnimator.toggleArrow(p.expanded, viewHolder.expandButton, false);
        }
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView headerText;
        public TextView detailText;
        public ImageButton expandButton;
        public View expandLayout;
        public View parentLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            headerText = (TextView) itemView.findViewById(R.id.tv_TransHeader);
            detailText = (TextView) itemView.findViewById(R.id.tv_TransDetails);
            expandButton = (ImageButton) itemView.findViewById(R.id.bt_expand);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list. Unlike BalanceAdapter, there is no null check here.
        return items.size();
    }
}
