/*
 * Runs one document-recognition request off the main thread. It first checks that the reader is
 * ready and that the input is usable, then sends a single frame, an image array, or Base64-encoded
 * binary data to CoreWrapper, and parses the returned JSON into a result map. Every failure is
 * sent to the completion through publishProgress with action 3 and a DocumentReaderException, and
 * doInBackground then returns null. onPostExecute sets isFinished, hands the result to the base
 * class, and then releases the frame and the completion.
 */
package com.ralnevio.documentreader.api;

import android.util.Base64;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.CoreProcessParams;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ImageInputParam;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unused")
class RecognitionTask extends DocReaderAsyncTask {

    /**
     * Package-visible messages: NOT_INITIALIZED is reported with error code 1 and
     * FRAME_PASSED_IS_NULL with error code 2.
     */
    static final String NOT_INITIALIZED = "Not initialized";
    static final String FRAME_PASSED_IS_NULL = "Frame passed in is null";

    private static final String IMAGE_INPUT_PARAMS_ARE_NULL = "ImageInputParams are null";
    private static final String IMAGE_INPUT_PARAMS_ARE_WRONG = "ImageInputParams are wrong";

    private byte[] frame;
    private ArrayList<byte[]> frames;
    private ImageInputParam imageInputParam;
    private ImageInputParam[] imageInputParams;
    private IDocumentReaderCompletion completion;

    /**
     * Operation code forwarded to CoreWrapper on the frame and image-array paths; the binary path
     * ignores it and uses its own fixed code.
     */
    private int command;

    /**
     * Set to true only in onPostExecute and read through isFinished().
     */
    private boolean isFinished;
    private CoreImageData[] coreImageData;

    /**
     * Set at construction, so the two end-of-task durations also count the time the task waited
     * before doInBackground started.
     */
    private long start;

    /**
     * Single-frame form; coreImageData stays null, and doInBackground relies on that to choose the
     * frame path.
     */
    RecognitionTask(byte[] frame, ImageInputParam imageInputParam, int command, IDocumentReaderCompletion completion) {
        this.frame = frame;
        this.imageInputParam = imageInputParam;
        this.completion = completion;
        this.command = command;

        RegulaLog.d("******************** Recognition task created ********************");
        start = System.currentTimeMillis();
    }

    /**
     * Image-array form; frame stays null, which sends non-binary runs to the array overload of
     * process.
     */
    RecognitionTask(CoreImageData[] coreImageData, ImageInputParam imageInputParam, int command, IDocumentReaderCompletion completion) {
        this.coreImageData = coreImageData;
        this.imageInputParam = imageInputParam;
        this.completion = completion;
        this.command = command;

        isFinished = false;

        RegulaLog.d("******************** Recognition task created ********************");
        start = System.currentTimeMillis();
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        // Binary mode is turned on only by passing Boolean true as the first execute argument;
        // with no arguments it is false, and a first argument that is not a Boolean fails the
        // cast.
        boolean isBinaryData = params.length > 0 && (boolean) params[0];

        // Checked before the input, so an unready reader reports code 1 with null results, while
        // input problems report code 2 with the reader's current documentReaderResults.
        if (!DocumentReader.Instance().isReady()) {
            RegulaLog.d("Process: Started frame processing");
            RegulaLog.d(NOT_INITIALIZED);
            // Like the other failures, this reports through publishProgress, so the callback runs
            // on the main thread.
            publishProgress(3, null, new DocumentReaderException(1, NOT_INITIALIZED));
            return null;
        }

        if (frame == null && coreImageData == null) {
            RegulaLog.d(FRAME_PASSED_IS_NULL);
            publishProgress(3, DocumentReader.Instance().documentReaderResults, new DocumentReaderException(2, FRAME_PASSED_IS_NULL));
            return null;
        }
        // These parameter checks apply only to a raw frame; binary data and image arrays skip
        // them, and the array path passes imageInputParam to CoreProcessParams as it is, even if
        // null.
        if (frame != null && !isBinaryData) {
            if (imageInputParam == null) {
                RegulaLog.d(IMAGE_INPUT_PARAMS_ARE_NULL);
                publishProgress(3, DocumentReader.Instance().documentReaderResults, new DocumentReaderException(2, IMAGE_INPUT_PARAMS_ARE_NULL));
                return null;
            }
            // A zero or negative side fails, e.g. width 1280 with height 0, and is reported as
            // IMAGE_INPUT_PARAMS_ARE_WRONG.
            if (!(imageInputParam.width > 0 && imageInputParam.height > 0)) {
                RegulaLog.d("Image width or height is 0");
                publishProgress(3, DocumentReader.Instance().documentReaderResults, new DocumentReaderException(2, IMAGE_INPUT_PARAMS_ARE_WRONG));
                return null;
            }
        }
        RegulaLog.d("Process: Input checks done, processing started");
        long processTime = System.currentTimeMillis();
        String resStr;
        try {
            if (isBinaryData) {
                // NO_WRAP keeps the Base64 text on one line with no line breaks, because it is
                // embedded in the parameter string.
                String encoded = Base64.encodeToString(frame, Base64.NO_WRAP);
                RegulaLog.d("Process: binary data");
                resStr = processBinary(encoded);
            } else {
                if (frame != null) {
                    RegulaLog.d("Process: one frame");
                    resStr = process(frame, imageInputParam, command);
                } else {
                    RegulaLog.d("Process: more than one image");
                    resStr = process(coreImageData, imageInputParam, command);
                }
            }
        } catch (Exception e) {
            // A DocumentReaderException is passed on unchanged; any other exception, including the
            // RuntimeException that process wraps its errors in, becomes code 2 with the
            // exception's toString as its message.
            publishProgress(3, DocumentReader.Instance().documentReaderResults, e instanceof DocumentReaderException ? e : new DocumentReaderException(2, e.toString()));
            return null;
        }
        RegulaLog.d("Process: processing finished in: " + (System.currentTimeMillis() - processTime) + " ms");

        RegulaLog.d("Process, result: " + resStr);

        RegulaLog.d("Parsing results started");
        long parsingTime = System.currentTimeMillis();

        // resStr can be null when the binary CORE call threw, because processBinary logs the
        // exception and returns null instead of rethrowing.
        Map<String, Object> results = DocReaderResultsJsonParser.parseCoreResults(resStr);

        RegulaLog.d("Parsing results finished in: " + (System.currentTimeMillis() - parsingTime) + " ms");

        return results;
    }

