package com.ralnevio.documentreader.api.params;

/**
 * What the reader is initialised with: the licence file's bytes and, optionally, a custom
 * database's bytes.
 */
public class DocReaderConfig {
    private final byte[] license;
    private final byte[] customDb;

    public DocReaderConfig(byte[] license, byte[] customDb) {
        this.license = license;
        this.customDb = customDb;
    }

    public DocReaderConfig(byte[] license) {
        this(license, null);
    }

    public byte[] getLicense() {
        return license;
    }

    public byte[] getCustomDb() {
        return customDb;
    }
}
