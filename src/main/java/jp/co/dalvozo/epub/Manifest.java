/*
 * Indexes a package's manifest items by id and by path, both keeping insertion order behind
 * synchronized wrappers, and follows fallback chains between items. EpubImporter reads count and
 * tocId when building the table of contents, and MediaElement looks items up by path.
 */
package jp.co.dalvozo.epub;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Manifest {

    public Map itemsById = Collections.synchronizedMap(new LinkedHashMap<>());

    public Map itemsByPath = Collections.synchronizedMap(new LinkedHashMap<>());

    public int count = 0;

    public String tocId = null;

    /**
     * Follows fallback ids from an SVG item to the first non-SVG item. Returns the starting item
     * unchanged when the chain ends, hits an unknown id or comes back to an item already passed.
     * A null item gives null.
     */
    public ManifestItem resolveNonSvg(ManifestItem item) {
        ManifestItem item2 = item;
        Set<ManifestItem> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.add(item);
        while (item2 != null) {
            String mtype = item2.mediaType;
            if (mtype == null || !mtype.equalsIgnoreCase("image/svg+xml")) {
                item = item2;
                break;
            } else if (item2.fallback == null || item2.fallback.length() <= 0) {
                break;
            } else {
                item2 = (ManifestItem) this.itemsById.get(item2.fallback);
                if (!seen.add(item2))
                    break;
            }
        }
        return item;
    }

    /**
     * Counterpart of resolveNonSvg: follows fallback ids until an item whose media type is
     * application/xhtml+xml, ignoring case, and returns it. If the chain ends, names an unknown id
     * or reaches an item already passed, the starting item comes back, e.g. items a and b that
     * fall back to each other, neither XHTML, give a.
     */
    public ManifestItem resolveXhtml(ManifestItem item) {
        ManifestItem item2 = item;
        Set<ManifestItem> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.add(item);
        while (item2 != null) {
            String mtype = item2.mediaType;
            if (mtype == null || !mtype.equalsIgnoreCase("application/xhtml+xml")) {
                if (item2.fallback == null || item2.fallback.length() <= 0) {
                    break;
                }
                item2 = (ManifestItem) this.itemsById.get(item2.fallback);
                if (!seen.add(item2)) {
                    break;
                }
            } else {
                item = item2;
                break;
            }
        }
        return item;
    }
}
