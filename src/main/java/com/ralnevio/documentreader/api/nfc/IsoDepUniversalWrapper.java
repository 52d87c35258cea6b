package com.ralnevio.documentreader.api.nfc;

import android.nfc.tech.IsoDep;

import com.ralnevio.common.utils.RegulaLog;

import java.io.IOException;

/**
 * A chip found by the phone's NFC adapter (ISO 14443-4): APDUs go through IsoDep.transceive; a
 * lost tag or an I/O error gives no answer.
 */
public class IsoDepUniversalWrapper implements IUniversalNfcTag {

    private final IsoDep isoDep;

    public IsoDepUniversalWrapper(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void connect() throws IOException {
        if (!isoDep.isConnected())
            isoDep.connect();
    }

    @Override
    public byte[] sendApduCommand(byte[] apdu) {
        try {
            return isoDep.transceive(apdu);
        } catch (IOException | RuntimeException e) {
            RegulaLog.d(e);
            return null;
        }
    }

    @Override
    public int getTranscieveTimeout() {
        return isoDep.getTimeout();
    }

    @Override
    public void setTranscieveTimeout(int timeout) {
        isoDep.setTimeout(timeout);
    }
}
