package com.branelor.modules.bonds;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final DeviceRegisterFragment owner;

    RegisterClickListener(DeviceRegisterFragment owner1) {
        owner = owner1;
    }

    /**
     * Submits whatever is in the code field. Validation happens in submitCode.
     */
    @Override
    public void onClick(View v) {
        owner.submitCode();
    }
}
