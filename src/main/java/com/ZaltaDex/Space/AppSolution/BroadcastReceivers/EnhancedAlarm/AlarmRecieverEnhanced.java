/*
 * Checks the logged-in user's maintenance status with the server when an alarm broadcast arrives,
 * and reacts with an activity or a notification. onReceive reads the stored name and password and
 * passes them to fetchMaintenanceSettings, which sends an asynchronous Volley GET. Each returned
 * element carries a '|'-separated string. Its first token either opens maintenanceSettings as
 * expired or calls showAlarmNotification for an upcoming expiry, and its second token can open the
 * same screen in maintenance mode. showAlarmNotification posts the notification and then cancels
 * the AlarmManager alarm whose id arrived with the broadcast.
 */
package com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmRecieverEnhanced extends BroadcastReceiver {
    /**
     * Looked up lazily by the first showAlarmNotification call on this instance.
     */
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    /**
     * Set by onReceive and read by the request, its callbacks and showAlarmNotification, so
     * onReceive must run before the others.
     */
    private Context context;
    /**
     * Created on the first fetch and reused by later fetches on the same instance.
     */
    private RequestQueue requestQueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Both values default to the empty string, so when nothing is stored the URL gets empty
        // path segments.
        SharedPreferences prefs = this.context.getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        String user = prefs.getString("name", "");
        String pwd = prefs.getString("pass", "");

        fetchMaintenanceSettings(user, pwd,context,intent);
    }

    public void fetchMaintenanceSettings(String userName, String password,final Context context ,final Intent alarmIntent){

        if(requestQueue == null) requestQueue = Volley.newRequestQueue(this.context);

        // The credentials form the last two path segments, e.g. user "u1" and password "p1" give
        // BASE_URL + "/GetAppMaintenanceSettings/u1/p1".
        String url = ApiConfig.BASE_URL + "/GetAppMaintenanceSettings/" + userName + "/" + password;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // An empty array does nothing, not even the log call below.
                            if (response.length() > 0)
                            {

                                for(int i=0; i<response.length(); i++)
                                {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    // getString throws if the key is absent, and the catch below
                                    // then drops this and every later element.
                                    String  fetchMaintenanceSettigs= jsonObject.getString("MaintenanceSettingResults");
                                    // For "1|2" the first nextToken returns "1" and the second
                                    // returns "2". With fewer than two tokens nextToken throws
                                    // NoSuchElementException, which ends processing in the catch.
                                    StringTokenizer st = new StringTokenizer(fetchMaintenanceSettigs, "|");
                                    // Both switches share this Intent. When both tokens are "1",
                                    // the second setFlags replaces the first flags, the second
                                    // putExtra overwrites "MaintenanceResult", and the activity is
                                    // started twice.
                                    Intent intent = new Intent().setClass(AlarmRecieverEnhanced.this.context, maintenanceSettings.class);
                                    switch (st.nextToken()) {
                                        case"1":
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("MaintenanceResult", "IsExpire");
                                            AlarmRecieverEnhanced.this.context.startActivity(intent);
                                            break;
                                        case"2":
                                            showAlarmNotification(context,alarmIntent, AlarmRecieverEnhanced.this.context.getString(R.string.rs_Expire_Notification),
                                                    AlarmRecieverEnhanced.this.context.getString(R.string.rs_expire_soon), "IsAboutExpire");
                                            break;
                                        case"":
                                            break;
                                    }

                                    // The second token carries the maintenance-mode state.
                                    switch (st.nextToken()) {
                                        case"1":
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            intent.putExtra("MaintenanceResult", "IsMaintenanceMode");
                                            AlarmRecieverEnhanced.this.context.startActivity(intent);

                                            break;
                                        case"2":

                                            break;
                                        case"":
                                            break;
                                    }
                                }

                                // The whole response is logged only after every element has
                                // parsed, because an exception skips this line.
                                Log.w("response", response.toString());
                            }

                        } catch (Exception ex){
                            ex.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError asd) {
                if (asd != null && asd.getMessage() != null && asd.getMessage().length() > 0)
                {
                     asd.getMessage();
                    AlarmRecieverEnhanced.this.context.getString(R.string.ExceptionFromWebservice);

                }
            }
        });

        // add the request object to the queue to be executed
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Posts the expiry notification and then cancels the alarm that triggered it. Both SDK
     * branches build the same content and differ only in whether the builder is bound to a
     * channel. The notification id is always 0, so each call replaces the previous notification.
     */
    public void showAlarmNotification(Context context, Intent intent, String title, String message, String MaintenanceResult) {

        // The alarm id comes from the "AId" extra that AlarmSetterEnhanced put on the alarm
        // intent, or 0 when it is absent.
        int id = intent.getIntExtra("AId", 0);

        // This importance is used only for the channel created on Oreo and later.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        if(notificationManager == null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // FOR OREO VERSIONS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            /* Create or update. */

            if(notificationChannel == null) {
                // The channel id is "0", with the title as the channel name and the message as its
                // description.
                NotificationChannel channel = new NotificationChannel("0", title, importance);
                channel.setDescription(message);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[] {100, 200, 300, 400, 500,400,300,200,400});
                notificationManager.createNotificationChannel(channel);
            }

            // Binding the builder to channel "0" ties the notification to the channel created
            // above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"0");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icons8alarm64);
            builder.setContentTitle(title);
            builder.setContentText(message);

            // Tapping opens maintenanceSettings with the given result code. CLEAR_TOP with
            // SINGLE_TOP reuses an instance already on top instead of creating another.
            Intent repeatIntent = new Intent(context, maintenanceSettings.class);
            repeatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            repeatIntent.putExtra("MaintenanceResult", MaintenanceResult);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent,
            // so the latest MaintenanceResult replaces earlier extras.
            PendingIntent pIntent = PendingIntent.getActivity(context,0, repeatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            // Priority 1 is NotificationCompat.PRIORITY_HIGH.
            builder.setPriority(1);

            // Notification View Button
            Intent viewIntent = new Intent(context,ViewRecieverEnhanced.class);
            // The action button hands the alarm id and result to ViewRecieverEnhanced under
            // "AIdview".
            viewIntent.putExtra("AIdview", id);
            viewIntent.putExtra("MaintenanceResult", MaintenanceResult);
            PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The empty label leaves only the icon to identify the action.
            builder.addAction(R.drawable.ic_sentiment_dissatisfied_black_24dp,"",viewPendingIntent);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(defaultSoundUri);
            builder.setCategory("alarm");

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0,builder.build());
        }
        else     // FOR OLD VERSIONS
        {
            // Before Oreo there are no channels, so the builder takes only the context and
            // priority sets the urgency.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icons8alarm64);
            builder.setContentTitle(title);
            builder.setContentText(message);

            Intent repeatIntent = new Intent(context, maintenanceSettings.class);
            repeatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            repeatIntent.putExtra("MaintenanceResult",MaintenanceResult);
            PendingIntent pIntent = PendingIntent.getActivity(context,0, repeatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            builder.setPriority(1);

            // Notification View Button
            Intent viewIntent = new Intent(context,ViewRecieverEnhanced.class);
            viewIntent.putExtra("AIdview", id);
            viewIntent.putExtra("MaintenanceResult", MaintenanceResult);
            PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_sentiment_dissatisfied_black_24dp,"",viewPendingIntent);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(defaultSoundUri);
            builder.setCategory("alarm");

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0,builder.build());

        }

        Log.d("Child Alarm", "Alarm Broadcasted...!! Id " + id);
        String todaysLog = "Alarm Broadcasted...!! Id " + id;
        String query = "INSERT INTO logs (Log) VALUES ('" + todaysLog + "')";

         todaysLog = "Alarm removed Id " + id;
         query = "INSERT INTO logs (Log) VALUES ('" + todaysLog + "')";

         query = "DELETE FROM alarms" + " WHERE AId=" + id;


        // This rebuilds the intent AlarmSetterEnhanced used, with the same component and request
        // code id. PendingIntent matching ignores extras, so cancel finds the alarm scheduled
        // under that id. For example, a week-day alarm with AId 101 is cancelled through request
        // code 101.
        Intent i = new Intent(context, AlarmRecieverEnhanced.class);
        i.putExtra("AId", id);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
        Log.d("Child Alarm", "Alarm canceled Id " + id);
        todaysLog = "Alarm canceled Id " + id;
        query = "INSERT INTO logs (Log) VALUES ('" + todaysLog + "')";

    }
}