    @Override
    protected void onProgressUpdate(final Object... values) {
        // The casts depend on the argument order (Integer action, results, exception) that every
        // publishProgress call here uses; this path does not check completion for null.
        completion.onCompleted(((Integer) values[0]), (DocumentReaderResults) values[1], (DocumentReaderException) values[2]);
    }

    @Override
    protected void onPostExecuteNotification(int action, DocumentReaderResults results, DocumentReaderException error) {
        // completion can be null if the task was built with null, and onPostExecute sets it to
        // null after delivery.
        if (completion != null) {
            completion.onCompleted(action, results, error);
        }
        // Time since construction, queueing included, is logged only for action 1.
        if (action == 1)
            RegulaLog.d("Process: PROCESSING_FINISHED in: " + (System.currentTimeMillis() - start) + " ms");
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        // Finished before delivery: the completion may already hand the reader the next frame.
        isFinished = true;
        super.onPostExecute(result);
        // Cleared after super has delivered the result, so the finished task no longer holds the
        // frame buffer or the callback.
        frame = null;
        completion = null;
        RegulaLog.d("********************Recognition task finished in: " + (System.currentTimeMillis() - start) + " ms********************");
    }

    public boolean isFinished() {
        return isFinished;
    }

    protected String process(byte[] frame, ImageInputParam imageInputParam, int command) {
        RegulaLog.d("Process: Passing to CORE");
        long executeTime = System.currentTimeMillis();

        ProcessParam processParams = DocumentReader.Instance().processParams();
        Functionality functionality = DocumentReader.Instance().functionality();
        // Processing and functionality settings are read when the task runs, not when it is built,
        // so later changes to the reader's settings still apply.
        String inputParams = CoreProcessParams.getCoreProcessParams(imageInputParam, processParams, functionality, null);
        RegulaLog.d("InputParams: " + inputParams);

        String resStr = null;
        // Exceptions are logged here and rethrown, so callers receive the original error.
        try {
            resStr = CoreWrapper.getInstance().Process(command, frame, inputParams);
        } catch (Exception e) {
            RegulaLog.d(e);
            // Because of the wrapping, doInBackground receives a RuntimeException rather than the
            // CORE exception, and reports it as code 2 with the wrapper's text.
            throw new RuntimeException(e);
        }

        RegulaLog.d(String.format("Process: Received from CORE in %1$d ms", (System.currentTimeMillis() - executeTime)));

        return resStr;
    }

    protected String process(CoreImageData[] coreImageData, ImageInputParam imageInputParam, int command) {
        RegulaLog.d("Process: Passing to CORE");
        long executeTime = System.currentTimeMillis();

        ProcessParam processParams = DocumentReader.Instance().processParams();
        Functionality functionality = DocumentReader.Instance().functionality();
        String inputParams = CoreProcessParams.getCoreProcessParams(imageInputParam, processParams, functionality, null);
        RegulaLog.d("InputParams: " + inputParams);

        String resStr = null;
        try {
            // Same steps as the single-frame overload, but this calls the four-argument Process
            // with the image array and a trailing null.
            resStr = CoreWrapper.getInstance().Process(command, coreImageData, inputParams, null);
        } catch (Exception e) {
            RegulaLog.d(e);
            throw new RuntimeException(e);
        }

        RegulaLog.d(String.format("Process: Received from CORE in %1$d ms", (System.currentTimeMillis() - executeTime)));

        return resStr;
    }

    protected String processBinary(String encoded) {
        RegulaLog.d("Process: Passing to CORE");
        long executeTime = System.currentTimeMillis();

        ProcessParam processParams = DocumentReader.Instance().processParams();
        Functionality functionality = DocumentReader.Instance().functionality();
        // No ImageInputParam is passed here; the encoded data goes as the fourth argument, and
        // that is how CORE receives the binary input.
        String inputParams = CoreProcessParams.getCoreProcessParams(null, processParams, functionality, encoded);
        RegulaLog.d("InputParams: " + inputParams);

        String resStr = null;
        try {
            // binary input is passed inside the params, not as the frame argument
            resStr = CoreWrapper.getInstance().Process(12104, null, inputParams);
        } catch (Exception e) {
            // Unlike the two process overloads, this only logs the error; it returns null and
            // still logs the timing line.
            RegulaLog.d(e);
        }

        RegulaLog.d(String.format("Process: Received from CORE in %1$d ms", (System.currentTimeMillis() - executeTime)));

        return resStr;
    }
}
