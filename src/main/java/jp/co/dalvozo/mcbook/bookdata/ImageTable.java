/*
 * Parses an image table into entries kept in file order, plus a lookup by original file name. It
 * then picks among them by nearest dpi, by closest aspect ratio and area, or by name.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageTable {
    private ImageEntry[] entries = null;

    /**
     * Keyed by originalFileName. A repeated name keeps the later row here, while the array still
     * holds both.
     */
    private HashMap entriesByOriginalName = new HashMap();

    public ImageTable(String content) {
        ArrayList items = new ArrayList();

        // Splits on CRLF, CR or LF. The loop starts at index 2, so the first two lines are never
        // treated as data.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                // The -1 limit keeps trailing empty columns, so a row ending in tabs still yields
                // empty strings instead of an index error.
                String[] cols = rows[i].split("\t", -1);
                ImageEntry item = new ImageEntry();
                try {
                    item.mccFileName = cols[0];
                    item.originalFileName = cols[1];
                    item.dpi = ParamUtil.parseIntOr(cols[2], 72);
                    item.width = ParamUtil.parseIntOr(cols[3], 0);
                    item.height = ParamUtil.parseIntOr(cols[4], 0);
                }
                catch (IndexOutOfBoundsException e) {
                }
                // A short row is still added with whatever fields were set before the missing
                // column. For example, a two-column row keeps dpi 160 and size 0.
                items.add(item);
                entriesByOriginalName.put(item.originalFileName, item);
            }
        }
        entries = (ImageEntry[])items.toArray(new ImageEntry[items.size()]);
    }

    /**
     * Returns the entry whose dpi is nearest to the request and keeps the earlier entry on a tie.
     * With dpis 160, 240 and 320 and a request of 200, the distances are 40, 40 and 120, so 160
     * wins. An empty table returns null.
     */
    public ImageEntry findByDpi(int dpi) {
        ImageEntry selected = null;
        if (entries != null) {
            int d2 = Integer.MAX_VALUE;
            for (int i = 0; i < entries.length; ++i) {
                int d1 = Math.abs(entries[i].dpi - dpi);
                if (selected == null) {
                    selected = entries[i];
                    d2 = d1;
                }
                else if (d2 > d1) {
                    selected = entries[i];
                    d2 = d1;
                }
            }
        }
        return selected;
    } // findByDpi()

    /**
     * Scores each entry first by aspect mismatch, then by absolute area difference. The first
     * entry seeds the choice, and a later entry replaces it only when it is strictly better.
     */
    public ImageEntry findByAspectAndSize(int width, int height) {
        ImageEntry selected = null;
        if (entries != null) {
            // A request height of 0 makes a1 infinite, so every sized entry gets r1 = 1 and the
            // area difference alone decides.
            float a1 = (float)width / (float)height;
            int s1 = width * height;
            float r2 = Float.MAX_VALUE;
            int s2 = Integer.MAX_VALUE;
            for (int i = 0; i < entries.length; ++i) {
                float r1 = Float.MAX_VALUE;
                int s = Integer.MAX_VALUE;
                if ((entries[i].width > 0) && (entries[i].height > 0)) {
                    float a = (float)entries[i].width / (float)entries[i].height;
                    s = entries[i].width * entries[i].height;
                    // Dividing the smaller ratio by the larger keeps r1 in [0, 1). A request of
                    // 100x50 (ratio 2) against an entry of 150x100 (ratio 1.5) gives |1.5/2 - 1| =
                    // 0.25 and an area difference of |15000 - 5000| = 10000.
                    if (a <= a1) {
                        r1 = Math.abs(a / a1 - 1.0F);
                    }
                    else {
                        r1 = Math.abs(a1 / a - 1.0F);
                    }
                    s = Math.abs(s - s1);
                }

                // Entries without a positive width and height carry Float.MAX_VALUE and
                // Integer.MAX_VALUE. They are kept only if they come first and no sized entry
                // follows.
                if (selected == null) {
                    selected = entries[i];
                    r2 = r1;
                    s2 = s;
                }
                else if (r2 == r1) {
                    if (s2 > s) {
                        selected = entries[i];
                        r2 = r1;
                        s2 = s;
                    }
                }
                else if (r2 > r1) {
                    selected = entries[i];
                    r2 = r1;
                    s2 = s;
                }
            }
        }
        return selected;
    } // findByAspectAndSize()

    /**
     * Exact match on originalFileName; unknown names return null.
     */
    public ImageEntry findByOriginalName(String name) {
        return (ImageEntry)entriesByOriginalName.get(name);
    } // findByOriginalName()

    public ImageEntry[] getEntries() {
        return entries;
    }

    /**
     * Out-of-range indexes, negatives included, return null instead of throwing.
     */
    public ImageEntry getEntry(int index) {
        ImageEntry item = null;
        if ((index >= 0) && (index < entries.length)) {
            item = entries[index];
        }
        return item;
    } // getEntry()

} // class ImageTable
