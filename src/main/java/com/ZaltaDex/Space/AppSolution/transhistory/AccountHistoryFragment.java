/*
 * Shows one account's transaction history as a list of HTML cards. Once the host activity is
 * ready, readCredentialsAndFetch takes the account id from the activity's intent and the saved
 * name and pass from the "logged_in" preferences. It hands all three to fetchTransactions, which
 * sends a single Volley GET with them in the URL path. Each row of the JSON array reply becomes a
 * TransactionEntry holding a title, an HTML body and the form type; the rows are appended to
 * entries and bound to a RecyclerView through TransactionAdapter. The request queue is created on
 * the first fetch and stopped in onDestroy.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ZaltaDex.Space.AppSolution.DividerItemDecoration;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.adapters.TransactionAdapter;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.models.TransactionEntry;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountHistoryFragment extends Fragment {

    /**
     * Only used in the error listener, where it is dismissed when it is non-null and showing.
     */
    private ProgressDialog progressDialog;

    //Recycler View
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on each successful response, always built over the entries list.
     */
    private TransactionAdapter adapter;
    /**
     * Gets one entry per row of every successful response; the code here appends to it and never
     * clears it.
     */
    private List<TransactionEntry> entries = new ArrayList<>();

    //Volley's queue for caching and network transactions
    private RequestQueue requestQueue;

    /**
     * Collects the account id and stored login, then starts the fetch only when the id is present;
     * otherwise it shows a toast and makes no request.
     */
    private void readCredentialsAndFetch() {
        // getExtras() is dereferenced directly, so the host activity's intent must carry an extras
        // bundle; a bundle without AccountGuid yields the empty default, which takes the toast
        // branch below.
        String strAccountGuid = getActivity().getIntent().getExtras().getString("AccountGuid", "");
        // Name and pass are read from the private "logged_in" preferences and default to empty
        // strings when absent.
        SharedPreferences cachePrefs = getActivity().getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        String strName = cachePrefs.getString("name", "");
        String strPass = cachePrefs.getString("pass", "");

        // Only the account id gates the request; an empty name or pass is still sent as an empty
        // path segment, e.g. ".../GetAccountsListTransHist///<id>".
        if (!TextUtils.isEmpty(strAccountGuid)) {
            fetchTransactions(strName, strPass, strAccountGuid);
        }
        else{ Toast.makeText(getActivity(), R.string.KeyInAccountName, Toast.LENGTH_LONG).show(); }

        Log.d("", "MapActivity onCreate strAccountGuid: " + strAccountGuid);
    }

    /**
     * Returns true for every item, so no selection reaches the activity's own handling; only
     * action_chat gives visible feedback, a short toast with the item title.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chat) {
            Toast.makeText(getActivity(), "Clicked on " + item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Runs after onCreateView, so the fragment's layout is inflated and getActivity() is non-null
     * when the fetch starts and the response later looks up the RecyclerView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readCredentialsAndFetch();
    }


    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_details_tab2, container, false);
    }


    /**
     * Adds the menu_chats items to the options menu; the selection handling above only reacts to
     * action_chat.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chats, menu);
    }

    /**
     * Stopping the queue halts its dispatchers so queued work is not processed further; the queue
     * stays null if no fetch ever ran, hence the check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Builds the history URL, queues one GET and leaves all result handling to the two listeners;
     * the response listener parses rows, builds entries and sets up the list, while the error
     * listener shows a message.
     */
    private void fetchTransactions(String login, String password, String account_number) {

        // Created once and reused by later calls; the application context keeps the queue from
        // holding on to the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }

        // The raw id is kept as a fallback if encoding throws, though every Java platform is
        // required to support UTF-8.
        String url = account_number;
        try {
            // URLEncoder produces form encoding, which writes a space as "+"; since the id sits in
            // a path segment, "+" is turned into "%20", so "A B/1" becomes "A%20B%2F1".
            url = URLEncoder.encode(account_number, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Shape is BASE_URL/GetAccountsListTransHist/<login>/<password>/<encoded id>; only the id
        // goes through the encoding above.
        url = ApiConfig.BASE_URL + "/GetAccountsListTransHist/" + login + "/" + password + "/" + url;

        //Creating the request
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    // Runs on the main thread with the whole reply; any parse failure inside jumps
                    // to the catch, so either every row is shown or none is.
                    @Override
                    public void onResponse(JSONArray response) {
                        // The fragment may have been detached while the request was in flight;
                        // without an activity, the view lookups and getString below cannot run.
                        if (getActivity() == null) return;
                        try {
                            // A reply whose first row has an empty FormsType is treated as "no
                            // history": the keyboard is hidden, a snackbar is shown, and no rows
                            // are built.
                            if (response.length() > 0) {
                                if (response.getJSONObject(0).getString("FormsType").isEmpty()) {

                                    // Hides any open soft keyboard using the decor view's window
                                    // token so it does not cover the snackbar.
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                                    // Anchored on the list view from this fragment's layout, which
                                    // must already be in the activity's hierarchy.
                                    Snackbar.make(getActivity().findViewById(R.id.transhistfrag_scrollableview), getString(R.string.res_no_trans_hist), Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // An empty array skips both the check above and this loop, so an empty
                            // adapter is still installed below.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json = response.getJSONObject(i);


                                // getString throws JSONException when a key is missing, so every
                                // row must carry all eighteen fields whatever its FormsType.
                                String TypeName = json.getString("TypeName");
                                String FormsType = json.getString("FormsType");
                                String ceNumber = json.getString("ceNumber");
                                String ceNotes = json.getString("ceNotes");
                                String enNumber = json.getString("enNumber");
                                String enDate = json.getString("enDate");
                                String enDebit = json.getString("enDebit");
                                String enCredit = json.getString("enCredit");
                                String enBalance = json.getString("enBalance");
                                String enNotes = json.getString("enNotes");
                                String enCurrencyVal = json.getString("enCurrencyVal");
                                String enCurrencyPtr = json.getString("enCurrencyPtr");
                                String enContraAcc = json.getString("enContraAcc");
                                String pyNumber = json.getString("pyNumber");
                                String buNumber = json.getString("buNumber");
                                String buTotal = json.getString("buTotal");
                                String buTotalDisc = json.getString("buTotalDisc");
                                String buTotalExtra = json.getString("buTotalExtra");
                                // Defaults for a FormsType that matches none of the three
                                // branches; such a row is still added, with an empty title and
                                // empty body.
                                String strHtml = "";
                                String colColor = "#43A047";
                                String TID = "";

                                // FormsType is compared case-insensitively, so "entry" and "ENTRY"
                                // also take this branch.
                                if (FormsType.equalsIgnoreCase("Entry")) {
                                    // Commas are stripped because Double.parseDouble rejects
                                    // grouping separators; a negative balance switches only the
                                    // balance value to the alternate color.
                                    if (Double.parseDouble(enBalance.replace(",", "")) < 0)
                                        colColor = "#cf1010";
                                    // The card title is TypeName and pyNumber joined by a space,
                                    // e.g. "Payment 17".
                                    TID = TypeName + " " + pyNumber;
                                    // Builds a right-to-left block of label and value lines.
                                    // Debit, credit and balance are each divided by enCurrencyVal
                                    // and formatted with US grouping: enDebit "1,250.50" with
                                    // enCurrencyVal "2" gives 625.25, shown as "625.25".
                                    // NumberFormat keeps at most three fraction digits, so
                                    // 1234.5678 appears as "1,234.568".
                                    strHtml = "<div style=\"width:200px;\">\n" +
                                            "<p style='direction: rtl; text-align: right;line-height: 3.5em;'>\n" +
                                            "\t<font color='#1A77D6'>" + "نوع النمط:" + "</font><strong><font color='#43A047'> " + getString(R.string.res_entry_typename) + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "رقم السند:" + "</font><strong><font color='#43A047'> " + pyNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "تاريخ السند:" + "</font><strong><font color='#43A047'> " + enDate + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان السند:" + "</font><strong><font color='#43A047'> " + enNotes + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "العملة:" + "</font><strong><font color='#43A047'> " + enCurrencyPtr + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "تعادل العملة:" + "</font><strong><font color='#43A047'> " + enCurrencyVal + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "مدين:" + "</font><strong><font color='#43A047'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(enDebit.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "دائن:" + "</font><strong><font color='#43A047'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(enCredit.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "الرصيد:" + "</font><strong><font color='" + colColor + "'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(enBalance.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "أصل القيد:" + "</font><strong><font color='#43A047'> " + ceNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان أصل القيد:" + "</font><strong><font color='#43A047'> " + ceNotes + " .\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "سطر القلم:" + "</font><strong><font color='#43A047'> " + enNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "الحساب المقابل:" + "</font><strong><font color='#43A047'> " + enContraAcc + " .\n</font></strong></p>\n" +
                                            "</div>";

                                } else if (FormsType.equalsIgnoreCase("Bill")) {
                                    // For bills the color depends only on the sign of buTotal;
                                    // discounts and extras do not affect it.
                                    if (Double.parseDouble(buTotal.replace(",", "")) < 0)
                                        colColor = "#cf1010";
                                    // Bills are titled with buNumber instead of pyNumber.
                                    TID = TypeName + " " + buNumber;
                                    // Net is (total + extras − discounts) / enCurrencyVal. For
                                    // example, buTotal "1,000", buTotalExtra "50", buTotalDisc
                                    // "20" and enCurrencyVal "1" give 1030, shown as "1,030".
                                    strHtml = "<div style=\"width:200px;\">\n" +
                                            "<p style='direction: rtl; text-align: right;line-height: 3.5em;'>\n" +
                                            "\t<font color='#1A77D6'>" + "نوع النمط:" + "</font><strong><font color='#43A047'> " + getString(R.string.res_bill_type_name) + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "رقم الفاتورة:" + "</font><strong><font color='#43A047'> " + buNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "تاريخ الفاتورة:" + "</font><strong><font color='#43A047'> " + enDate + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان الفاتورة:" + "</font><strong><font color='#43A047'> " + enNotes + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "العملة:" + "</font><strong><font color='#43A047'> " + enCurrencyPtr + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "تعادل العملة:" + "</font><strong><font color='#43A047'> " + enCurrencyVal + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الفاتورة:" + "</font><strong><font color='" + colColor + "'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(buTotal.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الخصميات:" + "</font><strong><font color='#43A047'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(buTotalDisc.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الإضافات:" + "</font><strong><font color='#43A047'> " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(buTotalExtra.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "الصافي:" + "</font><strong><font color='#43A047'> " + NumberFormat.getNumberInstance(Locale.US).format((Double.parseDouble(buTotal.replace(",", "")) + Double.parseDouble(buTotalExtra.replace(",", "")) - Double.parseDouble(buTotalDisc.replace(",", ""))) / (Double.parseDouble(enCurrencyVal.replace(",", "")))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "أصل القيد:" + "</font><strong><font color='#43A047'> " + ceNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان أصل القيد:" + "</font><strong><font color='#43A047'> " + ceNotes + " .\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "سطر القلم:" + "</font><strong><font color='#43A047'> " + enNumber + ".\n</font></strong></p>\n" +
                                            "</div>";

                                } else if (FormsType.equalsIgnoreCase("Note")) {
                                    // Notes are titled with pyNumber, but the body uses the bill
                                    // fields with every value in the alternate color. Amounts here
                                    // go through String.valueOf instead of NumberFormat, so there
                                    // is no grouping and a whole number keeps ".0", e.g. 1030
                                    // appears as "1030.0".
                                    TID = TypeName + " " + pyNumber;
                                    strHtml = "<div style=\"width:200px;\">\n" +
                                            "<p style='direction: rtl; text-align: right;line-height: 3.5em;'>\n" +
                                            "\t<font color='#1A77D6'>" + "نوع النمط:" + "</font><strong><font color='#cf1010'> " + getString(R.string.res_bill_type_name) + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "رقم الفاتورة:" + "</font><strong><font color='#cf1010'> " + buNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "تاريخ الفاتورة:" + "</font><strong><font color='#cf1010'> " + enDate + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان الفاتورة:" + "</font><strong><font color='#cf1010'> " + enNotes + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "العملة:" + "</font><strong><font color='#cf1010'> " + enCurrencyPtr + ".\n</font></strong><br />\n" +
                                            "\t<font color='#1A77D6'>" + "تعادل العملة:" + "</font><strong><font color='#cf1010'> " + enCurrencyVal + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الفاتورة:" + "</font><strong><font color='#cf1010'> " + String.valueOf((Double.parseDouble(buTotal.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", ""))))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الخصميات:" + "</font><strong><font color='#cf1010'> " + String.valueOf((Double.parseDouble(buTotalDisc.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", ""))))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "إجمالي الإضافات:" + "</font><strong><font color='#cf1010'> " + String.valueOf((Double.parseDouble(buTotalExtra.replace(",", "")) / (Double.parseDouble(enCurrencyVal.replace(",", ""))))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "الصافي:" + "</font><strong><font color='#cf1010'> " + String.valueOf(((Double.parseDouble(buTotal.replace(",", "")) + Double.parseDouble(buTotalExtra.replace(",", "")) - Double.parseDouble(buTotalDisc.replace(",", ""))) / (Double.parseDouble(enCurrencyVal.replace(",", ""))))) + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "أصل القيد:" + "</font><strong><font color='#cf1010'> " + ceNumber + ".\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "بيان أصل القيد:" + "</font><strong><font color='#cf1010'> " + ceNotes + " .\n</font></strong>\t<br />\n" +
                                            "\t<font color='#1A77D6'>" + "سطر القلم:" + "</font><strong><font color='#cf1010'> " + enNumber + ".\n</font></strong></p>\n" +
                                            "</div>";
                                }


                                // The FormsType is stored with each entry, so the adapter receives
                                // the raw type next to the title and rendered HTML.
                                entries.add(new TransactionEntry(
                                        TID,
                                        strHtml,
                                        FormsType
                                ));
                            }


                            // Looked up through the activity rather than the fragment's own view,
                            // so it depends on the fragment layout being attached when the
                            // response arrives.
                            recyclerView = (RecyclerView) getActivity().findViewById(R.id.transhistfrag_scrollableview);
                            // The layout manager, divider, fixed-size flag and adapter are set
                            // only after the loop, so the adapter receives the fully built list.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 36));
                            // Tells RecyclerView that changes to its items do not change its own
                            // size, so it can skip relayout of itself on item updates.
                            recyclerView.setHasFixedSize(true);
                            adapter = new TransactionAdapter(getContext(), entries);
                            recyclerView.setAdapter(adapter);
                            // Registers a listener that does nothing, so clicks on an item have no
                            // effect from this fragment.
                            adapter.setItemClickListener(new TransactionAdapter.OnExpandClickListener() {
                                @Override
                                public void onItemClick(View view, TransactionEntry obj, int pos) {
                                    // Item clicks are not handled here
                                }
                            });
                            Log.w("response", response.toString());


                        } catch (Exception e) {
                            // Covers JSONException from missing keys and NumberFormatException
                            // from non-numeric amounts alike; each leads to the same snackbar on
                            // account_balance_layout.
                            e.printStackTrace();
                            Snackbar.make(getActivity().findViewById(R.id.account_balance_layout), R.string.ExceptionFromWebservice, Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same guard as the success path, because the snackbar needs the
                        // activity's views and resources.
                        if (getActivity() == null) return;
                        String strToastMessage = "problem connecting server";
                        View viewCoordinator = getActivity().findViewById(R.id.account_balance_layout);
                        // The generic text is kept only when the error carries no message;
                        // otherwise the string resource, assigned last, is what is shown.
                        if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                            strToastMessage = error.getMessage();
                            strToastMessage = getString(R.string.ExceptionFromWebservice);
                        }
                        Snackbar.make(viewCoordinator,
                                strToastMessage,
                                Snackbar.LENGTH_LONG).show();
                        // Only a dialog that exists and is showing is dismissed, so a null or
                        // already closed dialog is left alone.
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }

                    }
                });
        //Adding request to request queue
        requestQueue.add(jsonArrayRequest);

    }



}
