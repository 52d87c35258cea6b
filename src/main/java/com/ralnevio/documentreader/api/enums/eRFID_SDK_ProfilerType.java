/*
 * Defines two profiler type codes, 1 and 2, with no zero value. The nested ProfilerTypeValues
 * annotation lets lint limit int parameters to these two at compile time.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_SDK_ProfilerType {
    public static final int SPT_DOC_9303_EDITION_2006 = 1;
    public static final int SPT_DOC_9303_LDS_PKI_MAINTENANCE = 2;

    /** @hide */
    @IntDef({
            SPT_DOC_9303_EDITION_2006,
            SPT_DOC_9303_LDS_PKI_MAINTENANCE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfilerTypeValues {

    }

}
