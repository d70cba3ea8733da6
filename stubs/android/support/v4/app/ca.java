// Stand-in for the support library's big-text style (renamed ca): hands on to android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class ca {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    public ca a(CharSequence text) { // big text
        style.bigText(text);
        return this;
    }
}
