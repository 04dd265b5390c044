/*
 * Singleton that keeps a DatabaseStore and an in-memory AnnotationManager in step for one open
 * book. The write methods change the database first and then apply the non-null object it returns
 * to the manager, returning 0 or an operation-specific nonzero code. refreshAll reloads
 * everything, migrates entries to DIVF4 when the session uses it, removes duplicates and hands the
 * result to the manager. close empties the manager and drops the database, so writes fail until
 * the next open.
 */
package app.diff.marker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.db.util.AppUtils;
import app.format.EbookFormat;
import app.mylist.sync.DatabaseStore;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * しおり、マーカーを管理する
 */
public class AnnotationService {

    /**
     * Set once by the static block below when the class loads, so getInstance never returns null.
     */
    private static AnnotationService instance = null;

    static {
        instance = new AnnotationService();
    }

    private AnnotationManager manager = new AnnotationManager();
    /**
     * Null before open and after close; every write method checks it first and returns its error
     * code while it is null.
     */
    private DatabaseStore database = null;

    public static AnnotationService getInstance() {
        return AnnotationService.instance;
    }

    /**
     * The new DatabaseStore is kept even when openSession fails; the old manager then stays. Only
     * a successful session gets a fresh, empty manager.
     */
    public int open(final Context context, final String uuid) {
        database = new DatabaseStore(context);
        if (!database.openSession(uuid)) {
            return 4341760;
        }
        manager = new AnnotationManager();
        return 0;
    }

    /**
     * The Memo saved by the database, not the argument, becomes the manager's info, and a null
     * result leaves the manager unchanged.
     */
    public int insertInfo(final Memo memo) {
        if (database == null) {
            return 4341763;
        }
        final Memo newInfo = database.saveItem(memo);
        if (newInfo == null) {
            return 4341763;
        }
        if (manager != null) {
            manager.setInfo(newInfo);
        }
        return 0;
    }

    public int insertBookmark(final Highlight bookmark) {
        if (database == null) {
            return 4341764;
        }
        final Highlight newBookmark = database.addEntry(bookmark);
        if (newBookmark == null) {
            return 4341764;
        }
        if (manager != null) {
            manager.addBookmark(newBookmark);
        }
        return 0;
    }

    public int insertMarker(final LocalMarker marker) {
        if (database == null) {
            return 4341765;
        }
        final LocalMarker newMarker = database.addRecord(marker);
        if (newMarker == null) {
            return 4341765;
        }
        if (manager != null) {
            manager.addMarker(newMarker);
        }
        return 0;
    }

    public void close() {
        if (manager != null) {
            manager.clear();
        }
        database = null;
    }

    public AnnotationManager getAnnotations() {
        return manager;
    }

    /**
     * Deletion goes through database.updateEntry, and the Highlight it returns is removed from the
     * manager by its text key.
     */
    public int deleteBookmark(final Highlight bookmark) {
        if (database == null) {
            return 4341761;
        }
        final Highlight oldBookmark = database.updateEntry(bookmark);
        if (oldBookmark == null) {
            return 4341761;
        }
        if (manager != null) {
            manager.removeBookmark(oldBookmark);
        }
        return 0;
    }

    /**
     * Like deleteBookmark, with replaceRecord doing the deletion and removal by markerText key.
     */
    public int deleteMarker(final LocalMarker marker) {
        if (database == null) {
            return 4341762;
        }
        final LocalMarker oldMarker = database.replaceRecord(marker);
        if (oldMarker == null) {
            return 4341762;
        }
        if (manager != null) {
            manager.removeMarker(oldMarker);
        }
        return 0;
    }

    /**
     * The marker returned by updateRecord replaces the manager's entry with the same markerText
     * key; an unknown key leaves the manager unchanged.
     */
    public int updateMarker(final LocalMarker marker) {
        if (database == null) {
            return 4341766;
        }
        final LocalMarker oldMarker = database.updateRecord(marker);
        if (oldMarker == null) {
            return 4341766;
        }
        if (manager != null) {
            manager.replaceMarker(oldMarker);
        }
        return 0;
    }

    /**
     * Result comes from database.isLoggedOut(); false while no database is set.
     */
    public boolean isOpen() {
        return database == null ? false : database.isLoggedOut();
    }

    public int getBookmarkCount() {
        return manager == null ? 0 : manager.getBookmarkList().size();
    }

    public int getMarkerCount() {
        return manager == null ? 0 : manager.getMarkerList().size();
    }

