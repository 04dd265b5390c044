/*
 * Holds bookmarks as a list plus an index from each bookmark's text to the bookmarks sharing it;
 * add, setAll and clear keep both in step, while sort reorders only the list. Lookups by text
 * return the index's own lists.
 */
package app.diff.marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import app.book.local.Highlight;
import app.view.SortOrder;

/**
 * 栞を格納する
 */
public class BookmarkStore {
    private final HashMap index = new HashMap();
    private ArrayList items = new ArrayList();

    /**
     * The previous list, unless it is the caller's list, is cleared, and then the caller's list
     * becomes items itself without a copy, so later changes to either are shared.
     */
    public void setAll(final ArrayList list) {
        if (items != list) {
            items.clear();
        }
        index.clear();
        items = list;
        for (final Highlight bookmark : (ArrayList<Highlight>) list) {
            final String text = bookmark.getText();
            ArrayList<Highlight> list2;
            if (index.containsKey(text)) {
                list2 = (ArrayList) index.get(text);
            } else {
                list2 = new ArrayList<Highlight>();
            }
            list2.add(bookmark);
            index.put(text, list2);
        }
    }

    /**
     * Returns the indexed list itself, so changes to it change the index; an unknown key gets a
     * new empty list that is not stored.
     */
    public ArrayList getByKey(final String s) {
        final ArrayList<Highlight> list = new ArrayList<Highlight>();
        return index.containsKey(s) ? ((ArrayList) index.get(s)) : list;
    }

    public void clear() {
        items.clear();
        index.clear();
    }

    /**
     * Bookmarks with the same text are grouped under one key, so duplicates are kept in both the
     * list and the index.
     */
    public void add(final Highlight bookmark) {
        items.add(bookmark);
        final String text = bookmark.getText();
        ArrayList<Highlight> list;
        if (index.containsKey(text)) {
            list = (ArrayList) index.get(text);
        } else {
            list = new ArrayList<Highlight>();
        }
        list.add(bookmark);
        index.put(text, list);
    }

    /**
     * Only items is reordered; an order other than page or date returns unsorted, and a
     * ConcurrentModificationException during sorting is caught and ignored.
     */
    public void sort(final SortOrder sortOrder, final boolean accending) {
        try {
            Comparator<Object> comparator = null;
            switch (sortOrder) {
                case SORT_PAGE: {
                    comparator = new PageTextComparator((SortTypeSwitchMap) null);
                    break;
                }
                case SORT_UPDATE_DATE: {
                    comparator = new DateComparator((SortTypeSwitchMap) null);
                    break;
                }
                default:
                    return;
            }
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
     * Matches by the argument's text, not identity: the first bookmark indexed under that text
     * leaves items, then the whole key is dropped, so other bookmarks with that text stay listed
     * but no longer appear in getByKey.
     */
    public void remove(final Highlight bookmark) {
        final String text = bookmark.getText();
        if (index.containsKey(text)) {
            final ArrayList list = (ArrayList) index.get(text);
            items.remove(list.get(0));
            index.remove(text);
        }
    }
}
