/*
 * Turns integer status codes into human-readable text taken from the app's string resources. The
 * class holds public int constants for notification and error codes. getTranslation maps an error
 * or status code to a string resource through one large switch, reading the text from the given
 * Context's Resources. Nothing is stored between calls, so each call stands alone and needs only a
 * non-null Context to return real text. The notification constants are declared alongside but are
 * not switch labels, so they, like any unlisted code, come back as their signed decimal value.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ralnevio.documentreader.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is static, so callers reach the constants and getTranslation through the class name
 * and hold no instance state. Each constant is a compile-time constant expression, including the
 * ones built with the & operator, and that is what lets getTranslation use them as case labels. If
 * any constant were changed to a value computed at run time, for example read from a field or a
 * method call, the switch that names it would no longer compile.
 */
public class eRFID_NotificationAndErrorCodes {

    /**
     * Marker annotation for the errorCode parameter of getTranslation. It has no members and is
     * kept only in source, so the compiler discards it and it puts no check on the values passed:
     * any int compiles and reaches the switch unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CodeValues {}

    /**
     * Notification codes start here. All of them have the top bit clear, so they are positive
     * ints; RFID_NOTIFICATION_ERROR, for example, is 0x00010000, which is 65536. None of these
     * constants is a case label in getTranslation. Passing one therefore returns its decimal text,
     * "65536" in this example, rather than a resource string.
     */
    public static final int RFID_NOTIFICATION_ERROR = 0x00010000;
    public static final int RFID_NOTIFICATION_DOCUMENT_READY = 0x00010001;
    public static final int RFID_NOTIFICATION_READ_PROTOCOL3 = 0x0001000a;
    public static final int RFID_NOTIFICATION_READ_PROTOCOL4 = 0x00010003;
    /**
     * The codes in this first block are not declared in numeric order. READ_PROTOCOL4 (0x00010003)
     * comes before PROGRESS (0x0001000b), and SM_ESTABLISHED (0x0001400f) has a larger value than
     * the later PA_REQUEST (0x00013000). Before adding a value, check for duplicates against every
     * line rather than against the neighbours.
     */
    public static final int RFID_NOTIFICATION_PROGRESS = 0x0001000b;
    public static final int RFID_NOTIFICATION_TA_STEP = 0x0001000e;
    public static final int RFID_NOTIFICATION_SM_REQUIRED = 0x0001000f;
    public static final int RFID_NOTIFICATION_SM_ESTABLISHED = 0x0001400f;
    public static final int RFID_NOTIFICATION_PA_REQUEST = 0x00013000;
    /**
     * This constant, PA_FILE_CHECK and AUXILIARY_DATA_VALIDATION leave the 0x0001 upper half used
     * above. They carry 0x000A, 0x000B and 0x000D in the upper 16 bits with the lower 16 bits
     * zero, which is the same layout used by the data-group and access-control notifications
     * further down.
     */
    public static final int RFID_NOTIFICATION_PA_SECURITY_OBJECT_CHECK = 0x000A0000;
    public static final int RFID_NOTIFICATION_PA_FILE_CHECK = 0x000B0000;
    public static final int RFID_NOTIFICATION_ISO_ERROR = 0x00011000;
    public static final int RFID_NOTIFICATION_AUXILIARY_DATA_VALIDATION = 0x000D0000;
    /**
     * The two certificate-chain codes, 0x00020011 and 0x00020012, share the 0x0002 upper half with
     * the PCSC notifications below. Numerically they fall between PCSC_EXT_LENGTH_SUPPORT
     * (0x00020010) and SCENARIO (0x00020020). A new 0x0002xxxx constant must therefore be checked
     * against both blocks so that two names do not end up with one value.
     */
    public static final int RFID_NOTIFICATION_PA_CERTIFICATE_CHAIN = 0x00020011;
    public static final int RFID_NOTIFICATION_PA_CERTIFICATE_CHAIN_ITEM = 0x00020012;


    /**
     * PCSC notifications occupy 0x00020000 through 0x00020008 plus 0x00020010, again declared out
     * of order: BYTES_RECEIVED (2) comes first and READER_DISCONNECTED (0) second. Because only
     * the value matters to callers comparing codes, reordering these lines is harmless, while
     * changing a value breaks any caller that compares against a stored number.
     */
    public static final int RFID_NOTIFICATION_PCSC_BYTES_RECEIVED = 0x00020002;
    public static final int RFID_NOTIFICATION_PCSC_READER_DISCONNECTED = 0x00020000;
    public static final int RFID_NOTIFICATION_PCSC_READER_LIST_CHANGED = 0x00020001;
    public static final int RFID_NOTIFICATION_PCSC_BYTES_SENT = 0x00020005;
    public static final int RFID_NOTIFICATION_PCSC_DATA_RECEIVED = 0x00020004;
    public static final int RFID_NOTIFICATION_PCSC_TOTAL_READING_TIME = 0x00020003;
    public static final int RFID_NOTIFICATION_PCSC_TOTAL_READING_SPEED = 0x00020006;
    public static final int RFID_NOTIFICATION_PCSC_TOTAL_PROCESS_TIME = 0x00020007;
    public static final int RFID_NOTIFICATION_PCSC_EXT_LENGTH_SUPPORT = 0x00020010;
    public static final int RFID_NOTIFICATION_PCSC_READER_LIST_CHANGING = 0x00020008;
    /**
     * From here most notifications keep the lower 16 bits at zero and vary only the upper half.
     * Together with the three PA/auxiliary codes above, the upper halves 0x0003 through 0x000F are
     * each taken exactly once: 0x0003 READING_DATAGROUP, 0x0007 APPLICATION_SELECTED, 0x000C
     * UPDATING_DATAGROUP, up to 0x000F for the biometrics placeholder. SCENARIO (0x00020020) is
     * the exception and belongs to the 0x0002 block.
     */
    public static final int RFID_NOTIFICATION_PCSC_APPLICATION_SELECTED = 0x00070000;
    public static final int RFID_NOTIFICATION_SCENARIO = 0x00020020;
    public static final int RFID_NOTIFICATION_PCSC_READING_DATAGROUP = 0x00030000;
    public static final int RFID_NOTIFICATION_PCSC_UPDATING_DATAGROUP = 0x000C0000;
    public static final int RFID_NOTIFICATION_PCSC_FILE_NOT_FOUND = 0x00040000;
    public static final int RFID_NOTIFICATION_PCSC_END_OF_FILE = 0x00050000;
    public static final int RFID_NOTIFICATION_PCSC_FILE_ACCESS_DENIED = 0x00060000;
    public static final int RFID_NOTIFICATION_AC_PROCEDURE_START = 0x00080000;
    public static final int RFID_NOTIFICATION_AC_PROCEDURE_FINISH = 0x00090000;
    public static final int RFID_NOTIFICATION_RI_SECTOR_ID = 0x000E0000;
    /**
     * The last notification is 0x000F0000, which is 15 × 65536 = 983040. Like every other
     * notification, it reaches getTranslation's default branch and is returned as the text
     * "983040".
     */
    public static final int RFID_NOTIFICATION_BIOMETRICS_EMPTY_PLACEHOLDER= 0x000F0000;


    //error codes
    public static final int RFID_ERROR_NO_ERROR = 0x00000001;
    /**
     * Error codes start here. The mask 0xffffffff is an int literal with all 32 bits set, that is
     * -1, so & with it leaves every value unchanged. 0xFFFFFFFF is itself -1, and -1 & -1 is -1,
     * so getTranslation(context, -1) selects the RFID_Error_Failed resource. The mask must stay a
     * constant expression for the case labels to keep compiling.
     */
    public static final int RFID_ERROR_FAILED = 0xFFFFFFFF & 0xffffffff;
    /**
     * NO_ERROR (1, declared without a mask) and ALREADY_DONE (2) are the only small positive error
     * codes. All the other masked error values below have the top bit set and are negative ints.
     * Any positive int not listed in the switch goes to the decimal fallback.
     */
    public static final int RFID_ERROR_ALREADY_DONE = 0x00000002 & 0xffffffff;
    /**
     * Java allows a hex int literal to fill all 32 bits, so 0x80010005 compiles as a negative int.
     * 0x80010005 is 2147549189 unsigned, and subtracting 2^32 gives -2147418107. A caller holding
     * the code as an unsigned long must narrow it with (int) before calling getTranslation: (int)
     * 0x80010005L equals this constant.
     */
    public static final int RFID_ERROR_NOT_INITIALIZED = 0x80010005 & 0xffffffff ;
    public static final int RFID_ERROR_NOT_AVAILABLE = 0x80010002 & 0xffffffff;
    public static final int RFID_ERROR_FILE_IO_ERROR = 0x8001000A & 0xffffffff;
    public static final int RFID_ERROR_UNKNOWN_COMMAND = 0x80010009 & 0xffffffff;
    public static final int RFID_ERROR_BUSY = 0x8001000B & 0xffffffff;
    /**
     * This code is declared among the 0x8001xxxx general errors, but its case label is the last
     * named one in the switch. That placement has no effect on the result, because every case ends
     * in break or return and the switch compares values only.
     */
    public static final int RFID_ERROR_NO_CHIP_DETECTED = 0x80010001 & 0xffffffff;
    public static final int RFID_ERROR_INVALID_PARAMETER = 0x80010004 & 0xffffffff;
    public static final int RFID_ERROR_INVALID_DIRECTORY = 0x80010008 & 0xffffffff;
    /**
     * The 0x8001xxxx general errors are split between this block and GraphManager (0x80010000) and
     * NotEnoughMemory (0x80010006) further down. Together they use low values 0, 1, 2, 4, 5, 6, 8,
     * 9, A, B and C. A new code in this range has to be compared with both places, or the switch
     * will fail to compile with a duplicate case label.
     */
    public static final int RFID_ERROR_OLD_FIRMWARE = 0x8001000C & 0xffffffff;

