package com.branelor.util;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

    /**
     * An alert with an OK button; no title when title is null.
     */
    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
