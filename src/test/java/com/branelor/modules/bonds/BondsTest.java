/*
 * Robolectric tests that drive the bonds screens end to end. They register with the codes the
 * server accepts, take a generated photo through a media provider installed for the test, check
 * in, and inspect notifications, alarms and error texts through shadows. Each test resets
 * App.appConfig and sets ANDROID_ID before starting. Helpers poll the main looper until background
 * work settles.
 */
package com.branelor.modules.bonds;

import static com.branelor.R.id.*;
import static com.google.android.gms.common.ConnectionResult.*;
import static com.branelor.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import bondsserver.BondsServer;

import com.branelor.App;
import com.branelor.AppStarterActivity;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bonds.background.BBAlarmReceiver;
import com.branelor.modules.bonds.model.CheckInRecord;
import com.branelor.modules.bonds.model.CourtReminderRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the stub bonds server, on the port of the settings. */
@RunWith(RobolectricTestRunner.class)
public class BondsTest {
    /**
     * The only codes the server accepts. CODE9 is not among them, and the tests use it for a
     * refused code.
     */
    static final String[] CODES = {"CODE1", "CODE2"};
    final Context context = RuntimeEnvironment.getApplication();
    BondsServer server;

    /** The phone's media provider: it gives the camera the file's own address. */
    public static class MediaProvider extends SearchRecentSuggestionsProvider {
        public MediaProvider() {
            // Takes the MediaStore authority, which setupContentProvider later installs it under.
            setupSuggestions(MediaStore.AUTHORITY, DATABASE_MODE_QUERIES);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            // Answers any call by wrapping the argument path as a file URI under EXTRA_STREAM.
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return answer;
        }
    }

    /**
     * A lambda allowed to throw any checked exception, so message can feed failures of every type
     * to a task.
     */
    interface Request {
        void run() throws Exception;
    }

    @Before
    public void startServer() throws Exception {
        // Makes ensureInitialized reread the config, undoing attribute changes that startPage made
        // in an earlier test.
        App.appConfig = null;
        // A fixed device id, which the tests compare with what the server stored.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        // The server listens on the port of the OSA URL and accepts only CODES.
        server = new BondsServer(new URL(context.getString(bonds_osa_server_url)).getPort(), CODES);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        // Runs everything queued on the paused main looper, such as posted results and local
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks finish. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the looper between checks so
        // posted results land. It fails if the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    AppStarterActivity startPage(String serverType) {
        // Loads the config before building the activity, so the attribute change below is seen
        // when it starts.
        App.ensureInitialized(context);
        // A null serverType removes the attribute, because Map.compute removes the key when the
        // function returns null.
        App.appConfig.getPages().get("tab1.html").getAttributes().compute("OSABB_serverType", (name, value) -> serverType);
        // setup() moves the activity through create, start and resume.
        return Robolectric.buildActivity(AppStarterActivity.class).setup().get();
    }

    /** Sends the code with the Register button and waits for the answer. */
    static void register(Activity activity, String code) throws InterruptedException {
        ((EditText) activity.findViewById(registration_code)).setText(code);
        // The code text is set in the field just before this click.
        activity.findViewById(register).performClick();
        // Done once the progress view is hidden, or gone because another screen replaced
        // registration.
        waitFor(() -> activity.findViewById(progress) == null || !activity.findViewById(progress).isShown());
    }

    static boolean registrationShown(Activity activity) {
        // True while the code field exists and the Register button is visible.
        return activity.findViewById(registration_code) != null && activity.findViewById(register).isShown();
    }

