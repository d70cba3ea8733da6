// Stand-in for the support library's Fragment, with the renamed members the app calls; each hands on to android.app.Fragment.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public final FragmentActivity n() { // The activity, or null when detached.
        return (FragmentActivity) getActivity();
    }

    public final String a_(int resId) {
        return getString(resId);
    }

    public final Bundle j() {
        return getArguments();
    }

    public final FragmentManager q() {
        return new FragmentManager(getChildFragmentManager());
    }

    public final void d(boolean retain) {
        setRetainInstance(retain);
    }

    public void a(Bundle savedInstanceState) { // onCreate
        super.onCreate(savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // onCreateView
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void F() { // onDestroy
        super.onDestroy();
    }

    /**
     * Final here and routed to a(Bundle), unlike the support library, where subclasses override
     * onCreate itself; the same holds for onCreateView and onDestroy.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        F();
    }
}
