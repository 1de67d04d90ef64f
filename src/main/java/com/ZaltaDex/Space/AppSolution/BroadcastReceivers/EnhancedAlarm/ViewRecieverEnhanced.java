package com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;

/**
 * Receives the action of the about-to-expire notification and opens the maintenance screen with
 * the result that the notification carries.
 */
public class ViewRecieverEnhanced extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent screen = new Intent(context, maintenanceSettings.class);
        screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screen.putExtra("MaintenanceResult", intent.getStringExtra("MaintenanceResult"));
        context.startActivity(screen);
    }
}
