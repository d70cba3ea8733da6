/*
 * Shows one configured page. It resolves the intent's PAGE_ID extra, or else takes the first page,
 * then adds a fragment chosen by the page's module and passes the page id to it as an argument.
 */
package com.branelor;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.branelor.modules.bonds.BBContainerFragment;
import com.branelor.modules.bonds.BondsFragment;

/** The launcher: shows the page of the intent, or the first. */
public class AppStarterActivity extends FragmentActivity {
    public static final String PAGE_ID = "PAGE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.ensureInitialized(this);
        // On recreation the fragment manager restores the fragment it already had, so adding
        // another would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        String pageId = getIntent().getStringExtra(PAGE_ID);
        PageInfo page = pageId != null ? App.resolvePage(pageId, this)
                : App.appConfig.getPages().values().iterator().next();
        // Module defendant gets BBContainerFragment; every other module gets the check-in
        // fragment.
        Fragment fragment = "defendant".equals(page.getModule()) ? new BBContainerFragment() : new BondsFragment();
        Bundle args = new Bundle();
        args.putString(PAGE_ID, page.getPageId());
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
