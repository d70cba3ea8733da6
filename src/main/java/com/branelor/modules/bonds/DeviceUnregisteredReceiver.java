package com.branelor.modules.bonds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast it gets sends the container back to its initial fragment; the intent is not
 * read.
 */
class DeviceUnregisteredReceiver extends BroadcastReceiver {
    final BBContainerFragment container;

    DeviceUnregisteredReceiver(BBContainerFragment container) {
        this.container = container;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        container.showInitialFragment();
    }
}
