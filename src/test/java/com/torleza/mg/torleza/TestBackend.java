package com.torleza.mg.torleza;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torleza.mg.torleza.util.VLLClass;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The replacement backend for the tests: started once for the JVM (the app's server settings are
 * read once), and the app's shared state cleared before each test.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the backend if needed, clears the local database of the last test and turns the activity check on. */
    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        VLLClass.db2 = null;
        // as on a device, starting an activity the manifest doesn't declare fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return server;
    }

    /** Another app of the device (dialer, e-mail, camera) that answers the action for the scheme (or for no data). */
    public static void deviceApp(String action, String scheme) {
        ComponentName app = new ComponentName("device." + scheme, action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Runs the main looper until the condition holds (answers of enqueued calls arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
