/*
 * Static helpers for reading parameter data. Number parsing falls back to a default instead of
 * throwing, readFile loads a whole file into a byte array, readUtf16Text decodes such a file as
 * UTF-16, and parseVersion turns a version string into an MccVersion. readUtf16Text builds on
 * readFile and returns null when readFile does.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ParamUtil {

    static float parseFloatOr(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException both for null and for text like "12a", so both
     * cases yield defaultValue.
     */
    static int parseIntOr(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    /**
     * Reads in a loop because one read call may return fewer bytes than asked for; returns null
     * when the file cannot be opened, and errors on close are ignored.
     */
    static byte[] readFile(String str) {
        FileInputStream fileInputStream = null;
        byte[] data = null;
        try {
            File file = new File(str);
            fileInputStream = new FileInputStream(file);
            int length = (int) file.length();
            data = new byte[length];
            int offset = 0;
            while (true) {
                int read = fileInputStream.read(data, offset, length - offset);
                // read returns -1 at end of stream and 0 once the buffer is full (length - offset
                // is 0), so either case ends the loop.
                if (read <= 0) {
                    break;
                }
                offset += read;
            }
        } catch (IOException unused) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return data;
    }

    public static String readUtf16Text(String str) {
        byte[] readFile = readFile(str);
        if (readFile == null) {
            return null;
        }
        try {
            // Java's UTF-16 charset takes the byte order from a leading byte-order mark and reads
            // big-endian when there is none.
            return new String(readFile, "UTF-16");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static MccVersion parseVersion(String str) {
        MccVersion mccVersion = new MccVersion();
        if (str != null) {
            String[] split = str.split("\t", -1);
            if (split.length >= 1) {
                String[] split2 = split[0].split("\\.", -1);
                if (split2.length >= 3) {
                    mccVersion.mccMajorVersion = parseIntOr(split2[0], mccVersion.mccMajorVersion);
                    mccVersion.mccMinorVersion = parseIntOr(split2[1], mccVersion.mccMinorVersion);
                    mccVersion.makerVersion = parseIntOr(split2[2], mccVersion.makerVersion);
                }
                if (split2.length >= 4) {
                    mccVersion.tableVersion = parseIntOr(split2[3], mccVersion.tableVersion);
                }
            }
            if (split.length >= 2) {
                mccVersion.extended = parseIntOr(split[1], mccVersion.extended);
            }
        }
        if (mccVersion.mccMajorVersion < 0 || mccVersion.mccMinorVersion < 0) {
            return null;
        }
        return mccVersion;
    }
}
