/*
 * The general accounts list: it reads the GetAccountsList path into plain AccountEntry rows and
 * shows them with AccountAdapter; the loading and the taps come from AccountListActivity.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.support.v7.widget.RecyclerView;

import com.ZaltaDex.Space.AppSolution.adapters.AccountAdapter;
import com.ZaltaDex.Space.AppSolution.models.AccountEntry;

import java.util.List;

/**
 * General accounts.
 */
public class Account_Balance extends AccountListActivity<AccountEntry> {
    @Override
    protected String listPath() {
        return "GetAccountsList";
    }

    @Override
    protected AccountEntry newAccount() {
        return new AccountEntry();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<AccountEntry> accounts) {
        return new AccountAdapter(this, accounts);
    }
}
