/*
 * Part of the stand-in for the document reader's recognition engine (see NativeWrapper): the
 * engine's own form of a PKD certificate, which CoreWrapper fills field by field by name from the
 * library's params.rfid.PKDCertificate.
 */
package com.ralnevio.core;

public class PKDCertificate {
    public byte[] binaryData;
    public int resourceType;
    public byte[] privateKey;
}
