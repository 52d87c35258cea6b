/*
 * Names four authentication procedure codes, 0 to 3, with aptUndefined as 0. The nested
 * AuthProcedureTypeValues annotation lets lint confine int parameters to them at compile time.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_AuthenticationProcedureType {
    public static final int aptUndefined = 0;
    public static final int aptStandard = 1;
    public static final int aptAdvanced = 2;
    public static final int aptGeneral = 3;

    /** @hide */
    @IntDef({
            aptUndefined,
            aptStandard,
            aptAdvanced,
            aptGeneral,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthProcedureTypeValues {

    }

}
