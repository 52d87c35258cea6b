/*
 * Assigns int codes to data file types and gives each code a display name. The codes fall in
 * numeric bands: passport groups 1–23, ID card groups 101–121, driving-license files 150–167, PACE
 * files 200–202, the 300 band at 300–302, ATR 400, eSign 500–501, list files 600–603,
 * session-level items 700–703 and user-defined 1000. The nested DataFileTypeValues annotation lets
 * lint confine int parameters to these codes at compile time. getTranslation switches on a code
 * and builds a label from string resources or, for some codes, returns the constant's own name.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

import androidx.annotation.IntDef;

import com.ralnevio.documentreader.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eRFID_DataFile_Type {
    /**
     * Zero is unspecified, so getTranslation reports a zero int as the literal text
     * DFT_UNSPECIFIED, not as an empty string.
     */
    public static final int DFT_UNSPECIFIED = 0;

    /**
     * Declared out of numeric order; 1000 lies above every other band, so a range test over the
     * bands would miss it.
     */
    public static final int DFT_USERDEFINED = 1000;

    // eSign
    public static final int DFT_ESIGN_PK = 500;
    public static final int DFT_ESIGN_SIGNEDDATA = 501;

    // ICAO
    public static final int DFT_PASSPORT_DG1 = 1;
    /**
     * Passport data groups use their own number as the code, so DFT_PASSPORT_DGn equals n for n
     * from 1 to 20, and SOD, CVCA and COM follow at 21–23.
     */
    public static final int DFT_PASSPORT_DG2 = 2;
    public static final int DFT_PASSPORT_DG3 = 3;
    public static final int DFT_PASSPORT_DG4 = 4;
    public static final int DFT_PASSPORT_DG5 = 5;
    public static final int DFT_PASSPORT_DG6 = 6;
    public static final int DFT_PASSPORT_DG7 = 7;
    public static final int DFT_PASSPORT_DG8 = 8;
    public static final int DFT_PASSPORT_DG9 = 9;
    public static final int DFT_PASSPORT_DG10 = 10;
    public static final int DFT_PASSPORT_DG11 = 11;
    public static final int DFT_PASSPORT_DG12 = 12;
    public static final int DFT_PASSPORT_DG13 = 13;
    public static final int DFT_PASSPORT_DG14 = 14;
    public static final int DFT_PASSPORT_DG15 = 15;
    public static final int DFT_PASSPORT_DG16 = 16;
    public static final int DFT_PASSPORT_DG17 = 17;
    public static final int DFT_PASSPORT_DG18 = 18;
    public static final int DFT_PASSPORT_DG19 = 19;
    public static final int DFT_PASSPORT_DG20 = 20;
    public static final int DFT_PASSPORT_SOD = 21;
    public static final int DFT_PASSPORT_CVCA = 22;
    public static final int DFT_PASSPORT_COM = 23;

    /**
     * 302 sits in the 300 band next to DFT_MIFARE_DATA and DFT_MIFARE_VALIDITY, so the band alone
     * does not identify those files.
     */
    public static final int DFT_AUTHENTICITYV2 = 302;

    // Driving license
    public static final int DFT_DL_COM = 150;
    /**
     * Driving-license codes start with COM at 150, then DGn = 150 + n for n from 1 to 14 (for
     * example, DFT_DL_DG5 = 155), followed by SOD, CE and CVCA at 165–167.
     */
    public static final int DFT_DL_DG1 = 151;
    public static final int DFT_DL_DG2 = 152;
    public static final int DFT_DL_DG3 = 153;
    public static final int DFT_DL_DG4 = 154;
    public static final int DFT_DL_DG5 = 155;
    public static final int DFT_DL_DG6 = 156;
    public static final int DFT_DL_DG7 = 157;
    public static final int DFT_DL_DG8 = 158;
    public static final int DFT_DL_DG9 = 159;
    public static final int DFT_DL_DG10 = 160;
    public static final int DFT_DL_DG11 = 161;
    public static final int DFT_DL_DG12 = 162;
    public static final int DFT_DL_DG13 = 163;
    public static final int DFT_DL_DG14 = 164;
    public static final int DFT_DL_SOD = 165;
    public static final int DFT_DL_CE = 166;
    public static final int DFT_DL_CVCA = 167;

    /**
     * ID card groups follow DFT_ID_DGn = 100 + n for n from 1 to 21, so DFT_ID_DG21 is 121. Unlike
     * the passport and license bands, this band has no SOD or COM entry.
     */
    public static final int DFT_ID_DG1 = 101;
    public static final int DFT_ID_DG2 = 102;
    public static final int DFT_ID_DG3 = 103;
    public static final int DFT_ID_DG4 = 104;
    public static final int DFT_ID_DG5 = 105;
    public static final int DFT_ID_DG6 = 106;
    public static final int DFT_ID_DG7 = 107;
    public static final int DFT_ID_DG8 = 108;
    public static final int DFT_ID_DG9 = 109;
    public static final int DFT_ID_DG10 = 110;
    public static final int DFT_ID_DG11 = 111;
    public static final int DFT_ID_DG12 = 112;
    public static final int DFT_ID_DG13 = 113;
    public static final int DFT_ID_DG14 = 114;
    public static final int DFT_ID_DG15 = 115;
    public static final int DFT_ID_DG16 = 116;
    public static final int DFT_ID_DG17 = 117;
    public static final int DFT_ID_DG18 = 118;
    public static final int DFT_ID_DG19 = 119;
    public static final int DFT_ID_DG20 = 120;
    public static final int DFT_ID_DG21 = 121;

    /**
     * 201 and 202 equal GF_PORTRAIT and GF_FINGERPR in eGraphicFieldType. Because both are plain
     * ints, passing one class's constant where the other is expected compiles, and only the lint
     * annotations can flag it.
     */
    public static final int DFT_PACE_CARDACCESS = 200;
    public static final int DFT_PACE_CARDSECURITY = 201;
    public static final int DFT_PACE_CHIPSECURITY = 202;

    // Mifare
    public static final int DFT_MIFARE_DATA = 300;
    public static final int DFT_MIFARE_VALIDITY = 301;
    public static final int DFT_ATR = 400;

    // Additional Files
    public static final int DFT_CERTIFICATE = 600;
    /**
     * getTranslation names DFT_MASTERLIST, DFT_DEFECTLIST, DFT_DEVIATIONLIST, DFT_SESSION,
     * DFT_LOGDATA and DFT_CHIP_PROPERTIES by their constant names. Only DFT_CERTIFICATE and
     * DFT_APP_DIRECTORY get resource text.
     */
    public static final int DFT_MASTERLIST = 601;
    public static final int DFT_DEFECTLIST = 602;
    public static final int DFT_DEVIATIONLIST = 603;
    public static final int DFT_APP_DIRECTORY = 700;
    public static final int DFT_SESSION = 701;
    public static final int DFT_LOGDATA = 702;
    public static final int DFT_CHIP_PROPERTIES = 703;

    /** @hide */
    @IntDef({
            // Every constant declared above appears here. A new code must be added to this list
            // for lint to accept it wherever a DataFileTypeValues parameter is declared, and to
            // the switch below for it to get a name.
            DFT_UNSPECIFIED,
            DFT_USERDEFINED,

            DFT_ESIGN_PK,
            DFT_ESIGN_SIGNEDDATA,

            DFT_PASSPORT_DG1,
            DFT_PASSPORT_DG2,
            DFT_PASSPORT_DG3,
            DFT_PASSPORT_DG4,
            DFT_PASSPORT_DG5,
            DFT_PASSPORT_DG6,
            DFT_PASSPORT_DG7,
            DFT_PASSPORT_DG8,
            DFT_PASSPORT_DG9,
            DFT_PASSPORT_DG10,
            DFT_PASSPORT_DG11,
            DFT_PASSPORT_DG12,
            DFT_PASSPORT_DG13,
            DFT_PASSPORT_DG14,
            DFT_PASSPORT_DG15,
            DFT_PASSPORT_DG16,
            DFT_PASSPORT_DG17,
            DFT_PASSPORT_DG18,
            DFT_PASSPORT_DG19,
            DFT_PASSPORT_DG20,
            DFT_PASSPORT_SOD,
            DFT_PASSPORT_CVCA,
            DFT_PASSPORT_COM,

            DFT_AUTHENTICITYV2,

            DFT_DL_COM,
            DFT_DL_DG1,
            DFT_DL_DG2,
            DFT_DL_DG3,
            DFT_DL_DG4,
            DFT_DL_DG5,
            DFT_DL_DG6,
            DFT_DL_DG7,
            DFT_DL_DG8,
            DFT_DL_DG9,
            DFT_DL_DG10,
            DFT_DL_DG11,
            DFT_DL_DG12,
            DFT_DL_DG13,
            DFT_DL_DG14,
            DFT_DL_SOD,
            DFT_DL_CE,
            DFT_DL_CVCA,

            DFT_ID_DG1,
            DFT_ID_DG2,
            DFT_ID_DG3,
            DFT_ID_DG4,
            DFT_ID_DG5,
            DFT_ID_DG6,
            DFT_ID_DG7,
            DFT_ID_DG8,
            DFT_ID_DG9,
            DFT_ID_DG10,
            DFT_ID_DG11,
            DFT_ID_DG12,
            DFT_ID_DG13,
            DFT_ID_DG14,
            DFT_ID_DG15,
            DFT_ID_DG16,
            DFT_ID_DG17,
            DFT_ID_DG18,
            DFT_ID_DG19,
            DFT_ID_DG20,
            DFT_ID_DG21,

            DFT_PACE_CARDACCESS,
            DFT_PACE_CARDSECURITY,
            DFT_PACE_CHIPSECURITY,

            DFT_MIFARE_DATA,
            DFT_MIFARE_VALIDITY,
            DFT_ATR,

            DFT_CERTIFICATE,
            DFT_MASTERLIST,
            DFT_DEFECTLIST,
            DFT_DEVIATIONLIST,
            DFT_APP_DIRECTORY,
            DFT_SESSION,
            DFT_LOGDATA,
            DFT_CHIP_PROPERTIES,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFileTypeValues {

    }

    /**
     * Builds a display name for a data file code. The parameter has no DataFileTypeValues
     * annotation, so lint does not check callers and any int reaches the switch. Passport and
     * license groups map to their own resources, ID card groups combine a field label with the
     * group number, and some codes return their constant name verbatim.
     */
    public static String getTranslation(Context context, int dfType) {
        // A null context returns an empty string before any resource lookup, the same result as an
        // unknown code.
        if (context == null) {
            return "";
        }
        // Each constant appears once as a case label, so giving two constants the same value would
        // cause a duplicate-case compile error here.
        switch (dfType) {
            case DFT_UNSPECIFIED: return "DFT_UNSPECIFIED";
            case DFT_PASSPORT_DG1: return context.getString(R.string.strDG1);
            case DFT_PASSPORT_DG2: return context.getString(R.string.strDG2);
            case DFT_PASSPORT_DG3: return context.getString(R.string.strDG3);
            case DFT_PASSPORT_DG4: return context.getString(R.string.strDG4);
            case DFT_PASSPORT_DG5: return context.getString(R.string.strDG5);
            case DFT_PASSPORT_DG6: return context.getString(R.string.strDG6);
            case DFT_PASSPORT_DG7: return context.getString(R.string.strDG7);
            case DFT_PASSPORT_DG8: return context.getString(R.string.strDG8);
            case DFT_PASSPORT_DG9: return context.getString(R.string.strDG9);
            case DFT_PASSPORT_DG10: return context.getString(R.string.strDG10);
            case DFT_PASSPORT_DG11: return context.getString(R.string.strDG11);
            case DFT_PASSPORT_DG12: return context.getString(R.string.strDG12);
            case DFT_PASSPORT_DG13: return context.getString(R.string.strDG13);
            case DFT_PASSPORT_DG14: return context.getString(R.string.strDG14);
            case DFT_PASSPORT_DG15: return context.getString(R.string.strDG15);
            case DFT_PASSPORT_DG16: return context.getString(R.string.strDG16);
            case DFT_PASSPORT_DG17: return context.getString(R.string.strDG17);
            case DFT_PASSPORT_DG18: return context.getString(R.string.strDG18);
            case DFT_PASSPORT_DG19: return context.getString(R.string.strDG19);
            case DFT_PASSPORT_DG20: return context.getString(R.string.strDG20);
            // ID card names are a label resource plus a fixed, untranslated suffix; for example,
            // DFT_ID_DG5 (105) returns the strFamilyName text followed by " (DG5)".
            case DFT_ID_DG1: return context.getString(R.string.strRecognizedDocumentType) + " (DG1)";
            case DFT_ID_DG2: return context.getString(R.string.strIssuingStateName) + " (DG2)";
            case DFT_ID_DG3: return context.getString(R.string.strDateofExpiry) + " (DG3)";
            case DFT_ID_DG4: return context.getString(R.string.strGivenNames) + " (DG4)";
            case DFT_ID_DG5: return context.getString(R.string.strFamilyName) + " (DG5)";
            case DFT_ID_DG6: return context.getString(R.string.strArtisticName) + " (DG6)";
            case DFT_ID_DG7: return context.getString(R.string.strAcademicTitle) + " (DG7)";
            case DFT_ID_DG8: return context.getString(R.string.strDateofBirth) + " (DG8)";
            case DFT_ID_DG9: return context.getString(R.string.strPlaceofBirth) + " (DG9)";
            case DFT_ID_DG10: return context.getString(R.string.strNationality) + " (DG10)";
            case DFT_ID_DG11: return context.getString(R.string.strSex) + " (DG11)";
            case DFT_ID_DG12: return context.getString(R.string.strOptionalDetails) + " (DG12)";
            // DG13 to DG16 share strNotDefined, so only the suffix tells these four apart.
            // Likewise DG17 and DG18 share strPlaceofRegistration, and DG12 and DG21 share
            // strOptionalDetails.
            case DFT_ID_DG13: return context.getString(R.string.strNotDefined) + " (DG13)";
            case DFT_ID_DG14: return context.getString(R.string.strNotDefined) + " (DG14)";
            case DFT_ID_DG15: return context.getString(R.string.strNotDefined) + " (DG15)";
            case DFT_ID_DG16: return context.getString(R.string.strNotDefined) + " (DG16)";
            case DFT_ID_DG17: return context.getString(R.string.strPlaceofRegistration) + " (DG17)";
            case DFT_ID_DG18: return context.getString(R.string.strPlaceofRegistration) + " (DG18)";
            case DFT_ID_DG19: return context.getString(R.string.streIDResidencePermit1) + " (DG19)";
            case DFT_ID_DG20: return context.getString(R.string.streIDResidencePermit2) + " (DG20)";
            case DFT_ID_DG21: return context.getString(R.string.strOptionalDetails) + " (DG21)";
            // SOD and COM use the same resources for passport and license files, so the label
            // alone cannot tell DFT_PASSPORT_SOD from DFT_DL_SOD or DFT_PASSPORT_COM from
            // DFT_DL_COM.
            case DFT_PASSPORT_SOD: return context.getString(R.string.strEFSOD);
            case DFT_PASSPORT_CVCA: return context.getString(R.string.strEFCVCA);
            case DFT_PASSPORT_COM: return context.getString(R.string.strEFCOM);
            case DFT_DL_COM: return context.getString(R.string.strEFCOM);
            // Codes without a string resource return the constant's name as a fixed literal, which
            // does not change with the device locale.
            case DFT_DL_CE: return "DFT_DL_CE";
            case DFT_DL_CVCA: return "DFT_DL_CVCA";
            case DFT_DL_DG1: return context.getString(R.string.strEDLDG1);
            case DFT_DL_DG2: return context.getString(R.string.strEDLDG2);
            case DFT_DL_DG3: return context.getString(R.string.strEDLDG3);
            case DFT_DL_DG4: return context.getString(R.string.strEDLDG4);
            case DFT_DL_DG5: return context.getString(R.string.strEDLDG5);
            case DFT_DL_DG6: return context.getString(R.string.strEDLDG6);
            case DFT_DL_DG7: return context.getString(R.string.strEDLDG7);
            case DFT_DL_DG8: return context.getString(R.string.strEDLDG8);
            case DFT_DL_DG9: return context.getString(R.string.strEDLDG9);
            case DFT_DL_DG10: return context.getString(R.string.strEDLDG10);
            case DFT_DL_DG11: return context.getString(R.string.strEDLDG11);
            case DFT_DL_DG12: return context.getString(R.string.strEDLDG12);
            case DFT_DL_DG13: return context.getString(R.string.strEDLDG13);
            case DFT_DL_DG14: return context.getString(R.string.strEDLDG14);
            case DFT_DL_SOD: return context.getString(R.string.strEFSOD);
            case DFT_PACE_CARDACCESS: return context.getString(R.string.strEFCardAccess);
            case DFT_PACE_CARDSECURITY: return context.getString(R.string.strEFCardSecurity);
            case DFT_PACE_CHIPSECURITY: return context.getString(R.string.strEFChipSecurity);
            case DFT_ESIGN_PK: return "DFT_ESIGN_PK";
            case DFT_ESIGN_SIGNEDDATA: return "DFT_ESIGN_SIGNEDDATA";
            case DFT_MIFARE_DATA: return context.getString(R.string.strMifareData);
            case DFT_MIFARE_VALIDITY: return context.getString(R.string.strMifareValidity);
            case DFT_MASTERLIST: return "DFT_MASTERLIST";
            case DFT_DEFECTLIST: return "DFT_DEFECTLIST";
            case DFT_DEVIATIONLIST: return "DFT_DEVIATIONLIST";
            case DFT_CERTIFICATE: return context.getString(R.string.strDFTCertificate);
            // Returns an empty string, the same as the fallback for an unlisted code, so an empty
            // result does not by itself mean the code was unknown.
            case DFT_AUTHENTICITYV2: return "";
            case DFT_SESSION: return "DFT_SESSION";
            case DFT_LOGDATA: return "DFT_LOGDATA";
            case DFT_CHIP_PROPERTIES: return "DFT_CHIP_PROPERTIES";
            case DFT_ATR: return "DFT_ATR";
            case DFT_APP_DIRECTORY: return context.getString(R.string.strDFTAppDirectory);
            case DFT_USERDEFINED: return "DFT_USERDEFINED";
        }
        // Any int not listed, such as 24 or 122, falls through to an empty string.
        return "";
    }

}
