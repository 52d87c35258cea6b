/*
 * Names terminal type codes 0x00 to 0x04 as consecutive ints. The nested TerminalTypeValues
 * annotation lets lint keep int parameters within them at compile time.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_TerminalType {
    /**
     * Zero is undefined, so an int left at its default reads as TET_UNDEFINED.
     */
    public static final int TET_UNDEFINED = 0x00;
    public static final int TET_INSPECTION_SYSTEM = 0x01;
    public static final int TET_AUTHENTICATION_TERMINAL = 0x02;
    public static final int TET_SIGNATURE_TERMINAL = 0x03;
    public static final int TET_UNAUTHENTICATED_TERMINAL = 0x04;

    /** @hide */
    @IntDef({
            TET_UNDEFINED,
            TET_INSPECTION_SYSTEM,
            TET_AUTHENTICATION_TERMINAL,
            TET_SIGNATURE_TERMINAL,
            TET_UNAUTHENTICATED_TERMINAL,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TerminalTypeValues {

    }

}
