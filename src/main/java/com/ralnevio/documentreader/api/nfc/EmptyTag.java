package com.ralnevio.documentreader.api.nfc;

/**
 * Placeholder handed to the reading task when the chip is reached another way (the tag kept by the
 * transceiver, e.g. an external reader): nothing to connect, and it answers no APDU itself.
 */
public class EmptyTag implements IUniversalNfcTag {

    private int timeout;

    @Override
    public void connect() {
    }

    @Override
    public byte[] sendApduCommand(byte[] apdu) {
        return null;
    }

    @Override
    public int getTranscieveTimeout() {
        return timeout;
    }

    @Override
    public void setTranscieveTimeout(int timeout) {
        this.timeout = timeout;
    }
}
