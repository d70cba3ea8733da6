/*
 * Holds the due date of one check-in, stored and returned as given.
 */
package com.branelor.modules.bonds.model;

import java.util.Date;

public class CheckInRecord {
    private final Date date;

    public CheckInRecord(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
