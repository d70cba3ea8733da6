package com.branelor.modules.bonds;

/**
 * Listener that gets notified when the bonds state changes
 */
interface BondsListener {
    void onBondsChanged();
}
