/*
 * Runs a two-step database download on an AsyncTask background thread and reports to a completion
 * on the main thread. doInBackground fetches db.json into memory and resolves the file it names.
 * It streams that file through fetch into the temp file with percent progress, checks the file's
 * size and optionally installs it. onProgressUpdate, onPostExecute and onCancelled pass the
 * outcome on. Cancellation is polled inside fetch's read loop, and setNewCompletion can swap the
 * completion while the task runs.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.utils.Common;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a database: first its description, db.json ({"id", "version", "file", "size"}; "file"
 * is relative to db.json's address), then the file it names into temp/db.dat of the application
 * path, telling the completion the progress in percent. When install is set, the complete file is
 * then put in place (DocumentReaderResources). Cancelling stops the download and removes the
 * partial file; the completion is told of every end.
 */
class DbDownloadTask extends AsyncTask<Void, Object, DbDownloadTask.DbDownloadTaskResult> {

    /**
     * Used for connecting and for each read, for both db.json and the database file.
     */
    private static final int TIMEOUT_MS = 30000;

    private final String dbJsonUrl;
    private final boolean install;
    /**
     * Marked volatile so that a completion swapped in through setNewCompletion is seen by the
     * callbacks, each of which reads it once into a local.
     */
    private volatile IDocumentReaderPrepareCompletion completion;

    static class DbDownloadTaskResult {
        final boolean success;
        /**
         * Null when success is true.
         */
        final DocumentReaderException error;

        DbDownloadTaskResult(boolean success, DocumentReaderException error) {
            this.success = success;
            this.error = error;
        }
    }

    DbDownloadTask(String dbJsonUrl, IDocumentReaderPrepareCompletion completion, boolean install) {
        this.dbJsonUrl = dbJsonUrl;
        this.completion = completion;
        this.install = install;
    }

    /**
     * A later request while this download runs takes over its completion.
     */
    void setNewCompletion(IDocumentReaderPrepareCompletion completion) {
        this.completion = completion;
    }

    @Override
    protected DbDownloadTaskResult doInBackground(Void... voids) {
        String applicationPath = DocumentReader.Instance().applicationPath;
        File temp = new File(applicationPath, DocumentReaderResources.TEMP_FOLDER + "/" + DocumentReaderResources.DB_FILE);
        try {
            // Passing no stream and size 0 keeps db.json in memory and publishes no progress for
            // it.
            JSONObject description = new JSONObject(new String(fetch(new URL(dbJsonUrl), null, 0), "UTF-8"));
            // A relative "file" replaces the last path segment of db.json's address, e.g.
            // /dbs/db.json with db.dat gives /dbs/db.dat; an absolute address is used as is.
            URL fileUrl = new URL(new URL(dbJsonUrl), description.getString("file"));
            // The size is -1 when absent; no progress is then shown and the length check below is
            // skipped.
            long size = description.optLong("size", -1);
            RegulaLog.d("Downloading database " + description.optString("id") + " " + description.optString("version"));

            File parent = temp.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs())
                throw new IOException("Cannot create " + parent);
            try (OutputStream out = new FileOutputStream(temp)) {
                fetch(fileUrl, out, size);
            }
            // fetch stops without an exception when cancelled, so a partial file is caught here.
            if (isCancelled()) {
                Common.deleteFile(temp.getPath());
                return new DbDownloadTaskResult(false, new DocumentReaderException(1, "Database download cancelled"));
            }
            // Catches a connection that closed early without an error.
            if (size >= 0 && temp.length() != size)
                throw new IOException("Database file is incomplete: " + temp.length() + " of " + size + " bytes");
            // The install step is told whether the reader is already initialised.
            if (install && !DocumentReaderResources.installDownloadedDatabase(applicationPath, DocumentReader.Instance().isReady()))
                throw new IOException("Cannot install the database");
            return new DbDownloadTaskResult(true, null);
        } catch (Exception e) {
            RegulaLog.d(e);
            // Any failure, including a failed install, removes the temp file so that no partial
            // database stays behind.
            Common.deleteFile(temp.getPath());
            return new DbDownloadTaskResult(false, new DocumentReaderException(e));
        }
    }

    /**
     * Reads the address into out (or, with out null, into the returned bytes), publishing the
     * progress when the size is known; stops early once cancelled.
     */
    private byte[] fetch(URL url, OutputStream out, long size) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 fails the whole download.
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + url);
            ByteArrayOutputStream bytes = out == null ? new ByteArrayOutputStream() : null;
            OutputStream target = out != null ? out : bytes;
            byte[] buffer = new byte[16384];
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream()) {
                // Cancellation is checked before each read, so the loop ends at most one read
                // after a cancel.
                for (int read; !isCancelled() && (read = in.read(buffer)) != -1; ) {
                    target.write(buffer, 0, read);
                    done += read;
                    if (size > 0) {
                        // Integer percent, published only when it changes. For example, with size
                        // 50,000,000, it moves from 0 to 1 at 500,000 bytes.
                        int percent = (int) (done * 100 / size);
                        if (percent != lastPercent) publishProgress(lastPercent = percent);
                    }
                }
            }
            // Null when the bytes went to the caller's stream.
            return bytes != null ? bytes.toByteArray() : null;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        IDocumentReaderPrepareCompletion current = completion;
        if (current != null) current.onPrepareProgressChanged((Integer) values[0]);
    }

    @Override
    protected void onPostExecute(DbDownloadTaskResult result) {
        IDocumentReaderPrepareCompletion current = completion;
        if (current != null) current.onPrepareCompleted(result.success, result.error);
    }

    @Override
    protected void onCancelled(DbDownloadTaskResult result) {
        // After a cancel, AsyncTask calls this instead of onPostExecute, so the temp file is
        // removed here and the completion is told of the failure.
        Common.deleteFile(DocumentReader.Instance().applicationPath + "/" + DocumentReaderResources.TEMP_FOLDER + "/" + DocumentReaderResources.DB_FILE);
        IDocumentReaderPrepareCompletion current = completion;
        if (current != null)
            current.onPrepareCompleted(false, new DocumentReaderException(1, "Database download cancelled"));
    }
}
