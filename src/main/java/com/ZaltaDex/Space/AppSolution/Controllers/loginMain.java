/*
 * Signs a user in against a web service and, on success, opens the welcome screen, schedules local
 * alarms and posts device details. onCreate applies the saved language, asks for fine-location
 * permission and caches the last known coordinates in the "latlng" preferences. When the
 * "logged_in" preferences hold state true, onCreate goes straight to welcome. The sign-in button
 * calls loginUser, whose success handler saves the login, then sendDeviceDetails reads the cached
 * coordinates and postUserDetails sends them with device data. Both requests share requestQueue
 * and progressDialog, and progressDialog only exists once onCreate has finished.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import c.a.a.DeviceLocation;
import c.a.a.OnLocationUpdatedListener;

import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.AlarmRecieverEnhanced;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.AlarmSetterEnhanced;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.welcome;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class loginMain extends AppCompatActivity {

    EditText loginName,loginPass;
    Button Sign_IN;
    CheckBox chkRemember;
    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * Created lazily by whichever of loginUser or postUserDetails runs first, then reused for
     * every later request.
     */
    private RequestQueue requestQueue;
    private FusedLocationProviderClient client;
    /**
     * Set from the "logged_in" preferences by the login success handler just before
     * sendDeviceDetails runs, and sent as "UserID".
     */
    private int UserId = 0;
    /**
     * Request code of the single non-weekday alarm, and the base for weekday alarm codes (times
     * 100).
     */
    int id_alarm = 1;


    @SuppressLint("MissingPermission")
    private void sendDeviceDetails()
    {
        JSONObject jsonObject = new JSONObject();

        String deviceID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String Apiversion = android.os.Build.VERSION.SDK;
        String version = "";
        // Finds the VERSION_CODES constant whose value equals the running SDK_INT and keeps its
        // name; if none matches, version stays empty, and if several match, the last one scanned
        // wins.
        for (java.lang.reflect.Field field : android.os.Build.VERSION_CODES.class.getFields())
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getInt(null) == android.os.Build.VERSION.SDK_INT) version = field.getName();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Total RAM in MiB: for example, 3221225472 bytes / 1024 / 1024 = 3072. It stays 0 below
        // API 16, where totalMem is not read.
        long MemmorySize = 0;
        if (Build.VERSION.SDK_INT >= 16) {
             MemmorySize = mi.totalMem / 1024 / 1024;
        }
        String device_manufactur =  Build.MANUFACTURER;
        String device_model = Build.MODEL;
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG);
        String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

        String fsm_Token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences sh = getSharedPreferences("latlng", MODE_PRIVATE);


        // Updates are started only when location services are on. The listener runs later and
        // overwrites "lat"/"lng", so the values read just below are whatever was saved earlier, by
        // onCreate's last-location lookup or an earlier update.
        if (DeviceLocation.with(this.getApplicationContext()).location().state().locationServicesEnabled())
        DeviceLocation.with(this).location().start(new OnLocationUpdatedListener() {


        @Override
        public void onLocationUpdated(Location location) {
            double lat = location.getLatitude();
            double log = location.getLongitude();
            SharedPreferences.Editor editor = getSharedPreferences("latlng", MODE_PRIVATE).edit();
            editor.putString("lat", String.valueOf(lat));
            editor.putString("lng", String.valueOf(log));
            editor.apply();
        }});

        // Missing keys fall back to "0", so a device that never saved a fix reports 0.0 for both
        // coordinates.
        double last_lat = Double.parseDouble(sh.getString("lat","0"));
        double last_long =Double.parseDouble(sh.getString("lng","0"));

        try {
            jsonObject.put("last_long",last_long);
            jsonObject.put("last_lat", last_lat);
            jsonObject.put("time", currentTime);
            jsonObject.put("timezone", timeZone);
            jsonObject.put("device_model",device_model );
            jsonObject.put("device_name", device_manufactur);
            jsonObject.put("device_memory", MemmorySize);
            jsonObject.put("device_os", version);
            jsonObject.put("device_id", deviceID);
            jsonObject.put("device_api", Apiversion);
            jsonObject.put("UserID", UserId);
            jsonObject.put("fcm_id", fsm_Token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postUserDetails(jsonObject);
    }

    /**
     * The parent alarm is set once per install of these activity preferences: "Usage" starts as
     * "No", becomes "First" after the first call, and commit writes it synchronously. The daily
     * 14:20 alarm is set on every call; it reuses request code id_alarm with FLAG_UPDATE_CURRENT,
     * so it replaces the earlier alarm instead of adding one.
     */
    private void scheduleDefaultAlarms() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        final String Usage = settings.getString("Usage","No");

        if(!Usage.equals("First"))
        {
            scheduleParentAlarm();
            editor.putString("Usage", "First");
            editor.commit();
        }

        scheduleRepeatingAlarm(14,20, "Daily",new ArrayList<Integer>());

    }

    /**
     * Sets a repeating daily RTC_WAKEUP broadcast to AlarmSetterEnhanced, with its request code
     * passed as "ParentId".
     */
    private void scheduleParentAlarm() {
        int id = 978912;

        // Only hour and minute are set, so the first trigger is today's midnight, with the current
        // seconds kept. Because that time is already past, AlarmManager delivers the first
        // broadcast right away and then repeats daily.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        Intent intent = new Intent(getApplicationContext(), AlarmSetterEnhanced.class);
        intent.putExtra("ParentId", id);

        PendingIntent p_intent = PendingIntent.getBroadcast(getApplicationContext(), id, intent, 0);

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, p_intent);

        Log.d("Parent Alarm","Parent Alarm set at " + calendar.getTime() + ", Id "+ id);

        String  s = "Parent Alarm set at " + calendar.getTime() + ", Id "+ id;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        // The language key defaults to "ar". It is applied before setContentView so that the
        // layout is inflated with that locale's resources.
        prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        setAppLanguage(prefs.getString("lang", "ar"));
        setContentView(R.layout.activity_login_main);

        // Both branches make the same request with request code 99.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 99);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 99);
            }
        }

        client = LocationServices.getFusedLocationProviderClient(loginMain.this);
        // Caches the last known fix as strings in "latlng"; a null location, when no fix exists
        // yet, leaves earlier values untouched.
        client.getLastLocation().addOnSuccessListener(loginMain.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    double log = location.getLongitude();
                     double lat = location.getLatitude();
                    SharedPreferences.Editor editor = getSharedPreferences("latlng", MODE_PRIVATE).edit();
                    editor.putString("lat", String.valueOf(lat));
                    editor.putString("lng", String.valueOf(log));
                    editor.apply();

                }
            }

        });

        TextView textView = (TextView) findViewById(R.id.textLinkPrivacy);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        loginName = (EditText) findViewById(R.id.USERNAME);
        loginPass = (EditText) findViewById(R.id.PASSWORD);
        Sign_IN =  (Button) findViewById(R.id.Sign_IN);
        chkRemember = (CheckBox) findViewById(R.id.chkRemember);

        // prefs now points at the login store, where "state" is only true if a previous login had
        // "remember" checked. finish() does not return, so the rest of onCreate still runs.
        prefs = this.getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        boolean state = prefs.getBoolean("state", false);
        if (state) {
            startActivity(new Intent(this, welcome.class));
            finish();

        }

        Sign_IN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = loginName.getText().toString();
                String password = loginPass.getText().toString();
                loginUser(username, password);
            }
        });

        // Created last; clicks can only arrive after onCreate, so loginUser always finds it set.
        progressDialog = new ProgressDialog(this);
    }


    /**
     * The device ID becomes the crash-report user identifier and the raw typed name becomes the
     * user name.
     */
    private void setCrashlyticsUser(String userName, String deviceID) {
        Crashlytics.setUserIdentifier(deviceID);
        Crashlytics.setUserName(userName);
    }

    /**
     * Not cancelable: only the OK button closes it.
     */
    private void showErrorDialog(String title, String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        TextView title_text_view = new TextView(this);
        title_text_view.setText(title);
        title_text_view.setBackgroundColor(Color.parseColor("#cf1010"));
        title_text_view.setPadding(10, 10, 10, 10);
        title_text_view.setGravity(Gravity.CENTER);
        title_text_view.setTextColor(Color.WHITE);
        title_text_view.setTextSize(24);
        alertDialog.setCustomTitle(title_text_view);

        alertDialog.setMessage(content);
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Validates the input, then sends a GET request with the name, password and device ID as URL
     * path segments and routes the numeric reply to success, a dialog or a snackbar.
     */
    private void loginUser(String username, String password)
    {
        if (username.isEmpty()||password.isEmpty()) {
            showErrorDialog(getString(R.string.rs_Expire_Notification), getString(R.string.CheckUserNameOrPass));
            return;
        }

        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        final String deviceID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String encodedName = username;
        String encodedPass = password;
        String encodedDeviceID = deviceID;
        try {
            // URLEncoder turns spaces into "+", which is swapped for "%20" because these are path
            // segments. For example, "ali m" becomes "ali+m" and then "ali%20m", while a typed "+"
            // was already encoded as "%2B" and is unaffected. If encoding fails, the raw values
            // are kept.
            encodedName = URLEncoder.encode(username, "UTF-8").replace("+", "%20");
            encodedPass = URLEncoder.encode(password, "UTF-8").replace("+", "%20");
            encodedDeviceID = URLEncoder.encode(deviceID, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String UserName = encodedName;
        final String DevicePass = encodedPass;

        final String url = ApiConfig.BASE_URL+"/CheckLoginWithAV/"+UserName+"/"+DevicePass+"/"+encodedDeviceID;

        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        StringRequest loginRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The response is either "<id>" or "<id>|<version>"
                int UserId;
                String version ="";
                // Quotes are stripped before parsing. "\"12|3\"" gives UserId 12 and version "3",
                // while "\"12\"" gives 12 with an empty version.
                if(response.contains("|")) {
                    StringTokenizer tokenizer = new StringTokenizer(response.replace("\"",""), "|");
                    UserId =Integer.parseInt(tokenizer.nextToken());
                    version=tokenizer.nextToken();
                }
                else
                    UserId =Integer.parseInt(response.replace("\"","")) ;


                // A positive value is a user ID; 0, -9 and -10 select specific dialogs below, and
                // any other value shows a generic snackbar.
                if (UserId >0)
                {
                    Log.w("dsald",response);


                    Intent intent =new Intent(loginMain.this, welcome.class);
                    // Passes the URL-encoded name and password, not the raw text, to welcome.
                    intent.putExtra("name",UserName);
                    intent.putExtra("pass",DevicePass);
                    intent.putExtra("ameenversion",version);
                    setCrashlyticsUser(username, deviceID);
                    scheduleDefaultAlarms();
                    startActivity(intent);

                    // The callback keeps running after finish(), so the saves below still happen.
                    finish();
                    // "state" records the remember choice that onCreate checks on the next launch.
                    // Name, password and version are stored in encoded form, and
                    // "alarmMaintenance" is reset to false.
                    SharedPreferences.Editor editor = getSharedPreferences("logged_in", MODE_PRIVATE).edit();
                    if (chkRemember.isChecked())
                    {
                        editor.putBoolean("state", true);
                    } else
                    {
                        editor.putBoolean("state", false);
                    }
                    editor.putString("name",UserName);
                    editor.putString("pass",DevicePass);

                    editor.putString("ameenversion",version);
                    editor.putBoolean("alarmMaintenance",false);
                    editor.putInt("id", UserId);

                    editor.apply();

                    // apply() updates the in-memory preferences at once, so this reads back the
                    // same positive id and copies it into the field that sendDeviceDetails sends.
                    SharedPreferences sh = getSharedPreferences("logged_in", MODE_PRIVATE);
                     loginMain.this.UserId = sh.getInt("id", 0);
                     if(loginMain.this.UserId >0)
                        sendDeviceDetails();


                }
                else if(UserId == -10)
                {
                    showErrorDialog(getString(R.string.rs_alert),
                            UserName+" , "+getString(R.string.DuplicateDeviceIDWarning));
                }
                else if(UserId ==0) {
                    showErrorDialog(getString(R.string.rs_alert),
                            getString(R.string.CheckUserNameOrPass));
                }
                else if(UserId ==-9) {
                    showErrorDialog(getString(R.string.rs_Expire_Notification),
                            getString(R.string.rs_App_Expire));
                }
                else {
                    View parentLayout = findViewById(R.id.main_layout);
                    String content = getString(R.string.ExceptionFromWebservice);

                    Snackbar.make(parentLayout, UserName+" , "+content, Snackbar.LENGTH_LONG)
                            .show();
                }
                // Runs after every branch, so the loader closes whatever the reply was.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                View parentLayout = findViewById(R.id.main_layout);

                Snackbar.make(parentLayout, error.getMessage(), Snackbar.LENGTH_LONG)
                        .show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        requestQueue.add(loginRequest);
    }
    /**
     * Changes the process default locale and the base context's resource configuration, so later
     * getString calls use that language.
     */
    private void setAppLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * POSTs the device details as JSON to "/UserDetails". A successful reply is only logged; an
     * error shows its message, or a fixed fallback text when the message is null or empty.
     */
    private void postUserDetails(JSONObject jsonObject) {

        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        final String url = ApiConfig.BASE_URL + "/UserDetails";

        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.show();

        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("sdasd",response.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                View parentLayout = findViewById(R.id.main_layout);
                String content ;
                if(error!= null && error.getMessage() != null && error.getMessage().length()>0)
                    content = error.getMessage();
                else
                    content = "problem connecting server";

                Snackbar.make(parentLayout, content, Snackbar.LENGTH_LONG)
                        .show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String,String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(loginRequest);
    }

    /**
     * Schedules alarms at H:M that broadcast to AlarmRecieverEnhanced with "AId" and "RepeatType".
     * "Selected week days" sets one alarm per entry of w_days; any other type sets a single alarm
     * under id_alarm.
     */
    private void scheduleRepeatingAlarm(int H,int M,String Repeat_Type, ArrayList<Integer> w_days)
    {
        Calendar calendar1 = Calendar.getInstance();
        int day= calendar1.get(Calendar.DAY_OF_MONTH);
        int m= calendar1.get(Calendar.MONTH);
        String date = (day)+"/"+(m+1);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,H);
        calendar.set(Calendar.MINUTE,M);
        Intent i = new Intent(getApplicationContext(), AlarmRecieverEnhanced.class);
        i.putExtra("AId", id_alarm);

        i.putExtra("RepeatType", Repeat_Type);
        PendingIntent p_intent = PendingIntent.getBroadcast(getApplicationContext(), id_alarm, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(getApplicationContext().ALARM_SERVICE);

        if(Repeat_Type.equals("Selected week days"))
        {
            Iterator<Integer> itday = w_days.iterator();
            // Weekday alarms get their own request codes so they don't replace each other:
            // id_alarm 1 gives 100, 101, 102, and so on, while id_alarm 0 starts at 9900.
            int alm_day_id = id_alarm;

            if (alm_day_id != 0)
                alm_day_id = id_alarm * 100;
            else
                alm_day_id = 9900;
            if (!w_days.isEmpty())
                while (itday.hasNext()) {

                    i.putExtra("AId", alm_day_id);
                    PendingIntent p_intent1 = PendingIntent.getBroadcast(getApplicationContext(), alm_day_id, i, PendingIntent.FLAG_UPDATE_CURRENT);

                    Calendar calendar2 = Calendar.getInstance();
                    // Entries are shifted by one into Calendar's numbering, where Sunday is 1, so
                    // 0 becomes Sunday and 6 becomes Saturday.
                    calendar2.set(Calendar.DAY_OF_WEEK,Integer.parseInt (itday.next().toString()) +1);
                    calendar2.set(Calendar.HOUR_OF_DAY,H);
                    calendar2.set(Calendar.MINUTE,M);
                    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), 0, p_intent1);
                    Log.d("Child Alarm","Child Alarm set at " + calendar2.getTime() + ", Id "+ alm_day_id+ ", Repeating Weekly");
                    String  s = "Child Alarm set at " + calendar2.getTime() + ", Id "+ alm_day_id+ ", Repeating Weekly";
                    String cal_date = calendar2.get(Calendar.DAY_OF_MONTH)+"/"+(calendar2.get(Calendar.MONTH)+1);


                    // Next weekday entry gets the next request code.
                    alm_day_id++;

                }
        }
        else {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0, p_intent);
            Log.d("Child Alarm","Child Alarm set at " + calendar.getTime() + ", Id "+ id_alarm + ", Repeating "+ Repeat_Type);
            String  s = "Child Alarm set at " + calendar.getTime() + ", Id "+ id_alarm + ", Repeating "+ Repeat_Type;

        }

    }
}
