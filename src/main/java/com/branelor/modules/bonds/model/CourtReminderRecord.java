/*
 * Holds a court date and its location text for a reminder. Both are kept exactly as passed,
 * including null.
 */
package com.branelor.modules.bonds.model;

import java.util.Date;

public class CourtReminderRecord {
    private final Date date;
    private final String location;

    public CourtReminderRecord(Date date, String location) {
        this.date = date;
        this.location = location;
    }

    public Date getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }
}
