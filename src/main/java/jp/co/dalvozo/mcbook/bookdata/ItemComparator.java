/*
 * Orders LinkEntry objects by ascending textPointer; the LinkTable given to the constructor is
 * neither kept nor used.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.Comparator;

class ItemComparator implements Comparator<LinkEntry> {

    ItemComparator(LinkTable linkTable) {
    }

    public int compareItems(LinkEntry linkEntry, LinkEntry linkEntry2) {
        return linkEntry.textPointer - linkEntry2.textPointer;
    }

    @Override
    public int compare(LinkEntry linkEntry, LinkEntry linkEntry2) {
        return compareItems(linkEntry, linkEntry2);
    }
}
