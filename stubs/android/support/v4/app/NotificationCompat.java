// Stand-in for the support library's NotificationCompat, with the renamed builder members the app calls; each hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder a(int icon) { // small icon
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder a(PendingIntent intent) { // content intent
            builder.setContentIntent(intent);
            return this;
        }

        public Builder b(boolean autoCancel) { // auto-cancel
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder a(CharSequence title) { // title
            builder.setContentTitle(title);
            return this;
        }

        public Builder b(CharSequence text) { // text
            builder.setContentText(text);
            return this;
        }

        public Builder b(int defaults) { // defaults
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setStyle(ca style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification a() { // build
            return builder.build();
        }
    }
}
