/*
 * Turns incoming data messages into stored records and system notifications. onMessageReceived
 * creates a fresh database helper and routes the payload by the keys its text contains:
 * transaction messages go to showTransNotification, material messages to showMaterialNotification,
 * and anything else is dropped. Both handlers read their fields from the data map, save a row
 * through the helper, build a notification that opens the matching list screen, and post it under
 * an id taken from the clock.
 */
package com.ZaltaDex.Space.AppSolution;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class firebase_notification extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;

    /**
     * Replaced on every message in onMessageReceived before either handler uses it.
     */
    AgentDatabaseHelper notificationHelper;

    private void showMaterialNotification(RemoteMessage remoteMessage) {


        Map<String, String> values = remoteMessage.getData();

        String matName= values.get("MaterialName");
        String desc= values.get("Description");
        String qty=values.get("Qty");
        String dateRet =values.get("DataRetrieved");
        // A missing or non-numeric ItemID makes parseInt throw, ending the handler before anything
        // is stored or shown.
        int itemID= Integer.parseInt(values.get("ItemID"));


        // The row is saved before the notification is built, so it is kept even if posting fails
        // later.
        notificationHelper.insertMaterialNotification(matName,qty,desc,dateRet,itemID);

        int icon=R.drawable.ic_update_white_24dp;



        // Vibration timings in ms, alternating off and on from an initial 100 ms wait; the whole
        // pattern lasts 2800 ms.
        long[] pattern={100,200,300,400,500,400,300,200,400};



        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent intentNotify = new Intent(firebase_notification.this, notificationMaterials.class);

        NotificationCompat.Builder builder;

        // From API 26 a notification is shown only on a registered channel, so channel "0" is
        // created before the builder names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                // The channel name is a line break followed by name@qty, and high importance lets
                // the alert sound and pop up.
                NotificationChannel channel = new NotificationChannel("0","\n"+""+matName+"@"+qty, importance);
                channel.setDescription(desc);
                channel.enableVibration(true);
                channel.setVibrationPattern(pattern);
                notificationManager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(this, "0");

            // CLEAR_TOP with SINGLE_TOP brings back a running notificationMaterials instance,
            // closing screens above it, rather than stacking a new one.
            intentNotify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intentNotify, 0);
            // String concatenation turns a missing field into "null", so a message without
            // MaterialName and with Qty 5 gives "null@5".
            builder.setContentTitle(""+matName+"@"+qty);
            builder.setSmallIcon(icon);
            builder.setContentText(desc);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(pattern);

        } else {

            builder = new NotificationCompat.Builder(this);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSmallIcon(icon);
            builder.setContentTitle(""+matName+"@"+qty);
            builder.setContentText(desc);
            builder.setColor(getResources().getColor(R.color.white));
            builder.setSound(defaultSoundUri);
            builder.setVibrate(pattern);
            Intent resultIntent = new Intent(this, notificationMaterials.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Below API 26 the back stack is rebuilt from the manifest's parent of
            // notificationMaterials, so back goes to that parent; FLAG_UPDATE_CURRENT keeps one
            // PendingIntent for request code 0 and refreshes its extras.
            stackBuilder.addParentStack(notificationMaterials.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }


        Notification notification = builder.build();

        // The cast keeps the low 32 bits of the clock, giving each post a new id so notifications
        // stack instead of replacing each other, unless two land in the same millisecond.
        int m = (int) System.currentTimeMillis();

        notificationManager.notify(m, notification);
    }

    private void showTransNotification(RemoteMessage remoteMessage){


        Map<String, String> values = remoteMessage.getData();

        String transType= values.get("TransTypeName");
        String loginName= values.get("LoginName");
        String desc= values.get("Description");
        String computer=values.get("Computer");
        String logTime =values.get("LogTime");
        String notes=values.get("Notes");
        // As with materials, ItemID must be present and numeric or parseInt throws before the
        // insert.
        int itemID= Integer.parseInt(values.get("ItemID"));

        notificationHelper.insertNotification(loginName,computer,desc,notes,transType,logTime,itemID);

        int icon=R.drawable.ic_update_white_24dp;

        // The first match wins, in the order Update, Delete, Insert. With no match the icon stays
        // the update one, as on material notifications.
        if(transType.contains("Update")){
            icon=R.drawable.ic_update_white_24dp;
        }

        else if(transType.contains("Delete")){
            icon=R.drawable.ic_delete_black_24dp;
        }

        else if(transType.contains("Insert")){
            icon=R.drawable.ic_person_add_white_24dp;
        }

        long[] pattern={100,200,300,400,500,400,300,200,400};



        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent intentNotify = new Intent(firebase_notification.this, notification.class);

        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                // The name is the notes, a line break, then login@computer; the same text becomes
                // the title below.
                NotificationChannel channel = new NotificationChannel("0",""+notes+"\n"+loginName+"@"+computer, importance);
                channel.setDescription(desc);
                channel.enableVibration(true);
                channel.setVibrationPattern(pattern);
                notificationManager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(this, "0");

            intentNotify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intentNotify, 0);
            builder.setContentTitle(""+notes+"\n"+loginName+"@"+computer);
            builder.setSmallIcon(icon);
            builder.setContentText(desc);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(pattern);

        } else {

            builder = new NotificationCompat.Builder(this);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSmallIcon(icon);
            builder.setContentTitle(""+notes+"\n"+loginName+"@"+computer);
            builder.setContentText(desc);
            builder.setColor(getResources().getColor(R.color.white));
            builder.setSound(defaultSoundUri);
            builder.setVibrate(pattern);
            // Tapping opens the notification screen with a back stack built from its declared
            // parent.
            Intent resultIntent = new Intent(this, notification.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(notification.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }


        Notification notification = builder.build();

        // Same clock-based id as for materials, so the two kinds share one id space.
        int m = (int) System.currentTimeMillis();

        notificationManager.notify(m, notification);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        notificationHelper = new AgentDatabaseHelper(getApplicationContext());






        // Map.toString renders "{key=value, ...}", so the check also matches the word inside a
        // value; a payload containing both words is handled as a transaction.
        if(remoteMessage.getData().toString().contains("TransTypeName")){
                showTransNotification(remoteMessage);
        }


        else if(remoteMessage.getData().toString().contains("MaterialName"))
        {
                showMaterialNotification(remoteMessage);
                Log.w("dsadsada",remoteMessage.getData().toString());
        }
    }


}
