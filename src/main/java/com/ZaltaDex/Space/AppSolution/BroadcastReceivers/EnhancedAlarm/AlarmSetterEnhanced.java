/*
 * Schedules alarm broadcasts to AlarmRecieverEnhanced through AlarmManager. onReceive stores the
 * context and calls scheduleAlarm with a fixed time of 14:20, repeat type "Daily" and no days.
 * scheduleAlarm puts the alarm id and repeat type on the intent and then takes one of two paths.
 * "Selected week days" schedules one alarm per listed day with ids counting up from alarmId*100,
 * and any other value schedules a single alarm under alarmId.
 */
package com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class AlarmSetterEnhanced extends BroadcastReceiver {
    /**
     * Set by onReceive, and scheduleAlarm needs it for the intents and the AlarmManager lookup.
     */
    Context context;

    /**
     * Used as both the PendingIntent request code and the "AId" extra. Scheduling again with the
     * same id replaces the earlier alarm, and the receiver can cancel it with that id.
     */
    int alarmId = 1; // Required to identify every alarm

    private void scheduleAlarm(int hour, int min, String repeat, ArrayList<Integer> repeatingDays) {

        Calendar dateToday = Calendar.getInstance();
        String todaysDate = dateToday.get(Calendar.DATE) + "/" + (dateToday.get(Calendar.MONTH)+1);

        Calendar cal = Calendar.getInstance();
        // Only hour and minute change, keeping today's date and the current seconds, so the
        // trigger time may already have passed today.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);

        Intent intent = new Intent(context, AlarmRecieverEnhanced.class);
        intent.putExtra("AId", alarmId);
        intent.putExtra("RepeatType", repeat);

        // This PendingIntent is used only on the single-alarm path, since the week-day path makes
        // its own per day.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(repeat.equals("Selected week days")) {
            Iterator indexItar = repeatingDays.iterator();

            int updatedAlarmId;

            // Each day gets its own id block, e.g. alarmId 1 gives 100, 101, ... and alarmId 0
            // falls back to 9900, 9901, ....
            if (alarmId != 0)
                updatedAlarmId = alarmId*100;
            else
                updatedAlarmId = 99*100;

            if(!repeatingDays.isEmpty()) {
                while(indexItar.hasNext()) {

                    // The one Intent is reused, and only its "AId" changes per day. The differing
                    // request code keeps each day's PendingIntent separate.
                    intent.putExtra("AId", updatedAlarmId);

                    PendingIntent pIntent1 = PendingIntent.getBroadcast(context, updatedAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // List values start at 0, while Calendar.DAY_OF_WEEK starts at SUNDAY = 1. So
                    // 0 maps to Sunday (1) and 6 maps to Saturday (7).
                    int dayNo = (Integer.parseInt(indexItar.next().toString())) + 1;

                    Calendar nextDayCal = Calendar.getInstance();
                    // Setting DAY_OF_WEEK moves within the current week, so the chosen day can
                    // fall before today.
                    nextDayCal.set(Calendar.DAY_OF_WEEK, dayNo);
                    nextDayCal.set(Calendar.HOUR_OF_DAY, hour);
                    nextDayCal.set(Calendar.MINUTE, min);

                    //Change RTC_WAKEUP to RTC if not wanted to wakeup.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextDayCal.getTimeInMillis(), 0, pIntent1);

                    Log.d("Child Alarm", "Child Alarm set at " + nextDayCal.getTime() + ", Id " + updatedAlarmId + ", Repeating Weekly");
                    String todaysLog = "Child Alarm set at " + nextDayCal.getTime() + ", Id " + updatedAlarmId + ", Repeating Weekly";

                    String dateM = nextDayCal.get(Calendar.DATE) + "/" + (nextDayCal.get(Calendar.MONTH)+1);

                    // The next listed day uses the next id, e.g. 100 and then 101.
                    updatedAlarmId++;
                }
            }
        }

        else {
            //Change RTC_WAKEUP to RTC if not wanted to wakeup.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 0, pIntent);

            Log.d("Child Alarm", "Child Alarm set at " + cal.getTime() + ", Id " + alarmId + ", Repeating " + repeat);
            String todaysLog = "Child Alarm set at " + cal.getTime() + ", Id " + alarmId + ", Repeating " + repeat;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "ParentId" extra reads as 0, which is only logged and does not stop
        // scheduling.
        int parentId = intent.getIntExtra("ParentId", 0);

        // No parent ID was passed with the intent
        if(parentId == 0)
            Log.d("ParentId", "Parent Alarm pending intent failed!");

        this.context = context;

        // The time is fixed at 14:20 every time the receiver runs.
        int hours = 14;
        int minutes = 20;

        String repeatType = "Daily";

        // With repeat type "Daily" the else branch runs, so this empty list is never read.
        ArrayList<Integer> selectedDays = new ArrayList<>();

        scheduleAlarm(hours, minutes, repeatType, selectedDays);
    }
}
