/*
 * Shows one account's details as label and value rows fetched from the web service.
 * onActivityCreated reads the account GUID and name from the hosting activity's intent, and the
 * stored user name and password from the "logged_in" preferences. It calls loadAccountDetails only
 * when a GUID is present. That method sends one GET through a lazily created Volley queue while a
 * progress dialog shows. The response listener turns known JSON keys into BalanceItem rows for a
 * BalanceAdapter, the error listener shows a Snackbar, both dismiss the dialog, and onDestroy
 * stops the queue.
 */
package com.ZaltaDex.Space.AppSolution.transhistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.adapters.BalanceAdapter;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.models.BalanceItem;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * AccountDetailsFragment.java shows the details of an account loaded from the web service.
 */
public class AccountDetailsFragment extends Fragment {

    /**
     * Shows the account name taken from the intent; its click listener does nothing.
     */
    private TextView accountNameView;
    /**
     * Null until the first load creates it; later loads reuse it, and onDestroy checks it for
     * null.
     */
    private RequestQueue requestQueue;
    /**
     * Replaced by a new dialog on each load, and both response paths dismiss whichever one is held
     * at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the chat item shows a toast, yet the method returns true for every item, so each
        // selection counts as handled here.
        if (item.getItemId() == R.id.action_chat) {
            Toast.makeText(getActivity(), "Clicked on " + item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The extras come from the hosting activity's intent, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();

        //init
        String accountGuid = bundle.getString("AccountGuid", "");
        String accountName = bundle.getString("AccountName", "");

        //init others
        SharedPreferences preferences = getActivity().getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        // Missing login entries fall back to empty strings, which go into the request URL
        // unchanged.
        String userName = preferences.getString("name", "");
        String password = preferences.getString("pass", "");

        // The view is looked up through the activity because by onActivityCreated this fragment's
        // layout is part of the activity's view hierarchy.
        accountNameView = (TextView) getActivity().findViewById(R.id.tv_AccountName);
        accountNameView.setText(accountName);
        accountNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // An empty or missing GUID sends no request and only shows a prompt toast.
        if (!TextUtils.isEmpty(accountGuid)) {
            loadAccountDetails(userName, password, accountGuid);
        } else {
            Toast.makeText(getActivity(), R.string.KeyInAccountName, Toast.LENGTH_LONG).show();
        }

        Log.d("", "MapActivity onCreate strAccountGuid: " + accountGuid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details_tab1, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chats, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are no longer processed
        // once the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    private void loadAccountDetails(String name, String pass, String accountGuid) {
        // One queue is created per fragment and reused. It is built on the application context so
        // it does not hold the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }

        try {
            // URLEncoder uses form encoding and turns spaces into "+", so they are rewritten as
            // "%20" for a path segment; "Cash Box" becomes "Cash%20Box". If encoding throws, the
            // GUID stays unencoded.
            accountGuid = URLEncoder.encode(accountGuid, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For user "u", password "p" and GUID "g", the URL is BASE_URL +
        // "/GetAccountDetails/u/p/g".
        String url = ApiConfig.BASE_URL + "/GetAccountDetails/" + name + "/" + pass + "/" + accountGuid;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached. With no activity,
                        // the views and resources used below are unavailable, so nothing is done.
                        if (getActivity() == null) return;
                        try {
                            if (response != null) {
                                // getString throws a JSONException when AccountName is absent,
                                // which ends in the catch below. An empty name means no record,
                                // and the dialog is dismissed here because the early return skips
                                // the dismissal at the end.
                                if (response.getString("AccountName").isEmpty()) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Snackbar.make(getActivity().findViewById(R.id.account_balance_layout), R.string.NoRecords, Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // Rows are added in the order that keys() yields the names.
                            List<BalanceItem> balanceItemList = new ArrayList<>();

                            //read all
                            Iterator itr = response.keys();//all key names
                            int index = 0;
                            while (itr.hasNext()) {
                                String key = (String) itr.next();
                                String value = "";
                                // Show the path without its last segment
                                if (key.equals("Path")) {
                                    // Drops the last path segment: "Assets/Cash/Box" gives index
                                    // 11 and the value "Assets/Cash". A path with no '/' gives -1
                                    // and adds no Path row.
                                    index = ((String) response.get(key)).lastIndexOf('/');
                                    if (index >= 0) {
                                        String pathValue = ((String) response.get(key)).substring(0, index);
                                        key = getString(R.string.pathaccount_res);
                                        balanceItemList.add(new BalanceItem(key, pathValue));
                                    }

                                } else {
                                    // Each known key is replaced by its localized label. Any key
                                    // not listed leaves value empty and adds no row. The (String)
                                    // casts throw ClassCastException if the service sends a number
                                    // or JSON null, and the catch below then shows no list.
                                    switch (key) {
                                        case "AccountName":
                                            value = (String) response.get(key);
                                            key = getString(R.string.accountname_res);
                                            break;
                                        case "Code":
                                            value = (String) response.get(key);
                                            key = getString(R.string.code_res);
                                            break;
                                        case "Debit":
                                            value = (String) response.get(key);
                                            key = getString(R.string.sys_debit_res);
                                            break;
                                        case "Credit":
                                            value = (String) response.get(key);
                                            key = getString(R.string.sys_credit_res);
                                            break;
                                        case "CurrencyVal":
                                            value = (String) response.get(key);
                                            key = getString(R.string.CurrencyVal_res);
                                            break;
                                        case "Balance":
                                            value = (String) response.get(key);
                                            key = getString(R.string.sys_balance_res);
                                            break;
                                        case "CalcCredit":
                                            value = (String) response.get(key);
                                            key = getString(R.string.CalcCredit_res);
                                            break;
                                        case "CalcDebit":
                                            value = (String) response.get(key);
                                            key = getString(R.string.CalcDebit_res);
                                            break;
                                        case "CalcBalance":
                                            value = (String) response.get(key);
                                            key = getString(R.string.CalcBalance_res);
                                            break;
                                        case "CurrencyName":
                                            value = (String) response.get(key);
                                            key = getString(R.string.currencyname_res);
                                            break;
                                        case "ClosingAccount":
                                            value = (String) response.get(key);
                                            key = getString(R.string.closingaccount_res);
                                            break;
                                        case "DateReterived":
                                            value = (String) response.get(key);
                                            key = getString(R.string.datereterived_res);
                                            break;
                                    }
                                    if (value != "") {
                                        balanceItemList.add(new BalanceItem(key, value));
                                    }
                                }
                            }

                            //update UI
                            RecyclerView mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.dummyfrag_scrollableview);
                            // The layout manager and adapter are set again on every successful
                            // response, replacing any list shown before.
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

                            // Declares that adapter changes never change the RecyclerView's own
                            // size, so it can skip asking its parent for a new layout.
                            mRecyclerView.setHasFixedSize(true);

                            BalanceAdapter mAdapter = new BalanceAdapter(getContext(), balanceItemList);

                            // Uses the built rows, which may be empty if no known keys came back.
                            mRecyclerView.setAdapter(mAdapter);

                            Log.w("response", response.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(getActivity().findViewById(R.id.account_balance_layout), R.string.ExceptionFromWebservice, Snackbar.LENGTH_LONG).show();
                        }

                        // Runs after a success or a caught exception, so the dialog closes on both
                        // of those paths.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same detached-fragment guard as in the success path applies here.
                        if (getActivity() == null) return;
                        String errorMessage = "problem connecting server";
                        View frameLayout = getActivity().findViewById(R.id.account_balance_layout);

                        // The fixed English text is kept only when the error is null or has no
                        // message. Any non-empty message is not shown itself but is swapped for
                        // the localized web-service error string.
                        if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                            errorMessage = getString(R.string.ExceptionFromWebservice);
                        }
                        Snackbar.make(frameLayout, errorMessage, Snackbar.LENGTH_LONG).show();

                        // The dialog is dismissed after the Snackbar so the loading state ends on
                        // failure as well.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                }
        );

        // add it to the RequestQueue
        requestQueue.add(jsonRequest);
    }
}
