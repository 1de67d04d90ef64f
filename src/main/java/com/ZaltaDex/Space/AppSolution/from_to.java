/*
 * Activity that lets the user pick a start date and an end date, fetch the transaction log entries
 * for that range from a web service, and list them. Two date pickers write into one shared
 * Calendar and fill two text labels. The search button turns those labels into timestamp strings
 * and calls loadMiniChanges, which sends a Volley GET using the login name and password saved in
 * the "logged_in" preferences. The response listener refills logItems, and the
 * TransactionLogAdapter displays that list. Tapping a row shows its description in a dialog.
 */
package com.ZaltaDex.Space.AppSolution;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class from_to extends MainActivity {
    /**
     * The adapter and the click handler hold this same list object, so results are changed only in
     * place with clear and add, never by reassigning the field.
     */
    private List<TransactionLogItem> logItems = new ArrayList<>();
    private TransactionLogAdapter logAdapter;
    private RecyclerView recyclerView;
    private TextView fromDateText, toDateText;
    private TextView setFromButton, setToButton, searchButton;
    /**
     * A single Calendar serves both pickers, so each picker opens on whichever date was set last
     * in either one.
     */
    private Calendar calendar;
    private ProgressDialog progressDialog;
    /**
     * Created on the first search and reused for later ones.
     */
    private RequestQueue requestQueue;

    /**
     * Writes the shared calendar's date as yyyy-MM-dd; the search handler depends on this exact
     * format when it strips the hyphens.
     */
    private void updateFromLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        fromDateText.setText(sdf.format(calendar.getTime()));
    }
    private void updateToLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        toDateText.setText(sdf.format(calendar.getTime()));
    }

    /**
     * After the default back handling, opens the welcome screen and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, welcome.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_to);
        // Missing credentials become empty strings, and these are still placed in the request URL.
        SharedPreferences prefs = getSharedPreferences("logged_in", MODE_PRIVATE);
        final String loginName = prefs.getString("name", "");
        final String password = prefs.getString("pass", "");

        new AppContextHelper(this);
        AppContextHelper.setAppContext(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        logAdapter = new TransactionLogAdapter(this, logItems);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 5));
        recyclerView.setAdapter(logAdapter);

        // Single taps show the tapped entry's description; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                AlertDialog dialog = new AlertDialog.Builder(from_to.this).create();
                dialog.setTitle(getString(R.string.DialogDetails));
                // The adapter position indexes logItems directly, since the adapter shows that
                // list in the same order.
                dialog.setMessage(logItems.get(position).description);
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
            @Override public void onItemLongClick(View view, int position) {
            }
        }));


        fromDateText = (TextView) findViewById(R.id.from);
        toDateText = (TextView) findViewById(R.id.to);

        // Starts at the current time, so both pickers first open on today.
        calendar = Calendar.getInstance();

        setFromButton = (TextView) findViewById(R.id.setfrom);
        setToButton = (TextView) findViewById(R.id.setto);
        searchButton = (TextView) findViewById(R.id.search);

        progressDialog = new ProgressDialog(from_to.this);

        // Copies the picked day into the shared calendar, then updates only the from label.
        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, like Calendar.MONTH, so the value is passed
                // through unchanged.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromLabel();
            }

        };
        // Same as fromDateListener, but updates the to label.
        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToLabel();
            }

        };

        setFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the shared calendar's current year, month and day.
                new DatePickerDialog(from_to.this, fromDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        setToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(from_to.this, toDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A search runs only when both labels hold text; otherwise a toast asks the user
                // to choose dates.
                if(!fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
                    // The yyyy-MM-dd label loses its two hyphens and gains nine digits, so the
                    // 10-character label becomes a 17-character string; "from" ends in 000000000
                    // for the start of the day and "to" ends in 235959999 for its last
                    // millisecond.
                    String from = fromDateText.getText().toString().replace("-","") + "000000000";
                    String to = toDateText.getText().toString().replace("-","") + "235959999";
                    loadMiniChanges(loginName, password, from, to);
                }else {
                    Toast.makeText(getApplication(), R.string.choosedate, Toast.LENGTH_LONG).show();
                }

            }
        });



    }

    /**
     * Builds the request URL, shows the progress dialog and queues one GET; Volley delivers the
     * result to one of the two listeners below.
     */
    private void loadMiniChanges(final String loginName, final String password, String from, String to){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // URLEncoder turns spaces into "+", so each "+" is replaced with "%20" to suit a path
        // segment; the all-digit timestamps pass through unchanged.
        try {
            from = URLEncoder.encode(from, "UTF-8");
            from = from.replace("+", "%20");
            to = URLEncoder.encode(to, "UTF-8");
            to = to.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Path segments go in the order login name, password, from and to; the login name and
        // password are inserted exactly as read from preferences.
        String url = ApiConfig.BASE_URL + "/GetMiniChangesByDate/" + loginName + "/" + password + "/" + from + "/" + to;

        // Every outcome below dismisses this dialog, whether rows arrive, no records are found,
        // parsing fails or the request fails.
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Clearing first makes each search replace the previous results
                            // instead of appending to them.
                            logItems.clear();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jobj = response.getJSONObject(i);
                                int itemID = jobj.getInt("ItemID");
                                // An ItemID of -99 is the server's marker for an empty result and
                                // is never added as a row.
                                if (itemID != -99) {
                                    String transTypeName = jobj.getString("TransTypeName");
                                    String loginName = jobj.getString("LoginName");
                                    String description = jobj.getString("Description");
                                    String computer = jobj.getString("Computer");
                                    String logTime = jobj.getString("LogTime");
                                    String notes = jobj.getString("Notes");

                                    TransactionLogItem item = new TransactionLogItem(loginName, computer, description, notes, transTypeName, logTime, itemID);
                                    logItems.add(item);

                                } else {
                                    // -99 marks an empty result set
                                    Snackbar.make(findViewById(R.id.fromto_layout), R.string.NoRecords, Snackbar.LENGTH_LONG).show();
                                    // Refreshes the adapter so the cleared or partly filled list
                                    // is shown; any rows parsed before the -99 entry stay in the
                                    // list.
                                    logAdapter.notifyDataSetChanged();
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    // Returns early, which skips the refresh and dismissal after
                                    // the loop, so both are done just above.
                                    return;
                                }

                            }

                            // One refresh after all rows have been added.
                            logAdapter.notifyDataSetChanged();
                            Log.w("response", response.toString());
                        } catch (Exception e) {
                            // A JSON error ends the loop; the progress dialog is still dismissed
                            // just below.
                            e.printStackTrace();
                        }

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The snackbar shows the fixed "problem connecting server" text unless the error
                // has a non-empty message, in which case it shows the ExceptionFromWebservice
                // string resource.
                View mainActivityLayout = findViewById(R.id.fromto_layout);
                String msg = "problem connecting server";
                if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                    msg = error.getMessage();
                    msg = getString(R.string.ExceptionFromWebservice);
                }

                Snackbar.make(mainActivityLayout, msg, Snackbar.LENGTH_LONG).show();
                // Dismisses the progress dialog on a failed request as well.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }



}
