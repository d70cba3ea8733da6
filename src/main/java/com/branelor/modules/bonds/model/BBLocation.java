/*
 * Copies latitude and longitude out of an Android Location into final public fields that the API
 * clients send.
 */
package com.branelor.modules.bonds.model;

import android.location.Location;

public class BBLocation {
    public final double latitude;
    public final double longitude;

    public BBLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
