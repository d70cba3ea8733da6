/*
 * Callback that BondsMainFragment fires when it finds the device no longer registered.
 */
package com.branelor.modules.bonds;

interface BondsListener {
    void onBondsChanged();
}
