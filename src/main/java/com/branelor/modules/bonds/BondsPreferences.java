/*
 * Static access to the private bonds preferences file: the device token that marks registration,
 * the OSA mode flag, check-in settings and the alarm state key shared with BBAlarmReceiver.
 */
package com.branelor.modules.bonds;

import android.content.Context;
import android.content.SharedPreferences;

import com.branelor.modules.bonds.model.CheckInSettings;

public class BondsPreferences {
    static final String DEVICE_TOKEN = "deviceToken";
    public static final String ALARM_STATE = "alarmState";

    public static SharedPreferences get(Context context) {
        // Every call opens the same named file, so these helpers and CheckInSettings share one
        // store.
        return context.getSharedPreferences("bonds", Context.MODE_PRIVATE);
    }

    public static boolean isDeviceRegistered(Context context) {
        // A device counts as registered exactly when a token is stored, so clearing the
        // preferences unregisters it.
        return getDeviceToken(context) != null;
    }

    static String getDeviceToken(Context context) {
        return get(context).getString(DEVICE_TOKEN, null);
    }

    /**
     * apply() writes to disk in the background, but later reads in this process see the new value
     * at once.
     */
    static void setDeviceToken(Context context, String token) {
        get(context).edit().putString(DEVICE_TOKEN, token).apply();
    }

    public static boolean isOsaMode(Context context) {
        // Defaults to false when the flag was never written.
        return get(context).getBoolean("osaMode", false);
    }

    public static void setOsaMode(Context context, boolean osaMode) {
        get(context).edit().putBoolean("osaMode", osaMode).apply();
    }

    public static CheckInSettings getCheckInSettings(Context context) {
        // Returns a new wrapper on each call. All state lives in the preferences.
        return new CheckInSettings(get(context));
    }

    /** Forgets which check-in was last reminded of. */
    public static void resetAlarmState(Context context) {
        get(context).edit().remove(ALARM_STATE).apply();
    }
}
