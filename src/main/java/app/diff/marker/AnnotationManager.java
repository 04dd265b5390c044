/*
 * Keeps one book's annotations in memory: bookmarks (Highlight) in a BookmarkStore, markers
 * (LocalMarker) in a MarkerStore, and a single Memo as info. Each method hands straight to one
 * store, and the four sort methods only choose a SortOrder and pass the ascending flag on. Lists
 * returned here are the stores' own lists, so changing them changes the stores.
 */
package app.diff.marker;

import java.util.ArrayList;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.view.SortOrder;

/**
 * しおり、マーカー、コメントを管理する
 */
public class AnnotationManager {

    private final BookmarkStore bookmarks = new BookmarkStore();
    private final MarkerStore markers = new MarkerStore();
    /**
     * Starts as an empty Memo, but setInfo stores whatever it is given, including null, and clear
     * leaves it untouched.
     */
    private Memo info = new Memo();

    public void clear() {
        bookmarks.clear();
        markers.clear();
    }

    public ArrayList getBookmarks(final String s) {
        return bookmarks.getByKey(s);
    }

    public void addBookmark(final Highlight bookmark) {
        this.bookmarks.add(bookmark);
    }

    public ArrayList getMarkers(final String s) {
        return markers.getByKey(s);
    }

    public void addMarker(final LocalMarker marker) {
        this.markers.add(marker);
    }

    public void replaceMarker(final LocalMarker marker) {
        this.markers.replace(marker);
    }

    public void removeBookmark(final Highlight bookmark) {
        this.bookmarks.remove(bookmark);
    }

    public void removeMarker(final LocalMarker marker) {
        this.markers.remove(marker);
    }

    /**
     * The given list becomes the store's list without a copy and is re-indexed by each bookmark's
     * text.
     */
    public void setBookmarks(final ArrayList list) {
        bookmarks.setAll(list);
    }

    public void setMarkers(final ArrayList list) {
        markers.setAll(list);
    }

    public void sortBookmarksByPage(final boolean accending) {
        bookmarks.sort(SortOrder.SORT_PAGE, accending);
    }

    public void sortBookmarksByDate(final boolean accending) {
        bookmarks.sort(SortOrder.SORT_UPDATE_DATE, accending);
    }

    public void sortMarkersByPage(final boolean accending) {
        markers.sort(SortOrder.SORT_PAGE, accending);
    }

    public void sortMarkersByDate(final boolean accending) {
        markers.sort(SortOrder.SORT_UPDATE_DATE, accending);
    }

    public ArrayList getBookmarkList() {
        return bookmarks.getItems();
    }

    public ArrayList getMarkerList() {
        return markers.getItems();
    }

    public void setInfo(final Memo info) {
        this.info = info;
    }

    public Memo getInfo() {
        return this.info;
    }
}
