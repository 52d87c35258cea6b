package com.ralnevio.documentreader.api.results;

/**
 * A processing scenario the engine offers, as shown to the caller.
 */
public class DocumentReaderScenario {
    public String name;
    public String caption;
    public String description;

    public DocumentReaderScenario(String name, String caption, String description) {
        this.name = name;
        this.caption = caption;
        this.description = description;
    }
}
