package com.branelor.modules.bonds.model;

import android.location.Location;

/**
 * The coordinates sent with a check-in.
 */
public class BBLocation {
    public final double latitude;
    public final double longitude;

    public BBLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
