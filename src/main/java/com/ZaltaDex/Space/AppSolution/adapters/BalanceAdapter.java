/*
 * Adapter that lists BalanceItem rows in the item_dessert layout, each with a title, an amount and
 * a value in three text views. Rows whose title matches either localized balance label get their
 * amount checked for a negative sign and colored red. Every other row has its amount colored grey.
 * All coloring depends on Context.getColor, so it happens only on API 23 or later.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.models.BalanceItem;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder> {

    /**
     * The empty list is replaced by the constructor argument. getItemCount treats a null list as
     * zero rows.
     */
    private List<BalanceItem> items = new ArrayList<>();
    private Context context;


    public BalanceAdapter(Context context, List<BalanceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder viewHolder, int position) {
        BalanceItem obj = items.get(position);
        viewHolder.nameText.setText(obj.getTitle());
        // Titles are compared with the localized balance_res and CalcBalance_res strings, so the
        // check follows the current language.
        if (obj.getTitle().equals(context.getString(R.string.balance_res)) || obj.getTitle().equals(context.getString(R.string.CalcBalance_res))) {
            // Commas are removed first, then every character except digits, "." and "-". For
            // example, "-1,250.50 USD" becomes "-1250.50", which is negative and turns red. If
            // nothing numeric remains, as with "N/A", parseDouble throws NumberFormatException.
            if (Double.parseDouble(obj.getAmount().replace(",", "").replaceAll("[^0-9.-]", "")) < 0) {
                // Context.getColor(int) exists only from API 23. Below that, the text color is
                // left untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.descText.setTextColor(context.getColor(R.color.red_A700));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewHolder.descText.setTextColor(context.getColor(R.color.grey_60));
            }
        }
        viewHolder.descText.setText(obj.getAmount());
        // The value is shown through String.valueOf, whatever its type.
        viewHolder.initialText.setText(String.valueOf(obj.getValue()));
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dessert, viewGroup, false);
        return new BalanceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class BalanceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private TextView initialText;

        public BalanceViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.txt_name);
            descText = (TextView) v.findViewById(R.id.txt_desc);
            initialText = (TextView) v.findViewById(R.id.txt_firstletter);

        }
    }
}
