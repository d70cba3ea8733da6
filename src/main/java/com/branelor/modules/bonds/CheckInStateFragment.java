/*
 * Holds the check-in photo, its time, the location and a ready flag in a fragment that calls
 * d(true) when created. F() recycles the photo bitmap when one is set.
 */
package com.branelor.modules.bonds;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that holds the check-in photo, its time and the location
 */
public class CheckInStateFragment extends Fragment {
    Bitmap photo;
    long photoTime;
    Location location;
    boolean photoReady;

    @Override
    public void F() {
        super.F();
        if ( photo  != null) {
            photo.recycle();
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }
}
