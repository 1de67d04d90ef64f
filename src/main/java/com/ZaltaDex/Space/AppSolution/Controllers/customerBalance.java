/*
 * The customers' accounts list: it reads the GetCustomersAccountsList path into AccountSummary
 * rows and shows them with AccountListAdapter; everything else is the shared AccountListActivity
 * behaviour.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.support.v7.widget.RecyclerView;

import com.ZaltaDex.Space.AppSolution.adapters.AccountListAdapter;
import com.ZaltaDex.Space.AppSolution.models.AccountSummary;

import java.util.List;

/**
 * Customers' accounts: those under the user's ParentCustomersAccountNumber.
 */
public class customerBalance extends AccountListActivity<AccountSummary> {
    @Override
    protected String listPath() {
        return "GetCustomersAccountsList";
    }

    @Override
    protected AccountSummary newAccount() {
        return new AccountSummary();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<AccountSummary> accounts) {
        return new AccountListAdapter(this, accounts);
    }
}
