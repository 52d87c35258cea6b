/*
 * Receives the end of reader initialisation; InitTask calls it on the main thread.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IDocumentReaderInitCompletion {
    /**
     * error is always null when success is true.
     */
    void onInitCompleted(boolean success, DocumentReaderException error);
}
