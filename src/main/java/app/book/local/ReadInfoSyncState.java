/*
 * Keeps one TagRecord holding a sync-date string per user and book, keyed by the BookFormat's
 * folder name and book id through ReadInfoSyncStateDao. create inserts and update updates a record
 * carrying only user id, book id and the given text as sync date. Each returns a wrapper around
 * the record it built.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.ReadInfoSyncStateDao;
import app.common.ParseFailure;
import app.db.model.TagRecord;

public class ReadInfoSyncState {

    private TagRecord noteRecord = null;

    private ReadInfoSyncState(TagRecord record) {
        noteRecord = record;
    }

    public static ReadInfoSyncState load(SQLiteDatabase db, BookFormat bookRef)
            throws ParseFailure {
        ReadInfoSyncStateDao dao = new ReadInfoSyncStateDao(db);
        TagRecord rec = dao.findByUserAndBook(bookRef.getFolderName(),
                bookRef.getBookId());
        // A missing row gives null rather than a wrapper, so callers must check before calling
        // getSyncDate.
        if (rec == null) {
            return null;
        }
        return new ReadInfoSyncState(rec);
    }

    public static ReadInfoSyncState update(SQLiteDatabase db, BookFormat bookRef, String text)
            throws ParseFailure {
        TagRecord rec = new TagRecord();
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        // The text is stored as-is, with no null check or date formatting.
        rec.setSyncDate(text);
        ReadInfoSyncStateDao dao = new ReadInfoSyncStateDao(db);
        dao.update(rec);
        return new ReadInfoSyncState(rec);
    }

    public String getSyncDate() {
        return noteRecord.getSyncDate();
    }

    public static ReadInfoSyncState create(SQLiteDatabase db, BookFormat bookRef, String text)
            throws ParseFailure {
        TagRecord rec = new TagRecord();
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setSyncDate(text);
        ReadInfoSyncStateDao dao = new ReadInfoSyncStateDao(db);
        dao.insert(rec);
        return new ReadInfoSyncState(rec);
    }
}
