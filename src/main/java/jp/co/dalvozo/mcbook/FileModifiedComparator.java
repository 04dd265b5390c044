/*
 * Raw Comparator over File objects that puts the larger lastModified first, so a file changed at
 * 2000 ms sorts before one changed at 1000 ms, and equal times compare as 0.
 */
package jp.co.dalvozo.mcbook;

import java.io.File;
import java.util.Comparator;

// Orders files newest first by last-modified time.
final class FileModifiedComparator implements Comparator {
    /**
     * Compares with < and > instead of subtracting, so the long times never need narrowing to an
     * int.
     */
    public int compareByModified(File fileA, File fileB) {
        if (fileA.lastModified() < fileB.lastModified()) {
            return 1;
        }
        if (fileA.lastModified() > fileB.lastModified()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be File instances, or the cast throws.
        return compareByModified((File) obj1, (File) obj2);
    }
}