    /**
     * totalPages is used only when migrating entries whose position is a percent, through
     * percentLabel.
     */
    public void refreshAll(final int totalPages) {
        Memo memo = null;
        if (database != null) {
            memo = database.loadItem();
            if (memo != null && !AppUtils.isBlank(memo.getCreated())) {
                // Migration applies when the session format is DIVF4 but the memo's tag is not; a
                // DIVF2 tag derives the label from getModified, any other tag from getOffset as a
                // percent.
                if (AppUtils.equalsIgnoreCaseSafe(database.getSession().getFormat(),
                        EbookFormat.DIVF4.getValue())
                        && !AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF4.getValue(),
                        memo.getText())) {
                    String e2;
                    if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(), memo.getText())) {
                        e2 = nextLabel(memo.getModified());
                    } else {
                        e2 = percentLabel(memo.getOffset(), totalPages);
                    }
                    // The migrated memo is saved through insertInfo, though the manager's info is
                    // set again from memo at the end.
                    memo.setBookId(e2);
                    memo.setText(EbookFormat.DIVF4.getValue());
                    this.insertInfo(memo);
                }
            } else {
                // 作成日時のない情報は使わない
                memo = null;
            }
        }
        ArrayList<Highlight> bookmarks = new ArrayList<Highlight>();
        if (database != null) {
            bookmarks = database.loadEntries();
            if (bookmarks != null) {
                // Keyed by each bookmark's text in first-seen order; saved becomes 1 whenever the
                // database changes, so the list is reloaded afterwards.
                final LinkedHashMap<String, Highlight> temp = new LinkedHashMap<String, Highlight>();
                int saved = 0;
                for (Highlight comment : bookmarks) {
                    if (AppUtils.equalsIgnoreCaseSafe(database.getSession().getFormat(),
                            EbookFormat.DIVF4.getValue())
                            && !AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF4.getValue(),
                            comment.getPage())) {
                        String e2 = null;
                        if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(),
                                comment.getPage())) {
                            e2 = nextLabel(comment.getText());
                        } else {
                            e2 = percentLabel(comment.getStyle(), totalPages);
                        }
                        // The old entry goes to updateEntry, the call deleteBookmark uses, before
                        // addEntry stores the converted copy; if addEntry returns null the
                        // bookmark is skipped but the reload still happens.
                        database.updateEntry(comment);
                        comment.setStatus(e2);
                        comment.setText(EbookFormat.DIVF4.getValue());
                        comment = database.addEntry(comment);
                        saved = 1;
                        if (comment == null) {
                            continue;
                        }
                    }
                    final String modified = comment.getText();
                    // For two bookmarks with the same text, the one whose status text compares
                    // greater stays in temp and the other goes to updateEntry. Example: if the
                    // later one compares greater, the earlier one is removed; on a tie or less,
                    // the later one is.
                    if (temp.containsKey(modified)) {
                        if (AppUtils.compareNullSafe(comment.getStatusText(),
                                temp.get(modified).getStatusText()) > 0) {
                            final Highlight last = temp.get(modified);
                            database.updateEntry(last);
                            temp.remove(modified);
                            temp.put(modified, comment);
                        } else {
                            database.updateEntry(comment);
                        }
                        saved = 1;
                    } else {
                        temp.put(modified, comment);
                    }
                }
                // Reloading shows the manager the database after the deletions and additions
                // above, not the objects changed in the loop.
                if (saved == 1) {
                    bookmarks = database.loadEntries();
                }
            }
            // A null load becomes an empty list, so the manager always gets a list.
            if (bookmarks == null) {
                bookmarks = new ArrayList<Highlight>();
            }
        } else {
            bookmarks = new ArrayList<Highlight>();
        }
        ArrayList<LocalMarker> commentList = new ArrayList<LocalMarker>();
        if (database != null) {
            commentList = database.loadAllRecords();
            if (commentList != null) {
                // Same pass for markers: getStart decides conversion, the label goes into both
                // memo and created, duplicates share getModified and the greater summary wins,
                // with replaceRecord and addRecord as the database calls.
                final LinkedHashMap<String, LocalMarker> temp = new LinkedHashMap<String, LocalMarker>();
                int saved = 0;
                for (LocalMarker comment2 : commentList) {
                    if (AppUtils.equalsIgnoreCaseSafe(database.getSession().getFormat(),
                            EbookFormat.DIVF4.getValue())
                            && !AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF4.getValue(),
                            comment2.getStart())) {
                        String e2 = null;
                        if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(),
                                comment2.getStart())) {
                            e2 = nextLabel(comment2.getModified());
                        } else {
                            e2 = percentLabel(comment2.getPosition(), totalPages);
                        }
                        database.replaceRecord(comment2);
                        comment2.setMemo(e2);
                        comment2.setCreated(e2);
                        comment2.setStart(EbookFormat.DIVF4.getValue());
                        comment2 = database.addRecord(comment2);
                        saved = 1;
                        if (comment2 == null) {
                            continue;
                        }
                    }
                    final String modified2 = comment2.getModified();
                    if (temp.containsKey(modified2)) {
                        if (AppUtils.compareNullSafe(comment2.getSummary(),
                                temp.get(modified2).getSummary()) > 0) {
                            final LocalMarker last2 = temp.get(modified2);
                            database.replaceRecord(last2);
                            temp.remove(modified2);
                            temp.put(modified2, comment2);
                        } else {
                            database.replaceRecord(comment2);
                        }
                        saved = 1;
                    } else {
                        temp.put(modified2, comment2);
                    }
                }
                if (saved == 1) {
                    commentList = database.loadAllRecords();
                }
            }
            if (commentList == null) {
                commentList = new ArrayList<LocalMarker>();
            }
        } else {
            commentList = new ArrayList<LocalMarker>();
        }
        // memo is null here when no info with a creation time was found; the two lists become the
        // stores' own lists.
        if (manager != null) {
            manager.setInfo(memo);
            manager.setBookmarks(bookmarks);
            manager.setMarkers(commentList);
        }
    }

    /**
     * Integer division rounds down and 0 becomes page 1. Example: 250 pages at 37 gives 9250 / 100
     * = 92; 10 pages at 5 gives 0, so 1. The page is then converted by convertPageToOffset.
     */
    private static String percentLabel(final int percent, final int totalPages) {
        int position = totalPages * percent / 100;
        if (position == 0) {
            position = 1;
        }
        final StringEx text = new StringEx();
        AppUtils.convertPageToOffset(String.valueOf(position), text);
        return text.get();
    }

    /**
     * Adds one to the parsed number, so "41" becomes 42 and text that parseIntOrMinusOne rejects
     * gives -1 + 1 = 0, before convertPageToOffset.
     */
    private static String nextLabel(final String numberText) {
        final int number = AppUtils.parseIntOrMinusOne(numberText) + 1;
        final StringEx text = new StringEx();
        AppUtils.convertPageToOffset(String.valueOf(number), text);
        return text.get();
    }
}
