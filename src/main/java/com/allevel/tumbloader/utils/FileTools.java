/*
 * deleteFile returns false both for a missing file and for a failed delete. convertBytesToMB
 * throws NumberFormatException on text that is not a number.
 */
package com.allevel.tumbloader.utils;

import java.io.File;
import java.util.Locale;

public class FileTools {

    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * "1572864" (bytes) becomes "1.50".
     */
    public static String convertBytesToMB(String bytes) {
        return String.format(Locale.US, "%.2f", Long.parseLong(bytes.trim()) / (1024.0 * 1024.0));
    }
}
