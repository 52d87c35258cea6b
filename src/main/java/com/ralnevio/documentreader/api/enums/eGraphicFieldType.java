/*
 * Defines integer codes for kinds of graphic fields and turns a code into display text. The codes
 * are plain int constants. The nested GraphicFields annotation lists them so Android lint can flag
 * an int parameter that is not one of them, but its source retention means nothing checks them at
 * run time. getTranslation reads Resources from the given Context and maps each listed code to one
 * string resource, falling back to an empty string.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.IntDef;

import com.ralnevio.documentreader.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eGraphicFieldType {
    /**
     * Declared first but numerically above the 201–212 group. Every constant here is a case label
     * in getTranslation, so two constants with the same value would stop that switch from
     * compiling.
     */
    public static final int GF_OTHER = 250;
    public static final int GF_PORTRAIT = 201;
    public static final int GF_FINGERPR = 202;
    public static final int GF_EYE = 203;
    public static final int GF_SIGNATURE = 204;
    public static final int GF_BAR_CODE = 205;
    public static final int GF_PROOF_OF_CITIZENSHIP = 206;
    public static final int GF_DOCUMENT_IMAGE = 207;
    public static final int GF_COLOR_DYNAMIC = 209;
    public static final int GF_GHOST_PORTRAIT = 210;
    public static final int GF_STAMP = 211;
    public static final int GF_PORTRAIT_OF_CHILD = 212;
    /**
     * Finger positions form their own run: left hand 300–304, then right hand 305–309, each going
     * thumb to little finger.
     */
    public static final int GF_FINGER_LEFT_THUMB = 300;
    public static final int GF_FINGER_LEFT_INDEX = 301;
    public static final int GF_FINGER_LEFT_MIDDLE = 302;
    public static final int GF_FINGER_LEFT_RING = 303;
    public static final int GF_FINGER_LEFT_LITTLE = 304;
    public static final int GF_FINGER_RIGHT_THUMB = 305;
    public static final int GF_FINGER_RIGHT_INDEX = 306;
    public static final int GF_FINGER_RIGHT_MIDDLE = 307;
    public static final int GF_FINGER_RIGHT_RING = 308;
    public static final int GF_FINGER_RIGHT_LITTLE = 309;

    /** @hide */
    @IntDef({
            // Lint checks only membership in this list. A new constant must be added both here and
            // to the switch in getTranslation; otherwise lint rejects it as an argument and the
            // method returns an empty string for it.
            GF_PORTRAIT,
            GF_FINGERPR,
            GF_EYE,
            GF_SIGNATURE,
            GF_BAR_CODE,
            GF_PROOF_OF_CITIZENSHIP,
            GF_DOCUMENT_IMAGE,
            GF_COLOR_DYNAMIC,
            GF_GHOST_PORTRAIT,
            GF_STAMP,
            GF_PORTRAIT_OF_CHILD,

            GF_FINGER_LEFT_THUMB,
            GF_FINGER_LEFT_INDEX,
            GF_FINGER_LEFT_MIDDLE,
            GF_FINGER_LEFT_RING,
            GF_FINGER_LEFT_LITTLE,

            GF_FINGER_RIGHT_THUMB,
            GF_FINGER_RIGHT_INDEX,
            GF_FINGER_RIGHT_MIDDLE,
            GF_FINGER_RIGHT_RING,
            GF_FINGER_RIGHT_LITTLE,

            GF_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface GraphicFields {

    }

    /**
     * Returns the localized name of a graphic field code; for example, GF_SIGNATURE (204) yields
     * the text of strSignature in the current locale.
     */
    public static String getTranslation(Context context, @GraphicFields int value) {
        // A null context yields an empty string instead of a NullPointerException, so callers
        // cannot tell it apart from an unknown code.
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        switch (value) {
            case GF_PORTRAIT: return resources.getString(R.string.strPortrait);
            case GF_FINGERPR: return resources.getString(R.string.strFingerprint);
            case GF_EYE: return resources.getString(R.string.strEye);
            case GF_SIGNATURE: return resources.getString(R.string.strSignature);
            case GF_BAR_CODE: return resources.getString(R.string.strBarcode);
            case GF_DOCUMENT_IMAGE: return resources.getString(R.string.strFieldTypeDocumentImage);
            case GF_PROOF_OF_CITIZENSHIP: return resources.getString(R.string.strProofOfCitizenship);
            case GF_GHOST_PORTRAIT: return resources.getString(R.string.strGhostPortrait);
            case GF_STAMP: return resources.getString(R.string.strStamp);
            case GF_COLOR_DYNAMIC: return resources.getString(R.string.strColorDynamic);
            case GF_PORTRAIT_OF_CHILD: return resources.getString(R.string.strPortraitOfChild);
            case GF_OTHER: return resources.getString(R.string.strOther);

            case GF_FINGER_LEFT_THUMB: return resources.getString(R.string.strfppLeftThumb);
            case GF_FINGER_LEFT_INDEX: return resources.getString(R.string.strfppLeftIndexFinger);
            case GF_FINGER_LEFT_MIDDLE: return resources.getString(R.string.strfppLeftMiddleFinger);
            case GF_FINGER_LEFT_RING: return resources.getString(R.string.strfppLeftRingFinger);
            case GF_FINGER_LEFT_LITTLE: return resources.getString(R.string.strfppLeftLittleFinger);

            case GF_FINGER_RIGHT_THUMB: return resources.getString(R.string.strfppRightThumb);
            case GF_FINGER_RIGHT_INDEX: return resources.getString(R.string.strfppRightIndexFinger);
            case GF_FINGER_RIGHT_MIDDLE: return resources.getString(R.string.strfppRightMiddleFinger);
            case GF_FINGER_RIGHT_RING: return resources.getString(R.string.strfppRightRingFinger);
            case GF_FINGER_RIGHT_LITTLE: return resources.getString(R.string.strfppRightLittleFinger);
        }
        // Any int outside the cases, such as 208, ends here with an empty string, because the
        // annotation cannot stop it at run time.
        return "";
    }
}
