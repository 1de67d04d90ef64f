package com.ZaltaDex.Space.AppSolution;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TransactionLogAdapter extends RecyclerView.Adapter<TransactionLogAdapter.TransactionViewHolder> {

    private List<TransactionLogItem> items;

    /**
     * Adapter initialization
     *
     * @param context       the context
     * @param items         the item list
     */
    public TransactionLogAdapter(Context context, List<TransactionLogItem> items) {
        this.items = items;
    }


    /**
     * This method returns a new TransactionViewHolder holding a View having
     * the data_item layout
     *
     * @param parent    Parent view
     * @param viewType  view type
     * @return  the transaction view holder
     */
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_item, parent, false);
        return new TransactionViewHolder(itemView);
    }

    /**
     * This method updates the RecyclerView.ViewHolder contents with the item
     * at the given position.
     * @param holder   the view holder
     * @param position position of the item in the recyclerview
     */
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionLogItem item = items.get(position);
        holder.nameView.setText(item.notes);
        holder.emailView.setText(item.loginName + "@" + item.computer);
        holder.contentView.setText(item.description);
        holder.dateView.setText(item.logTime);
        if (item.transTypeName.contains("Update")) {
            holder.imageView.setImageResource(R.drawable.ic_update_black_24dp);
        } else if(item.transTypeName.contains("Delete")) {
            holder.imageView.setImageResource(R.drawable.ic_delete_black2_24dp);
        } else if(item.transTypeName.contains("Insert")) {
            holder.imageView.setImageResource(R.drawable.ic_person_add_black_24dp);
        }


    }

    /**
     * This method returns the size of items
     * @return
     *      the size items in the collection
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The type Transaction view holder. It is responsible for holding view elements of an item
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The recyclerview item name view
         */
        public TextView nameView;

        /**
         * The recyclerview item email view
         */
        public TextView emailView;

        /**
         * The recyclerview item content view
         */
        public TextView contentView;

        /**
         * The recyclerview item date view
         */
        public TextView dateView;
        public ImageView imageView;

        /**
         * Instantiates a new Transaction view holder.
         *
         * @param view the view
         */
        public TransactionViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            emailView = (TextView) view.findViewById(R.id.email);
            contentView = (TextView) view.findViewById(R.id.content);
            dateView = (TextView) view.findViewById(R.id.date);
            imageView = (ImageView) view.findViewById(R.id.image);

        }
    }
}
