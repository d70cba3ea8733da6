package com.branelor.modules.bonds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import bondsserver.BondsServer;

import com.branelor.App;
import com.branelor.AppStarterActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the stub bonds server, which has issued the codes CODE1 and CODE2.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BondsTest {
    BondsServer server;

    @Before
    public void startServer() throws Exception {
        App.appConfig = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        server = new BondsServer(8089, "CODE1", "CODE2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static AppStarterActivity start(Intent intent) {
        AppStarterActivity activity = Robolectric.buildActivity(AppStarterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks finish, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
