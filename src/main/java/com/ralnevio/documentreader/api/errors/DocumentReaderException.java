package com.ralnevio.documentreader.api.errors;

/**
 * Error reported to the reader's completions: a numeric code (0 out of memory, 1 wrong state,
 * 2 wrong input, 201 device unavailable...) and a message, or a wrapped cause.
 */
public class DocumentReaderException extends Exception {

    private final int errorCode;

    public DocumentReaderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DocumentReaderException(int errorCode) {
        this.errorCode = errorCode;
    }

    public DocumentReaderException(Throwable cause) {
        super(cause);
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
