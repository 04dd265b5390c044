/*
 * Inspects, reads and alters an installed font set on disk, and keeps no state between calls.
 * findFontDirectory picks the group directory, and readFontDescriptor reads and parses that
 * group's descriptor to get its file list. A failure at either step, or an empty list, makes a
 * method stop with its failure result. From the list, isFontSetValid checks existence plus a
 * per-position CRC32, allFontFilesExist checks existence only, loadFontPaths builds paths for the
 * first three entries, and xorFontHeaders rewrites each file's leading bytes.
 * isFontDirectoryCleared skips the descriptor and deletes the group's fonts path.
 */
package app.cache.fonts;

import android.content.Context;

import app.book.font.FontInfoParser;
import app.book.font.model.FontFile;
import app.common.ContentPaths;
import app.db.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

public class FontValidator {
    /**
     * Returns true only when the descriptor lists one to three files, each exists, and each file's
     * whole content hashes to the CRC32 expected for its position. The first missing or
     * mismatching file ends the scan with false.
     */
    public static boolean isFontSetValid() {
        String fontDirectory = findFontDirectory();
        if (fontDirectory == null) {
            return false;
        }
        FontInfoParser parser = readFontDescriptor(fontDirectory);
        if (parser == null) {
            return false;
        }
        List<FontFile> files = parser.getFontGroup().getFontFiles();
        if (files == null) {
            return false;
        }
        if (files.size() == 0) {
            return false;
        }
        // index drives both the file lookup and the checksum case, so the order of the
        // descriptor's list matters. Swapping two intact files still fails the check.
        int index = 0;
        while (true) {
            if (index >= files.size()) {
                return true;
            }
            FontFile file = files.get(index);
            String filePath = ContentPaths.getFontsPath(fontDirectory) + "/" + file.getFontName();
            boolean checkValid = new File(filePath).exists();
            if (!checkValid) {
                return false;
            }
            // A fresh CRC32 is used for each file, fed in 1024-byte chunks. Only the first
            // bytesRead bytes of the buffer go into the hash, so a short final chunk adds no
            // leftover bytes.
            CRC32 crc = new CRC32();
            byte[] readBuffer = new byte[1024];
            // stays 0 when the file cannot be read, which fails the check below
            long crc32Value = 0L;
            BufferedInputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(filePath));
                while (true) {
                    int bytesRead = stream.read(readBuffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    crc.update(readBuffer, 0, bytesRead);
                }
                crc32Value = crc.getValue();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                // The stream is closed whether or not reading succeeded. A failure to close is
                // ignored and does not change the result.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e3) {
                    }
                }
            }
            // expected checksums of the first three font files
            int filterIndex = index;
            boolean crcValid = false;
            switch (filterIndex) {
                case 0:
                    if (crc32Value == 1198914879L) {
                        crcValid = true;
                        break;
                    }
                    break;
                case 1:
                    if (crc32Value == 4066127224L) {
                        crcValid = true;
                        break;
                    }
                    break;
                case 2:
                    if (crc32Value == 1377363266L) {
                        crcValid = true;
                        break;
                    }
                    break;
                // Positions from 3 onward have no expected value, so a descriptor listing four or
                // more files never validates.
                default:
                    crcValid = false;
                    break;
            }
            if (!crcValid) {
                return false;
            }
            index++;
        }
    }

    /**
     * Returns only the name, not the full path, of the first subdirectory found under the app data
     * dir's FontsEbook folder. It returns null when that folder cannot be listed or holds no
     * subdirectory. File.listFiles gives no ordering guarantee, so with several subdirectories the
     * one chosen is not fixed.
     */
    public static String findFontDirectory() {
        File baseDir = new File(AppUtils.getAppDataDir() + "/" + "FontsEbook");
        String directoryName = null;
        File[] entries = baseDir.listFiles();
        if (entries == null) {
            return null;
        }
        int i = 0;
        while (true) {
            if (i >= entries.length) {
                break;
            } else if (entries[i].isDirectory()) {
                directoryName = entries[i].getName();
                break;
            } else {
                i++;
            }
        }
        return directoryName;
    }

    /**
     * Works like isFontSetValid but without checksums: true when the descriptor lists at least one
     * file and every listed path exists as a regular file. A directory bearing a font's name
     * counts as missing, and the loop stops at the first miss.
     */
    public static boolean allFontFilesExist() {
        String fontDirectory = findFontDirectory();
        boolean allExist = true;
        if (fontDirectory == null) {
            return false;
        }
        FontInfoParser parser = readFontDescriptor(fontDirectory);
        if (parser == null) {
            allExist = false;
        } else {
            List<FontFile> files = parser.getFontGroup().getFontFiles();
            if (files == null) {
                allExist = false;
            } else if (files.size() == 0) {
                allExist = false;
            } else {
                for (int index = 0; index < files.size(); index++) {
                    FontFile file = files.get(index);
                    String filePath = ContentPaths.getFontsPath(fontDirectory) + "/" + file.getFontName();
                    File fileEntry = new File(filePath);
                    if (!fileEntry.exists() || !fileEntry.isFile()) {
                        allExist = false;
                        break;
                    }
                }
            }
        }
        return allExist;
    }

    /**
     * Treats a missing group directory, or a missing fonts path, as already cleared. Otherwise the
     * result is whatever deleteRecursive reports for that path.
     */
    public static boolean isFontDirectoryCleared() {
        boolean cleared;
        String fontDirectory = findFontDirectory();
        if (fontDirectory == null) {
            return true;
        }
        File fontPath = new File(ContentPaths.getFontsPath(fontDirectory));
        if (fontPath.exists()) {
            cleared = AppUtils.deleteRecursive(ContentPaths.getFontsPath(fontDirectory));
        } else {
            cleared = true;
        }
        return cleared;
    }

    /**
     * Returns the parser only when the descriptor text could be read and parseXml returned 0. A
     * null read or any non-zero parse status gives null, which each caller turns into its own
     * failure result.
     */
    protected static FontInfoParser readFontDescriptor(String groupName) {
        FontInfoParser parser = new FontInfoParser(groupName);
        String dataFileContent = parser.readFontInfo();
        if (dataFileContent == null) {
            return null;
        }
        if (parser.parseXml(dataFileContent) != 0) {
            return null;
        }
        return parser;
    }

    /**
     * The returned FontPaths is either fully filled or left with all fields empty. The four values
     * are set together only when the group name and the first three paths are all non-null.
     * Example: with two listed files, buildFontPath(2, ...) returns null, so every field stays "".
     */
    public static FontPaths loadFontPaths(Context context) {
        FontPaths paths = new FontPaths();
        String fontDirectory = findFontDirectory();
        if (fontDirectory == null) {
            return paths;
        }
        FontInfoParser parser = readFontDescriptor(fontDirectory);
        if (parser == null) {
            return paths;
        }
        List<FontFile> files = parser.getFontGroup().getFontFiles();
        if (files == null) {
            return paths;
        }
        if (files.size() == 0) {
            return paths;
        }
        String name = parser.getFontGroup().getGroupName();
        String firstPath = buildFontPath(0, fontDirectory, files);
        String secondPath = buildFontPath(1, fontDirectory, files);
        String thirdPath = buildFontPath(2, fontDirectory, files);
        if (!(name == null || firstPath == null || thirdPath == null)) {
            if (secondPath != null) {
                paths.setName(name);
                paths.setFirstPath(firstPath);
                paths.setSecondPath(secondPath);
                paths.setThirdPath(thirdPath);
            }
        }
        return paths;
    }

    /**
     * Returns null when the list is too short for fileIndex. For example, fileIndex 2 needs a size
     * of at least 3; size 2 gives 2 < 3, so the result is null.
     */
    protected static String buildFontPath(int fileIndex, String groupName, List<FontFile> files) {
        if (files.size() < fileIndex + 1) {
            return null;
        }
        FontFile file = files.get(fileIndex);
        return ContentPaths.getFontsPath(groupName) + "/" + file.getFontName();
    }

    // Inverts the first 8 bytes of each font file in place.
    public static boolean xorFontHeaders() {
        String fontDirectory = findFontDirectory();
        if (fontDirectory == null) {
            return false;
        }
        FontInfoParser parser = readFontDescriptor(fontDirectory);
        if (parser == null) {
            return false;
        }
        List<FontFile> files = parser.getFontGroup().getFontFiles();
        if (files == null) {
            return false;
        }
        if (files.size() == 0) {
            return false;
        }
        Iterator<FontFile> iterator = files.iterator();
        while (true) {
            // Reset for each file so that one file's success cannot carry over to the next.
            boolean xorResult = false;
            if (!iterator.hasNext()) {
                return true;
            }
            FontFile file = iterator.next();
            String filePath = ContentPaths.getFontsPath(fontDirectory) + "/" + file.getFontName();
            RandomAccessFile raFile = null;
            try {
                File fileEntry = new File(filePath);
                if (!fileEntry.exists()) {
                    return false;
                }
                raFile = new RandomAccessFile(fileEntry, "rw");
                byte[] headerData = new byte[8];
                // Reads up to 8 bytes. A file shorter than 8 bytes gets only its own length
                // flipped, and an empty file reads -1, which is clamped to 0 so nothing is
                // written.
                long bytesRead = (long) raFile.read(headerData, 0, 8);
                if (bytesRead < 0) {
                    bytesRead = 0;
                }
                for (int i = 0; i < bytesRead; i++) {
                    headerData[i] = Integer.valueOf(headerData[i] ^ 255).byteValue();
                }
                // After the read, the pointer sits bytesRead bytes past the start. Stepping back
                // by bytesRead rewrites the same header bytes in place.
                raFile.seek(raFile.getFilePointer() - bytesRead);
                raFile.write(headerData, 0, (int) bytesRead);
                xorResult = true;
            } catch (IOException e) {
            } catch (Throwable th) {
            } finally {
                if (raFile != null) {
                    try {
                        raFile.close();
                    } catch (IOException ioException) {
                    }
                }
            }
            if (!xorResult) {
                return false;
            }
        }
    }
}
