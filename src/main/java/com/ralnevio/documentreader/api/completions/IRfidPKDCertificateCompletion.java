/*
 * Hands back the certificates supplied in answer to an RFID certificate request.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

public interface IRfidPKDCertificateCompletion {
    void onCertificatesReceived(PKDCertificate[] certificates);
}