    /**
     * PCSC errors run from 0x80020000 to 0x80020006 plus 0x80020010. The first is 2147614720
     * unsigned, which is -2147352576 as an int. As with the notifications, CARD_IS_NOT_CONNECTED
     * (3) is declared before CANT_CONNECT_CARD (2), so only the values, not the line order, define
     * the code set.
     */
    public static final int RFID_ERROR_PCSC_FAILED = 0x80020000 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_READER_NOT_AVAILABLE = 0x80020001 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_CARD_IS_NOT_CONNECTED = 0x80020003 & 0xffffffff;
    public static final int RFID_ERROR_PCSC_CANT_CONNECT_CARD = 0x80020002 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_CARD_IS_BUSY = 0x80020005 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_OPERATION_CANCELLED = 0x80020004 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_FAILED_S_CARD = 0x80020006 & 0xffffffff ;
    public static final int RFID_ERROR_PCSC_EXT_LE_FAILED = 0x80020010 & 0xffffffff ;


    /**
     * These two names use mixed case unlike their neighbours, but they behave exactly like the
     * other constants. They belong to the same 0x8001xxxx range as the general errors above, and
     * each has its own case label in getTranslation that maps to the resource with the same
     * mixed-case name.
     */
    public static final int RFID_Error_GraphManager = 0x80010000 & 0xffffffff;
    public static final int RFID_Error_NotEnoughMemory = 0x80010006 & 0xffffffff;
    /**
     * 0x83000000 is 131 × 2^24 = 2197815296 unsigned, or -2097152000 as an int. It is the lowest
     * value of the 0x83xxxxxx session range that follows, and in the switch it maps to
     * RFID_Error_NotPerformed rather than to a Session resource.
     */
    public static final int RFID_ERROR_NOT_PERFORMED = 0x83000000 & 0xffffffff;

    /**
     * Session codes of the form 0x830000xx are grouped by the high digit of the low byte:
     * 0x01–0x02, 0x10–0x1C, 0x20–0x2A, 0x30–0x31, 0x40–0x42, 0x50–0x52, and 0x60 on its own. Every
     * one of them has a matching case in getTranslation, so a new session constant needs a new
     * case, or it will come back as its negative decimal value.
     */
    public static final int RFID_ERROR_SESSION_IS_CLOSED = 0x83000001 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_TERMINAL_UNSUPPORTED_OPERATION = 0x83000002 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_UNKNOWN = 0x83000010 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_BAD_CERTIFICATE = 0x83000011 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_TERMINAL_TYPE_NOT_SET = 0x83000012 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PROCEDURE_TYPE_UNKNOWN = 0x83000013 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PROCEDURE_TYPE_UNSUPPORTED = 0x83000014 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PROCEDURE_TYPE_NOT_SET = 0x83000015 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_UNKNOWN_TYPE = 0x83000016 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_UNSUPPORTED_SM_TYPE = 0x83000017 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_SM_TYPE = 0x83000018 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_RESTRICTED = 0x83000019 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_DATA = 0x8300001A & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_KEY_NOT_SET = 0x8300001B & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED = 0x8300001C & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE = 0x83000020 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_SM = 0x83000021 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_PACE = 0x83000022 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA_KEYS = 0x83000023 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_TA = 0x83000024 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA = 0x83000025 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_INCORRECT_OPTION_CA = 0x83000026 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_CA_FAILED = 0x83000027 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_TA_FAILED = 0x83000028 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_AA_FAILED = 0x83000029 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_ACCESS_CONTROL_RI_FAILED = 0x8300002A & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED = 0x83000030 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_PA_HASH_CHECK_FAILED = 0x83000031 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_EXPIRY = 0x83000040 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_BIRTH = 0x83000041 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_INVALID_AUX_DATA_COMMUNITY_ID = 0x83000042 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_E_SIGN_REQUIRES_APP_SELECTION = 0x83000050 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_E_SIGN_PIN_NOT_SET = 0x83000051 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_E_SIGN_PIN_NOT_VERIFIED = 0x83000052 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_INCORRECT_DATA = 0x83000060 & 0xffffffff;
    /**
     * The session file codes step through the third byte instead, 0x83010000 to 0x83080000 in
     * increments of 0x00010000, with the low 16 bits always zero. Because every 0x830000xx code
     * above has a zero third byte, the two sub-ranges cannot collide.
     */
    public static final int RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA = 0x83010000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_INCORRECT_DATA = 0x83020000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_UNEXPECTED_DATA = 0x83030000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_CONTENTS_UNEXPECTED_DATA = 0x83040000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_WRONG_TAG = 0x83050000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_CANT_USE_DATA = 0x83060000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_CANT_READ_DATA = 0x83070000 & 0xffffffff;
    public static final int RFID_ERROR_SESSION_FILE_ACCESS_DENIED = 0x83080000 & 0xffffffff;

    /**
     * Layer-6 codes use two high prefixes: 0x8000/0x8010 for the first block and 0x8600 for the
     * rest. 0x80006A80 is 2147510912 unsigned, or -2147456384 as an int. These values share the
     * 0x8000xxxx space with the unnamed errLDS case labels in getTranslation
     * (0x80000001–0x80000070), so a new raw case label there must avoid the values declared here.
     */
    public static final int RFID_LAYER6_INCORRECT_PARAMS = 0x80006A80 & 0xffffffff;
    public static final int RFID_LAYER6_FILE_NOT_FOUND = 0x80006A82 & 0xffffffff;
    public static final int RFID_LAYER6_NO_REFERENCE_DATA = 0x80006A88 & 0xffffffff;
    public static final int RFID_LAYER6_FILE_EOF2 = 0x80006B00 & 0xffffffff;
    /**
     * PWD_FAILED (0x801063C0) and PWD_BLOCKED (0x800063C0) differ only in the bit 0x00100000. They
     * are separate case labels that map to separate resources, so a code with that bit set is not
     * treated as PWD_BLOCKED.
     */
    public static final int RFID_LAYER6_PWD_FAILED = 0x801063C0 & 0xffffffff;
    public static final int RFID_LAYER6_PWD_DEACTIVATED = 0x80006283 & 0xffffffff;
    public static final int RFID_LAYER6_PWD_SUSPENDED = 0x800063C1 & 0xffffffff;
    public static final int RFID_LAYER6_PWD_BLOCKED = 0x800063C0 & 0xffffffff;
    /**
     * The _2 variants have their own values (0x80006983–0x80006985), distinct from the first
     * DEACTIVATED/SUSPENDED/BLOCKED trio (0x80006283, 0x800063C1, 0x800063C0). Each variant has
     * its own case and its own _2 resource, so the two forms can be given different texts.
     */
    public static final int RFID_LAYER6_PWD_DEACTIVATED_2 = 0x80006984 & 0xffffffff;
    public static final int RFID_LAYER6_PWD_SUSPENDED_2 = 0x80006985 & 0xffffffff;
    public static final int RFID_LAYER6_PWD_BLOCKED_2 = 0x80006983 & 0xffffffff;
    public static final int RFID_LAYER6_FILE_EOF1 = 0x80006282 & 0xffffffff;
    /**
     * The 0x8600xxxx codes are laid out by their second-lowest byte: 0x00 for SECURITY_MANAGER and
     * APP_SELECTION_FAILURE, 0x01 for the three mutual-authentication codes, 0x02 for the SM
     * data-object codes 0x200–0x204, and 0x03 for 0x300–0x309. Every one of them is a case label
     * in getTranslation.
     */
    public static final int RFID_LAYER6_MSE_SET_KAT_FAILURE = 0x86000303 & 0xffffffff;
    public static final int RFID_LAYER6_MSE_SET_DST_FAILURE = 0x86000304 & 0xffffffff;
    public static final int RFID_LAYER6_MSE_SET_AT_FAILURE = 0x86000306 & 0xffffffff;
    public static final int RFID_LAYER6_GET_CHALLENGE_FAILURE = 0x86000307 & 0xffffffff;
    public static final int RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL = 0x86000100 & 0xffffffff;
    public static final int RFID_LAYER6_MUTUAL_AUTH_FAILURE = 0x86000102 & 0xffffffff;
    /**
     * 0x86000000 is 2248146944 unsigned, or -2046820352 as an int. It is the lowest value of the
     * 0x8600 block and sits in the same 0x00 sub-group as APP_SELECTION_FAILURE (0x86000001).
     */
    public static final int RFID_LAYER6_SECURITY_MANAGER = 0x86000000 & 0xffffffff;
    public static final int RFID_LAYER6_APP_SELECTION_FAILURE = 0x86000001 & 0xffffffff;
    public static final int RFID_LAYER6_INT_AUTH_FAILURE = 0x86000302 & 0xffffffff;
    public static final int RFID_LAYER6_NON_TLV_RESPONSE_DATA = 0x86000300 & 0xffffffff;
    public static final int RFID_LAYER6_WRONG_RND_ICC_LENGTH = 0x86000301 & 0xffffffff;
    public static final int RFID_LAYER6_PSO_CERTIFICATE_FAILURE = 0x86000305 & 0xffffffff;
    public static final int RFID_LAYER6_EXT_AUTH_FAILURE = 0x86000308 & 0xffffffff;
    public static final int RFID_LAYER6_GENERAL_AUTH_FAILURE = 0x86000309 & 0xffffffff;
    public static final int RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL = 0x86000101 & 0xffffffff;
    /**
     * The SM codes 0x86000200 to 0x86000204 are contiguous, and each has its own resource of the
     * same name in getTranslation, including the separate MISSING and INCORRECT forms for DO87.
     */
    public static final int RFID_LAYER6_SM_DO8E_MISSING = 0x86000200 & 0xffffffff;
    public static final int RFID_LAYER6_SM_DO87_MISSING = 0x86000201 & 0xffffffff;
    public static final int RFID_LAYER6_SM_DO99_MISSING = 0x86000202 & 0xffffffff;
    public static final int RFID_LAYER6_SM_MAC_INCORRECT = 0x86000203 & 0xffffffff;
    public static final int RFID_LAYER6_SM_DO87_INCORRECT = 0x86000204 & 0xffffffff;

