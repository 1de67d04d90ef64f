/*
 * Robolectric tests of the alarm and notification receivers. They run the receivers directly and
 * read the scheduled alarms, the posted notifications and the started activities back through
 * shadows.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.AlarmReceiver;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.AlarmRecieverEnhanced;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.AlarmSetterEnhanced;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.ViewRecieverEnhanced;
import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;
import com.ZaltaDex.Space.AppSolution.constants.RequestCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void parentAlarmSchedulesTheDailyCheckAtTwentyPastTwo() {
        // A single parent alarm must produce exactly one scheduled alarm, which targets
        // AlarmRecieverEnhanced with RepeatType Daily.
        new AlarmSetterEnhanced().onReceive(context, new Intent().putExtra("ParentId", 978912));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmRecieverEnhanced.class.getName(), fired.getComponent().getClassName());
        assertEquals("Daily", fired.getStringExtra("RepeatType"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        // The trigger time is read in the default time zone, so 14 and 20 mean 14:20 local time.
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, at.get(Calendar.MINUTE));
    }

    @Test
    public void aboutToExpireNotificationLeadsToTheMaintenanceScreen() throws Exception {
        // The test API is started and signed in so that the receiver's onReceive has a service to
        // call. It is stopped before the notification is inspected.
        ApiServer api = TestApi.start(context);
        TestApi.signIn(context);
        AlarmRecieverEnhanced receiver = new AlarmRecieverEnhanced();
        Intent alarm = new Intent().putExtra("AId", 1);
        receiver.onReceive(context, alarm);
        // The notification is posted by calling showAlarmNotification directly, with
        // "IsAboutExpire" as the result that its action carries.
        receiver.showAlarmNotification(context, alarm, context.getString(R.string.rs_Expire_Notification),
                context.getString(R.string.rs_expire_soon), "IsAboutExpire");
        api.stop();

        // The about-to-expire notification is looked up under id 0.
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals(context.getString(R.string.rs_expire_soon), shown.extras.getString(Notification.EXTRA_TEXT));
        // The first action's saved intent must target ViewRecieverEnhanced. Running that receiver
        // must then start maintenanceSettings with the same MaintenanceResult extra.
        Intent action = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(ViewRecieverEnhanced.class.getName(), action.getComponent().getClassName());
        new ViewRecieverEnhanced().onReceive(context, action);
        Intent screen = shadowOf(context).getNextStartedActivity();
        assertEquals(maintenanceSettings.class.getName(), screen.getComponent().getClassName());
        assertEquals("IsAboutExpire", screen.getStringExtra("MaintenanceResult"));
    }

    @Test
    public void morningAlarmPostsItsNotification() {
        new AlarmReceiver().onReceive(context, new Intent());
        // The morning notification is read back under RequestCodes.NOTIFICATION, and a tap on it
        // must open MainActivity.
        Notification shown = shadowOf(notifications()).getNotification(RequestCodes.NOTIFICATION);
        assertEquals("Morning Notification", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
