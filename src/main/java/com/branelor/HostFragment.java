package com.branelor;

import android.support.v4.app.Fragment;

/**
 * A page fragment that hosts one child fragment at a time.
 */
public class HostFragment extends Fragment {
    protected Fragment childFragment;

    public void setChildFragment(Fragment fragment) {
        childFragment = fragment;
    }
}
