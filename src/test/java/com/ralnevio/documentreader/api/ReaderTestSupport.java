package com.ralnevio.documentreader.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralnevio.core.NativeWrapper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the reader's tests share: a fresh reader, waiting for its tasks, and the state an accepted
 * licence would leave (set here by reflection, as no licence is accepted).
 */
final class ReaderTestSupport {

    private ReaderTestSupport() {
    }

    /** Drops the reader instance and any licence state the engine stand-in holds; turns the activity check on. */
    static void freshReader() throws Exception {
        // as on a device, starting an activity the manifest doesn't declare fails
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        set(DocumentReader.class, null, "mInstance", null);
        if (NativeWrapper.getNativeWrapper() != null)
            set(NativeWrapper.class, NativeWrapper.getNativeWrapper(), "licensed", false);
    }

    /** Creates the engine (no licence needed) and puts it and the reader past the licence. */
    static void pastLicence(Context context) throws Exception {
        DocumentReader reader = DocumentReader.Instance();
        reader.checkNativeWrapper(context);
        set(NativeWrapper.class, NativeWrapper.getNativeWrapper(), "licensed", true);
        InitializationResponse response = new InitializationResponse();
        set(InitializationResponse.class, response, "status", true);
        reader.initializationResponse = response;
    }

    /** Runs the main looper until the condition holds (background tasks run meanwhile). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
