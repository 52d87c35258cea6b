/*
 * Drives the reader end to end from one test method and prints each answer instead of asserting.
 * Optional system properties pick the steps. license runs initializeReader and then recognizeImage
 * on a blank 640x400 bitmap. db starts a DbServer before DocumentReader.Instance() is made, then
 * runs prepareDatabase, checks db.dat in the resources folder, calls removeDatabase and stops the
 * server. Each asynchronous step clears the shared done flag before its call and then waits in
 * waitUntilDone.
 */
package com.ralnevio.documentreader.api.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralnevio.dbserver.DbServer;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The document reader used by a caller, hosted by Robolectric: initialises the reader with the
 * licence file -Dlicense=<path> and prints what comes back, tries to recognise an image, then
 * (with -Ddb=<name>) prepares that database from the replacement server (stubs/java/com/ralnevio/
 * dbserver, started here on loopback) and removes it again. Run by the README's command (mvn test
 * -Dtest=DocReaderHost); the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DocReaderHost {

    /**
     * Set by each callback and cleared before each call; volatile because callbacks may run off
     * the test thread.
     */
    private static volatile boolean done;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String db = System.getProperty("db", "");
        // started before the reader is made, which takes the server's address from the setting
        DbServer server = db.isEmpty() ? null : DbServer.start(0, 256 * 1024, 0, "Full", "FullAuth");
        DocumentReader reader = DocumentReader.Instance();
        String license = System.getProperty("license", "");
        if (!license.isEmpty()) {
            byte[] bytes = Files.readAllBytes(new File(license).toPath());
            System.out.println("initializeReader with " + license + " (" + bytes.length + " bytes)");
            done = false;
            reader.initializeReader(context, new DocReaderConfig(bytes, null), (success, error) -> {
                System.out.println("onInitCompleted: success=" + success + (error != null ? ", error " + error.getErrorCode() + ": " + error.getMessage() : ""));
                done = true;
            });
            waitUntilDone();
            System.out.println("isReady=" + reader.isReady() + ", status=" + reader.getStatus());
            done = false;
            reader.recognizeImage(Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888), (action, results, error) -> {
                System.out.println("recognizeImage: action=" + action + (results != null ? ", pages " + results.documentPosition.size() : "")
                        + (error != null ? ", error " + error.getErrorCode() + ": " + error.getMessage() : ""));
                done = true;
            });
            waitUntilDone();
        }
        // Without -Ddb there is no server and nothing more to run.
        if (server == null) return;
        System.out.println("replacement database server at " + server.base + " (databases Full, FullAuth)");
        try {
            done = false;
            reader.prepareDatabase(context, db, new IDocumentReaderPrepareCompletion() {
                int shown;

                @Override
                public void onPrepareProgressChanged(int progress) {
                    // Prints only when progress enters a new quarter: 0..24 is 0, 25..49 is 1, and
                    // so on. For example, 30 prints, because 1 > 0, while a later 40 doesn't.
                    if (progress / 25 > shown) System.out.println("prepareDatabase " + db + ": " + progress + "%");
                    shown = progress / 25;
                }

                @Override
                public void onPrepareCompleted(boolean success, DocumentReaderException error) {
                    System.out.println("onPrepareCompleted: success=" + success + (error != null ? ", error: " + error.getMessage() : ""));
                    done = true;
                }
            });
            waitUntilDone();
            // The installed database is looked for as db.dat under the reader's resources folder
            // in the app's files directory.
            File installed = new File(new File(context.getFilesDir(), DocumentReader.RESOURCES_FOLDER_NAME), "db.dat");
            System.out.println("installed: " + installed.getName() + " " + (installed.exists() ? installed.length() + " bytes" : "none"));
            // Prints removeDatabase's result, then whether db.dat still exists after it.
            System.out.println("removeDatabase: " + reader.removeDatabase(context) + ", db.dat exists: " + installed.exists());
        } finally {
            server.stop();
        }
    }

    private static void waitUntilDone() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Gives up without an error after 30 seconds, so a step that never answers just lets the
        // next one start. idle runs the main looper's pending work, and the sleep lets other
        // threads reach their callbacks.
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
