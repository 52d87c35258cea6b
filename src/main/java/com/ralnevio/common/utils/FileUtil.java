/*
 * Static file helpers for reading a whole file into a byte array, deleting a directory tree, and
 * copying between files or streams. Every method catches its own exceptions and logs them through
 * RegulaLog, so callers see a failure only through the returned value, or not at all.
 */
package com.ralnevio.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static byte[] readFile(String filePath) {
        // The array size comes from File.length(), which is 0 for a missing file, so a missing
        // path gives back an empty array after the FileNotFoundException is logged.
        byte[] b = new byte[(int) new File(filePath).length()];
        try (BufferedInputStream f = new BufferedInputStream(new FileInputStream(new File(filePath)))) {
            f.read(b, 0, b.length);
        } catch (FileNotFoundException e) {
            RegulaLog.e(e);
        } catch (IOException e) {
            RegulaLog.e(e);
        }
        return b;
    }

    public static boolean deleteDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Recurses into subdirectories before deleting the files at this level; failures below
            // are ignored and only the root's deletion result is returned, which is false when the
            // path never existed.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i].getPath());
                } else {
                    files[i].delete();
                }
            }
        }
        return (file.delete());
    }

    public static void copyFile(File src, File dst) {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            copyFile(in, out);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }

    public static void copyFile(InputStream in, OutputStream out) {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }
}
