/*
 * Holds markers as a list plus an index from each marker's offset text to the markers sharing it.
 * The key comes from markerText, which asks the viewer manager for the offset of the marker's
 * start and end, so indexing, removal and replacement all depend on that call. sort reorders only
 * the list through MarkerComparator.
 */
package app.diff.marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import app.book.local.LocalMarker;
import app.view.SortOrder;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifMarkerInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * マーカーを格納する
 */
public class MarkerStore {
    private final HashMap index = new HashMap();
    private ArrayList items = new ArrayList();

    /**
     * A null marker maps to the empty key; otherwise getModified is the start, getFolderName the
     * end, and getMarkerOffset writes the key into the StringEx.
     */
    final String markerText(final LocalMarker marker) {
        if (marker == null) {
            return "";
        }
        final StringEx text = new StringEx();
        final DifMarkerInfo info = new DifMarkerInfo();
        info.setStartPos(marker.getModified());
        info.setEndPos(marker.getFolderName());
        DifViewerManager.getV2Instance().getMarkerOffset(info, text);
        return text.get();
    }

    /**
     * The previous list, unless it is the caller's list, is cleared, and then the caller's list
     * becomes items itself without a copy.
     */
    public void setAll(final ArrayList list) {
        if (items != list) {
            items.clear();
        }
        index.clear();
        items = list;
        for (final LocalMarker marker : (ArrayList<LocalMarker>) list) {
            final String text = this.markerText(marker);
            ArrayList<LocalMarker> list2;
            if (index.containsKey(text)) {
                list2 = (ArrayList) index.get(text);
            } else {
                list2 = new ArrayList<LocalMarker>();
            }
            list2.add(marker);
            index.put(text, list2);
        }
    }

    /**
     * Returns the index's own list, or a new empty list that is not stored when the key is
     * unknown.
     */
    public ArrayList getByKey(final String s) {
        final ArrayList<LocalMarker> list = new ArrayList<LocalMarker>();
        return index.containsKey(s) ? ((ArrayList) index.get(s)) : list;
    }

    public void clear() {
        items.clear();
        index.clear();
    }

    public void add(final LocalMarker marker) {
        items.add(marker);
        final String markerText = this.markerText(marker);
        ArrayList<LocalMarker> list;
        if (index.containsKey(markerText)) {
            list = (ArrayList) index.get(markerText);
        } else {
            list = new ArrayList<LocalMarker>();
        }
        list.add(marker);
        index.put(markerText, list);
    }

    /**
     * A ConcurrentModificationException during sorting is caught and ignored; the index lists keep
     * their order.
     */
    public void sort(final SortOrder type, final boolean accending) {
        try {
            Comparator comparator = new MarkerComparator(this, type);
            if (!accending) {
                comparator = Collections.reverseOrder(comparator);
            }
            Collections.sort(items, comparator);
        } catch (ConcurrentModificationException ex) {
        }
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Only the first marker indexed under the argument's key leaves items, but the whole key is
     * dropped, so markers sharing that key stay listed yet drop out of getByKey.
     */
    public void remove(final LocalMarker marker) {
        final String text = this.markerText(marker);
        if (index.containsKey(text)) {
            final ArrayList list = (ArrayList) index.get(text);
            items.remove(list.get(0));
            index.remove(text);
        }
    }

    /**
     * Acts only when the key already exists: the first marker under it leaves items, the new one
     * is appended at the end, and the key then maps to a list holding just the new marker. An
     * unknown key changes nothing.
     */
    public void replace(final LocalMarker marker) {
        final String text = this.markerText(marker);
        if (index.containsKey(text)) {
            final ArrayList list = (ArrayList) index.get(text);
            items.remove(list.get(0));
            items.add(marker);
            list.clear();
            list.add(marker);
            index.remove(text);
            index.put(text, list);
        }
    }
}
