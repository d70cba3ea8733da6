/*
 * Submits the code on every editor action, whatever the actionId or event, and returns true so the
 * action counts as handled.
 */
package com.branelor.modules.bonds;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final DeviceRegisterFragment owner;

    RegisterEditorActionListener(DeviceRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        owner.submitCode();

        return true;
    }
}