    /**
     * Returns display text for one code, in one of three ways. A null context gives an empty
     * string. A code equal to a case label gives the text of its string resource, looked up in the
     * context's current configuration. Any other int gives Integer's signed decimal form.
     * errorCode is read as a signed 32-bit value, so callers must pass exactly the int constant;
     * an unsigned long must first be narrowed with a cast.
     */
    public static String getTranslation(Context context, @CodeValues int errorCode) {
        // result has no initializer, so Java's definite-assignment rule makes every branch that
        // reaches the final return assign it. If a new case were added that only breaks,
        // compilation would fail instead of returning a stale value.
        String result;

        // The null check comes first because getResources would otherwise throw a
        // NullPointerException. On this path the code itself is not reported, not even as the
        // decimal fallback the default branch gives.
        if (context == null) {
            return "";
        }

        // Resources are fetched once, before the switch, and reused by whichever branch matches;
        // codes that end at the default branch fetch them too but never read from them. getString
        // returns text for the locale and configuration the context currently carries, so the same
        // code can give different strings in different contexts.
        Resources resources = context.getResources();

        // The switch matches by exact int equality, so case order has no effect on the result. The
        // labels must be distinct compile-time constants: a named constant and a raw hex label
        // with the same value would stop compilation with a duplicate-label error.
        switch (errorCode){
            // This case returns at once instead of assigning result and breaking. Both forms give
            // the same outcome, and it is the only case that uses the errLDS_Ok resource.
            case RFID_ERROR_NO_ERROR:
                return resources.getString(R.string.errLDS_Ok);

            // The label is RFID_ERROR_FAILED, which evaluates to -1. Any caller that uses -1 as a
            // generic failure therefore gets the RFID_Error_Failed text rather than the decimal
            // fallback "-1".
            case RFID_ERROR_FAILED:
                result = resources.getString(R.string.RFID_Error_Failed);
                // Every case body below assigns and then breaks. If a break were removed, control
                // would fall into the next case and its getString would overwrite result, so the
                // text of the following code would be returned instead.
                break;

            case RFID_ERROR_ALREADY_DONE:
                result = resources.getString(R.string.RFID_Error_AlreadyDone);
                break;

            case RFID_ERROR_NOT_INITIALIZED:
                result = resources.getString(R.string.RFID_Error_NotInitialized);
                break;

            case RFID_ERROR_NOT_AVAILABLE:
                result = resources.getString(R.string.RFID_Error_NotAvailable);
                break;

            case RFID_ERROR_FILE_IO_ERROR:
                result = resources.getString(R.string.RFID_Error_FileIOError);
                break;

            case RFID_ERROR_UNKNOWN_COMMAND:
                result = resources.getString(R.string.RFID_Error_UnknownCommand);
                break;

            case RFID_ERROR_BUSY:
                result = resources.getString(R.string.RFID_Error_Busy);
                break;

            // The general-error cases here follow a different order from the declarations:
            // INVALID_PARAMETER (0x80010004) comes after BUSY (0x8001000B). That is harmless for
            // matching but means declaration order is no guide to finding a case.
            case RFID_ERROR_INVALID_PARAMETER:
                result = resources.getString(R.string.RFID_Error_InvalidParameter);
                break;

            case RFID_ERROR_INVALID_DIRECTORY:
                result = resources.getString(R.string.RFID_Error_InvalidDirectory);
                break;

            case RFID_ERROR_OLD_FIRMWARE:
                result = resources.getString(R.string.RFID_Error_OldFirmware);
                break;

            // From here the Layer-6 codes map one-to-one to resources whose names repeat the
            // constant names exactly. Renaming a constant does not change which resource is used;
            // only the R.string reference in the case body does.
            case RFID_LAYER6_INCORRECT_PARAMS:
                result = resources.getString(R.string.RFID_LAYER6_INCORRECT_PARAMS);
                break;

            case RFID_LAYER6_FILE_NOT_FOUND:
                result = resources.getString(R.string.RFID_LAYER6_FILE_NOT_FOUND);
                break;

            case RFID_LAYER6_NO_REFERENCE_DATA:
                result = resources.getString(R.string.RFID_LAYER6_NO_REFERENCE_DATA);
                break;

            case RFID_LAYER6_FILE_EOF2:
                result = resources.getString(R.string.RFID_LAYER6_FILE_EOF2);
                break;

            // PWD_FAILED and PWD_BLOCKED sit in adjacent cases but on different labels (0x801063C0
            // and 0x800063C0), so each selects its own resource.
            case RFID_LAYER6_PWD_FAILED:
                result = resources.getString(R.string.RFID_LAYER6_PWD_FAILED);
                break;

            case RFID_LAYER6_PWD_DEACTIVATED:
                result = resources.getString(R.string.RFID_LAYER6_PWD_DEACTIVATED);
                break;

            case RFID_LAYER6_PWD_SUSPENDED:
                result = resources.getString(R.string.RFID_LAYER6_PWD_SUSPENDED);
                break;

            case RFID_LAYER6_PWD_BLOCKED:
                result = resources.getString(R.string.RFID_LAYER6_PWD_BLOCKED);
                break;

            case RFID_LAYER6_PWD_DEACTIVATED_2:
                result = resources.getString(R.string.RFID_LAYER6_PWD_DEACTIVATED_2);
                break;

            case RFID_LAYER6_PWD_SUSPENDED_2:
                result = resources.getString(R.string.RFID_LAYER6_PWD_SUSPENDED_2);
                break;

            case RFID_LAYER6_PWD_BLOCKED_2:
                result = resources.getString(R.string.RFID_LAYER6_PWD_BLOCKED_2);
                break;

            case RFID_LAYER6_FILE_EOF1:
                result = resources.getString(R.string.RFID_LAYER6_FILE_EOF1);
                break;

            // The MSE_SET cases appear here in KAT, DST, AT order, while their values are
            // 0x86000303, 0x86000304 and 0x86000306. The value 0x86000305 between them belongs to
            // PSO_CERTIFICATE_FAILURE, whose case comes later.
            case RFID_LAYER6_MSE_SET_KAT_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_MSE_SET_KAT_FAILURE);
                break;

            case RFID_LAYER6_MSE_SET_DST_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_MSE_SET_DST_FAILURE);
                break;

