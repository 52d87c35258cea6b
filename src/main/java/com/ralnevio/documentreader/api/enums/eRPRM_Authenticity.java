/*
 * Gives each authenticity check a distinct single bit, from bit 0 (UV_LUMINESCENCE = 1) up to bit
 * 19 (HOLOGRAMS_DETECTION = 524288), with NONE as zero, so each check is one power of two. The
 * nested Authenticity annotation lets lint accept these constants for int parameters. Because flag
 * = true is not set, lint checks each argument as a single listed value.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRPRM_Authenticity {
    /** No methods */
    public static final int NONE = 0x00000000;
    /** Full-pattern check */
    public static final int IMAGE_PATTERN = 0x1 << 2;
    /** UV Luminescence */
    public static final int UV_LUMINESCENCE = 0x1 << 0;
    /** UV Fibers */
    public static final int UV_FIBERS = 0x1 << 4;
    /** Infrared visibility */
    public static final int IR_VISIBILITY = 0x1 << 5;
    /** PhotoEmbedType check */
    public static final int PHOTO_EMBED_TYPE = 0x1 << 9;
    /** Portrait comparison */
    public static final int PORTRAIT_COMPARISON = 0x1 << 15;
    /** IR Density B900 */
    public static final int IR_B900 = 0x1 << 1;
    /** Axial System Protection check */
    public static final int AXIAL_PROTECTION = 0x1 << 3;
    /** IPI check */
    public static final int IPI = 0x1 << 7;

    /**
     * These checks follow the same scheme; for example, OCR_SECURITY_TEXT is 0x1 << 6 = 64 and
     * KINEGRAM is 0x1 << 17 = 131072. No two constants share a bit.
     */
    public static final int OCR_SECURITY_TEXT = 0x1 << 6;
    public static final int BARCODE_FORMAT_CHECK = 0x1 << 16;
    public static final int PHOTO_AREA = 0x1 << 13;
    public static final int HOLOGRAMS = 0x1 << 12;
    public static final int HOLOGRAMS_DETECTION = 0x1 << 19;
    public static final int KINEGRAM = 0x1 << 17;

    /** @hide */
    @IntDef({
            NONE,
            IMAGE_PATTERN,
            UV_LUMINESCENCE,
            UV_FIBERS,
            IR_VISIBILITY,
            PHOTO_EMBED_TYPE,
            PORTRAIT_COMPARISON,
            IR_B900,
            AXIAL_PROTECTION,
            IPI,
            OCR_SECURITY_TEXT,
            BARCODE_FORMAT_CHECK,
            PHOTO_AREA,
            HOLOGRAMS,
            HOLOGRAMS_DETECTION,
            KINEGRAM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Authenticity {

    }

}
