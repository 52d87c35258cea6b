package com.ralnevio.documentreader.api.results;

/**
 * A progress notification of the RFID reading: code (the upper half tells the kind, the lower
 * the data group) and value (percent for data-group progress).
 */
public class DocumentReaderNotification {
    public int code;
    public int value;
}
