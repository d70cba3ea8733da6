/*
 * Sets an inexact hourly broadcast aimed at itself. On each broadcast it compares the stored
 * manual check-in with today, and it records the due time it has reminded of under the alarm state
 * key, so later alarms for that time stay silent.
 */
package com.branelor.modules.bonds.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.branelor.modules.bonds.BBNotifications;
import com.branelor.modules.bonds.BondsPreferences;
import com.branelor.modules.bonds.model.CheckInRecord;
import com.branelor.util.DateUtil;

import java.util.Date;

/** Wakes up every hour and reminds of a manual check-in due today, once. */
public class BBAlarmReceiver extends BroadcastReceiver {

    public static void scheduleAlarms(Context context) {
        // The same request code and target on every call produce a matching PendingIntent, so
        // scheduling again replaces the alarm instead of adding one.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, BBAlarmReceiver.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires about an hour from now. RTC_WAKEUP wakes the device, and inexact
        // timing lets the system batch alarms.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CheckInRecord record = BondsPreferences.getCheckInSettings(context).getManualCheckIn();
        // No manual check-in, or one due on a different calendar day in the default time zone,
        // means nothing to remind of.
        if (record == null || !DateUtil.isSameDay(new Date(), record.getDate())) {
            return;
        }
        // The alarm state holds the due date already reminded of.
        SharedPreferences preferences = BondsPreferences.get(context);
        long due = record.getDate().getTime();
        // -1 means no reminder yet. A changed due time, even on the same day, gives one more
        // reminder. For example, with 09:00 due and alarms at 10:00 and 11:00, one notification
        // appears.
        if (preferences.getLong(BondsPreferences.ALARM_STATE, -1) != due) {
            BBNotifications.showCheckInReminder(context, record);
            // resetAlarmState removes this value, which lets the same due time remind again.
            preferences.edit().putLong(BondsPreferences.ALARM_STATE, due).apply();
        }
    }
}
