/*
 * Names certificate type codes 0x0 through 0x6 as consecutive ints. The nested
 * CertificateTypeValues annotation lets lint limit int parameters to them, but with source
 * retention no run-time check exists.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_CertificateType {
    /**
     * Zero is the undefined type, so an int field left at its default reads as CT_UNDEFINED.
     */
    public static final int CT_UNDEFINED = 0x0;
    public static final int CT_CSCA = 0x1;
    public static final int CT_CSCA_LINK = 0x2;
    public static final int CT_DS = 0x3;
    public static final int CT_MLS = 0x4;
    public static final int CT_DEV_LS = 0x5;
    public static final int CT_DEF_LS = 0x6;

    /** @hide */
    @IntDef({
            CT_UNDEFINED,
            CT_CSCA,
            CT_CSCA_LINK,
            CT_DS,
            CT_MLS,
            CT_DEV_LS,
            CT_DEF_LS,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CertificateTypeValues {

    }

}
