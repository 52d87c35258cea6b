/*
 * Stand-in for Google Play services vision (com.google.android.gms:play-services-vision, not served by
 * the registry): one block of text a TextRecognizer found in a frame, its lines joined by "\n".
 */
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    TextBlock(String value) {
        this.value = value;
    }

    /** The text of the block, one line of the image a line. */
    public String getValue() {
        return value;
    }
}
