/*
 * Accepts regular files, not directories, whose names end in ".mcc" or ".epubx", ignoring case.
 * The length checks keep substring in range for short names such as "a.x".
 */
package jp.co.dalvozo.mcbook;

import java.io.File;
import java.io.FilenameFilter;

final class MccFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String name) {
        if (new File(file, name).isFile()) {
            int length = name.length();
            if (length >= 4 && name.substring(length - 4, length).equalsIgnoreCase(".mcc")) {
                return true;
            } else if (length >= 6) {
                String extension = name.substring(length - 6, length);
                return extension.equalsIgnoreCase(".epubx");
            }
        }
        return false;
    }
}
