package com.ralnevio.documentreader.api.nfc;

import java.io.IOException;

/**
 * A chip the engine talks to with APDUs, whatever carries them (the phone's NFC adapter or an
 * external reader). sendApduCommand answers null or an empty array when the chip gave no answer.
 */
public interface IUniversalNfcTag {

    void connect() throws IOException;

    byte[] sendApduCommand(byte[] apdu);

    int getTranscieveTimeout();

    void setTranscieveTimeout(int timeout);
}
