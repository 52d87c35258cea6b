/*
 * Represents one element result inside an authenticity check, made of a type code, a diagnosis
 * code and a status, and serves as the base class that DocumentReaderIdentResult extends. fromJson
 * and toJson map these three fields to the keys ElementType, ElementDiagnose and ElementResult. A
 * missing ElementResult is read as 2, matching the field's initial value. getElementTypeName and
 * getElementDiagnoseName turn the two codes into localized labels through string resources. They
 * fall back to a generic label plus the number for codes they do not list, or to the bare number
 * when no Context is given.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import android.content.Context;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.R;

import org.json.JSONObject;

/**
 * Subclasses extend toJson by reparsing its string output and adding keys, so the three key names
 * written here also appear in their output.
 */
public class DocumentReaderAuthenticityElement {

    /**
     * Diagnosis code of the element
     */
    public int elementDiagnose;

    /**
     * Element type code.
     */
    public int elementType;

    /**
     * Element result status
     */
    public int status = 2;

    /**
     * Parses the text into a JSONObject and delegates to the object overload. Null or empty text
     * returns null without logging; a parse error is logged and also returns null.
     */
    public static DocumentReaderAuthenticityElement fromJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            JSONObject object = new JSONObject(jsonString);
            return fromJson(object);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }

    /**
     * A non-null object always produces an element, because each missing or non-numeric key falls
     * back to a default instead of failing.
     */
    public static DocumentReaderAuthenticityElement fromJson(JSONObject obj) {
        if (obj == null) return null;
        DocumentReaderAuthenticityElement docUVElement = new DocumentReaderAuthenticityElement();
        // A default of 2 keeps the status equal to the field initializer when ElementResult is
        // absent. ElementType and ElementDiagnose fall back to 0, which is a listed code in both
        // name lookups.
        docUVElement.status = obj.optInt("ElementResult", 2);
        docUVElement.elementType = obj.optInt("ElementType");
        docUVElement.elementDiagnose = obj.optInt("ElementDiagnose");
        return docUVElement;
    }

    /**
     * Writes the three fields under the same keys that fromJson reads, so passing this output to
     * fromJson restores all three values. Returns null only if building the object throws, after
     * logging the error.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ElementResult", status);
            obj.put("ElementType", elementType);
            obj.put("ElementDiagnose", elementDiagnose);
            return obj.toString();
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return null;
    }

    /**
     * Returns the raw type number as text when context is null; for example, code 3 gives "3".
     * Otherwise it returns a localized label.
     */
    public String getElementTypeName(Context context) {
        if (context == null) return String.valueOf(elementType);
        int resource;

        // Codes 16 and 24 have no case and take the default branch, as does any code below -1 or
        // above 27. To support a new code, add a case with its resource; the compiler rejects a
        // duplicate case label.
        switch (elementType) {
            // -1 has its own label, so a negative code is not treated as unknown by this lookup.
            case -1:
                resource = R.string.strNone;
                break;
            case 0:
                resource = R.string.strBlankElement;
                break;
            case 1:
                resource = R.string.strFillElement;
                break;
            case 2:
                resource = R.string.strPhotoElement;
                break;
            case 3:
                resource = R.string.strMRZ;
                break;
            case 4:
                resource = R.string.strFalseLuminescence;
                break;
            case 5:
                resource = R.string.strHoloSimple;
                break;
            case 6:
                resource = R.string.strHoloVerifyStatic;
                break;
            case 7:
                resource = R.string.strHoloVerifyMultiStatic;
                break;
            case 8:
                resource = R.string.strHoloVerifyDinamic;
                break;
            case 9:
                resource = R.string.strPatternNotInterrupted;
                break;
            case 10:
                resource = R.string.strPatternNotShifted;
                break;
            case 11:
                resource = R.string.strPatternSameColors;
                break;
            case 12:
                resource = R.string.strPatternIRInvisible;
                break;
            case 13:
                resource = R.string.strPhotoSizeCheck;
                break;
            case 14:
                resource = R.string.strPortraitVSGhost;
                break;
            case 15:
                resource = R.string.strPortraitVSRFID;
                break;
            case 17:
                resource = R.string.strBarcode;
                break;
            case 18:
                resource = R.string.strPatternDifferentLinesThickness;
                break;
            case 19:
                resource = R.string.strPortraitVSCamera;
                break;
            case 20:
                resource = R.string.strRFIDVSCamera;
                break;
            // Codes 21 and 22 resolve to the same resource, so both display the same label.
            case 21:
                resource = R.string.strGhostPortrait;
                break;
            case 22:
                resource = R.string.strGhostPortrait;
                break;
            case 23:
                resource = R.string.strElement;
                break;
            case 25:
                resource = R.string.strPhotoColor;
                break;
            case 26:
                resource = R.string.strPhotoShape;
                break;
            case 27:
                resource = R.string.strPhotoCorners;
                break;
            // Unlisted type codes become the strElement label followed by the number; for example,
            // code 24 gives "<label> 24".
            default:
                return String.format("%s %d", context.getString(R.string.strElement), elementType);
        }

        // Only a listed case reaches this line, and each of those assigns resource, so it is
        // always set here.
        return context.getString(resource);
    }


    /**
     * Follows the same pattern as getElementTypeName: the bare number without a context, otherwise
     * a label taken from the chd_ string resources.
     */
    public String getElementDiagnoseName(Context context) {
        if (context == null) return String.valueOf(elementDiagnose);
        int resource;

        // The cases are not in numeric order: 60 sits between 31 and 40, 33 and 34 follow 55, and
        // 160, 161, 80 and 81 come last. A switch matches by value, so position does not matter,
        // but check the whole list before adding a code to avoid a duplicate label.
        switch (elementDiagnose) {
            // Among the codes 0 through 15, codes 6 and 9 have no case and fall to the default
            // branch.
            case 0:
                resource = R.string.chd_Unknown;
                break;
            case 1:
                resource = R.string.chd_Pass;
                break;
            case 2:
                resource = R.string.chd_InvalidInputData;
                break;
            case 3:
                resource = R.string.chd_InternalError;
                break;
            case 4:
                resource = R.string.chd_ExceptionInModule;
                break;
            case 5:
                resource = R.string.chd_UncertainVerification;
                break;
            case 7:
                resource = R.string.chd_NecessaryImageNotFound;
                break;
            case 8:
                resource = R.string.chd_PhotoSidesNotFound;
                break;
            case 10:
                resource = R.string.chd_InvalidChecksum;
                break;
            case 11:
                resource = R.string.chd_SyntaxError;
                break;
            case 12:
                resource = R.string.chd_LogicError;
                break;
            case 13:
                resource = R.string.chd_SourcesComparisonError;
                break;
            case 14:
                resource = R.string.chd_FieldsComparisonLogicError;
                break;
            case 15:
                resource = R.string.chd_InvalidFieldFormat;
                break;
            // Codes 20 through 28 each have their own resource; 29 and 32 are not listed.
            case 20:
                resource = R.string.chd_TrueLuminiscenceError;
                break;
            case 21:
                resource = R.string.chd_FalseLuminiscenceError;
                break;
            case 22:
                resource = R.string.chd_FixedPatternError;
                break;
            case 23:
                resource = R.string.chd_LowContrastInIRLight;
                break;
            case 24:
                resource = R.string.chd_IncorrectBackgroundLight;
                break;
            case 25:
                resource = R.string.chd_BackgroundComparisonError;
                break;
            case 26:
                resource = R.string.chd_IncorrectTextColor;
                break;
            case 27:
                resource = R.string.chd_PhotoFalseLuminiscence;
                break;
            case 28:
                resource = R.string.chd_TooMuchShift;
                break;
            case 30:
                resource = R.string.chd_FibersNotFound;
                break;
            case 31:
                resource = R.string.chd_TooManyObjects;
                break;
            // Code 60 matches here even though it is placed among the 30s and 40s.
            case 60:
                resource = R.string.chd_BadAreaInAxial;
                break;
            case 40:
                resource = R.string.chd_InvisibleElementPresent;
                break;
            case 41:
                resource = R.string.chd_VisibleElementAbsent;
                break;
            case 42:
                resource = R.string.chd_ElementShouldBeColored;
                break;
            case 43:
                resource = R.string.chd_ElementShouldBeGrayscale;
                break;
            case 44:
                resource = R.string.chd_PhotoWhiteIRDontMatch;
                break;
            case 50:
                resource = R.string.chd_UVDullPaper_MRZ;
                break;
            case 51:
                resource = R.string.chd_FalseLuminiscenceInMRZ;
                break;
            case 52:
                resource = R.string.chd_UVDullPaper_Photo;
                break;
            case 53:
                resource = R.string.chd_UVDullPaper_Blank;
                break;
            case 54:
                resource = R.string.chd_UVDullPaperError;
                break;
            case 55:
                resource = R.string.chd_FalseLuminiscenceInBlank;
                break;
            // Codes 33 and 34 are placed after the 50s block but are matched by value like any
            // other case.
            case 33:
                resource = R.string.chd_SpecksInUV;
                break;
            case 34:
                resource = R.string.chd_TooLowResolution;
                break;
            case 65:
                resource = R.string.chd_FalseIPIParameters;
                break;
            // The block from 90 to 96 resolves to the OVI-prefixed strings, one resource per code.
            case 90:
                resource = R.string.chd_OVI_IR_Invisible;
                break;
            case 91:
                resource = R.string.chd_OVI_InsufficientArea;
                break;
            case 92:
                resource = R.string.chd_OVI_ColorInvariable;
                break;
            case 93:
                resource = R.string.chd_OVI_BadColor_Front;
                break;
            case 94:
                resource = R.string.chd_OVI_BadColor_Side;
                break;
            case 95:
                resource = R.string.chd_OVI_Wide_Color_Spread;
                break;
            case 96:
                resource = R.string.chd_OVI_BadColor_Percent;
                break;
            // Codes 100 to 104 resolve to hologram strings, and codes 110 to 122 resolve to photo
            // pattern, size, corner and cancelling strings. Each code has a distinct resource.
            case 100:
                resource = R.string.chd_HologramElementAbsent;
                break;
            case 101:
                resource = R.string.chd_Hologram_Side_Top_Images_Absent;
                break;
            case 102:
                resource = R.string.chd_HologramElementPresent;
                break;
            case 103:
                resource = R.string.chd_HologramFramesIsAbsent;
                break;
            case 104:
                resource = R.string.chd_HologramHoloFieldIsAbsent;
                break;
            case 110:
                resource = R.string.chd_PhotoPattern_Interrupted;
                break;
            case 111:
                resource = R.string.chd_PhotoPattern_Shifted;
                break;
            case 112:
                resource = R.string.chd_PhotoPattern_DifferentColors;
                break;
            case 113:
                resource = R.string.chd_PhotoPattern_IR_Visible;
                break;
            case 114:
                resource = R.string.chd_PhotoPattern_Not_Intersect;
                break;
            case 115:
                resource = R.string.chd_PhotoSize_Is_Wrong;
                break;
            case 116:
                resource = R.string.chd_PhotoPattern_InvalidColor;
                break;
            case 117:
                resource = R.string.chd_PhotoPattern_Shifted_Vert;
                break;
            case 118:
                resource = R.string.chd_PhotoPattern_PatternNotFound;
                break;
            case 119:
                resource = R.string.chd_PhotoPattern_DifferentLinesThickness;
                break;
            case 120:
                resource = R.string.chd_Photo_IsNot_Rectangle;
                break;
            case 121:
                resource = R.string.chd_Photo_Corners_Is_Wrong;
                break;
            case 122:
                resource = R.string.chd_DocumentIsCancelling;
                break;
            // Codes 130 to 133 map to text colour strings, 140 to 143 to barcode strings, and 150
            // to 156 to portrait comparison strings.
            case 130:
                resource = R.string.chd_TextColorShouldBeBlue;
                break;
            case 131:
                resource = R.string.chd_TextColorShouldBeGreen;
                break;
            case 132:
                resource = R.string.chd_TextColorShouldBeRed;
                break;
            case 133:
                resource = R.string.chd_TextShouldBeBlack;
                break;
            case 140:
                resource = R.string.chd_BarcodeReadedWithErrors;
                break;
            case 141:
                resource = R.string.chd_BarcodeDataFormatError;
                break;
            case 142:
                resource = R.string.chd_BarcodeSizeParamsError;
                break;
            case 143:
                resource = R.string.chd_NotAllBarcodesRead;
                break;
            case 150:
                resource = R.string.chd_PortraitComparison_PortraitsDiffer;
                break;
            case 151:
                resource = R.string.chd_PortraitComparison_NoServiceReply;
                break;
            case 152:
                resource = R.string.chd_PortraitComparison_ServiceError;
                break;
            case 153:
                resource = R.string.chd_PortraitComparison_NotEnoughImages;
                break;
            case 154:
                resource = R.string.chd_PortraitComparison_NoLivePhoto;
                break;
            case 155:
                resource = R.string.chd_PortraitComparison_NoServiceLicense;
                break;
            case 156:
                resource = R.string.chd_PortraitComparison_NoPortraitDetected;
                break;
            // Code 170, the block from 180 to 187, and code 190 each have their own resource; 188
            // and 189 are not listed.
            case 170:
                resource = R.string.chd_FingerprintsComparisonMismatch;
                break;
            case 180:
                resource = R.string.chd_HoloPhotoFaceNotDetected;
                break;
            case 181:
                resource = R.string.chd_HoloPhotoFaceComparisonFailed;
                break;
            case 182:
                resource = R.string.chd_HoloPhotoFaceGlareInCenterAbsent;
                break;
            case 183:
                resource = R.string.chd_HoloElementShapeError;
                break;
            case 184:
                resource = R.string.chd_AlgorithmStepsError;
                break;
            case 185:
                resource = R.string.chd_HoloAreasNotLoaded;
                break;
            case 186:
                resource = R.string.chd_FinishedByTimeout;
                break;
            case 187:
                resource = R.string.chd_HoloPhoto_DocumentOutsideFrame;
                break;
            case 190:
                resource = R.string.chd_Liveness_DepthCheckFailed;
                break;
            // The pairs 160, 161 and 80, 81 appear after 190 in the source but are matched by
            // value like the rest.
            case 160:
                resource = R.string.chd_MobileImages_LowLightConditions;
                break;
            case 161:
                resource = R.string.chd_MobileImages_WhileUVNoDifference;
                break;
            case 80:
                resource = R.string.chd_FieldPosCorrector_Highlight_IR;
                break;
            case 81:
                resource = R.string.chd_FieldPosCorrector_Glares_In_Photo_Area;
                break;

            // Unlisted diagnosis codes use the strElement label rather than a chd_ string; for
            // example, code 6 gives "<element label> 6", in the same format as an unknown element
            // type.
            default:
                return String.format("%s %d", context.getString(R.string.strElement), elementDiagnose);
        }

        // As in getElementTypeName, every path that reaches this line has assigned resource.
        return context.getString(resource);
    }
}
