/*
 * Posts a notification whenever this receiver gets a broadcast, and tapping it opens MainActivity.
 * onReceive builds the tap PendingIntent, passes it to buildNotification for sound, vibration,
 * icon and title, then posts the result. RequestCodes.NOTIFICATION serves as both the
 * PendingIntent request code and the notification id, so each new post replaces the previous one.
 */
package com.ZaltaDex.Space.AppSolution.BroadcastReceivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.constants.RequestCodes;

public class AlarmReceiver extends BroadcastReceiver {

    private Context context;

    /**
     * Returns the builder unbuilt, so the caller decides when to build and post it.
     */
    public NotificationCompat.Builder buildNotification(Context context, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder;

            builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent);
            builder.setSound(defaultSoundUri);
            // The first value is a 500 ms delay, and the rest alternate 500 ms on and 500 ms off,
            // so these nine entries give four vibrations.
            builder.setVibrate(new long[]{500, 500, 500, 500,500,500,500,500,500});
            builder.setSmallIcon(android.R.drawable.arrow_up_float);
            builder.setContentTitle("Morning Notification");
            // Tapping the notification also removes it.
            builder.setAutoCancel(true);


        return builder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Intent activityIntent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // second copy being stacked.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT reuses one PendingIntent for this request code and swaps in the
        // newest intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, RequestCodes.NOTIFICATION, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nBuilder = buildNotification(context, contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(RequestCodes.NOTIFICATION, nBuilder.build());

        SharedPreferences prefs = this.context.getSharedPreferences("logged_in", Context.MODE_PRIVATE);
        String user = prefs.getString("name", "");
        String pwd = prefs.getString("pass", "");
    }
}
