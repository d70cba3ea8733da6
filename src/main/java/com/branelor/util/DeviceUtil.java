/*
 * Small device checks: whether an active network is connected, and whether the screen size class
 * is large or above.
 */
package com.branelor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network yields false instead of throwing.
        return network != null && network.isConnected();
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so large and xlarge both count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
