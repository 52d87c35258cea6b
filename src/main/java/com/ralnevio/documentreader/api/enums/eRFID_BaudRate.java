/*
 * Lists four baud rate codes, each a distinct single bit from 0x01 to 0x08. The nested
 * BaudRateValues annotation has no flag = true, so lint accepts only each listed value on its own
 * at compile time.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_BaudRate {
    public static final int rfbr_106 = 0x01;
    public static final int rfbr_212 = 0x02;
    public static final int rfbr_424 = 0x04;
    public static final int rfbr_848 = 0x08;

    /** @hide */
    @IntDef({
            rfbr_106,
            rfbr_212,
            rfbr_424,
            rfbr_848,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaudRateValues {

    }

}
