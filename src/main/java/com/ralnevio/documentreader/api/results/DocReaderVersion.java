package com.ralnevio.documentreader.api.results;

/**
 * Versions of the library, the engine and its database, as the engine reports them.
 */
public class DocReaderVersion {
    public String api;
    public String core;
    public String coreMode;
    public String database;
}
