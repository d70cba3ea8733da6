/*
 * Keeps the parsed app config and the app name as static state for the whole process, loaded once
 * from a raw resource on first use. Page lookups and launcher intents read that state. Code that
 * reads appConfig directly needs ensureInitialized to have run first.
 */
package com.branelor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;

public class App {
    /**
     * Null until the first successful load. The tests set it back to null to force a fresh read.
     */
    public static AppConfig appConfig;
    public static String appName;

    // Loads the app config from res/raw once.
    public static synchronized void ensureInitialized(Context context) {
        // synchronized makes concurrent first callers share a single parse. A failed parse leaves
        // appConfig null, so the next call tries again.
        if (appConfig != null) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.app_config)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            appConfig = new AppConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            // Read and parse failures both become an unchecked error, so callers never handle
            // checked exceptions here.
            throw new IllegalStateException("Unreadable app config", e);
        }
        // Reached only after a successful parse, so appName stays unchanged when loading fails.
        appName = context.getString(R.string.app_name);
    }

    public static PageInfo resolvePage(String pageId, Context context) {
        ensureInitialized(context);
        // Returns null for an unknown id, because the map is keyed by each page's id.
        return appConfig.getPages().get(pageId);
    }

    public static Intent createPageIntent(PageInfo page, Context context) {
        // Only the page id travels in the intent. AppStarterActivity turns it back into a PageInfo
        // through resolvePage.
        return new Intent(context, AppStarterActivity.class).putExtra(AppStarterActivity.PAGE_ID, page.getPageId());
    }

    public static void finishPage(Fragment page) {
        if (page.n() != null) {
            page.n().finish();
        }
    }
}
