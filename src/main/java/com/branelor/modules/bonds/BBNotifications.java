/*
 * Builds and posts the bonds module's system notifications. The Play services and location notices
 * use the fixed ids 0 and 1, so each replaces its own earlier notice, and both open
 * AppStarterActivity. Reminders and errors go through showNotification, which takes a fresh id
 * from IdUtil on every call so that they stack. That method opens the page the config names
 * "defendant", with a back stack behind it, and posts nothing if no such page exists.
 */
package com.branelor.modules.bonds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.ca;
import android.support.v4.content.IntentCompat;

import com.google.android.gms.common.ConnectionResult;
import com.branelor.App;
import com.branelor.AppStarterActivity;
import com.branelor.PageInfo;
import com.branelor.R;
import com.branelor.modules.bonds.model.CheckInRecord;
import com.branelor.modules.bonds.model.CourtReminderRecord;
import com.branelor.util.DeviceUtil;
import com.branelor.util.IdUtil;

import java.text.DateFormat;

public class BBNotifications {

    /**
     * Picks the title and text from the Play services error code, filling each text's format
     * string with the app name. Any code other than missing, update-required or disabled falls
     * through to the generic unavailable message.
     */
    public static void showPlayServicesNotification(int errorCode, Context context)
    {

        String title;
        String text;

        switch(errorCode)
        {
            case ConnectionResult.SERVICE_MISSING:
                title = context.getString(R.string.common_google_play_services_install_title);
                // When services are missing, the install wording differs between tablets and
                // phones.
                if ( DeviceUtil.isTablet(context)) {
                    text = String.format(context.getString(R.string.common_google_play_services_install_text_tablet),
                            context.getString(R.string.app_name));
                } else {
                    text = String.format(context.getString(R.string.common_google_play_services_install_text_phone),
                            context.getString(R.string.app_name));
                }
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                title = context.getString(R.string.common_google_play_services_update_title);
                text = String.format(context.getString(
                        R.string.common_google_play_services_update_text),
                        context.getString(R.string.app_name));
                break;
            case ConnectionResult.SERVICE_DISABLED:
                title = context.getString(R.string.common_google_play_services_enable_title);

                text = String.format(context.getString(
                        R.string.common_google_play_services_enable_text),
                        context.getString(R.string.app_name));


                break;

            default:
                title = context.getString(R.string.common_google_play_services_notification_ticker);
                text = String.format(
                        context.getString(R.string.common_google_play_services_api_unavailable_text),
                        context.getString(R.string.app_name));
        }


        Intent notificationIntent = new Intent(context, AppStarterActivity.class);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        Notification notification = builder.a(R.drawable.ic_notif_warning)
                .a(intent)
                .b(true)
                .a(title)
                .b(text).a();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



        // Because id 0 is fixed, a later Play services notice replaces the earlier one instead of
        // adding another.
        notificationManager.notify(0, notification);


    }

    public static void showLocationNotification(Context context) {

        Intent notificationIntent = new Intent(context, AppStarterActivity.class);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        // Uses the literal "App" when App.appName is null.
        String message = String.format(context.getString(R.string.bonds_permission_location_notif_text), App.appName == null ? "App": App.appName);


        Notification notification = builder.a(R.drawable.ic_notif_warning)
                .a(intent)
                .b(true)
                .a(context.getString(R.string.bonds_permission_location_notif_title))
                .b(message).a();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



        // Id 1 keeps the location notice apart from the Play services notice, which uses id 0.
        notificationManager.notify(1, notification);

    }

    public static void showCheckInReminder(Context context, CheckInRecord checkInRecord) {

        // The reminder title resource is filled with the app name, the same way showCourtReminder
        // builds its title.
        String title = context.getString(R.string.bonds_notification_reminder_title,
                context.getString(R.string.app_name));
        String message = context.getString(
                R.string.bonds_notification_checkin_reminder_text  );

        showNotification(context, title, message);
    }


    public static void showCourtReminder(Context context, CourtReminderRecord record) {

        String title = context.getString(R.string.bonds_notification_reminder_title,
                context.getString(R.string.app_name));
        // The date uses the full locale style and the time the short style. They are joined by a
        // space and passed, with the location, into the court reminder text.
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
        DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);

        String dateTime = df.format(record.getDate() ) + " " + tf.format(record.getDate() );

        String message = context.getString(
                R.string.bonds_notification_court_reminder_text  , dateTime, record.getLocation());

        showNotification(context, title, message);
    }

    /**
     * Errors use the warning icon; the three-argument overload gives plain reminders the reminder
     * icon.
     */
    public static void showErrorNotification(Context context, String errorMessage) {
        String title = context.getString(R.string.bonds_notification_error_title,
                context.getString(R.string.app_name));

        showNotification(context, title, errorMessage, R.drawable.ic_notif_warning);
    }

    public static void showNotification(Context context, String title, String message)
    {
        showNotification(context, title, message, R.drawable.ic_notif_reminder);
    }

    public static void showNotification(Context context, String title, String message, int icon)
    {
        // A new id on each call lets several reminders show at once instead of overwriting each
        // other.
        int id = IdUtil.nextId();

        // The app config has to be loaded before findPage can look up the "defendant" page.
        App.ensureInitialized(context);
        PageInfo screen = App.appConfig.findPage("defendant");
        if ( screen != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.a(context);
            Intent resultIntent = IntentCompat.b(new ComponentName(context, AppStarterActivity.class));
            // For any page other than tab1.html, the starter activity goes on the back stack first
            // and the page's own intent becomes the one opened. For tab1.html, only the starter
            // activity is opened.
            if ( !screen.getPageId().equals("tab1.html")) {
                stackBuilder.a(resultIntent);
                resultIntent = App.createPageIntent(App.resolvePage(screen.getPageId(), context), context);
            }
            // The data URI carries the id, which makes each intent distinct. As a result,
            // FLAG_CANCEL_CURRENT does not cancel the PendingIntent of an earlier notification.
            resultIntent.setData(new Uri.Builder().scheme("data")
                    .appendQueryParameter("id", "" + id).build());

            resultIntent.putExtra("ARG_STARTED_FROM_NOTIFICATION", true);
            stackBuilder.a(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_CANCEL_CURRENT);


            Notification notif = new NotificationCompat.Builder(context).a(icon)

                    .a(title)
                    .b(message)
                    .setStyle(new ca().a(message))
                    .b(true)
                    .b(Notification.DEFAULT_ALL)
                    .a(resultPendingIntent).a();


            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(id, notif);

        }



    }
}
