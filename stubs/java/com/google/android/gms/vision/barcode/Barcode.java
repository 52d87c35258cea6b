/*
 * Stand-in for Google Play services vision (not served by the registry): one barcode found in a frame.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {

    /** Look for every kind of barcode. */
    public static final int ALL_FORMATS = 0;

    /** The decoded text. */
    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
