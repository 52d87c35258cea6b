/*
 * The three screen layouts of the camera overlay and their rotation in degrees: 0 portrait, 1 the
 * left landscape (90) and 2 the right landscape (-90).
 */
package com.ralnevio.common.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LayoutOrientation {
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE_LEFT = 1;
    public static final int LANDSCAPE_RIGHT = 2;

    /** @hide */
    @IntDef({
            PORTRAIT,
            LANDSCAPE_LEFT,
            LANDSCAPE_RIGHT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOrientationValues {

    }

    public static int getDegreeValue(@LayoutOrientationValues int orientation) {
        switch (orientation) {
            case LANDSCAPE_LEFT:
                return 90;
            case LANDSCAPE_RIGHT:
                return -90;
            default:
                return 0;
        }
    }
}
