/*
 * Reads and writes check-in values in the SharedPreferences it is given, keeping dates as epoch
 * milliseconds.
 */
package com.branelor.modules.bonds.model;

import android.content.SharedPreferences;

import java.util.Date;

public class CheckInSettings {
    private final SharedPreferences preferences;

    public CheckInSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public CheckInRecord getManualCheckIn() {
        // -1 marks absence, so a stored time of exactly -1 ms reads back as no check-in.
        long date = preferences.getLong("manualCheckIn", -1);
        return date == -1 ? null : new CheckInRecord(new Date(date));
    }

    public void setManualCheckIn(CheckInRecord record) {
        // null removes the entry, after which getManualCheckIn returns null.
        if (record == null) {
            preferences.edit().remove("manualCheckIn").apply();
        } else {
            preferences.edit().putLong("manualCheckIn", record.getDate().getTime()).apply();
        }
    }

    public void setCheckInTime(Date time) {
        // Stores the time in epoch milliseconds under checkInTime.
        preferences.edit().putLong("checkInTime", time.getTime()).apply();
    }
}
