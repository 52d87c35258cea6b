/*
 * Performs one RFID read in the background. It connects the tag, builds the core request JSON from
 * the reader's process parameters and RFID scenario, then calls the core ReadRFID and parses the
 * returned string into the result map. Events reach the completion as action, results and error,
 * and a failure publishes action 3. When the task finishes or is cancelled, it clears the tag and
 * the completions held by DocumentReader's universalDataTransceiver.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

class RfidTask extends DocReaderAsyncTask {

    private IUniversalNfcTag tag;
    private IDocumentReaderCompletion completion;

    RfidTask(IUniversalNfcTag tag, IDocumentReaderCompletion completion) {
        this.tag = tag;
        this.completion = completion;
    }

    @Override
    protected Map<String, Object> doInBackground(Object... objects) {

        try {
            tag.connect();

            // Raises any transceive timeout below 2000 to 2000 and leaves larger ones as they are,
            // so 500 becomes 2000 and 5000 stays 5000.
            if (tag.getTranscieveTimeout() < 2000)
                tag.setTranscieveTimeout(2000);

            JSONObject params = new JSONObject();
            JsonUtil.safePutKeyValue(params, "processParam", DocumentReader.Instance().processParams().getRfidCoreJson());
            JsonUtil.safePutKeyValue(params, "RFIDTEST_OPTIONS", DocumentReader.Instance().rfidScenario().toCoreJson(DocumentReader.Instance().documentReaderResults));

            // ReadRFID runs on this background thread; its returned string becomes the task's
            // result map.
            return DocReaderResultsJsonParser.parseCoreResults(CoreWrapper.getInstance().ReadRFID(params.toString()));

        } catch (Exception e) {
            RegulaLog.d(e);
            // Any failure, whether connecting, building the JSON or reading, is published as
            // action 3 with the wrapped exception and no results, and the method then returns
            // null.
            publishProgress(3, null, new DocumentReaderException(e));
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        clearReferences();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Expects values in the order action, results, error, matching the publishProgress call
        // above.
        completion.onCompleted((Integer) values[0], (DocumentReaderResults) values[1], (DocumentReaderException) values[2]);
    }

    @Override
    protected void onPostExecuteNotification(final int action, DocumentReaderResults results, DocumentReaderException ex) {
        // Passes the action, results and error to the completion unchanged.
        completion.onCompleted(action, results, ex);
    }

    @Override
    protected void onPostExecute(Map<String, Object> map) {
        super.onPostExecute(map);

        // Drops the tag and completion, so this task holds no reference to them once finished.
        tag = null;
        completion = null;

        clearReferences();
    }

    /**
     * Clears the transceiver's tag and callbacks, so later core commands find no tag or
     * completion.
     */
    private void clearReferences() {
        DocumentReader.Instance().universalDataTransceiver.nfcTag = null;
        DocumentReader.Instance().universalDataTransceiver.rfidRequestCompletion = null;
        DocumentReader.Instance().universalDataTransceiver.rfidCompletion = null;
    }
}
