/*
 * Adapter that shows a list of AccountSummary objects in the same data_item layout used for
 * account entries. Binding fills the name, a combined credit/debit line with green and red color
 * spans, the balance with its currency, the date and a fixed account icon. The Context is used
 * only for localized labels. The list reference passed to the constructor is kept as is, so the
 * caller must notify the adapter after changing it.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.models.AccountSummary;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountListViewHolder> {
    private List<AccountSummary> items;
    private Context context;

    /**
     * Caches the five row views once per inflated row. emailText ends up holding the credit/debit
     * line and contentText the balance, whatever their names say.
     */
    public class AccountListViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView emailText;
        public TextView contentText;
        public TextView dateText;
        public ImageView imageView;

        public AccountListViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            emailText = (TextView) view.findViewById(R.id.email);
            contentText = (TextView) view.findViewById(R.id.content);
            dateText = (TextView) view.findViewById(R.id.date);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    public AccountListAdapter(Context context, List<AccountSummary> accounts) {
        this.context = context;
        this.items = accounts;
    }

    @Override
    public AccountListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_item, parent, false);

        return new AccountListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountListViewHolder holder, int position) {
        AccountSummary accountSummary = items.get(position);
        holder.nameText.setText(accountSummary.name);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // For example, credit 1200 and debit 50 become "<Credit label>1200 / <Debit label>50". The
        // credit part is colored rgb(13,132,29), the debit part red, and " / " is left uncolored.
        // Each span runs from 0 to the length of its own piece.
        SpannableString accountCredit = new SpannableString(context.getString(R.string.Credit) + accountSummary.credit);
        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(Color.rgb(13, 132, 29));
        accountCredit.setSpan(fcsGreen, 0, accountCredit.length(), 0);
        spannableStringBuilder.append(accountCredit);
        spannableStringBuilder.append(" / ");
        SpannableString accountDebit = new SpannableString(context.getString(R.string.Debit) + accountSummary.debit);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        accountDebit.setSpan(fcsRed, 0, accountDebit.length(), 0);
        spannableStringBuilder.append(accountDebit);
        // Passing SPANNABLE lets the TextView keep the color spans attached to the text.
        holder.emailText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // For example, balance 300 and currency "USD" show "<balance label>: 300 USD".
        holder.contentText.setText(context.getString(R.string.balance_res) + ": " + accountSummary.balance + " " + accountSummary.currency);
        holder.dateText.setText(accountSummary.date);
        holder.imageView.setImageResource(R.drawable.account_icon);
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list. A null list here throws when the RecyclerView asks for the count.
        return items.size();
    }
}
