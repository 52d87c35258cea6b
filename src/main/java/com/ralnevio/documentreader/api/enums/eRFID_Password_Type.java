/*
 * Names password type codes 0x0 to 0x06 as consecutive ints, with PPT_UNKNOWN as zero. The nested
 * PasswordTypeValues annotation lets lint restrict int parameters to them at compile time only,
 * and no code here translates or checks them.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_Password_Type {
    public static final int PPT_UNKNOWN = 0x0;
    public static final int PPT_MRZ = 0x01;
    public static final int PPT_CAN = 0x02;
    public static final int PPT_PIN = 0x03;
    public static final int PPT_PUK = 0x04;
    public static final int PPT_PIN_ESIGN = 0x05;
    public static final int PPT_SAI = 0x06;

    /** @hide */
    @IntDef({
            PPT_UNKNOWN,
            PPT_MRZ,
            PPT_CAN,
            PPT_PIN,
            PPT_PUK,
            PPT_PIN_ESIGN,
            PPT_SAI,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordTypeValues {

    }

}
