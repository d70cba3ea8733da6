package com.branelor.modules.bonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.branelor.App;
import com.branelor.AppStarterActivity;
import com.branelor.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends BondsTest {

    static AppStarterActivity startPage(String serverType) {
        App.ensureInitialized(RuntimeEnvironment.getApplication());
        Map<String, Object> attributes = App.appConfig.getPages().get("tab1.html").getAttributes();
        attributes.remove("OSABB_serverType");
        if (serverType != null) {
            attributes.put("OSABB_serverType", serverType);
        }
        return start(null);
    }

    /** Sends the code with the Register button and waits for the answer. */
    static void register(AppStarterActivity activity, String code) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.registration_code)).setText(code);
        activity.findViewById(R.id.register).performClick();
        waitFor(() -> activity.findViewById(R.id.progress) == null || !activity.findViewById(R.id.progress).isShown());
    }

    static boolean registrationShown(AppStarterActivity activity) {
        View code = activity.findViewById(R.id.registration_code);
        return code != null && code.isShown() && activity.findViewById(R.id.register).isShown();
    }

    static boolean mainShown(AppStarterActivity activity) {
        View checkIn = activity.findViewById(R.id.check_in);
        return checkIn != null && checkIn.isShown() && !registrationShown(activity);
    }

    static void freshInstall(Context context) {
        BondsPreferences.get(context).edit().clear().commit();
    }

    @Test
    public void startShowsTheDefendantPageWithTheRegistrationScreen() {
        AppStarterActivity activity = start(null);
        BBContainerFragment page = (BBContainerFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("tab1.html", page.getArguments().getString("PAGE_ID"));
        assertTrue(registrationShown(activity));
    }

    @Test
    public void onlyServerTypeOsaTurnsOsaModeOn() {
        assertTrue(BondsPreferences.isOsaMode(startPage("osa")));
        assertFalse(BondsPreferences.isOsaMode(startPage("OSA")));
        assertFalse(BondsPreferences.isOsaMode(startPage(null)));
    }

    @Test
    public void blankCodeShowsAnErrorAndSendsNothing() {
        AppStarterActivity activity = start(null);
        EditText code = activity.findViewById(R.id.registration_code);
        code.setText("   ");
        activity.findViewById(R.id.register).performClick();
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.bonds_error_registration_code), ShadowToast.getTextOfLatestToast());
        assertTrue(registrationShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void osaRegistration() throws Exception {
        AppStarterActivity activity = startPage("osa");
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.findViewById(R.id.registration_code), 0);
        register(activity, "CODE1");
        assertEquals("phone-1", server.devices.values().iterator().next());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(mainShown(activity));

        freshInstall(activity);
        register(activity = startPage("osa"), "CODE1");
        assertEquals(activity.getString(R.string.bonds_osa_api_invalid_registration_code), ShadowToast.getTextOfLatestToast());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        register(activity, "CODE2");
        assertEquals(activity.getString(R.string.bonds_osa_api_invalid_external_device_id), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.devices.size());
    }

    @Test
    public void captiraRegistration() throws Exception {
        AppStarterActivity activity = startPage("captira");
        register(activity, "CODE1");
        assertTrue(mainShown(activity));
        assertEquals("phone-1", server.devices.values().iterator().next());

        freshInstall(activity);
        register(activity = startPage("captira"), "CODE9");
        assertEquals(activity.getString(R.string.bonds_api_unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(registrationShown(activity));
    }

    @Test
    public void registeredDeviceStartsOnTheMainScreen() {
        BondsPreferences.setDeviceToken(RuntimeEnvironment.getApplication(), "token");
        assertTrue(mainShown(start(null)));
    }

    @Test
    public void unregisteredBroadcastBringsBackTheRegistration() {
        BondsPreferences.setDeviceToken(RuntimeEnvironment.getApplication(), "token");
        AppStarterActivity activity = start(null);
        freshInstall(activity);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.branelor.modules.bonds.DEVICE_UNREGISTERED"));
        idle();
        assertTrue(registrationShown(activity));
    }
}
