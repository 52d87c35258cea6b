package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lays out the engine's files in the application path: the database db.dat (a downloaded one
 * waits in update/ while the engine may be using the old one, and is put in place at the next
 * start), a database being downloaded in temp/, and the caller's custom data as resource.dat.
 */
class DocumentReaderResources {

    static final String DB_FILE = "db.dat";
    static final String TEMP_FOLDER = "temp";
    static final String UPDATE_FOLDER = "update";
    static final String CUSTOM_DATA_FILE = "resource.dat";

    private static boolean initialized;

    /**
     * Once per process, before the engine's first command.
     */
    static synchronized void initResources(Context context, String applicationPath, byte[] customData) {
        if (initialized) return;
        File root = new File(applicationPath);
        if (!root.exists() && !root.mkdirs())
            RegulaLog.e("Cannot create " + applicationPath);
        if (new File(root, UPDATE_FOLDER + "/" + DB_FILE).exists()) {
            Common.deleteFile(applicationPath + "/" + DB_FILE);
            Common.moveFile(applicationPath + "/" + UPDATE_FOLDER, DB_FILE, applicationPath);
        }
        if (customData != null) {
            try (FileOutputStream out = new FileOutputStream(new File(root, CUSTOM_DATA_FILE))) {
                out.write(customData);
            } catch (IOException e) {
                RegulaLog.e(e);
            }
        }
        initialized = true;
    }

    /**
     * Puts the database downloaded into temp/ in place: as db.dat when the engine is not using a
     * database (the reader is not initialised), else into update/ for the next start.
     */
    static boolean installDownloadedDatabase(String applicationPath, boolean engineInUse) {
        String target = engineInUse ? applicationPath + "/" + UPDATE_FOLDER : applicationPath;
        if (!Common.deleteFile(target + "/" + DB_FILE)) return false;
        return Common.moveFile(applicationPath + "/" + TEMP_FOLDER, DB_FILE, target);
    }
}
