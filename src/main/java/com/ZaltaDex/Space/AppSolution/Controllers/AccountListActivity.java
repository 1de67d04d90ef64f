/*
 * Loads a signed-in user's account list from the web service and shows it in a RecyclerView;
 * tapping a row opens the account screen for that row. Subclasses supply three things: the URL
 * path segment, a factory for the row type, and the adapter. onCreate wires the list and then
 * calls loadAccounts with the name and password stored in the "logged_in" prefs. The single
 * accounts list is shared by the adapter, the click handler and the response parser.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ZaltaDex.Space.AppSolution.DividerItemDecoration;
import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.RecyclerItemClickListener;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.models.AccountEntry;
import com.ZaltaDex.Space.AppSolution.transhistory.AccountTabsActivity;
import com.ZaltaDex.Space.AppSolution.welcome;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of accounts with credit, debit and balance, loaded from the web service; a tap opens the
 * account screen. The general and the customers' lists differ only in their path and adapter.
 */
public abstract class AccountListActivity<T extends AccountEntry> extends MainActivity {

    /**
     * The same list instance is handed to the adapter and is cleared and refilled in place.
     * Replacing it with a new list would leave the adapter showing stale rows.
     */
    private final List<T> accounts = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    /** The path segment of the list, such as GetAccountsList. */
    protected abstract String listPath();

    /**
     * A factory is needed because the generic type T cannot be instantiated here.
     */
    protected abstract T newAccount();

    protected abstract RecyclerView.Adapter<?> newAdapter(List<T> accounts);

    /**
     * super.onBackPressed() finishes this screen; the home screen is then started explicitly, so
     * back always lands on welcome.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, welcome.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        adapter = newAdapter(accounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 6));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AccountListActivity.this, AccountTabsActivity.class);
                // Both extras are read by position from the shared list, which must therefore
                // match what the adapter shows.
                intent.putExtra("AccountGuid", accounts.get(position).guid);
                intent.putExtra("AccountName", accounts.get(position).name);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        progressDialog = new ProgressDialog(this);
        SharedPreferences prefs = getSharedPreferences("logged_in", MODE_PRIVATE);
        // A missing name or password becomes an empty string, which still produces a request with
        // an empty path segment.
        loadAccounts(prefs.getString("name", ""), prefs.getString("pass", ""));
    }

    private void loadAccounts(String name, String pass) {
        // The queue is created on the first load and reused by later loads of the same activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The result has the form <base>/<path>/<name>/<pass>, for example
        // <base>/GetAccountsList/<name>/<pass>. Name and password are put in as they are stored,
        // without encoding.
        String url = ApiConfig.BASE_URL + "/" + listPath() + "/" + name + "/" + pass;

        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Clearing first keeps a repeated load from appending duplicate rows.
                            accounts.clear();
                            for (int i = 0; i < response.length(); i++) {
                                // Any of the seven keys missing throws a JSONException, which
                                // jumps to the catch. That skips the notify and the empty-list
                                // message, but the dialog is still dismissed below.
                                JSONObject json = response.getJSONObject(i);
                                T account = newAccount();
                                account.guid = json.getString("AccountGuid");
                                account.name = json.getString("AccountName");
                                account.credit = json.getString("Credit");
                                account.debit = json.getString("Debit");
                                account.balance = json.getString("Balance");
                                account.currency = json.getString("CurrencyName");
                                account.date = json.getString("DateReterived");
                                accounts.add(account);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty JSON array gives an empty list and the NoRecords snackbar.
                            if (accounts.isEmpty())
                                Snackbar.make(findViewById(R.id.main_recycler), R.string.NoRecords, Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try so that the dialog also closes when parsing
                        // fails.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The plain text is shown when the error or its message is null or empty. Any
                // non-empty message is replaced by the localized ExceptionFromWebservice string,
                // not shown as it is.
                String msg = "problem connecting server";
                if (error != null && error.getMessage() != null && error.getMessage().length() > 0)
                    msg = getString(R.string.ExceptionFromWebservice);
                Snackbar.make(findViewById(R.id.main_recycler), msg, Snackbar.LENGTH_LONG).show();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
        // Volley sends the request asynchronously and delivers both callbacks on the main thread.
        requestQueue.add(request);
    }
}
