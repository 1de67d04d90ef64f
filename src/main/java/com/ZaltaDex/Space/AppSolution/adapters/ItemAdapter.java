/*
 * Binds a list of ContactItem records to RecyclerView rows inflated from data_item.
 * onCreateViewHolder inflates a row, and ItemViewHolder looks up its views once so they can be
 * reused. onBindViewHolder then fills those views from the item at the requested position.
 * getItemCount reports the list size, which sets how many positions the RecyclerView asks for.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.models.ContactItem;

import java.util.List;

/**
 * ItemAdapter.java is a adapter for data_item.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /**
     * The list passed to the constructor is kept by reference, not copied, so positions index
     * straight into the caller's list.
     */
    private List<ContactItem> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, emailText, contentText, dateText;
        public ImageView icon;
        public RelativeLayout foreground;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            emailText = (TextView) itemView.findViewById(R.id.email);
            contentText = (TextView) itemView.findViewById(R.id.content);
            dateText = (TextView) itemView.findViewById(R.id.date);
            icon = (ImageView) itemView.findViewById(R.id.image);

            // Looked up and kept, but onBindViewHolder never sets it.
            foreground = (RelativeLayout) itemView.findViewById(R.id.view_foreground);
        }
    }


    public ItemAdapter(Context context, List<ContactItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ContactItem item = items.get(position);

        holder.nameText.setText(item.materialName);
        // The email line joins the name and quantity with "@", so materialName "Bolt" and qty "5"
        // show as "Bolt@5".
        holder.emailText.setText(item.materialName + "@" + item.qty);
        holder.contentText.setText(item.description);
        holder.dateText.setText(item.dataRetrieved);
        // Every row gets the same fixed icon, whatever the item holds.
        holder.icon.setImageResource(R.drawable.ic_person_add_black_24dp);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_item, parent, false);

        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
