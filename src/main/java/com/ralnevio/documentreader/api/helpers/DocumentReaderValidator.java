/*
 * Checks the input at the start of the reader's public calls and returns true only when the call
 * may go on. Every check first drops a null completion with a log line and false, because there is
 * nobody to report to. Each other failure goes through fail, which logs the message and reports
 * action 3 with a DocumentReaderException. The exception carries code 2 for missing input, or code
 * 1 when the scanner is already shown or RFID reading is already running.
 */
package com.ralnevio.documentreader.api.helpers;

import android.content.Context;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

/**
 * Input checks of the reader's public calls. A check that fails tells the completion itself
 * (action 3 with the error) and returns false, so the caller only has to return.
 */
public class DocumentReaderValidator {

    public static boolean performProcessingInputCheck(IDocumentReaderCompletion completion, Object... inputs) {
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return false;
        }
        // An empty varargs call counts as missing input, so
        // performProcessingInputCheck(completion) fails with code 2 instead of passing.
        if (inputs == null || inputs.length == 0)
            return fail(completion, 2, "Input data cannot be null");
        // One null among several inputs fails the whole call, so (bitmap, null) reports code 2
        // with the same message as a null array.
        for (Object input : inputs) {
            if (input == null)
                return fail(completion, 2, "Input data cannot be null");
        }
        return true;
    }

    public static boolean performActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isShowing) {
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return false;
        }
        if (context == null)
            return fail(completion, 2, "Context cannot be null");
        // The context is checked before the showing flag, so a null context with the scanner shown
        // reports code 2, not 1.
        if (isShowing)
            return fail(completion, 1, "Scanner is already shown");
        return true;
    }

    public static boolean performProcessingRfidInputCheck(IDocumentReaderCompletion completion, IUniversalNfcTag tag) {
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return false;
        }
        if (tag == null)
            return fail(completion, 2, "Tag cannot be null");
        return true;
    }

    public static boolean performRfidActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isReading) {
        if (completion == null) {
            RegulaLog.d("Completion is null, ignore");
            return false;
        }
        if (context == null)
            return fail(completion, 2, "Context cannot be null");
        if (isReading)
            return fail(completion, 1, "RFID reading is already running");
        return true;
    }

    private static boolean fail(IDocumentReaderCompletion completion, int code, String message) {
        RegulaLog.d(message);
        completion.onCompleted(3, null, new DocumentReaderException(code, message));
        return false;
    }
}
