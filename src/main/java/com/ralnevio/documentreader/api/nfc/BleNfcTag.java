package com.ralnevio.documentreader.api.nfc;

import com.ralnevio.documentreader.api.ble.BleWrapper;

/**
 * A chip on the external Bluetooth reader, reached through the reader's manager. The manager here
 * is a stand-in for a device that is never found (see BleWrapper) and carries no APDU, so this tag
 * answers none, and a card reported gone (cardAbsent) leaves nothing to release.
 */
public class BleNfcTag extends EmptyTag {

    private final BleWrapper bleManager;

    public BleNfcTag(BleWrapper bleManager) {
        this.bleManager = bleManager;
    }

    public void cardAbsent() {
    }
}
