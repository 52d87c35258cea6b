/*
 * Defines light source codes as bit values and maps a code to display text. Composite lights OR
 * single bits together: RPRM_LIGHT_WHITE_FULL is 0x1 << 1 | 0x1 << 2 = 6, since shift binds
 * tighter than OR, and RPRM_Light_IR_Full is 8 | 16 = 24.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.IntDef;

import com.ralnevio.documentreader.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**Enumeration of lights
     */
    public class eRPRM_Lights {


    /** No light source  */
    public static final int NONE = 0x00000000;
        /**white-full */
        public static final int RPRM_LIGHT_WHITE_FULL = 0x1 << 1 | 0x1 << 2;
        /** uv */
        public static final int RPRM_LIGHT_UV = 0x1 << 7;
        /** ir top */
        public static final int RPRM_Light_IR_TOP = 0x1 << 3;
        /** ir side */
        public static final int RPRM_Light_IR_SIDE = 0x1 << 4;
        /** ir full */
        public static final int RPRM_Light_IR_Full = RPRM_Light_IR_TOP | RPRM_Light_IR_SIDE;


        /**
         * Bits 24 and 26 lie well above bits 1–7 used earlier, so these never overlap the values
         * above.
         */
        public static final int RPRM_LIGHT_IR = 0x1 << 24;
        public static final int RPRM_LIGHT_OVD = 0x1 << 26;


        /** @hide */
        @IntDef({
                NONE,
                RPRM_LIGHT_WHITE_FULL,
                RPRM_LIGHT_UV,
                RPRM_Light_IR_TOP,
                RPRM_Light_IR_SIDE,
                RPRM_Light_IR_Full,
                RPRM_LIGHT_IR,
                RPRM_LIGHT_OVD,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface LightValues {

        }

    /**
     * Only RPRM_LIGHT_WHITE_FULL and RPRM_LIGHT_UV have string resources; every other value takes
     * the numeric fallback.
     */
    public static String getTranslation(Context context, @LightValues int light) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        switch (light) {
            case RPRM_LIGHT_WHITE_FULL: return resources.getString(R.string.strVisibleLight);
            case RPRM_LIGHT_UV: return resources.getString(R.string.strUV);
        }
        // Unnamed lights come back as their decimal value; for example, RPRM_Light_IR_Full gives
        // "24" and NONE gives "0".
        return String.valueOf(light);
    }

}
