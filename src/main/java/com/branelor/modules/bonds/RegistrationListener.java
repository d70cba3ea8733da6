package com.branelor.modules.bonds;

/**
 * Listener that gets notified when device registration state changes
 */
interface RegistrationListener {
    /**
        * triggered when device becomes registered
        *
        */
        void onDeviceRegistered();

}
