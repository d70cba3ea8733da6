/*
 * Hosts one child fragment in R.id.page_fragment: the bonds main screen when BondsPreferences
 * reports the device registered, otherwise the registration screen. It registers itself as the
 * listener of whichever child it shows, and it re-runs that choice when registration completes or
 * bonds change. a(Bundle) stores OSA mode from the page's OSABB_serverType attribute and registers
 * DeviceUnregisteredReceiver for the local DEVICE_UNREGISTERED broadcast; F() unregisters it.
 * contentFragment tracks the shown child, so later swaps replace it rather than add another.
 */
package com.branelor.modules.bonds;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.App;
import com.branelor.HostFragment;
import com.branelor.PageInfo;
import com.branelor.R;

import java.util.Map;

/**
 * Container fragment that shows either the device registration screen or the main bonds screen.
 */
public class BBContainerFragment extends HostFragment implements RegistrationListener, BondsListener {

    /**
     * Child currently in R.id.page_fragment. It is null until the first add and is looked up again
     * from the child manager after a restore.
     */
    private Fragment contentFragment;
    private LocalBroadcastManager broadcastManager;

    /**
     * Only BondsMainFragment and DeviceRegisterFragment get this fragment as listener; any other
     * child is left unwired. Must run after contentFragment has been set.
     */
    private void attachListener() {
         if (contentFragment instanceof BondsMainFragment) {
                        ((BondsMainFragment)contentFragment).setBondsListener(this);

         } else if (contentFragment instanceof DeviceRegisterFragment) {
             ((DeviceRegisterFragment)contentFragment).setListener(this);
         }

    }
    /**
     * Builds a new child on every call, so a change in registration state swaps the screen. The
     * listener is attached after replaceFragment because that is where contentFragment changes.
     */
    final void showInitialFragment() {
        Fragment initialFragment;
        FragmentActivity activity = n();
        if (BondsPreferences.isDeviceRegistered(activity)) {
            initialFragment = new BondsMainFragment();
        } else {
            initialFragment = new DeviceRegisterFragment();        }
        replaceFragment(initialFragment);

        attachListener();



    }


    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = q().a();
        transaction.setCustomAnimations(R.anim.freeze, 0);
                // Add the fragment the first time, replace the current one afterwards
        if ( contentFragment == null ) {
            transaction.a(R.id.page_fragment, fragment);

        } else {
            transaction.b(R.id.page_fragment, fragment);
        }
        // Updated before the commit so that attachListener, and any later call, sees the new
        // child.
        contentFragment = fragment;
        setChildFragment(fragment);
         // Commit the transaction
        transaction.b();

    }



    /**
     * The same instance must be passed to registerReceiver in a(Bundle) and to unregisterReceiver
     * in F().
     */
    private BroadcastReceiver unregisterReceiver = new DeviceUnregisteredReceiver(this);

    @Override
    public void F() {
        // Uses broadcastManager, which a(Bundle) assigns, so F() relies on a(Bundle) having run
        // first.
        broadcastManager.unregisterReceiver (unregisterReceiver );
        super.F();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bonds_container, container, false);
        // After a restore, the child manager already holds the previous child, so it is looked up
        // instead of adding a second one, and the listener is attached to that instance again.
        if ( savedInstanceState!= null) {
            contentFragment = q().a(R.id.page_fragment);
            attachListener();
        }
        // Covers the first creation, and a restore that found no child in the container.
        if (contentFragment == null) {
            showInitialFragment();
        }
        return v;
    }

    @Override
    public void a ( Bundle args) {
        super.a(args);
        // Determine the server type from the page attributes
          String pageId = j().getString("PAGE_ID");
          // Falls back to false when PAGE_ID is absent, the page is unknown, or serverType is
          // anything other than exactly "osa". For example, "osa" gives true, while "OSA" or null
          // gives false.
          boolean osaMode = false;

          if (pageId != null)
          {
              PageInfo desc = App.appConfig.getPages().get(pageId);
              if (desc != null) {
                  Map pageAttrs = desc.getAttributes();
                  String serverType = (String) pageAttrs.get("OSABB_serverType");
                  osaMode = "osa".equals(serverType);
              }
          }
          FragmentActivity activity = n();
          // CheckInTask and DeviceRegisterTask read this flag through BondsPreferences.isOsaMode
          // to choose OsaBondsClient or CaptiraBondsClient.
          BondsPreferences.setOsaMode(activity, osaMode);


        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(unregisterReceiver, new IntentFilter("com.branelor.modules.bonds.DEVICE_UNREGISTERED"));

    }

    //
    // Listener methods
    //


    @Override
    public void onBondsChanged() {
        // showInitialFragment shows the device registration screen
        // when the device is not registered
        showInitialFragment();
    }

    /**
     * Re-runs the registration check so the shown child follows the new state.
     */
    @Override
    public void onDeviceRegistered() {
        showInitialFragment();
    }


}
