package com.branelor;

import android.support.v4.app.Fragment;

/**
 * Base of the modules' screens.
 */
public class BaseFragment extends Fragment {
}
