/*
 * Support fragment that holds one child fragment reference, set through setChildFragment and
 * readable by subclasses.
 */
package com.branelor;

import android.support.v4.app.Fragment;

public class HostFragment extends Fragment {
    protected Fragment childFragment;

    public void setChildFragment(Fragment fragment) {
        childFragment = fragment;
    }
}
