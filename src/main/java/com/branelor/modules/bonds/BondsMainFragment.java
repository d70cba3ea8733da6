/*
 * Registered-device screen. Its check-in button opens the page whose module is checkin, and each
 * resume tells the listener when the device token is gone.
 */
package com.branelor.modules.bonds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.App;
import com.branelor.BaseFragment;
import com.branelor.R;

/** The bonds screen once the device is registered. */
public class BondsMainFragment extends BaseFragment {
    /**
     * Null until setBondsListener is called. While null, onResume reports nothing.
     */
    private BondsListener bondsListener;

    void setBondsListener(BondsListener listener) {
        bondsListener = listener;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonds_main, container, false);
        // Opens the check-in page.
        v.findViewById(R.id.check_in).setOnClickListener(button ->
                startActivity(App.createPageIntent(App.appConfig.findPage("checkin"), n())));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a token removed while this screen was hidden is noticed when
        // it comes back.
        if (!BondsPreferences.isDeviceRegistered(n()) && bondsListener != null) {
            bondsListener.onBondsChanged();
        }
    }
}
