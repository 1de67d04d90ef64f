/*
 * Shows materials fetched from a web service by stock level and lets the user narrow the shown
 * list by name. onCreate wires four checkboxes that act as one choice, a RecyclerView, an
 * Enter-key filter and a search button. The button calls loadMaterials, which builds a URL from
 * the stored login name and password plus the checked box and fetches a JSON array with Volley.
 * The response replaces the shared materials list, and the name filter copies matches into
 * filteredMaterials. Tapping a row reads from filteredMaterials when it has entries, otherwise
 * from materials, and shows quantity and level in a dialog.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.DividerItemDecoration;
import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.RecyclerItemClickListener;
import com.ZaltaDex.Space.AppSolution.adapters.MaterialAdapter;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.models.MaterialItem;
import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;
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

/*
 *  Lists materials by stock level and filters them by name
 * */
public class materialsSearch extends MainActivity {


    /**
     * Created in onCreate and reused by every load; it is shown before each request and dismissed
     * by both the success and the error listener.
     */
    private ProgressDialog progressDialog;                     // Progress dialog

    private TextView searchButton;                              // materials search button
    private EditText searchEditText;                                   // materials search box

    /**
     * The checked box selects both the endpoint in loadMaterials and the message format in the
     * row-click dialog.
     */
    private CheckBox allCheckBox,lowCheckBox,highCheckBox,negativeCheckBox;

    /**
     * Looked up and made visible only after a load returns real rows, so the name filter appears
     * once there is something to filter.
     */
    private LinearLayout searchInRecycleLayout;  // search layout shown once materials are loaded

    /**
     * Created lazily on the first load and reused for later ones.
     */
    private RequestQueue requestQueue; // volley request queue

    /**
     * Holds the last server result; the adapter built in onCreate wraps this same list, and
     * loadMaterials clears and refills it in place.
     */
    private List<MaterialItem> materials = new ArrayList<>(); // materials list

    /**
     * When this list has entries, row clicks index into it instead of materials, so it is cleared
     * whenever the full list is shown again.
     */
    private List<MaterialItem> filteredMaterials = new ArrayList<>(); // materials filter list

    private RecyclerView recyclerView;              // items recycler view

    private MaterialAdapter adapter;               // recycler adapter


