/*
 * Shows an alert with a title, a message and one OK button that just dismisses it.
 */
package com.branelor.util;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
