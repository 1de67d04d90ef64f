/*
 * Polls the server for the current user's maintenance settings each time the service is started,
 * then reacts to them. onStartCommand reads the saved credentials from the "logged_in" preferences
 * and passes them to fetchMaintenanceSettings. That method queues a Volley GET whose response
 * callback reads each returned record as pipe-separated flags. Depending on the flags, it either
 * opens the maintenanceSettings activity with a reason extra or posts a system notification
 * through showMaintenanceNotification. The request queue and notification manager are created on
 * first use and kept for later starts.
 */
package com.ZaltaDex.Space.AppSolution.BackgroundServices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.notification;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.StringTokenizer;

import org.json.JSONArray;

public class MaintenanceService extends Service
{
    /**
     * Created on the first fetch and reused, so repeated starts of the service share one Volley
     * queue.
     */
    private RequestQueue requestQueue;

    private NotificationChannel notificationChannel;

    /**
     * Obtained from the system when the first notification is posted, then reused.
     */
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When nothing has been saved, both values default to empty strings, and those still go
        // into the request URL as empty path segments.
        SharedPreferences setting = getSharedPreferences("logged_in",MODE_PRIVATE);

        String userName =setting.getString("name", "");
        String password =setting.getString("pass", "");

        // The request runs asynchronously, so this method returns before any response arrives.
        fetchMaintenanceSettings(userName,password);

        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // calls this method again, so the settings are fetched again.
        return START_STICKY;
    }

    public void fetchMaintenanceSettings(String username, String password) {

        // Uses the application context so the queue does not hold a reference to the service
        // instance.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Both credentials are appended as raw path segments, for example BASE_URL +
        // "/GetAppMaintenanceSettings/user1/pw1".
        String url = ApiConfig.BASE_URL + "/GetAppMaintenanceSettings/" + username +"/"+password;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray Jresponse) {


                try {

                    // An empty array produces no action and no log entry.
                    if (Jresponse.length() > 0) {

                        for (int i = 0; i < Jresponse.length(); i++) {

                            // Each record carries a string such as "1|2". The first token is the
                            // expiry flag and the second is the maintenance-mode flag.
                            String response = Jresponse.getJSONObject(i).getString("MaintenanceSettingResults");

                            String delimiter = "|";
                            // StringTokenizer skips empty tokens, so "|1" yields only the single
                            // token "1" and the second nextToken call below throws.
                            StringTokenizer st = new StringTokenizer(response, delimiter);

                            // One intent per record, shared by both switches below.
                            Intent alertIntent = new Intent().setClass(MaintenanceService.this.getApplication(),maintenanceSettings.class);

                            // A first token of "1" opens the settings activity with IsExpire, "2"
                            // posts a notification, and any other value does nothing.
                            switch (st.nextToken()) {

                                case "1":

                                    // Starting an activity from the application context, outside
                                    // any activity, requires FLAG_ACTIVITY_NEW_TASK. MULTIPLE_TASK
                                    // lets each start open its own task.
                                    alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    alertIntent.putExtra("MaintenanceResult","IsExpire");
                                    MaintenanceService.this.getApplication().startActivity(alertIntent);

                                    break;

                                case "2":

                                    showMaintenanceNotification("");

                                    break;

                                default:
                            }


                            // A second token of "1" opens the activity with IsMaintenanceMode;
                            // other values are ignored. If both tokens are "1", the same intent is
                            // started twice, and the extra is overwritten only after the first
                            // start has been dispatched.
                            switch (st.nextToken()) {

                                case "1":

                                    alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    alertIntent.putExtra("MaintenanceResult","IsMaintenanceMode");
                                    MaintenanceService.this.getApplication().startActivity(alertIntent);

                                    break;

                                case "2":

                                    break;

                                default:
                            }
                        }

                        Log.w("response", Jresponse.toString());
                    }
                }
                catch (Exception e) {
                    // A missing token (NoSuchElementException) or a JSONException ends processing
                    // of the whole array here. Records before the failing one have already been
                    // acted on.
                    e.printStackTrace();


                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Verror) {
                if (Verror != null) {
                    if ((Verror.getMessage() != null) && (Verror.getMessage().length() > 0)) {

                        Verror.getMessage();
                        String error = getString(R.string.ExceptionFromWebservice);
                    }
                }


            }
        });

        // Adding the request to the queue sends it. Volley delivers the listener callbacks on the
        // main thread.
        requestQueue.add(request);

    }

    /**
     * Builds and posts one notification that opens the notification list activity when tapped. The
     * Android O+ branch and the older branch set up the builder differently.
     */
    private void showMaintenanceNotification(String orderName) {
        Notification notification;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        }

        Intent notificationIntent = new Intent(this, notification.class);

        String channelID = "0";
        NotificationCompat.Builder mBuilder;
        // Android O and later require a channel, so the builder is tied to channel id "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            if (notificationChannel == null) {
                NotificationChannel channel = new NotificationChannel(channelID, "\n@", NotificationManager.IMPORTANCE_HIGH);

                channel.setDescription("ddddddddddddd");
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                // Calling createNotificationChannel with an id that already exists does not create
                // a duplicate channel.
                notificationManager.createNotificationChannel(channel);
            }

            mBuilder = new NotificationCompat.Builder(MaintenanceService.this,channelID);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};


            //set the activity to start when notification clicked
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and flags 0, an existing matching PendingIntent is reused
            // unchanged.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            //setting the Notification properties
            mBuilder.setContentTitle("\n@");
            mBuilder.setContentText("hhhh");
            // -1 is DEFAULT_ALL: default sound, vibration and lights. The explicit sound and
            // vibration set below are applied as well.
            mBuilder.setDefaults(-1);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(intent);
            mBuilder.setSound(sound);
            mBuilder.setVibrate(pattern);

        } else {

            // Before Android O, no channel exists, so the builder takes only a context.
            mBuilder = new NotificationCompat.Builder(this);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setContentTitle("\n@");
            mBuilder.setContentText("hhhhhhhhhh");
            mBuilder.setColor(getResources().getColor(R.color.white));
            mBuilder.setSound(uri);
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            Intent resultIntent = new Intent(this, notification.class);
            // The back stack holds the notification activity's declared parents and then the
            // activity itself, so Back from it leads to the parent screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(notification.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }


        notification = mBuilder.build();
        // The millisecond clock is truncated to its low 32 bits, so the id can be negative. Each
        // post normally gets a fresh id and does not replace earlier notifications.
        int id = (int) System.currentTimeMillis();

        notificationManager.notify(id, notification);


    }
}
