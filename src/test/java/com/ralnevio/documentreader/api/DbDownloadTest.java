/*
 * Checks, under Robolectric, that DocumentReader downloads a named database from a local DbServer
 * and installs it as db.dat under its application path. It also checks that an installed database
 * is not fetched again, that a server error reaches the completion, and that cancelling or
 * removing leaves neither the partial nor the installed file. Each test starts a server, which
 * also resets the reader, and tearDown stops it. Completions are awaited by running the main
 * looper through ReaderTestSupport.await.
 */
package com.ralnevio.documentreader.api;

import static com.ralnevio.documentreader.api.ReaderTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnevio.dbserver.DbServer;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DbDownloadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DbServer server;

    /** Progress seen and the completion's verdict. */
    private static class Prepare implements IDocumentReaderPrepareCompletion {
        volatile int progressCalls;
        volatile Boolean success;
        volatile DocumentReaderException error;

        @Override
        public void onPrepareProgressChanged(int progress) {
            progressCalls++;
        }

        @Override
        public void onPrepareCompleted(boolean success, DocumentReaderException error) {
            // error is written before success because callers wait for success to become non-null;
            // with both fields volatile, seeing success also makes the matching error visible.
            this.error = error;
            this.success = success;
        }
    }

    private Prepare prepare(String name) throws Exception {
        Prepare prepare = new Prepare();
        DocumentReader.Instance().prepareDatabase(context, name, prepare);
        // Blocks, up to the 15-second limit of await, until the completion has reported, whatever
        // the outcome, so callers read a final verdict.
        await(() -> prepare.success != null);
        return prepare;
    }

    /** The replacement server (whose start points the reader's database address at it). */
    private void startServer(long chunkDelayMillis) throws Exception {
        server = DbServer.start(0, 64 * 1024, chunkDelayMillis, "Full");
        // The reset comes after the server is up, so the test works on a new reader instance with
        // no licence state left from an earlier test.
        ReaderTestSupport.freshReader();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preparingDownloadsAndInstallsOnceAndRemovingDeletesIt() throws Exception {
        startServer(0);
        Prepare first = prepare("Full");
        assertTrue(first.success);
        assertNull(first.error);
        assertTrue(first.progressCalls > 0);
        File db = new File(DocumentReader.Instance().applicationPath, "db.dat");
        assertArrayEquals(server.database("Full"), Files.readAllBytes(db.toPath()));
        assertFalse(new File(DocumentReader.Instance().applicationPath, "temp/db.dat").exists());

        Prepare again = prepare("Full");
        assertTrue(again.success);
        // An already installed database completes successfully without a single progress callback,
        // so no second download took place.
        assertEquals(0, again.progressCalls);

        assertTrue(DocumentReader.Instance().removeDatabase(context));
        assertFalse(db.exists());
        // nothing installed any more: removing again still succeeds
        assertTrue(DocumentReader.Instance().removeDatabase(context));
    }

    @Test
    public void anUnknownDatabaseCompletesFalseWithItsError() throws Exception {
        startServer(0);
        Prepare prepare = prepare("Nowhere");
        assertFalse(prepare.success);
        assertNotNull(prepare.error);
        // The HTTP status from the server is expected in the error text; the assertion message
        // shows the actual text on failure.
        assertTrue(prepare.error.getMessage(), prepare.error.getMessage().contains("404"));
        assertFalse(new File(DocumentReader.Instance().applicationPath, "db.dat").exists());
    }

    @Test
    public void cancellingARunningDownloadStopsItAndRemovesItsPartialFiles() throws Exception {
        // A 40 ms chunk delay keeps the download running long enough for the cancel below to reach
        // it mid-transfer.
        startServer(40);
        Prepare prepare = new Prepare();
        DocumentReader.Instance().prepareDatabase(context, "Full", prepare);
        await(() -> prepare.progressCalls > 0);

        // Cancelling returns true while a download runs; the completion then reports failure, with
        // neither the temporary nor the final file left.
        assertTrue(DocumentReader.Instance().cancelDBUpdate());
        await(() -> prepare.success != null);
        assertFalse(prepare.success);
        String path = DocumentReader.Instance().applicationPath;
        assertFalse(new File(path, "temp/db.dat").exists());
        assertFalse(new File(path, "db.dat").exists());
    }
}