            case RFID_LAYER6_MSE_SET_AT_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_MSE_SET_AT_FAILURE);
                break;

            case RFID_LAYER6_APP_SELECTION_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_APP_SELECTION_FAILURE);
                break;

            case RFID_LAYER6_SECURITY_MANAGER:
                result = resources.getString(R.string.RFID_LAYER6_SECURITY_MANAGER);
                break;

            // The mutual-authentication cases are listed MAC (0x86000100), ENC (0x86000101), then
            // FAILURE (0x86000102), each with its own resource text.
            case RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL:
                result = resources.getString(R.string.RFID_LAYER6_MUTUAL_AUTH_MAC_FAIL);
                break;

            case RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL:
                result = resources.getString(R.string.RFID_LAYER6_MUTUAL_AUTH_ENC_FAIL);
                break;

            case RFID_LAYER6_MUTUAL_AUTH_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_MUTUAL_AUTH_FAILURE);
                break;

            case RFID_LAYER6_GET_CHALLENGE_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_GET_CHALLENGE_FAILURE);
                break;

            case RFID_LAYER6_EXT_AUTH_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_EXT_AUTH_FAILURE);
                break;

            case RFID_LAYER6_GENERAL_AUTH_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_GENERAL_AUTH_FAILURE);
                break;

            case RFID_LAYER6_PSO_CERTIFICATE_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_PSO_CERTIFICATE_FAILURE);
                break;

            case RFID_LAYER6_INT_AUTH_FAILURE:
                result = resources.getString(R.string.RFID_LAYER6_INT_AUTH_FAILURE);
                break;

            case RFID_LAYER6_NON_TLV_RESPONSE_DATA:
                result = resources.getString(R.string.RFID_LAYER6_NON_TLV_RESPONSE_DATA);
                break;

            case RFID_LAYER6_WRONG_RND_ICC_LENGTH:
                result = resources.getString(R.string.RFID_LAYER6_WRONG_RND_ICC_LENGTH);
                break;

            // The five SM data-object cases cover 0x86000200–0x86000204 without gaps, so every
            // declared SM constant resolves to a resource.
            case RFID_LAYER6_SM_DO8E_MISSING:
                result = resources.getString(R.string.RFID_LAYER6_SM_DO8E_MISSING);
                break;

            case RFID_LAYER6_SM_DO87_MISSING:
                result = resources.getString(R.string.RFID_LAYER6_SM_DO87_MISSING);
                break;

            case RFID_LAYER6_SM_DO99_MISSING:
                result = resources.getString(R.string.RFID_LAYER6_SM_DO99_MISSING);
                break;

            case RFID_LAYER6_SM_MAC_INCORRECT:
                result = resources.getString(R.string.RFID_LAYER6_SM_MAC_INCORRECT);
                break;

            case RFID_LAYER6_SM_DO87_INCORRECT:
                result = resources.getString(R.string.RFID_LAYER6_SM_DO87_INCORRECT);
                break;

            // The two mixed-case constants are matched here. They share the 0x8001 range with the
            // general errors handled near the top of the switch, even though their cases sit among
            // the Layer-6 and session ones.
            case RFID_Error_GraphManager:
                result = resources.getString(R.string.RFID_Error_GraphManager);
                break;

            case RFID_Error_NotEnoughMemory:
                result = resources.getString(R.string.RFID_Error_NotEnoughMemory);
                break;

            // NOT_PERFORMED (0x83000000) is handled apart from the session cases that follow. Its
            // resource is RFID_Error_NotPerformed, not one of the Session names.
            case RFID_ERROR_NOT_PERFORMED:
                result = resources.getString(R.string.RFID_Error_NotPerformed);
                break;

            // Session cases follow the declaration order of the 0x830000xx constants, from
            // IS_CLOSED (0x83000001) to INCORRECT_DATA (0x83000060), which makes it easy to spot a
            // new constant without a case.
            case RFID_ERROR_SESSION_IS_CLOSED:
                result = resources.getString(R.string.RFID_Error_Session_IsClosed);
                break;

            case RFID_ERROR_SESSION_TERMINAL_UNSUPPORTED_OPERATION:
                result = resources.getString(R.string.RFID_Error_Session_Terminal_UnsupportedOperation);
                break;

            case RFID_ERROR_SESSION_TERMINAL_TYPE_UNKNOWN:
                result = resources.getString(R.string.RFID_Error_Session_TerminalType_Unknown);
                break;

            case RFID_ERROR_SESSION_TERMINAL_TYPE_BAD_CERTIFICATE:
                result = resources.getString(R.string.RFID_Error_Session_TerminalType_BadCertificate);
                break;

            case RFID_ERROR_SESSION_TERMINAL_TYPE_NOT_SET:
                result = resources.getString(R.string.RFID_Error_Session_TerminalType_NotSet);
                break;

            case RFID_ERROR_SESSION_PROCEDURE_TYPE_UNKNOWN:
                result = resources.getString(R.string.RFID_Error_Session_ProcedureType_Unknown);
                break;

            case RFID_ERROR_SESSION_PROCEDURE_TYPE_UNSUPPORTED:
                result = resources.getString(R.string.RFID_Error_Session_ProcedureType_Unsupported);
                break;

            case RFID_ERROR_SESSION_PROCEDURE_TYPE_NOT_SET:
                result = resources.getString(R.string.RFID_Error_Session_ProcedureType_NotSet);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_UNKNOWN_TYPE:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_UnknownType);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_UNSUPPORTED_SM_TYPE:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_UnsupportedSMType);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_SM_TYPE:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_IncorrectSMType);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_RESTRICTED:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_Restricted);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_INCORRECT_DATA:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_IncorrectData);
                break;

            case RFID_ERROR_SESSION_ACCESS_KEY_NOT_SET:
                result = resources.getString(R.string.RFID_Error_Session_AccessKey_NotSet);
                break;

            case RFID_ERROR_SESSION_PWD_MANAGEMENT_NOT_AUTHORIZED:
                result = resources.getString(R.string.RFID_Error_Session_PwdManagement_NotAuthorized);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_UNKNOWN_TYPE:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_UnknownType);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_SM:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RequiresSM);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_PACE:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RequiresPACE);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA_KEYS:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RequiresCAKeys);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_TA:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RequiresTA);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_REQUIRES_CA:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RequiresCA);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_INCORRECT_OPTION_CA:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_IncorrectOptionCA);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_CA_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_CA_Failed);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_TA_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_TA_Failed);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_AA_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_AA_Failed);
                break;

            case RFID_ERROR_SESSION_ACCESS_CONTROL_RI_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_AccessControl_RI_Failed);
                break;

            case RFID_ERROR_SESSION_PA_SIGNATURE_CHECK_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_PA_SignatureCheckFailed);
                break;

            case RFID_ERROR_SESSION_PA_HASH_CHECK_FAILED:
                result = resources.getString(R.string.RFID_Error_Session_PA_HashCheckFailed);
                break;

            case RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_EXPIRY:
                result = resources.getString(R.string.RFID_Error_Session_InvalidAuxData_DateOfExpiry);
                break;

            case RFID_ERROR_SESSION_INVALID_AUX_DATA_DATE_OF_BIRTH:
                result = resources.getString(R.string.RFID_Error_Session_InvalidAuxData_DateOfBirth);
                break;

            case RFID_ERROR_SESSION_INVALID_AUX_DATA_COMMUNITY_ID:
                result = resources.getString(R.string.RFID_Error_Session_InvalidAuxData_CommunityID);
                break;

            case RFID_ERROR_SESSION_E_SIGN_REQUIRES_APP_SELECTION:
                result = resources.getString(R.string.RFID_Error_Session_eSign_RequiresAppSelection);
                break;

            case RFID_ERROR_SESSION_E_SIGN_PIN_NOT_SET:
                result = resources.getString(R.string.RFID_Error_Session_eSign_PIN_NotSet);
                break;

            case RFID_ERROR_SESSION_E_SIGN_PIN_NOT_VERIFIED:
                result = resources.getString(R.string.RFID_Error_Session_eSign_PIN_NotVerified);
                break;

            case RFID_ERROR_SESSION_INCORRECT_DATA:
                result = resources.getString(R.string.RFID_Error_Session_IncorrectData);
                break;

            // The eight session file cases cover 0x83010000 to 0x83080000 in steps of 0x00010000.
            // A code in this range whose low 16 bits are not zero matches none of them and goes to
            // the default branch.
            case RFID_ERROR_SESSION_FILE_NOT_ENOUGH_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_NotEnoughData);
                break;

            case RFID_ERROR_SESSION_FILE_INCORRECT_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_IncorrectData);
                break;

            case RFID_ERROR_SESSION_FILE_UNEXPECTED_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_UnexpectedData);
                break;

            case RFID_ERROR_SESSION_FILE_CONTENTS_UNEXPECTED_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_Contents_UnexpectedData);
                break;

            case RFID_ERROR_SESSION_FILE_WRONG_TAG:
                result = resources.getString(R.string.RFID_Error_Session_File_WrongTag);
                break;

            case RFID_ERROR_SESSION_FILE_CANT_USE_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_CantUseData);
                break;

            case RFID_ERROR_SESSION_FILE_CANT_READ_DATA:
                result = resources.getString(R.string.RFID_Error_Session_File_CantReadData);
                break;

            case RFID_ERROR_SESSION_FILE_ACCESS_DENIED:
                result = resources.getString(R.string.RFID_Error_Session_File_AccessDenied);
                break;

            // The PCSC error cases are placed after the session cases even though their constants
            // are declared earlier. Their values, 0x80020000 to 0x80020010, do not overlap any
            // other range in the switch.
            case RFID_ERROR_PCSC_FAILED:
                result = resources.getString(R.string.RFID_Error_PCSC_Failed);
                break;

            case RFID_ERROR_PCSC_READER_NOT_AVAILABLE:
                result = resources.getString(R.string.RFID_Error_PCSC_ReaderNotAvailable);
                break;

            case RFID_ERROR_PCSC_CARD_IS_NOT_CONNECTED:
                result = resources.getString(R.string.RFID_Error_PCSC_CardIsNotConnected);
                break;

            case RFID_ERROR_PCSC_CANT_CONNECT_CARD:
                result = resources.getString(R.string.RFID_Error_PCSC_CantConnectCard);
                break;

            case RFID_ERROR_PCSC_OPERATION_CANCELLED:
                result = resources.getString(R.string.RFID_Error_PCSC_OperationCancelled);
                break;

            case RFID_ERROR_PCSC_CARD_IS_BUSY:
                result = resources.getString(R.string.RFID_Error_PCSC_CardIsBusy);
                break;

            case RFID_ERROR_PCSC_FAILED_S_CARD:
                result = resources.getString(R.string.RFID_Error_PCSC_FailedSCard);
                break;

            case RFID_ERROR_PCSC_EXT_LE_FAILED:
                result = resources.getString(R.string.RFID_Error_PCSC_ExtLe_Failed);
                break;

            // This is the last case that uses a named constant. From here on every label is a raw
            // hex value with no declared constant, so callers can only obtain these texts by
            // passing the numeric value itself.
            case RFID_ERROR_NO_CHIP_DETECTED:
                result = resources.getString(R.string.RFID_Error_NoChipDetected);
                break;

            // errLDS values
            case 0x80000001:
                // Raw errLDS labels start here, in the 0x8000xxxx space. 0x80000001 is 2147483649
                // unsigned, or -2147483647 as an int. A nearby value with no label, such as
                // 0x80000004, goes to the default branch and comes back as "-2147483644".
                result = resources.getString(R.string.errLDS_ASN_IncorrectData);
                break;

            case 0x80000002:
                result = resources.getString(R.string.errLDS_ASN_NotEnoughData);
                break;

            case 0x80000003:
                result = resources.getString(R.string.errLDS_ASN_Contents_UnexpectedData);
                break;

            case 0x80000008:
                result = resources.getString(R.string.errLDS_ASN_SignedData_IncorrectData);
                break;

            case 0x80000009:
                result = resources.getString(R.string.errLDS_ASN_SignedData_EncapContents_IncorrectData);
                break;

            case 0x8000000A:
                result = resources.getString(R.string.errLDS_ASN_SignedData_Version_IncorrectData);
                break;

            case 0x80000011:
                result = resources.getString(R.string.errLDS_ASN_SignedData_DigestAlgorithms_IncorrectData);
                break;

            case 0x80000012:
                result = resources.getString(R.string.errLDS_ASN_LDSObject_VersionInfo_IncorrectData);
                break;

            case 0x80000013:
                result = resources.getString(R.string.errLDS_ASN_LDSObject_IncorrectData);
                break;

            case 0x80000014:
                result = resources.getString(R.string.errLDS_ASN_LDSObject_Version_IncorrectData);
                break;

            case 0x80000015:
                result = resources.getString(R.string.errLDS_ASN_LDSObject_DigestAlgorithm_IncorrectData);
                break;

            case 0x80000016:
                result = resources.getString(R.string.errLDS_ASN_LDSObject_DGHashes_IncorrectData);
                break;

            // The ASN certificate cases run from 0x80000017 to 0x8000001F, one value per
            // certificate part (version, serial number, signature, issuer, validity, subject,
            // subject key, extensions), each with its own resource.
            case 0x80000017:
                result = resources.getString(R.string.errLDS_ASN_Certificate_IncorrectData);
                break;

            case 0x80000018:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Version_IncorrectData);
                break;

            case 0x80000019:
                result = resources.getString(R.string.errLDS_ASN_Certificate_SN_IncorrectData);
                break;

            case 0x8000001A:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Signature_IncorrectData);
                break;

            case 0x8000001B:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Issuer_IncorrectData);
                break;

            case 0x8000001C:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Validity_IncorrectData);
                break;

            case 0x8000001D:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Subject_IncorrectData);
                break;

            case 0x8000001E:
                result = resources.getString(R.string.errLDS_ASN_Certificate_SubjectPK_IncorrectData);
                break;

            case 0x8000001F:
                result = resources.getString(R.string.errLDS_ASN_Certificate_Extensions_IncorrectData);
                break;

            // The SignerInfo cases take the next run, 0x80000020–0x80000027, directly after the
            // certificate run, so their lowest value follows 0x8000001F with no gap.
            case 0x80000020:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_IncorrectData);
                break;

            case 0x80000021:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_Version_IncorrectData);
                break;

            case 0x80000022:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_SID_IncorrectData);
                break;

            case 0x80000023:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_DigestAlg_IncorrectData);
                break;

            case 0x80000024:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_SignedAttrs_IncorrectData);
                break;

            case 0x80000025:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_SignAlg_IncorrectData);
                break;

            case 0x80000026:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_Signature_IncorrectData);
                break;

            case 0x80000027:
                result = resources.getString(R.string.errLDS_ASN_SignerInfo_UnsignedAttrs_IncorrectData);
                break;

            // The ICAO LDS cases cover 0x80000030–0x80000036, but 0x80000035 is not listed here;
            // its case appears after the Auth block below. Because matching ignores position, the
            // run still resolves every value in it.
            case 0x80000030:
                result = resources.getString(R.string.errLDS_ICAO_LDSObject_UnsupportedDigestAlgorithm);
                break;

            case 0x80000031:
                result = resources.getString(R.string.errLDS_ICAO_SignedData_SignerInfos_Empty);
                break;

            case 0x80000032:
                result = resources.getString(R.string.errLDS_ICAO_SignerInfo_UnsupportedDigestAlgorithm);
                break;

            case 0x80000033:
                result = resources.getString(R.string.errLDS_ICAO_SignerInfo_UnsupportedSignatureAlgorithm);
                break;

            case 0x80000034:
                result = resources.getString(R.string.errLDS_ICAO_SignerInfo_MessageDigestError);
                break;

            case 0x80000036:
                result = resources.getString(R.string.errLDS_ICAO_SignerInfo_SignedAttrs_Missed);
                break;

            // The Auth cases run from 0x80000050 to 0x8000005A contiguously, and each ends in
            // break like the rest, so the out-of-place 0x80000035 case that follows is reached
            // only by its own value.
            case 0x80000050:
                result = resources.getString(R.string.errLDS_Auth_Error);
                break;

            case 0x80000051:
                result = resources.getString(R.string.errLDS_Auth_UnsupportedSignatureAlgorithm);
                break;

            case 0x80000052:
                result = resources.getString(R.string.errLDS_Auth_UnsupportedPublicKeyAlgorithm);
                break;

            case 0x80000053:
                result = resources.getString(R.string.errLDS_Auth_MessedAlgorithms);
                break;

            case 0x80000054:
                result = resources.getString(R.string.errLDS_Auth_PublicKeyDataInvalid);
                break;

            case 0x80000055:
                result = resources.getString(R.string.errLDS_Auth_AlgorithmParametersDataInvalid);
                break;

            case 0x80000056:
                result = resources.getString(R.string.errLDS_Auth_SignatureDataInvalid);
                break;

            case 0x80000057:
                result = resources.getString(R.string.errLDS_Auth_UnsupportedDigestAlgorithm);
                break;

            case 0x80000058:
                result = resources.getString(R.string.errLDS_Auth_SignatureDataIncorrect);
                break;

            case 0x80000059:
                result = resources.getString(R.string.errLDS_Auth_AlgorithmParametersNotDefined);
                break;

            case 0x8000005A:
                result = resources.getString(R.string.errLDS_Auth_SignatureCheckFailed);
                break;

            // This label belongs numerically to the ICAO run above (0x80000034, 0x80000036) but
            // maps to an Auth resource, errLDS_Auth_SignerInfo_CantFindCertificate. Its placement
            // after 0x8000005A changes nothing about matching.
            case 0x80000035:
                result = resources.getString(R.string.errLDS_Auth_SignerInfo_CantFindCertificate);
                break;

            // The 0x81xxxxxx labels start here, with PACE in 0x81000020–0x8100002A. 0x81000020 is
            // 2164260896 unsigned, or -2130706400 as an int. Each later block in this range
            // advances by 0x10 in the low byte: CA at 0x30, TA at 0x40, AA at 0x50, CV at 0x60, RI
            // at 0x70.
            case 0x81000020:
                result = resources.getString(R.string.errLDS_PACE_Info_NotAvailable);
                break;

            case 0x81000021:
                result = resources.getString(R.string.errLDS_PACE_SymmetricCypher_CantInitialize);
                break;

            case 0x81000022:
                result = resources.getString(R.string.errLDS_PACE_KeyAgreement_CantInitialize);
                break;

            case 0x81000023:
                result = resources.getString(R.string.errLDS_PACE_EphemeralKeys_CantCreate);
                break;

            case 0x81000024:
                result = resources.getString(R.string.errLDS_PACE_Mapping_CantDecodeNonce);
                break;

            case 0x81000025:
                result = resources.getString(R.string.errLDS_PACE_SharedSecret_CantCreate);
                break;

            case 0x81000026:
                result = resources.getString(R.string.errLDS_PACE_DomainParams_UnsupportedFormat);
                break;

            case 0x81000027:
                result = resources.getString(R.string.errLDS_PACE_EphemeralKeys_Incorrect);
                break;

            case 0x81000028:
                result = resources.getString(R.string.errLDS_PACE_Mapping_EphemeralKeys_Incorrect);
                break;

            case 0x81000029:
                result = resources.getString(R.string.errLDS_PACE_Mapping_CantPerform);
                break;

            case 0x8100002A:
                result = resources.getString(R.string.errLDS_PACE_NonMatchingAuthTokens);
                break;

            // The CA cases cover 0x81000030–0x81000038 without gaps.
            case 0x81000030:
                result = resources.getString(R.string.errLDS_CA_CantFindPublicKey);
                break;

            case 0x81000031:
                result = resources.getString(R.string.errLDS_CA_CantFindInfo);
                break;

            case 0x81000032:
                result = resources.getString(R.string.errLDS_CA_IncorrectVersion);
                break;

            case 0x81000033:
                result = resources.getString(R.string.errLDS_CA_CantFindDomainParameters);
                break;

            case 0x81000034:
                result = resources.getString(R.string.errLDS_CA_KeyAgreement_CantInitialize);
                break;

            case 0x81000035:
                result = resources.getString(R.string.errLDS_CA_PublicKey_UnsupportedAlgorithm);
                break;

            case 0x81000036:
                result = resources.getString(R.string.errLDS_CA_EphemeralKeys_CantCreate);
                break;

            case 0x81000037:
                result = resources.getString(R.string.errLDS_CA_SharedSecret_CantCreate);
                break;

            case 0x81000038:
                result = resources.getString(R.string.errLDS_CA_NonMatchingAuthTokens);
                break;

            // The TA cases cover 0x81000040–0x81000045, and the AA block picks up again at
            // 0x81000050.
            case 0x81000040:
                result = resources.getString(R.string.errLDS_TA_IncorrectVersion);
                break;

            case 0x81000041:
                result = resources.getString(R.string.errLDS_TA_CantBuildCertificateChain);
                break;

            case 0x81000042:
                result = resources.getString(R.string.errLDS_TA_CantFindISPrivateKey);
                break;

            case 0x81000043:
                result = resources.getString(R.string.errLDS_TA_PublicKey_UnsupportedAlgorithm);
                break;

            case 0x81000044:
                result = resources.getString(R.string.errLDS_TA_SignatureBuildingError);
                break;

            case 0x81000045:
                result = resources.getString(R.string.errLDS_TA_InvalidKeyAlgorithmParameters);
                break;

            // The AA cases cover 0x81000050–0x81000057. Both public-key parameter cases
            // (IncorrectParameters and UndefinedParameters) have their own resources.
            case 0x81000050:
                result = resources.getString(R.string.errLDS_AA_PublicKey_UnsupportedAlgorithm);
                break;

            case 0x81000051:
                result = resources.getString(R.string.errLDS_AA_PublicKey_IncorrectData);
                break;

            case 0x81000052:
                result = resources.getString(R.string.errLDS_AA_PublicKey_IncorrectParameters);
                break;

            case 0x81000053:
                result = resources.getString(R.string.errLDS_AA_PublicKey_UndefinedParameters);
                break;

            case 0x81000054:
                result = resources.getString(R.string.errLDS_AA_Signature_IncorrectData);
                break;

            case 0x81000055:
                result = resources.getString(R.string.errLDS_AA_UnsupportedRecoveryScheme);
                break;

            case 0x81000056:
                result = resources.getString(R.string.errLDS_AA_IncorrectTrailer);
                break;

            case 0x81000057:
                result = resources.getString(R.string.errLDS_AA_UnsupportedDigestAlgorithm);
                break;

            // The CV certificate cases start at 0x81000060 and continue from 0x81000062 to
            // 0x81000065; the following RI block starts at 0x81000070.
            case 0x81000060:
                result = resources.getString(R.string.errLDS_CVCertificate_MissingMandatoryData_PK);
                break;

            case 0x81000062:
                result = resources.getString(R.string.errLDS_CV_Certificate_PublicKey_Unsupported);
                break;

            case 0x81000063:
                result = resources.getString(R.string.errLDS_CV_Certificate_CHAT_UnsupportedTerminalType);
                break;

            case 0x81000064:
                result = resources.getString(R.string.errLDS_CV_Certificate_PrivateKey_Unsupported);
                break;

            case 0x81000065:
                result = resources.getString(R.string.errLDS_CV_Certificate_PrivateKey_InvalidParams);
                break;

            // The RI sector-key cases cover 0x81000070–0x81000072. They are the last of the
            // 0x810000xx labels before the 0x810001xx CVC block.
            case 0x81000070:
                result = resources.getString(R.string.errLDS_RI_SectorKey_CantFind);
                break;

            case 0x81000071:
                result = resources.getString(R.string.errLDS_RI_SectorKey_IncorrectData);
                break;

            case 0x81000072:
                result = resources.getString(R.string.errLDS_RI_SectorKey_IncompleteData);
                break;

            // errLDS_CVC values
            case 0x81000160:
                // The CVC cases sit 0x100 above the CV block, running 0x81000160 to 0x8100016A.
                // Because the second-lowest byte differs, 0x81000160 and 0x81000060 are distinct
                // labels that map to different resources.
                result = resources.getString(R.string.errLDS_CV_Certificate_IncorrectData);
                break;

            case 0x81000161:
                result = resources.getString(R.string.errLDS_CV_Certificate_CPI_IncorrectData);
                break;

            case 0x81000162:
                result = resources.getString(R.string.errLDS_CV_Certificate_CAR_IncorrectData);
                break;

            case 0x81000163:
                result = resources.getString(R.string.errLDS_CV_Certificate_PublicKey_IncorrectData);
                break;

            case 0x81000164:
                result = resources.getString(R.string.errLDS_CV_Certificate_CHR_IncorrectData);
                break;

            case 0x81000165:
                result = resources.getString(R.string.errLDS_CV_Certificate_CHAT_IncorrectData);
                break;

            case 0x81000166:
                result = resources.getString(R.string.errLDS_CV_Certificate_ValidFrom_IncorrectData);
                break;

            case 0x81000167:
                result = resources.getString(R.string.errLDS_CV_Certificate_ValidTo_IncorrectData);
                break;

            case 0x81000168:
                result = resources.getString(R.string.errLDS_CV_Certificate_Extensions_IncorrectData);
                break;

            case 0x81000169:
                result = resources.getString(R.string.errLDS_CV_Certificate_PrivateKey_IncorrectData);
                break;

            case 0x8100016A:
                result = resources.getString(R.string.errLDS_CV_Certificate_PrivateKey_Missing);
                break;

            // errLDS_DG values
            case 0x80000070:
                // This single DG label, 0x80000070, is in the same 0x8000xxxx space as the errLDS
                // runs above but after their highest value (0x8000005A). It is also below the
                // smallest Layer-6 value in that space, 0x80006282.
                result = resources.getString(R.string.errLDS_DG_WrongTag);
                break;

            // ntfLDS values
            case 0x90000001:
                // The ntfLDS labels use the 0x90, 0x91 and 0x92 high bytes, so they are negative
                // too: 0x90000001 is 2415919105 unsigned, or -1879048191 as an int. Certificate
                // notices start at 0x90000001 and stop at 0x90000017, with only the listed values
                // mapped.
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_IncorrectVersion);
                break;

            case 0x90000002:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_NonMatchingSignatureAlgorithm);
                break;

            case 0x90000003:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_IncorrectTimeCoding);
                break;

            case 0x90000004:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_IncorrectUseOfGeneralizedTime);
                break;

            case 0x90000005:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_EmptyIssuer);
                break;

            case 0x90000006:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_EmptySubject);
                break;

            case 0x90000008:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_UnsupportedCriticalExtension);
                break;

            case 0x9000000E:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_ForcedDefaultCSCARole);
                break;

            case 0x9000000F:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_ForcedDefaultDSRole);
                break;

            case 0x90000010:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_IncorrectIssuerSubjectDS);
                break;

            case 0x90000017:
                result = resources.getString(R.string.ntfLDS_ASN_Certificate_DuplicatingExtensions);
                break;

            // The SignedData and SignerInfo notices are interleaved by value with other groups.
            // 0x900001A0 follows 0x90000100 in this list, the ICAO SignedData notices use
            // 0x90000101–0x90000109, and the Auth notices use 0x90000115–0x90000119, so only the
            // whole switch, not any one block, shows which values are taken.
            case 0x90000100:
                result = resources.getString(R.string.ntfLDS_ASN_SignedData_OID_Incorrect);
                break;

            case 0x900001A0:
                result = resources.getString(R.string.ntfLDS_ASN_SignedData_Version_Incorrect);
                break;

            case 0x9000010A:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_Version_Incorrect);
                break;

            case 0x9000010B:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_SID_IncorrectChoice);
                break;

            case 0x9000010C:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_SID_DigestAlgorithmNotListed);
                break;

            case 0x9000010D:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Missing);
                break;

            case 0x9000010E:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Data);
                break;

            case 0x9000010F:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Value);
                break;

            case 0x90000110:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Missing);
                break;

            case 0x90000111:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Data);
                break;

            case 0x90000112:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Value);
                break;

            // The signing-time cases use 0x9000011B–0x9000011D, just above 0x9000011A, which maps
            // to the unsupported-image-format notice further down.
            case 0x9000011B:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Missing);
                break;

            case 0x9000011C:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Data);
                break;

            case 0x9000011D:
                result = resources.getString(R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Value);
                break;

            // The COM notices cover 0x90000020–0x90000026, with Missing, Incorrect and Unexpected
            // variants for each field.
            case 0x90000020:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_LDS_Version_Incorrect);
                break;

            case 0x90000021:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_LDS_Version_Missing);
                break;

            case 0x90000022:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_Unicode_Version_Incorrect);
                break;

            case 0x90000023:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_Unicode_Version_Missing);
                break;

            case 0x90000024:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_DGPM_Incorrect);
                break;

            case 0x90000025:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_DGPM_Missing);
                break;

            case 0x90000026:
                result = resources.getString(R.string.ntfLDS_ICAO_COM_DGPM_Unexpected);
                break;

            // The Application notices cover 0x90000030–0x90000033, with separate Unsupported and
            // Inconsistent texts for the LDS and Unicode versions.
            case 0x90000030:
                result = resources.getString(R.string.ntfLDS_ICAO_Application_LDSVersion_Unsupported);
                break;

            case 0x90000031:
                result = resources.getString(R.string.ntfLDS_ICAO_Application_UnicodeVersion_Unsupported);
                break;

            case 0x90000032:
                result = resources.getString(R.string.ntfLDS_ICAO_Application_LDSVersion_Inconsistent);
                break;

            case 0x90000033:
                result = resources.getString(R.string.ntfLDS_ICAO_Application_UnicodeVersion_Inconsistent);
                break;

            // The 0x900001Bx notices cover the SignedData certificates and CRL checks. 0x900001B0
            // is 0x10 above 0x900001A0, so it does not clash with the SignedData version notice.
            case 0x900001B0:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_Certificates_Missed);
                break;

            case 0x900001B1:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_Certificates_Empty);
                break;

            case 0x900001B2:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_CRLs_IncorrectUsage);
                break;

            // These ICAO SignedData and LDS object notices take 0x90000101–0x90000109, the values
            // directly after 0x90000100 (ASN SignedData OID).
            case 0x90000101:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_Version_Incorrect);
                break;

            case 0x90000102:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_DigestAlgorithms_Empty);
                break;

            case 0x90000103:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_DigestAlgorithms_Unsupported);
                break;

            case 0x90000104:
                result = resources.getString(R.string.ntfLDS_ICAO_LDSObject_IncorrectContentOID);
                break;

            case 0x90000105:
                result = resources.getString(R.string.ntfLDS_ICAO_LDSObject_DGNumber_Incorrect);
                break;

            case 0x90000106:
                result = resources.getString(R.string.ntfLDS_ICAO_LDSObject_DGHash_Missing);
                break;

            case 0x90000107:
                result = resources.getString(R.string.ntfLDS_ICAO_LDSObject_DGHash_Extra);
                break;

            case 0x90000108:
                result = resources.getString(R.string.ntfLDS_ICAO_LDSObject_Version_Incorrect);
                break;

            case 0x90000109:
                result = resources.getString(R.string.ntfLDS_ICAO_SignedData_SignerInfos_MultipleEntries);
                break;

            // The Auth SignerInfo certificate notices cover 0x90000115–0x90000119, covering
            // validity, untrusted root, missing CSCA, revocation and invalid signature.
            case 0x90000115:
                result = resources.getString(R.string.ntfLDS_Auth_SignerInfo_Certificate_Validity);
                break;

            case 0x90000116:
                result = resources.getString(R.string.ntfLDS_Auth_SignerInfo_Certificate_RootIsNotTrusted);
                break;

            case 0x90000117:
                result = resources.getString(R.string.ntfLDS_Auth_SignerInfo_Certificate_CantFindCSCA);
                break;

            case 0x90000118:
                result = resources.getString(R.string.ntfLDS_Auth_SignerInfo_Certificate_Revoked);
                break;

            case 0x90000119:
                result = resources.getString(R.string.ntfLDS_Auth_SignerInfo_Certificate_SignatureInvalid);
                break;

            // The master-list version notice, 0x900001C0, continues the 0x900001xx step pattern
            // after 0x900001A0 and 0x900001B0.
            case 0x900001C0:
                result = resources.getString(R.string.ntfLDS_ICAO_MasterList_Version_Incorrect);
                break;

            // 0x9000011A falls between the Auth notices (up to 0x90000119) and the signing-time
            // notices (from 0x9000011B), so it fills the one value between those runs.
            case 0x9000011A:
                result = resources.getString(R.string.ntfLDS_UnsupportedImageFormat);
                break;

            // The MLSignerInfo notices repeat the low bits of the Auth SignerInfo notices,
            // 0x115–0x119, under the 0x92 high byte. For example, 0x92000115 and 0x90000115 are
            // separate labels with separate validity texts.
            case 0x92000115:
                result = resources.getString(R.string.ntfLDS_Auth_MLSignerInfo_Certificate_Validity);
                break;

            case 0x92000116:
                result = resources.getString(R.string.ntfLDS_Auth_MLSignerInfo_Certificate_RootIsNotTrusted);
                break;

            case 0x92000117:
                result = resources.getString(R.string.ntfLDS_Auth_MLSignerInfo_Certificate_CantFindCSCA);
                break;

            case 0x92000118:
                result = resources.getString(R.string.ntfLDS_Auth_MLSignerInfo_Certificate_Revoked);
                break;

            case 0x92000119:
                result = resources.getString(R.string.ntfLDS_Auth_MLSignerInfo_Certificate_SignatureInvalid);
                break;

            // The ICAO certificate notices run from 0x90000200 to 0x90000240. Values in that range
            // with no label, such as 0x90000227, go to the default branch and are returned as
            // decimal text.
            case 0x90000200:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Version_Missed);
                break;

            case 0x90000201:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Version_Incorrect);
                break;

            case 0x90000202:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Issuer_Country_Missed);
                break;

            case 0x90000203:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Issuer_CommonName_Missed);
                break;

            case 0x90000204:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Issuer_CountryNonCompliant);
                break;

            case 0x90000205:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Subject_Country_Missed);
                break;

            case 0x90000206:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Subject_CommonName_Missed);
                break;

            case 0x90000207:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Subject_CountryNonCompliant);
                break;

            case 0x90000208:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_UsingNonCompliantData);
                break;

            case 0x90000209:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_UnsupportedSignatureAlgorithm);
                break;

            case 0x9000020A:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_UnsupportedPublicKeyAlgorithm);
                break;

            case 0x9000020B:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_MissedExtensions);
                break;

            case 0x9000020C:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Validity);
                break;

            case 0x9000020D:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_UsingNonCompliantData);
                break;

            case 0x9000020E:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_KeyUsage_Missed);
                break;

            case 0x9000020F:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_KeyUsage_NotCritical);
                break;

            // Two labels share one body, so both 0x90000210 and 0x9000021A produce the
            // ExtKeyUsage_IncorrectData text. Removing either label would send that value to the
            // default branch; adding a break between them would leave 0x90000210 with no
            // assignment and stop compilation.
            case 0x90000210:
            case 0x9000021A:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectData);
                break;

            case 0x90000211:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_Missed);
                break;

            // IncorrectUsage1 (0x90000212) and IncorrectUsage2 (0x90000213) are separate labels
            // with separate resources.
            case 0x90000212:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage1);
                break;

            case 0x90000213:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage2);
                break;

            case 0x90000214:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_NotCritical);
                break;

            case 0x90000215:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectData);
                break;

            case 0x90000216:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Missed);
                break;

            case 0x90000217:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Incorrect);
                break;

            case 0x90000218:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_NotCritical);
                break;

            case 0x90000219:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectUsage);
                break;

            case 0x9000021B:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_Missed);
                break;

            case 0x9000021C:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_IncorrectData);
                break;

            case 0x9000021D:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_KeyID_Missed);
                break;

            case 0x9000021E:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_Missed);
                break;

            case 0x9000021F:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_IncorrectData);
                break;

            case 0x90000220:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Missed);
                break;

            case 0x90000221:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_IncorrectData);
                break;

            case 0x90000222:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Empty);
                break;

            case 0x90000223:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Missed);
                break;

            case 0x90000224:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_IncorrectData);
                break;

            case 0x90000225:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Empty);
                break;

            case 0x90000226:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_NonCompliant);
                break;

            // The SubjectAltName DN notices start at 0x90000229, after 0x90000226. The
            // IssuerAltName block below repeats the same
            // Missed/IncorrectData/Empty/NonCompliant/DN pattern at 0x9000022C–0x90000234.
            case 0x90000229:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Empty);
                break;

            case 0x9000022A:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Incorrect);
                break;

            case 0x9000022B:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_NonCompliant);
                break;

            case 0x9000022C:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Missed);
                break;

            case 0x9000022D:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_IncorrectData);
                break;

            case 0x9000022E:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Empty);
                break;

            case 0x9000022F:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_NonCompliant);
                break;

            case 0x90000232:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Empty);
                break;

            case 0x90000233:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Incorrect);
                break;

            case 0x90000234:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_NonCompliant);
                break;

            // The DocTypeList notices use 0x90000235–0x90000239, and the certificate-policy and
            // CRL distribution-point notices continue up to 0x90000240.
            case 0x90000235:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Missed);
                break;

            case 0x90000236:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_IncorrectData);
                break;

            case 0x90000237:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Version);
                break;

            case 0x90000238:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes);
                break;

            case 0x90000239:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes_Empty);
                break;

            case 0x9000023A:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_IncorrectData);
                break;

            case 0x9000023B:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_Empty);
                break;

            case 0x9000023C:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_PolicyID_Missed);
                break;

            case 0x9000023D:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Missed);
                break;

            case 0x9000023E:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_IncorrectData);
                break;

            case 0x9000023F:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Empty);
                break;

            case 0x90000240:
                result = resources.getString(R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_PointMissed);
                break;

            // The biometrics notices step through the third byte instead: 0x90010000, 0x90020000,
            // up to 0x900B0000, with the low 16 bits zero. 0x90010000 is -1878982656 as an int.
            case 0x90010000:
                result = resources.getString(R.string.ntfLDS_Biometrics_FormatOwner_Missing);
                break;

            case 0x90020000:
                result = resources.getString(R.string.ntfLDS_Biometrics_FormatOwner_Incorrect);
                break;

            case 0x90030000:
                result = resources.getString(R.string.ntfLDS_Biometrics_FormatType_Missing);
                break;

            case 0x90040000:
                result = resources.getString(R.string.ntfLDS_Biometrics_FormatType_Incorrect);
                break;

            case 0x90050000:
                result = resources.getString(R.string.ntfLDS_Biometrics_Type_Incorrect);
                break;

            case 0x90060000:
                result = resources.getString(R.string.ntfLDS_Biometrics_SubType_Missing);
                break;

            case 0x90070000:
                result = resources.getString(R.string.ntfLDS_Biometrics_SubType_Incorrect);
                break;

            case 0x90080000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Image_Missing);
                break;

            case 0x90090000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_FormatID_Incorrect);
                break;

            case 0x900A0000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Version_Incorrect);
                break;

            case 0x900B0000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_DataLength_Incorrect);
                break;

            // The face data notices resume at 0x90100000 after 0x900B0000 and step by 0x00010000
            // up to 0x901A0000. Values between 0x900C0000 and 0x900F0000 have no label and reach
            // the default branch.
            case 0x90100000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_Gender);
                break;

            case 0x90110000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_EyeColor);
                break;

            case 0x90120000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_HairColor);
                break;

            case 0x90130000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Yaw);
                break;

            case 0x90140000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Pitch);
                break;

            case 0x90150000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Roll);
                break;

            case 0x90160000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Yaw);
                break;

            case 0x90170000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Pitch);
                break;

            case 0x90180000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Roll);
                break;

            case 0x90190000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_FaceImageType);
                break;

            case 0x901A0000:
                result = resources.getString(R.string.ntfLDS_Biometrics_BDB_Data_ImageDataType);
                break;

            // The 0x91000000 notices cover values 0x00–0x0E in the low byte for the PACE, CA, TA,
            // eID security, RI and AA info checks. The storage notices follow at 0x91000100.
            case 0x91000000:
                result = resources.getString(R.string.ntfLDS_SI_PACE_Info_UnsupportedStdParameters);
                break;

            case 0x91000001:
                result = resources.getString(R.string.ntfLDS_SI_PACE_Info_DeprecatedVersion);
                break;

            case 0x91000002:
                result = resources.getString(R.string.ntfLDS_SI_PACE_DomainParams_UsingStdRef);
                break;

            case 0x91000003:
                result = resources.getString(R.string.ntfLDS_SI_PACE_DomainParams_UnsupportedAlgorithm);
                break;

            case 0x91000004:
                result = resources.getString(R.string.ntfLDS_SI_CA_Info_IncorrectVersion);
                break;

            case 0x91000005:
                result = resources.getString(R.string.ntfLDS_SI_CA_PublicKey_UnsupportedAlgorithm);
                break;

            case 0x91000006:
                result = resources.getString(R.string.ntfLDS_SI_CA_DomainParams_UnsupportedAlgorithm);
                break;

            case 0x91000007:
                result = resources.getString(R.string.ntfLDS_SI_TA_Info_IncorrectVersion);
                break;

            case 0x91000008:
                result = resources.getString(R.string.ntfLDS_SI_TA_Info_FileIDForVersion2);
                break;

            case 0x91000009:
                result = resources.getString(R.string.ntfLDS_SI_eIDSecurity_UnsupportedDigestAlgorithm);
                break;

            case 0x9100000A:
                result = resources.getString(R.string.ntfLDS_SI_RI_Info_IncorrectVersion);
                break;

            case 0x9100000B:
                result = resources.getString(R.string.ntfLDS_SI_RI_DomainParams_UnsupportedAlgorithm);
                break;

            case 0x9100000C:
                result = resources.getString(R.string.ntfLDS_SI_AA_Info_IncorrectVersion);
                break;

            case 0x9100000D:
                result = resources.getString(R.string.ntfLDS_SI_AA_Info_UnsupportedAlgorithm);
                break;

            case 0x9100000E:
                result = resources.getString(R.string.ntfLDS_SI_AA_Info_InconsistentAlgorithmReference);
                break;

            // The storage notices cover 0x91000100–0x91000110 without gaps.
            case 0x91000100:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PACE_Info_NotAvailable);
                break;

            case 0x91000101:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PACE_Info_NoStdParameters);
                break;

            case 0x91000102:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PACE_Info_NoMatchingDomainParams);
                break;

            case 0x91000103:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_Info_NotAvailable);
                break;

            case 0x91000104:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_DomainParams_NoRequiredOption);
                break;

            case 0x91000105:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_DomainParams_NotAvailable);
                break;

            case 0x91000106:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_AnonymousInfos);
                break;

            case 0x91000107:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_Info_NoMatchingDomainParams);
                break;

            case 0x91000108:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_Info_NoMatchingPublicKey);
                break;

            case 0x91000109:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CA_IncorrectInfosQuantity);
                break;

            case 0x9100010A:
                result = resources.getString(R.string.ntfLDS_SI_Storage_TA_Info_NotAvailable);
                break;

            case 0x9100010B:
                result = resources.getString(R.string.ntfLDS_SI_Storage_CardInfoLocator_MultipleEntries);
                break;

            case 0x9100010C:
                result = resources.getString(R.string.ntfLDS_SI_Storage_eIDSecurityInfo_MultipleEntries);
                break;

            case 0x9100010D:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PrivilegedTI_MultipleEntries);
                break;

            case 0x9100010E:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PrivilegedTI_IncorrectUsage);
                break;

            case 0x9100010F:
                result = resources.getString(R.string.ntfLDS_SI_Storage_RI_DomainParams_MultipleEntries);
                break;

            case 0x91000110:
                result = resources.getString(R.string.ntfLDS_SI_Storage_PACEInfos_NonConsistant);
                break;

            // The CV certificate notices use 0x91000201–0x91000204, and the single TA notice
            // 0x91000300 follows.
            case 0x91000201:
                result = resources.getString(R.string.ntfLDS_CVCertificate_Profile_IncorrectVersion);
                break;

            case 0x91000202:
                result = resources.getString(R.string.ntfLDS_CVCertificate_Validity);
                break;

            case 0x91000203:
                result = resources.getString(R.string.ntfLDS_CVCertificate_NonCVCADomainParameters);
                break;

            case 0x91000204:
                result = resources.getString(R.string.ntfLDS_CV_Certificate_PrivateKey_IncorrectVersion);
                break;

            case 0x91000300:
                result = resources.getString(R.string.ntfLDS_TA_PACEStaticBindingUsed);
                break;

            // The MRZ notices are the only positive raw labels, from 0x00022008 (139272) to
            // 0x00022018 (139288). They stay clear of the 0x0002xxxx notification constants, whose
            // values stop at 0x00020020 and are not case labels anyway.
            case 0x00022008:
                result = resources.getString(R.string.ntfLDS_MRZ_DocumentType_Unknown);
                break;

            case 0x00022009:
                result = resources.getString(R.string.ntfLDS_MRZ_IssuingState_SyntaxError);
                break;

            case 0x0002200A:
                result = resources.getString(R.string.ntfLDS_MRZ_Name_IsVoid);
                break;

            case 0x0002200D:
                result = resources.getString(R.string.ntfLDS_MRZ_Number_IncorrectChecksum);
                break;

            case 0x0002200E:
                result = resources.getString(R.string.ntfLDS_MRZ_Nationality_SyntaxError);
                break;

            case 0x0002200F:
                result = resources.getString(R.string.ntfLDS_MRZ_DOB_SyntaxError);
                break;

            case 0x00022010:
                result = resources.getString(R.string.ntfLDS_MRZ_DOB_Error);
                break;

            case 0x00022011:
                result = resources.getString(R.string.ntfLDS_MRZ_DOB_IncorrectChecksum);
                break;

            case 0x00022012:
                result = resources.getString(R.string.ntfLDS_MRZ_Sex_Incorrect);
                break;

            case 0x00022013:
                result = resources.getString(R.string.ntfLDS_MRZ_DOE_SyntaxError);
                break;

            case 0x00022014:
                result = resources.getString(R.string.ntfLDS_MRZ_DOE_Error);
                break;

            case 0x00022015:
                result = resources.getString(R.string.ntfLDS_MRZ_DOE_IncorrectChecksum);
                break;

            case 0x00022016:
                result = resources.getString(R.string.ntfLDS_MRZ_OptionalData_IncorrectChecksum);
                break;

            case 0x00022017:
                result = resources.getString(R.string.ntfLDS_MRZ_IncorrectChecksum);
                break;

            case 0x00022018:
                result = resources.getString(R.string.ntfLDS_MRZ_Incorrect);
                break;

            // Any int that matches no label, including every RFID_NOTIFICATION constant and every
            // unlisted code, ends here. String.valueOf prints it as a signed decimal, so
            // RFID_NOTIFICATION_PROGRESS (0x0001000b) gives "65547" and an unlisted 0x80000004
            // gives "-2147483644", not a hex form.
            default:
                result = String.valueOf(errorCode);
        }

        // Every path that reaches this point has assigned result. A null context and
        // RFID_ERROR_NO_ERROR are the only inputs that return before it.
        return result;
    }
}
