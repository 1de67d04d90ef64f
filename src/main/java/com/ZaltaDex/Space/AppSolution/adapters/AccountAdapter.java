/*
 * Adapter that renders a list of AccountEntry objects into data_item rows for a RecyclerView. Each
 * row shows the entry name, a line with credit in green and debit in red separated by " / ", the
 * balance with its currency, the date and a fixed account icon. The Context is kept only to look
 * up localized labels. The list passed to the constructor is stored as is, so the caller changes
 * it and then notifies the adapter.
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
import com.ZaltaDex.Space.AppSolution.models.AccountEntry;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
    private List<AccountEntry> items;
    private Context context;

    /**
     * Looks up the five views once per inflated row so binding doesn't search the hierarchy again.
     * The field names don't match their content: emailText holds the credit/debit line and
     * contentText holds the balance.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView emailText;
        public TextView contentText;
        public TextView dateText;
        public ImageView imageView;

        public AccountViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            emailText = (TextView) view.findViewById(R.id.email);
            contentText = (TextView) view.findViewById(R.id.content);
            dateText = (TextView) view.findViewById(R.id.date);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    public AccountAdapter(Context context, List<AccountEntry> balanceList) {
        this.context = context;
        this.items = balanceList;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_item, parent, false);

        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        AccountEntry balanceEntry = items.get(position);
        holder.nameText.setText(balanceEntry.name);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // For example, credit 500 and debit 200 produce "<Credit label>500 / <Debit label>200".
        // The first part is colored rgb(13,132,29), the second is red, and the separator keeps the
        // default color. Each span covers its whole piece, from 0 to its length.
        SpannableString accountCredit = new SpannableString(context.getString(R.string.Credit) + balanceEntry.credit);
        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(Color.rgb(13, 132, 29));
        accountCredit.setSpan(fcsGreen, 0, accountCredit.length(), 0);
        spannableStringBuilder.append(accountCredit);
        spannableStringBuilder.append(" / ");
        SpannableString accountDebit = new SpannableString(context.getString(R.string.Debit) + balanceEntry.debit);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        accountDebit.setSpan(fcsRed, 0, accountDebit.length(), 0);
        spannableStringBuilder.append(accountDebit);
        // SPANNABLE keeps the color spans built above attached to the displayed text.
        holder.emailText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Produces "<balance label>: <balance> <currency>", for example "<balance label>: 300
        // USD".
        holder.contentText.setText(context.getString(R.string.balance_res) + ": " + balanceEntry.balance + " " + balanceEntry.currency);
        holder.dateText.setText(balanceEntry.date);
        holder.imageView.setImageResource(R.drawable.account_icon);
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list. The constructor does not check it.
        return items.size();
    }
}
