// Stand-in for the support library's IntentCompat: b(ComponentName) is Intent.makeMainActivity.
package android.support.v4.content;

import android.content.ComponentName;
import android.content.Intent;

public class IntentCompat {
    public static Intent b(ComponentName mainActivity) {
        return Intent.makeMainActivity(mainActivity);
    }
}