    /**
     * Makes the four checkboxes act like a single choice: any tap that checks a box unchecks the
     * other three. Unchecking a box changes nothing else, so taps leave at most one box checked,
     * and possibly none.
     */
    public void setupCheckBoxes() {

        allCheckBox      = (CheckBox) findViewById(R.id.chkALL);
        highCheckBox     = (CheckBox) findViewById(R.id.chkHigh);
        lowCheckBox      = (CheckBox) findViewById(R.id.chkLow);
        negativeCheckBox = (CheckBox) findViewById(R.id.chkNegative);

        // All
        allCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the checked state triggers clearing; a tap that unchecks this box leaves
                // the others as they are.
                if(((CheckBox) v).isChecked())
                {
                    // High
                    highCheckBox.setChecked(false);

                    // Low
                    lowCheckBox.setChecked(false);

                    // Negative
                    negativeCheckBox.setChecked(false);


                }
            }

        });

        // High
        highCheckBox.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(((CheckBox) v).isChecked())
                {
                    // All
                    allCheckBox.setChecked(false);

                    // Low
                    lowCheckBox.setChecked(false);

                    // Negative
                    negativeCheckBox.setChecked(false);

                }
            }

        });

        // Low
        lowCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(((CheckBox) v).isChecked())
                {
                    // All
                    allCheckBox.setChecked(false);

                    // High
                    highCheckBox.setChecked(false);

                    // Negative
                    negativeCheckBox.setChecked(false);

                }
            }

        });

        // Negative
        negativeCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(((CheckBox) v).isChecked())
                {
                    // All
                    allCheckBox.setChecked(false);

                    // High
                    highCheckBox.setChecked(false);

                    // Low
                    lowCheckBox.setChecked(false);

                }
            }

        });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the welcome screen is then started
        // explicitly, so Back always lands there rather than on whatever was below in the task.
        super.onBackPressed();

        Intent myIntent = new Intent(this, welcome.class);
        startActivity(myIntent);
        finish();
    }

    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_search);


        setupCheckBoxes();
        ////region SharePrefrence
        SharedPreferences auth_preferences = getSharedPreferences("logged_in", MODE_PRIVATE);
        // Login name and password saved under the logged_in preferences, empty when absent. They
        // are final so the search button listener can pass them to loadMaterials, which puts both
        // into the request path.
        final String name = auth_preferences.getString("name", "");
        final String password = auth_preferences.getString("pass", "");
        /////endregion

         new AppContextHelper(this);
         AppContextHelper.setAppContext(getApplicationContext());


        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);

        // Wraps the materials list itself; loadMaterials later refills that list and notifies this
        // adapter.
        adapter = new MaterialAdapter(this, materials);

        //region Manually set Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        recyclerView.setAdapter(adapter);
        //endregion

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            // Builds a detail dialog for the tapped row, taking the row from filteredMaterials
            // when that list has entries and otherwise from materials. The level value is the
            // second colon-separated part of the description, so a description of "High:120" shows
            // "120".
            @Override
            public void onItemClick(View view, final int position) {


                AlertDialog.Builder builder = new AlertDialog.Builder(materialsSearch.this);
                final AlertDialog alert = builder.create();


                TextView title = new TextView(getApplicationContext());
                title.setText(getString(R.string.DialogDetails));
                title.setBackgroundColor(Color.parseColor("#cf1010"));
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.WHITE);
                title.setTextSize(24);
                alert.setCustomTitle(title);


                // High and Low each label the level with their own string. With no box checked,
                // the dialog body is empty.
                if (highCheckBox.isChecked()) {
                    if (filteredMaterials != null && filteredMaterials.size() > 0)
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + " " + filteredMaterials.get(position).quantity + "\r\n\r\n" + getString(R.string.rsHigh) + " " + filteredMaterials.get(position).description.split(":")[1]);
                    else
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + " " + materials.get(position).quantity + "\r\n\r\n" + getString(R.string.rsHigh) + " " + materials.get(position).description.split(":")[1]);

                } else if (lowCheckBox.isChecked()) {
                    if (filteredMaterials != null && filteredMaterials.size() > 0)
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + " " + filteredMaterials.get(position).quantity + "\r\n\r\n" + getString(R.string.rsLow) + " " + filteredMaterials.get(position).description.split(":")[1]);
                    else
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + " " + materials.get(position).quantity + "\r\n\r\n" + getString(R.string.rsLow) + " " + materials.get(position).description.split(":")[1]);

                }
                else if (allCheckBox.isChecked()) {
                    // All mixes both levels, so the label is chosen per item: a description
                    // starting with "High" gets the high label, and anything else gets the low
                    // one.
                    if (filteredMaterials != null && filteredMaterials.size() > 0)
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + " " + filteredMaterials.get(position).quantity + "\r\n\r\n" + getString(filteredMaterials.get(position).description.startsWith("High") ? R.string.rsHigh : R.string.rsLow) + " " + filteredMaterials.get(position).description.split(":")[1]);
                    else
                        alert.setMessage("\r\n" + getString(R.string.rsQuantity) + "" + materials.get(position).quantity + "\r\n\r\n" + getString(materials.get(position).description.startsWith("High") ? R.string.rsHigh : R.string.rsLow) + " " + materials.get(position).description.split(":")[1]);
                }
                else if (negativeCheckBox.isChecked()) {
                    // Negative rows show only the quantity, without a level value.
                    if (filteredMaterials != null && filteredMaterials.size() > 0)
                        alert.setMessage("\r\n " + getString(R.string.rsQuantity) + " " + filteredMaterials.get(position).quantity);
                    else
                        alert.setMessage("\r\n " + getString(R.string.rsQuantity) + " " + materials.get(position).quantity);
                }
                else {
                    // Nothing
                    alert.setMessage("");
                }

                alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        }));

        searchButton = (TextView) findViewById(R.id.search);


        searchEditText = (EditText) findViewById(R.id.SearchMaterial);
        progressDialog = new ProgressDialog(this);


        // Filters on Enter only: the typed text, lowercased, is matched as a substring of each
        // lowercased material name, so "bolt" matches "Steel Bolt". Returning true consumes Enter
        // so it is not inserted into the box. Other keys return false and are handled normally by
        // the EditText.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            // An empty box clears the filter and shows the full list again, which
                            // also makes row clicks read from materials.
                            if (searchEditText.getText().length() != 0) {
                                filteredMaterials.clear();

                                for (MaterialItem item : materials) {
                                    String search = searchEditText.getText().toString().toLowerCase();

                                    if (item.name.toLowerCase().contains(search))
                                        filteredMaterials.add(item);
                                }

                                // A fresh adapter over the matches replaces the displayed one;
                                // materials itself is untouched, so clearing the box restores it.
                                recyclerView.setAdapter(new MaterialAdapter(filteredMaterials));
                            } else {
                                filteredMaterials.clear();
                                recyclerView.setAdapter(new MaterialAdapter(materials));
                            }

                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });


        // Each tap reloads from the server with the saved credentials; the endpoint is chosen by
        // the checkbox that is checked at that moment.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMaterials(name, password, "");
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }
    //endregion

    //region CustomMethods


    private void loadMaterials(final String name, final String pass, final String ignored) {
        // Initialize a new RequestQueue instance
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());


        // The first checked box in the order All, High, Low, Negative decides the path. All uses
        // the list-all endpoint; the others use the shared list endpoint with High, Low or
        // Negative appended after name and password.
        String url = allCheckBox.isChecked() ? ApiConfig.BASE_URL + "/GetMiniMaterialsListAll/" + name + "/" + pass
                : highCheckBox.isChecked() ? ApiConfig.BASE_URL + "/GetMiniMaterialsList/" + name + "/" + pass + "/High" :
                lowCheckBox.isChecked() ? ApiConfig.BASE_URL + "/GetMiniMaterialsList/" + name + "/" + pass + "/Low" :
                        negativeCheckBox.isChecked() ? ApiConfig.BASE_URL + "/GetMiniMaterialsList/" + name + "/" + pass + "/Negative" : "";



        // Shown before queueing; both listeners below dismiss it only if it is still showing.
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();


        // GET with no body; Volley parses the reply as a JSON array and delivers it to one of the
        // two listeners on the main thread, where they can touch views directly.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        try {
                            // Old results and any active filter are dropped before parsing, and
                            // the view gets a fresh adapter over the now-empty list. A failed or
                            // empty reply therefore leaves an empty screen instead of stale rows.
                            materials.clear();
                            filteredMaterials.clear();
                            recyclerView.setAdapter(new MaterialAdapter(materials));

                            // An empty array ends here with no message and the list left empty.
                            if (response.length() > 0) {


                                // an all-zero GUID marks an empty result
                                if (response.getJSONObject(0).getString("MaterialGUID").contains("00000000-0000-0000-0000-000000000000")) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(materialsSearch.this);
                                    final AlertDialog alert = builder.create();

                                    TextView title = new TextView(getApplicationContext());
                                    title.setText(R.string.rs_alert);
                                    title.setBackgroundColor(Color.parseColor("#cf1010"));
                                    title.setPadding(10, 10, 10, 10);
                                    title.setGravity(Gravity.CENTER);
                                    title.setTextColor(Color.WHITE);
                                    title.setTextSize(24);
                                    alert.setCustomTitle(title);

                                    alert.setMessage(getString(R.string.rs_no_records_found));

                                    alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.OK),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alert.show();

                                } else {
                                    // Parse Result
                                    for (int i = 0; i < response.length(); i++) {
                                        // Each element must carry MaterialName, Description, Qty,
                                        // DateReterived and MaterialGUID. A missing key makes
                                        // getString throw, the catch below shows the error
                                        // snackbar, and rows parsed before it stay in materials.
                                        JSONObject jsonObject = response.getJSONObject(i);

                                        String MaterialName = jsonObject.getString("MaterialName");
                                        String Description = jsonObject.getString("Description");
                                        String Qty = jsonObject.getString("Qty");
                                        String DateReterived = jsonObject.getString("DateReterived");
                                        // The value is not stored; the call only throws when the
                                        // key is absent.
                                        jsonObject.getString("MaterialGUID");

                                        materials.add(new MaterialItem(MaterialName, Qty, Description, DateReterived, 0));
                                    }

                                    // Notifies the adapter created in onCreate, which wraps this
                                    // same materials list.
                                    adapter.notifyDataSetChanged();

                                    searchInRecycleLayout = (LinearLayout) findViewById(R.id.llSearchInRecycle);
                                    // The filter area is revealed only on this path, after rows
                                    // were parsed.
                                    searchInRecycleLayout.setVisibility(View.VISIBLE);



                                    Log.w("response", response.toString());


                                }


                            }

                        } catch (Exception ex) {
                            // Any exception from parsing or from the views lands here and shows
                            // the web-service error snackbar on fromto_layout; the progress dialog
                            // is still dismissed below.
                            ex.printStackTrace();
                            Snackbar.make(findViewById(R.id.fromto_layout), R.string.ExceptionFromWebservice, Snackbar.LENGTH_LONG).show();
                        }


                        // Dismiss
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // getting the layout view
                        View view = findViewById(R.id.fromto_layout);

                        // default message
                        String msg = "problem connecting server";


                        // check for Exception on WebService
                        if (error != null && error.toString().length() > 0) {
                            error.getMessage();

                            // Any non-null error whose text is non-empty replaces the default
                            // message with the web-service error string.
                            msg = getString(R.string.ExceptionFromWebservice);
                        }

                        // Shown on fromto_layout, the same view the success path uses for its own
                        // error.
                        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();

                        // Dismiss
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });

        // Adding to the queue starts the request asynchronously; loadMaterials returns at once and
        // the listeners run later.
        requestQueue.add(req);
    }


    //endregion
}
