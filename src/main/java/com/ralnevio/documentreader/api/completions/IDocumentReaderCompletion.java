package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

public interface IDocumentReaderCompletion {
    /**
     * @param action 0 frame processed, 1 finished, 2 cancelled, 3 error, 5 RFID notification,
     *               6-9 steps the scanner handles (torch, hologram, more pages, infrared)
     */
    void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}
