/*
 * Keeps a book's highlights in two stores: MarkerTable rows for bookPath and marker, and
 * LocalMarker records in a DatabaseStore session that each call opens for contentId, with every
 * record this class writes tagged "MCBook". loadHighlights fills the static cachedHighlights list.
 * removeHighlight and updateHighlight find records only through that list, by registration date,
 * so it must be loaded first for the same content. Add, update and remove each change MarkerTable
 * before the DatabaseStore, so a failing store call leaves the MarkerTable change in place.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.text.TextUtils;

import app.book.local.LocalMarker;
import app.mylist.sync.DatabaseStore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.provider.MarkerTable;
import jp.co.dalvozo.mcbook.provider.McBookDatabase;

public final class HighlightStore {
    /**
     * Holds the records from the last loadHighlights or deleteAllHighlights call, and is null
     * before either runs. It is one list for whichever contentId was loaded last, patched by add,
     * update and remove.
     */
    private static ArrayList cachedHighlights;

    /**
     * For each "MCBook" record, recomputes the percentage from FormatUtils.toPercent of its start
     * position and pageNo; the start is getModified parsed as an int, 0 if not numeric. Negative
     * positions are skipped. Without forceUpdate, any position up to 21474836 (e.g. 100) is
     * skipped too. A changed record goes to store.deleteRecord, and a non-null result replaces it
     * at the same index of the caller's list and is counted. A null list gives -1.
     */
    private static int updatePageNumbers(ArrayList records, Context context, String contentId, int pageNo, boolean forceUpdate) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);
        if (records == null) {
            return -1;
        }
        int count = records.size();
        int updated = 0;
        for (int i = 0; i < count; i++) {
            LocalMarker record = (LocalMarker) records.get(i);
            if (record != null && TextUtils.equals(record.getStart(), "MCBook")) {
                int position = FormatUtils.parseIntOrDefault(record.getModified(), 0);
                if (position >= 0 && (forceUpdate || position > 21474836)) {
                    int percentage = (int) FormatUtils.toPercent(position, pageNo);
                    if (record.getPosition() != percentage) {
                        record.setBookId(percentage);

                        LocalMarker updatedRecord = store.deleteRecord(record);
                        if (updatedRecord != null) {
                            records.set(i, updatedRecord);
                            updated++;
                        }
                    }
                }
            }
        }

        return updated;
    }

    /**
     * Returns the cached record whose getBookIdText, parsed with dateTimeMillisFormat, equals the
     * highlight's registration date. Returns null when the cache is not loaded or nothing matches.
     */
    private static LocalMarker findRecord(Context context, String contentId, Highlighter highlight) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        if (cachedHighlights != null) {
            int length = cachedHighlights.size();
            for (int i = 0; i < length; i++) {
                LocalMarker item = (LocalMarker) cachedHighlights.get(i);

                // A null entry or unparsable text throws here and is skipped rather than ending
                // the search.
                try {
                    Date storedDate = FormatUtils.dateTimeMillisFormat.parse(item.getBookIdText());
                    if (storedDate.equals(highlight.getRegistrationDate())) {
                        return item;
                    }
                } catch (Exception e) {
                    // ignore records that cannot be matched
                }
            }
        }

        return null;
    }

    /**
     * Handles each "MCBook" record that converts and has non-negative start and end. It fetches
     * the text between them from the engine on pageNumber, stores it with setBookIdText, and
     * passes the record to store.deleteRecord. Records reset to -1 by loadHighlights are therefore
     * skipped. Every record passed on is counted, whatever deleteRecord returns, and the cache is
     * untouched.
     */
    public static int updateHighlightTexts(Context context, String contentId, String bookPath, String marker, MeClEngine pageInfo, int pageNumber) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        ArrayList records = store.loadRecords(null);
        if (records == null) {
            return -1;
        }

        int length = records.size();
        int updated = 0;
        for (int i = 0; i < length; i++) {
            LocalMarker record = (LocalMarker) records.get(i);
            if (record != null) {
                Highlighter highlightRecord = toHighlighter(record);
                if (highlightRecord != null && TextUtils.equals(record.getStart(), "MCBook")) {
                    if (highlightRecord.getStartPosition() < 0 || highlightRecord.getEndPosition() < 0) {
                        continue;
                    }

                    record.setBookIdText(pageInfo.getTextByTextPosition(highlightRecord.getStartPosition(), highlightRecord.getEndPosition(), pageNumber, true, true, false));
                    store.deleteRecord(record);
                    updated++;
                }
            }

        }

        return updated;
    }

    /**
     * Reloads all records and recomputes their percentages without touching cachedHighlights.
     * Returns the updatePageNumbers count, or -1 when the store gives no list.
     */
    public static int refreshPageNumbers(Context context, String contentId, int pageNo, boolean forceUpdate) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        ArrayList records = store.loadAllRecords();
        if (records != null) {
            return updatePageNumbers(records, context, contentId, pageNo, forceUpdate);
        }

        return -1;
    }

    /**
     * Maps getModified and getFolderName to start and end positions (0 if not numeric), and parses
     * getSummary and getBookIdText as update and registration dates. Any exception, such as an
     * unparsable date, gives null, and both callers skip such records.
     */
    private static Highlighter toHighlighter(LocalMarker highlight) {
        if (highlight == null) {
            return null;
        }

        try {
            Highlighter highlighter = new Highlighter();

            highlighter.setStartPosition(FormatUtils.parseIntOrDefault(highlight.getModified(), 0));
            highlighter.setEndPosition(FormatUtils.parseIntOrDefault(highlight.getFolderName(), 0));
            highlighter.setPercentPosition(highlight.getPosition());
            highlighter.setColor(highlight.getColor());
            highlighter.setText(highlight.getTitle());
            highlighter.setComment(highlight.getNote());

            highlighter.setUpdateDate(FormatUtils.dateTimeFormat.parse(highlight.getSummary()));
            highlighter.setRegistrationDate(FormatUtils.dateTimeMillisFormat.parse(highlight.getBookIdText()));

            return highlighter;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the cache with all stored records, refreshes their percentages in place, and
     * converts each to a Highlighter. Records not tagged "MCBook" are rewritten through
     * updateHighlight with positions -1 and color 16493019. The returned list holds the same
     * objects, so callers get the reset values. The result is sorted by position, or is empty,
     * with a null cache, when the store returns nothing.
     */
    public static ArrayList loadHighlights(Context context, String contentId, String bookPath, String marker, int pageNo, boolean forceUpdate) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        ArrayList highlights = new ArrayList();
        ArrayList<Highlighter> nativeHighlights = new ArrayList();

        cachedHighlights = store.loadAllRecords();
        if (cachedHighlights != null) {
            updatePageNumbers(cachedHighlights, context, contentId, pageNo, forceUpdate);

            int length = cachedHighlights.size();
            for (int ix = 0; ix < length; ix++) {
                LocalMarker item = (LocalMarker) cachedHighlights.get(ix);
                if (item != null) {
                    Highlighter highlighter = toHighlighter(item);
                    if (highlighter != null) {
                        highlights.add(highlighter);

                        if (!TextUtils.equals(item.getStart(), "MCBook")) {
                            nativeHighlights.add(highlighter);
                        }
                    }
                }
            }

            // Highlights created by another viewer are reset and saved again as MCBook records
            for (Highlighter item : nativeHighlights) {
                // Iterates nativeHighlights rather than the cache, because updateHighlight removes
                // and adds cachedHighlights entries.
                item.setStartPosition(-1);
                item.setEndPosition(-1);
                item.setColor(16493019);
                HighlightStore.updateHighlight(context, contentId, bookPath, marker, item);
            }

            HighlightStore.sortByPosition(highlights);
        }

        return highlights;
    }

    /**
     * Each MarkerTable highlight below McBookDatabase.getVersion is deleted and saved again with
     * the current version. It is then added as a new "MCBook" record whose percentage is
     * toPercent(start, pageNo). Highlights already at the current version are left alone. The new
     * record gets no text and does not enter the cache, so findRecord cannot see it until the next
     * loadHighlights.
     */
    public static void migrateHighlights(Context context, String contentId, String bookPath, String marker, int pageNo) {
        ArrayList<Highlighter> highlights = MarkerTable.loadHighlights(context, bookPath, marker);
        if (highlights == null) {
            return;
        }

        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        for (Highlighter highlighter : highlights) {
            int version = highlighter.getViewerVersion();
            if (version < McBookDatabase.getVersion()) {
                MarkerTable.deleteHighlight(context, bookPath, marker, highlighter);

                version = McBookDatabase.getVersion();
                highlighter.setViewerVersion(version);
                MarkerTable.saveHighlight(context, bookPath, marker, highlighter);

                LocalMarker highlight2 = new LocalMarker();
                highlight2.setMemo(String.valueOf(highlighter.getStartPosition()));
                highlight2.setCreated(String.valueOf(highlighter.getEndPosition()));
                highlight2.setBookId((int) FormatUtils.toPercent(highlighter.getStartPosition(), pageNo));
                highlight2.setNote(highlighter.getComment());
                highlight2.setPageIndex(highlighter.getColor());
                highlight2.setStart("MCBook");

                store.addRecord(highlight2);
            }
        }
    }

    public static void sortByPosition(List highlights) {
        Collections.sort(highlights, new HighlighterComparator());
    }

    /**
     * Returns false when addRecord returns null, with the MarkerTable row already saved. On
     * success the highlight takes its dates from the stored record. That record joins the cache
     * only if a cache is loaded.
     */
    public static boolean addHighlight(Context context, String contentId, String bookPath, String marker, Highlighter highlight) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        MarkerTable.saveHighlight(context, bookPath, marker, highlight);

        LocalMarker record = new LocalMarker();
        record.setMemo(String.valueOf(highlight.getStartPosition()));
        record.setCreated(String.valueOf(highlight.getEndPosition()));
        record.setBookId(highlight.getPercentPosition());
        record.setNote(highlight.getComment());
        record.setBookIdText(highlight.getText());
        record.setPageIndex(highlight.getColor());
        record.setStart("MCBook");

        LocalMarker savedRecord = store.addRecord(record);

        if (savedRecord == null) {
            return false;
        }

        try {
            // Update the timestamps in the original object
            highlight.setUpdateDate(FormatUtils.dateTimeFormat.parse(savedRecord.getSummary()));
            highlight.setRegistrationDate(FormatUtils.dateTimeMillisFormat.parse(savedRecord.getBookIdText()));
        }
        catch (ParseException e) {

        }

        if (cachedHighlights != null) {
            cachedHighlights.add(savedRecord);
        }

        return true;
    }

    public static void sortByTime(List highlights) {
        Collections.sort(highlights, new HighlighterRecencyComparator());
    }

    /**
     * Returns false when no cached record matches the registration date (the MarkerTable row is
     * already deleted by then) or when replaceRecord returns null. Only on success does the record
     * leave the cache.
     */
    public static boolean removeHighlight(Context context, String contentId, String bookPath, String marker, Highlighter highlight) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        MarkerTable.deleteHighlight(context, bookPath, marker, highlight);

        LocalMarker record = HighlightStore.findRecord(context, contentId, highlight);
        if (record == null) {
            return false;
        }

        LocalMarker deletedRecord = store.replaceRecord(record);
        if (deletedRecord == null) {
            return false;
        }

        if (cachedHighlights != null) {
            cachedHighlights.remove(record);
        }

        return true;
    }

    /**
     * Clears MarkerTable for bookPath and runs replaceRecord on every record, reloading the cache
     * first. Returns how many calls returned non-null.
     */
    public static int deleteAllHighlights(Context context, String contentId, String bookPath) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        MarkerTable.deleteByContentId(context, bookPath);
        // On success the cache ends empty rather than null, so later addHighlight calls append to
        // it. A null list from the store leaves the cache null and the method returns 0.
        cachedHighlights = store.loadAllRecords();

        int deleted = 0;
        if (cachedHighlights != null) {
            int count = cachedHighlights.size();
            for (int i = 0; i < count; i++) {
                LocalMarker record = (LocalMarker) cachedHighlights.get(i);
                if (record != null) {
                    record = store.replaceRecord(record);
                    if (record != null) {
                        deleted++;
                    }
                }
            }

            // Clear the cached records
            cachedHighlights.clear();
        }

        return deleted;
    }

    /**
     * Returns false when no cached record has the same registration date or when updateRecord
     * returns null. Otherwise the highlight's dates are reloaded from the returned record, which
     * replaces the old one in the cache so later lookups match the stored version.
     */
    public static boolean updateHighlight(Context context, String contentId, String bookPath, String marker, Highlighter highlight) {
        DatabaseStore store = new DatabaseStore(context);
        store.openSession(contentId);

        MarkerTable.updateHighlight(context, bookPath, marker, highlight);

        LocalMarker record = findRecord(context, contentId, highlight);
        if (record == null) {
            return false;
        }

        record.setMemo(String.valueOf(highlight.getStartPosition()));
        record.setCreated(String.valueOf(highlight.getEndPosition()));
        record.setBookId(highlight.getPercentPosition());
        record.setNote(highlight.getComment());
        record.setBookIdText(highlight.getText());
        record.setPageIndex(highlight.getColor());
        record.setStart("MCBook");

        LocalMarker updatedRecord = store.updateRecord(record);
        if (updatedRecord == null) {
            return false;
        }

        try {
            // Update the timestamps in the original object
            highlight.setUpdateDate(FormatUtils.dateTimeFormat.parse(updatedRecord.getSummary()));
            highlight.setRegistrationDate(FormatUtils.dateTimeMillisFormat.parse(updatedRecord.getBookIdText()));
        }
        catch (ParseException e) {

        }

        if (cachedHighlights != null) {
            cachedHighlights.remove(record);
            cachedHighlights.add(updatedRecord);
        }

        return true;
    }
}
