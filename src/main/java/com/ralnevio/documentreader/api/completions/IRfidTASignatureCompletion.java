package com.ralnevio.documentreader.api.completions;

public interface IRfidTASignatureCompletion {
    /**
     * Gives back the signature computed for the TA challenge.
     */
    void onSignatureReceived(byte[] signature);
}
