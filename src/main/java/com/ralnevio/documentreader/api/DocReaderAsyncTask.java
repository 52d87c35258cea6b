package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.Map;

/**
 * Base of the tasks that hand the engine's answer to a completion. The parsed results become the
 * reader's current results (kept in DocumentReader.documentReaderResults, which the screens read);
 * the map's action, those results and its error are then passed to
 * {@link #onPostExecuteNotification}. A null map means the task has already reported.
 */
abstract class DocReaderAsyncTask extends AsyncTask<Object, Object, Map<String, Object>> {

    protected abstract void onPostExecuteNotification(int action, DocumentReaderResults results, DocumentReaderException error);

    @Override
    protected void onPostExecute(Map<String, Object> map) {
        if (map == null) return;

        DocumentReader reader = DocumentReader.Instance();
        DocumentReaderResults results = (DocumentReaderResults) map.get(DocReaderResultsJsonParser.RESULTS);
        if (results != null) {
            if (reader.documentReaderResults != null)
                results.videoCaptureSessionId = reader.documentReaderResults.videoCaptureSessionId;
            reader.documentReaderResults = results;
        }
        Integer action = (Integer) map.get(DocReaderResultsJsonParser.ACTION);
        onPostExecuteNotification(action != null ? action : 3, results != null ? reader.documentReaderResults : null,
                (DocumentReaderException) map.get(DocReaderResultsJsonParser.ERROR));
    }
}
