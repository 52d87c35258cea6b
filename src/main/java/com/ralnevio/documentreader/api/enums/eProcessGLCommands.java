/*
 * Holds command codes in the 12100–12111 range as int constants. The nested ProcessGLCommands
 * annotation lets lint limit an int parameter to them, but with source retention nothing checks
 * the values at run time, and no code here acts on them.
 */
package com.ralnevio.documentreader.api.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eProcessGLCommands {
    public static final int ePC_ProcMgr_SetLicense = 12100;
    public static final int ePC_ProcMgr_Process = 12101;
    public static final int ePC_ProcMgr_ProcessAsync = 12102;
    public static final int ePC_ProcMgr_Init = 12103;
    public static final int ePC_ProcMgr_ProcessImage = 12104;

    public static final int ePC_ProcMgr_StartNewDocument = 12105;
    public static final int ePC_ProcMgr_StartNewPage = 12106;
    public static final int ePC_ProcMgr_Unload = 12107;

    /**
     * The numbering skips 12108 and 12110, so the codes are not contiguous and cannot be derived
     * by adding an offset to ePC_ProcMgr_SetLicense.
     */
    public static final int ePC_ProcMgr_CheckDatabase = 12109;
    public static final int ePC_ProcMgr_ComparePortraits = 12111;

    /** @hide */
    @IntDef({
            ePC_ProcMgr_SetLicense,
            ePC_ProcMgr_Process,
            ePC_ProcMgr_ProcessAsync,
            ePC_ProcMgr_Init,
            ePC_ProcMgr_ProcessImage,
            ePC_ProcMgr_StartNewDocument,
            ePC_ProcMgr_StartNewPage,
            ePC_ProcMgr_Unload,
            ePC_ProcMgr_CheckDatabase,
            ePC_ProcMgr_ComparePortraits,

    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessGLCommands {

    }

}
