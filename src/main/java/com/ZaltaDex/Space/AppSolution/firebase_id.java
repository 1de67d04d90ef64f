/*
 * When the messaging token changes, reports the device and its registration token to the server
 * for a logged-in user. onTokenRefresh sets up the Volley queue, reads the user id from the
 * "logged_in" preferences and, only for an id above zero, runs collectDeviceInfo, which gathers
 * time, device, memory, last stored location and token into one JSON object and hands it to
 * postUserDetails for a POST.
 */
package com.ZaltaDex.Space.AppSolution;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class firebase_id extends FirebaseInstanceIdService {
    /**
     * Zero means no logged-in user; it is reloaded from preferences on each token refresh before
     * being sent as UserID.
     */
    private int userId =0;
    private RequestQueue requestQueue;


    @SuppressLint("MissingPermission")
    private void collectDeviceInfo(){
        JSONObject data = new JSONObject();

        // Date-Time information-------------------------------------------------------------------------------------------------------------
        TimeZone tz = TimeZone.getDefault();
        // Long name of the default zone in its standard-time form, ignoring daylight saving.
        String devTimeZone = tz.getDisplayName(false, TimeZone.LONG);

        // Pattern is day-month-year with 24-hour time, formatted in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        //-----------------------------------------------------------------------------------------------------------------------------------

        //Device Information-----------------------------------------------------------------------------------------------------------------
        String deviceModel=android.os.Build.MODEL;
        String deviceManfucture=android.os.Build.MANUFACTURER;
        // Build.VERSION.SDK is the API level as a string.
        String deviceAPI=android.os.Build.VERSION.SDK;

        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Each public static int in VERSION_CODES is compared with the running API level and the
        // matching field's name is kept; codeName stays empty when none matches, as on a release
        // newer than the compiled SDK.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        String codeName = "";
        for (Field field : fields)
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) codeName = field.getName();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        ActivityManager actManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // totalMem is in bytes, so two divisions give MiB: 3,221,225,472 bytes become 3072.
        long totalMemory = memInfo.totalMem /1024/1024;

        //-----------------------------------------------------------------------------------------------------------------------------------

        //get registration id----------------------------------------------------------------
        String fcmToken =FirebaseInstanceId.getInstance().getToken();

        //-----------------------------------------------------------------------------------

        SharedPreferences sp=getSharedPreferences("latlng", Context.MODE_PRIVATE);

        // Coordinates are stored as strings; a missing key gives "0", so 0.0 is sent, and text
        // that isn't a number makes parseDouble throw.
        double last_lat= Double.parseDouble(sp.getString("lat","0"));
        double last_long= Double.parseDouble(sp.getString("lng","0"));

        try {

            data.put("last_long",last_long);
            data.put("last_lat",last_lat);
            data.put("time",currentDateandTime);
            data.put("timezone",devTimeZone);
            data.put("device_model",deviceModel);
            data.put("device_name",deviceManfucture);
            data.put("device_memory",totalMemory);
            data.put("device_os",codeName);
            data.put("device_id",androidId);
            data.put("device_api",deviceAPI);
            data.put("UserID",userId);
            // A null token, as when none has been issued yet, makes put remove the key, so fcm_id
            // is then left out.
            data.put("fcm_id",fcmToken);

        } catch (JSONException e) {
            // put throws only for a NaN or infinite number; the keys after it are then skipped,
            // but the partial object is still posted.
            e.printStackTrace();
        }

        postUserDetails(data);

    }



    @Override
    public void onTokenRefresh() {



        String refreshedToken =FirebaseInstanceId.getInstance().getToken();


        // Volley's queue
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The queue must exist before postUserDetails runs; one is built on the first refresh.
        SharedPreferences sp=getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        // Default 0 when no id is stored, which skips the report.
        userId=sp.getInt("id",0);
        if(userId>0){
            collectDeviceInfo();
        }





    }

    private void postUserDetails(JSONObject data) {


        // Posts to the UserDetails path under ApiConfig's base URL with the JSON object as body;
        // both listeners only log, so a failed post is not retried here.
        String url = ApiConfig.BASE_URL+"/UserDetails";

        // initializing JSOn request here
        JsonObjectRequest jsObjectPOST =
                new JsonObjectRequest(Request.Method.POST, url, data,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("sdasd", response.toString());


                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // error in getting json
                        Log.d("sdad", "Error: " + error.getMessage());

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };

        //adding post request to the queue
        requestQueue.add(jsObjectPOST);

    }
}
