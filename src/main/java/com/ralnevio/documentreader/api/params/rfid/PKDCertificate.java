package com.ralnevio.documentreader.api.params.rfid;

/**
 * A certificate for the chip's authentication (a CSCA/DS certificate for passive authentication, a
 * CV certificate for terminal authentication with its private key). CoreWrapper copies the public
 * fields by name to the engine's own certificate class.
 */
public class PKDCertificate {
    public byte[] binaryData;
    /** Kind of certificate: an eRFID_CertificateType value. */
    public int resourceType;
    public byte[] privateKey;
}
