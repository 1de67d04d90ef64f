/*
 * Adapter for MaterialItem rows in the data_material_item layout. Each row shows the name, a
 * quantity line, a price-status line taken from the item's description, the date and a fixed
 * product icon. Labels are looked up through the row view's own context. The constructor that
 * takes a Context ignores it, so both constructors behave the same.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.models.MaterialItem;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    private List<MaterialItem> items;

    /**
     * The view fields reuse names from the account rows: emailText holds the quantity and
     * contentText the price status.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView emailText;
        public TextView contentText;
        public TextView dateText;
        public ImageView imageView;

        public MaterialViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            emailText = (TextView) view.findViewById(R.id.email);
            contentText = (TextView) view.findViewById(R.id.content);
            dateText = (TextView) view.findViewById(R.id.date);
            imageView = (ImageView) view.findViewById(R.id.image);

        }
    }

    public MaterialAdapter(Context context, List<MaterialItem> materials) {
        this.items = materials;
    }
    public MaterialAdapter(List<MaterialItem> materials) {
        this.items = materials;
    }
    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_material_item, parent, false);

        return new MaterialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        MaterialItem materialItem = items.get(position);
        holder.nameText.setText(materialItem.name);
        // For example, quantity 40 shows "<Quantity label> 40".
        String qnt = holder.contentText.getContext().getString(R.string.Quantity)+ " " +materialItem.quantity;
        holder.emailText.setText(qnt);
        // The description is read as "<status>:<text>". For example, "High:12.5" shows "<rs_High
        // label> 12.5". Only pieces after the first colon up to the next are used, so "Low:1:2"
        // shows "1". A "High" or "Low" with no colon leaves a single piece, and reading index 1
        // throws ArrayIndexOutOfBoundsException.
        String[] priceStatus = materialItem.description.split(":");
        if(priceStatus[0].equals("High")){
            String highPrice = holder.contentText.getContext().getString(R.string.rs_High)+" " + priceStatus[1];
            holder.contentText.setText(highPrice);
        }
        else if(priceStatus[0].equals("Low")){
            String lowPrice = holder.contentText.getContext().getString(R.string.rs_Low) +" " + priceStatus[1];
            holder.contentText.setText(lowPrice);
        }
        else{
            // Any status other than exactly "High" or "Low", including different letter case,
            // shows this fixed English text with no value.
            holder.contentText.setText("Description: ");
        }
        holder.dateText.setText(materialItem.date);
        holder.imageView.setImageResource(R.drawable.icons8product64);
    }

    @Override
    public int getItemCount() {
        // Requires the list to be non-null.
        return items.size();
    }
}
