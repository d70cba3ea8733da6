/*
 * Forwards clicks on the register button to the owner's submitCode, which validates the code and
 * starts registration.
 */
package com.branelor.modules.bonds;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final DeviceRegisterFragment owner;

    RegisterClickListener(DeviceRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitCode();
    }
}
