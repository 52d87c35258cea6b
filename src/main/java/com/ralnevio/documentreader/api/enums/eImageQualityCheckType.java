/*
 * Lists the image quality check kinds as consecutive int codes 0 through 7. The nested
 * ImageQualityCheckType annotation lets lint restrict int parameters to these values at compile
 * time only, and nothing here converts a code to text.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eImageQualityCheckType {
    public static final int IQC_IMAGE_GLARES = 0;
    public static final int IQC_IMAGE_FOCUS = 1;
    public static final int IQC_IMAGE_RESOLUTION = 2;
    public static final int IQC_IMAGE_COLORNESS = 3;
    public static final int IQC_PERSPECTIVE = 4;
    public static final int IQC_BOUNDS = 5;
    public static final int IQC_SCREEN_CAPTURE = 6;
    public static final int IQC_PORTRAIT = 7;

    /** @hide */
    @IntDef({
            IQC_IMAGE_GLARES,
            IQC_IMAGE_FOCUS,
            IQC_IMAGE_RESOLUTION,
            IQC_IMAGE_COLORNESS,
            IQC_PERSPECTIVE,
            IQC_BOUNDS,
            IQC_SCREEN_CAPTURE,
            IQC_PORTRAIT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageQualityCheckType {

    }

}
