/*
 * Screen that loads two push-notification switches for the logged-in account from a web service,
 * lets the user pick the display language, and posts the switch states back. onCreate reads the
 * stored account name and pass from the "logged_in" preferences and wires the views. It then calls
 * loadSettingsForAccount, whose GET request fills the switches from the returned array. The
 * floating button turns the switch states into JSON through Gson and hands it to saveSettings,
 * which POSTs it. Both requests share one lazily created Volley queue and one progress dialog,
 * which is shown before each request and dismissed in its callbacks.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;
import com.ZaltaDex.Space.AppSolution.welcome;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class settings extends MainActivity {
    /**
     * Created by whichever of loadSettings or saveSettings runs first and reused afterwards, which
     * is why both check it for null before adding a request.
     */
    private RequestQueue requestQueue;
    private List<Object> settingsItems = new ArrayList<>();
    private FloatingActionButton saveButton;
    private SwitchCompat pushTrackSwitch;
    private SwitchCompat pushMaterialSwitch;
    private RadioGroup languageGroup;
    /**
     * Must exist before loadSettingsForAccount runs, because loadSettings sets its message and
     * shows it straight away.
     */
    private ProgressDialog progressDialog;

    private CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {

                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the welcome screen is opened and this one finished, so
        // back from settings leads to welcome rather than to the previous screen on the stack.
        super.onBackPressed();
        startActivity(new Intent(this, welcome.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        languageGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Fires on each change of selection. Only a button whose text contains the fixed Arabic
        // label selects "ar"; any other checked button selects "en". Because changeLanguage
        // finishes this activity, any selection ends the screen.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if (radioButton.isChecked()) {
                    if (radioButton.getText().toString().contains("اللغة العربية")) {
                        changeLanguage("ar");
                    } else {
                        changeLanguage("en");
                    }
                }
            }
        });

        // Both values default to "" when nothing is stored. An empty name makes
        // loadSettingsForAccount show a toast instead of sending a request, but the save button
        // still uses whatever values were read here.
        final SharedPreferences accountPrefs = getSharedPreferences("logged_in", MODE_PRIVATE);
        final String accountNumber = accountPrefs.getString("name", "");
        final String accountPassword = accountPrefs.getString("pass", "");
        pushTrackSwitch = (SwitchCompat) findViewById(R.id.swtPushTrackChanges);
        pushMaterialSwitch = (SwitchCompat) findViewById(R.id.swtPushLowMaterialLimit);
        // Created before the load call below, since loadSettings shows this dialog immediately.
        progressDialog = new ProgressDialog(settings.this);

        // The request is asynchronous, so the switches are set later in its response callback, not
        // before the next lines run.
        loadSettingsForAccount(accountNumber, accountPassword);

        pushTrackSwitch.setOnCheckedChangeListener(createCheckedListener());
        pushMaterialSwitch.setOnCheckedChangeListener(createCheckedListener());

        new AppContextHelper(settings.this);
        AppContextHelper.setAppContext(getApplicationContext());

        saveButton = (FloatingActionButton) findViewById(R.id.fab);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row pairs a setting name with "true" or "false" from String.valueOf. The
                // names are the same two that the load response is matched against, so a saved
                // value comes back to the same switch. The list is an anonymous ArrayList subclass
                // filled in its initializer block.
                BalanceSection balanceSection = new BalanceSection(accountNumber, accountPassword, new ArrayList<BalanceRow>() {{
                    add(new BalanceRow("PushTrackChangesNotifications", String.valueOf(pushTrackSwitch.isChecked())));
                    add(new BalanceRow("PushMaterialsMinNotifications", String.valueOf(pushMaterialSwitch.isChecked())));
                }});
                Gson gson = new Gson();
                // The Gson string is parsed back into a JSONObject because saveSettings takes a
                // JSONObject. If that parse throws, the trace is printed and no request is sent.
                String rawJson = gson.toJson(balanceSection);
                try {
                    JSONObject jsonObj = new JSONObject(rawJson);
                    saveSettings(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadSettings(final String accountNumber, final String accountPassword) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Both credentials travel as path segments. For example, name "1001" and pass "abc" give
        // BASE_URL + "/GetSetting/1001/abc".
        String url = ApiConfig.BASE_URL + "/" + "GetSetting" + "/" + accountNumber + "/" + accountPassword;
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // An empty array skips the loop and leaves both switches as they were.
                    settingsItems.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject currentItem = jsonArray.getJSONObject(i);
                            // Each element must carry "SettingName". getString throws if it is
                            // absent, which ends the loop in the catch below, so later elements
                            // are not applied. "ParentCustomersAccountNumber" is matched but
                            // ignored, and unknown names fall through the switch.
                            String sName = currentItem.getString("SettingName");
                            switch (sName) {
                                case "ParentCustomersAccountNumber":
                                    break;
                                case "PushTrackChangesNotifications":
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case. For example, "True" checks the switch, while
                                    // "1" or "yes" unchecks it.
                                    pushTrackSwitch.setChecked(Boolean.parseBoolean(currentItem.getString("SettingValue")));
                                    break;
                                case "PushMaterialsMinNotifications":
                                    pushMaterialSwitch.setChecked(Boolean.parseBoolean(currentItem.getString("SettingValue")));
                                    break;
                            }
                        }
                        Log.w("response", jsonArray.toString());
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
                // Reached after both success and a caught exception, so the dialog is dismissed in
                // either case.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The Snackbar is anchored to the material switch view. The default text is used
                // when the error or its message is missing. Any non-empty message is replaced by
                // the ExceptionFromWebservice string, so the server's own text is never shown.
                View view = findViewById(R.id.swtPushLowMaterialLimit);
                String message = "problem connecting server";
                if (volleyError != null && volleyError.getMessage() != null && volleyError.getMessage().length() > 0) {
                    volleyError.getMessage();
                    message = getString(R.string.ExceptionFromWebservice);
                }
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // Add a request to your RequestQueue.
        requestQueue.add(jsonRequest);
    }

    /**
     * Sets the default Locale (a static method called through the instance) and the base context's
     * resource configuration to the new language. The code is then saved under "lang" in the
     * "settings" preferences, and the app restarts at the welcome screen so the recreated screens
     * load strings in that language.
     */
    private void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("lang", lang);

        // apply() writes the preference asynchronously, so the value is queued before
        // startActivity and finish run.
        editor.apply();
        startActivity(new Intent(this, welcome.class));
        finish();
    }

    private void loadSettingsForAccount(String accountNumber, final String accountPassword) {
        // Only the name is checked. An empty password still sends the request.
        if (!(TextUtils.isEmpty(accountNumber))) {
            loadSettings(accountNumber, accountPassword);
        } else {
            Toast.makeText(getApplication(), R.string.KeyInAccountName, Toast.LENGTH_LONG).show();
        }
    }

    private void saveSettings(JSONObject settings) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The credentials are not part of this URL. The server gets them only inside the JSON
        // body.
        String url = ApiConfig.BASE_URL + "/" + "UserSettings";

        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();
        // Copied into a final local so the anonymous request's getBody can read it.
        final String requestBody = settings.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Thanks to parseNetworkResponse below, this string is the HTTP status code, for
                // example "200", not the response body.
                Log.i("LOG_RESPONSE", response);
                // The success dialog appears only while the progress dialog is still showing. If
                // that dialog was already dismissed, the response is only logged.
                if (progressDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
                    builder.setMessage(R.string.rsSave_transaction_complete_successfully)
                            .setTitle(R.string.rsSuccess);
                    builder.setPositiveButton(R.string.OK, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LOG_RESPONSE", error.toString());
                // Reuses the material switch as the Snackbar anchor and always shows the
                // ExceptionFromWebservice text, whatever the error.
                Snackbar.make(findViewById(R.id.swtPushLowMaterialLimit), R.string.ExceptionFromWebservice, Snackbar.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null body sends no content. UTF-8 is a charset every Java platform must
                    // support, so the catch branch below is not expected to run in practice.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    // The body is discarded and only the status code is kept as text. For example,
                    // a 201 reply becomes "201". If the response is null, the result stays "".
                    responseString = String.valueOf(response.statusCode);

                    // can get more details such as response.headers
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        requestQueue.add(stringRequest);
    }
}