    void assertToast(int message) {
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsTheDefendantPageWithTheRegistrationScreen() {
        AppStarterActivity activity = startPage("osa");
        // The cast succeeding shows that the first page's module is defendant.
        assertEquals("tab1.html", ((BBContainerFragment) page(activity)).getArguments().getString("PAGE_ID"));
        assertTrue(registrationShown(activity));
    }

    @Test
    public void onlyServerTypeOsaTurnsOsaModeOn() {
        // Only the exact lower-case osa turns OSA mode on. Upper case and a missing attribute
        // leave it off.
        assertTrue(BondsPreferences.isOsaMode(startPage("osa")));
        assertFalse(BondsPreferences.isOsaMode(startPage("OSA")));
        assertFalse(BondsPreferences.isOsaMode(startPage(null)));
    }

    @Test
    public void blankCodeShowsAnErrorAndSendsNothing() {
        AppStarterActivity activity = startPage("osa");
        EditText code = activity.findViewById(registration_code);
        // Whitespace-only input counts as blank.
        code.setText("   ");
        activity.findViewById(register).performClick();
        // The Done action runs the same check, which is why two toasts are expected.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, ShadowToast.shownToastCount());
        assertToast(bonds_error_registration_code);
        assertTrue(registrationShown(activity));
    }

    @Test
    public void osaRegistration() throws Exception {
        AppStarterActivity activity = startPage("osa");
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can observe registration hiding it.
        keyboard.showSoftInput(activity.findViewById(registration_code), 0);
        register(activity, "CODE1");
        // The single registered device carries the ANDROID_ID set in startServer.
        assertEquals("phone-1", server.devices.values().iterator().next());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Registration leaves exactly one scheduled alarm.
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(activity.findViewById(check_in).isShown());

        // commit() writes synchronously, so the next start finds no token. Reusing CODE1 is then
        // refused with the invalid-code text.
        BondsPreferences.get(context).edit().clear().commit();
        register(activity = startPage("osa"), "CODE1");
        assertToast(bonds_osa_api_invalid_registration_code);
        // With ANDROID_ID cleared, even the unused CODE2 is refused, this time with the device-id
        // text.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        register(activity, "CODE2");
        assertToast(bonds_osa_api_invalid_external_device_id);
        // Neither refused attempt added a device.
        assertEquals(1, server.devices.size());
    }

    @Test
    public void captiraRegistration() throws Exception {
        AppStarterActivity activity = startPage("captira");
        // An unknown code on the Captira path ends in the generic unknown-error toast.
        register(activity, "CODE9");
        assertToast(bonds_api_unknown_error);
        register(activity, "CODE1");
        assertTrue(activity.findViewById(check_in).isShown());
        assertEquals("phone-1", server.devices.values().iterator().next());
    }

    @Test
    public void registeredDeviceStartsOnTheMainScreenUntilUnregistered() {
        // A stored token alone counts as registered, so the main screen shows without any server
        // call.
        BondsPreferences.setDeviceToken(context, "token");
        AppStarterActivity activity = startPage("osa");
        assertFalse(registrationShown(activity));
        BondsPreferences.get(context).edit().clear().commit();
        // After idle() delivers this broadcast, the registration screen comes back.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.branelor.modules.bonds.DEVICE_UNREGISTERED"));
        idle();
        assertTrue(registrationShown(activity));
    }

    /** Registers with the code, opens the check-in page from the main screen and takes a photo. */
    ActivityController<AppStarterActivity> photographed(String serverType, String code, boolean withFile) throws Exception {
        AppStarterActivity main = startPage(serverType);
        register(main, code);
        // The click starts a new activity, which is built below from the intent it recorded.
        main.findViewById(check_in).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(-74.25);
        // The fix onPhotoReady should find as the last known location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ActivityController<AppStarterActivity> controller = Robolectric.buildActivity(AppStarterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppStarterActivity page = controller.get();
        // Installs the test media provider under the MediaStore authority before the camera button
        // is tapped.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        page.findViewById(take_photo).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        // The file the fragment asked the camera to write, read back from EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Starting with no file means withFile alone decides whether a photo exists.
        photo.delete();
        if (withFile) {
            // Writes a black 640x480 JPEG to the requested path.
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        // Cleared so the wait below reacts only to a toast caused by this photo.
        ShadowToast.reset();
        // Delivers RESULT_OK for the camera request, which starts the photo conversion.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for either a location, meaning the photo was handled, or a toast, meaning it
        // failed.
        waitFor(() -> checkIn(page).location != null || ShadowToast.getLatestToast() != null);
        return controller;
    }

    static Fragment page(Activity activity) {
        // The fragment AppStarterActivity added to the content view.
        return (Fragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static BondsFragment checkIn(Activity activity) {
        return (BondsFragment) page(activity);
    }

    @Test
    public void checkInIsRecordedAndClearsTodaysManualCheckIn() throws Exception {
        // One pass per server. OSA gets a manual check-in due now and Captira one due two days
        // back, so only OSA should clear it.
        for (String serverType : new String[] {"osa", "captira"}) {
            boolean today = serverType.equals("osa");
            AppStarterActivity page = photographed(serverType, today ? "CODE1" : "CODE2", true).get();
            SharedPreferences preferences = BondsPreferences.get(context);
            // 86400000 ms is one day, so the Captira due date lies 48 hours back.
            Date due = new Date(System.currentTimeMillis() - (today ? 0 : 86400000L * 2));
            BondsPreferences.getCheckInSettings(context).setManualCheckIn(new CheckInRecord(due));
            // Any stored alarm state. Only the same-day case should remove it.
            preferences.edit().putLong(BondsPreferences.ALARM_STATE, 1).commit();
            page.findViewById(check_in).performClick();
            // A successful check-in finishes the page.
            waitFor(page::isFinishing);

            assertToast(bonds_record_check_in_success);
            // The server's latest record holds the fragment's random id and the simulated
            // coordinates as strings.
            assertEquals(Map.of("checkInId", checkIn(page).checkInId, "latitude", "40.5", "longitude", "-74.25"),
                    server.checkIns.get(server.checkIns.size() - 1));
            // In the same-day case the manual check-in is removed, checkInTime is stored as 0 and
            // the alarm state is gone. In the older case none of these change.
            assertEquals(today, BondsPreferences.getCheckInSettings(context).getManualCheckIn() == null);
            assertEquals(today, preferences.getLong("checkInTime", -1) == 0);
            assertEquals(today, !preferences.contains(BondsPreferences.ALARM_STATE));
            // Clearing everything makes the second pass register afresh.
            preferences.edit().clear().commit();
        }
    }

    @Test
    public void failedCheckInShowsAnAlertAndEndsBusy() throws Exception {
        AppStarterActivity page = photographed("osa", "CODE1", true).get();
        // A token the server does not know makes it refuse the check-in.
        BondsPreferences.setDeviceToken(context, "unknown");
        for (int message : new int[] {bonds_record_check_in_failed, common_network_error}) {
            page.findViewById(check_in).performClick();
            // The button being enabled again shows the busy state has ended.
            waitFor(() -> page.findViewById(check_in).isEnabled());
            assertEquals(context.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Stopping the server after the first round makes the second check-in fail on the
            // network.
            server.stop();
        }
    }

    @Test
    public void noPhotoFileShowsNoPhoto() throws Exception {
        photographed("osa", "CODE1", false);
        // A missing file ends in the literal no_photo toast.
        assertEquals("no_photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoAndLocationOutliveRotation() throws Exception {
        ActivityController<AppStarterActivity> page = photographed("osa", "CODE1", true);
        // Recreation builds a new fragment that must get photo and location back from the state
        // fragment.
        page.recreate();
        assertNotNull(checkIn(page.get()).photo);
        assertEquals(40.5, checkIn(page.get()).location.getLatitude(), 0);
    }

    /**
     * Shadow of the notification manager, shared by the notification tests.
     */
    final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    void assertNotification(int id, int title, int text) {
        Notification notification = notifications.getNotification(id);
        assertEquals(context.getString(title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected text is formatted with Bonds as its argument.
        assertEquals(context.getString(text, "Bonds"), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void playServicesAndLocationNotifications() {
        // Each row holds a connection result code, the expected title and the expected text. 99 is
        // a code outside the other rows and gets the generic texts.
        int[][] cases = {
            {SERVICE_MISSING, common_google_play_services_install_title, common_google_play_services_install_text_phone},
            {SERVICE_VERSION_UPDATE_REQUIRED, common_google_play_services_update_title, common_google_play_services_update_text},
            {SERVICE_DISABLED, common_google_play_services_enable_title, common_google_play_services_enable_text},
            {99, common_google_play_services_notification_ticker, common_google_play_services_api_unavailable_text}};
        for (int[] c : cases) {
            BBNotifications.showPlayServicesNotification(c[0], context);
            // Every Play services notification reuses id 0, so each one replaces the last.
            assertNotification(0, c[1], c[2]);
        }
        // The large qualifier makes the device count as a tablet, which switches to the tablet
        // install text.
        RuntimeEnvironment.setQualifiers("+large");
        BBNotifications.showPlayServicesNotification(SERVICE_MISSING, context);
        assertNotification(0, common_google_play_services_install_title, common_google_play_services_install_text_tablet);

        // With no app name set, the text is formatted with App instead.
        App.appName = null;
        BBNotifications.showLocationNotification(context);
        assertEquals(context.getString(bonds_permission_location_notif_text, "App"),
                notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Once the config is loaded again, the real app name is used.
        App.ensureInitialized(context);
        BBNotifications.showLocationNotification(context);
        assertNotification(1, bonds_permission_location_notif_title, bonds_permission_location_notif_text);
        // Ids 0 and 1 are the only ones used so far, so exactly two notifications remain.
        assertEquals(2, notifications.size());
    }

    @Test
    public void remindersOpenTheDefendantPage() {
        BBNotifications.showCheckInReminder(context, new CheckInRecord(new Date()));
        BBNotifications.showCourtReminder(context, new CourtReminderRecord(new Date(0), "Room 4"));
        BBNotifications.showErrorNotification(context, "Failed");
        BBNotifications.showNotification(context, "Title", "Text");
        List<Notification> all = notifications.getAllNotifications();
        assertEquals(4, all.size());
        // None of these four uses id 0.
        assertNull(notifications.getNotification(0));
        // The court text must match the full date format of the record's date, then anything, then
        // the location.
        String court = "Court on " + DateFormat.getDateInstance(DateFormat.FULL).format(new Date(0)) + " .* at Room 4\\.";
        assertTrue(all.stream().anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches(court)));
        for (Notification notification : all) {
            // Every notification's content intent targets AppStarterActivity.
            assertEquals(AppStarterActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Without page tab1.html, no further notification is posted.
        App.appConfig.getPages().remove("tab1.html");
        BBNotifications.showNotification(context, "Title", "Text");
        assertEquals(4, notifications.size());
    }

    @Test
    public void alarmRemindsOnceOfACheckInDueToday() {
        BBAlarmReceiver receiver = new BBAlarmReceiver();
        // No manual check-in is stored, so nothing is shown.
        receiver.onReceive(context, null);
        assertEquals(0, notifications.size());
        BondsPreferences.getCheckInSettings(context).setManualCheckIn(new CheckInRecord(new Date()));
        receiver.onReceive(context, null);
        // A second alarm for the same due time stays silent.
        receiver.onReceive(context, null);
        assertEquals(1, notifications.size());
        // Clearing the alarm state lets the same due time remind once more.
        BondsPreferences.resetAlarmState(context);
        receiver.onReceive(context, null);
        assertEquals(2, notifications.size());
    }

    @SuppressWarnings("unchecked")
    static <T extends Exception> Object rethrow(Exception e) throws T {
        // The unchecked generic cast lets any checked exception leave runRequest without being
        // declared.
        throw (T) e;
    }

    /** The message that a task shows when its request fails so. */
    static CharSequence message(Fragment root, Request request) {
        ShadowToast.reset();
        // An anonymous task that runs the request lambda. doInBackground is called directly on the
        // test thread instead of through execute.
        new ApiRequestTask(root) {
            @Override
            protected Object runRequest(Object... params) {
                try {
                    request.run();
                    return null;
                } catch (Exception e) {
                    return rethrow(e);
                }
            }
        }.doInBackground();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedRequestsShowTheirMessages() throws Exception {
        Fragment page = page(startPage("osa"));
        String internal = context.getString(common_internal_server_error);
        // An OSA error from the server appears as status, reason and message joined by hyphens.
        assertEquals("400 - invalidRegistrationCode - refused",
                message(page, () -> OsaBondsClient.getInstance(context).registerDevice("CODE9")));
        // With an empty errors list, only the code and message appear.
        assertEquals("409 - Busy", message(page, () -> {
            throw new OsaApiException(new JSONObject("{code: 409, message: Busy, errors: []}"));
        }));
        // Each of these failures, from either client or the transport, maps to the
        // internal-server-error text.
        for (Exception failure : new Exception[] {new CaptiraApiException(500, "internalServerError"),
                new OsaApiException(new JSONObject("{code: 500, errors: [{reason: internalError, message: m}]}")),
                new OsaApiException(new JSONObject()), new XPathExpressionException("bad"),
                new JSONException("bad"), new HttpResponseException(502, "Bad gateway")}) {
            assertEquals(internal, message(page, () -> {
                throw failure;
            }));
        }
        server.stop();
        Request request = () -> OsaBondsClient.getInstance(context).registerDevice("CODE1");
        // A stopped server gives the network-error text, and with no active network the no-network
        // text is shown instead.
        assertEquals(context.getString(common_network_error), message(page, request));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(common_no_network), message(page, request));
    }
}
