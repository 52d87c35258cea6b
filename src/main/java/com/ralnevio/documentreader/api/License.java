package com.ralnevio.documentreader.api;

/**
 * What the accepted licence allows, as the engine reports it after checking the licence.
 */
public class License {
    private boolean rfidAvailable;

    public boolean isRfidAvailable() {
        return rfidAvailable;
    }

    void setRfidAvailable(boolean rfidAvailable) {
        this.rfidAvailable = rfidAvailable;
    }
}
