/*
 * Wraps one SecondaryForm row per marker on a book and stores it through MarkTable. A BookFormat
 * supplies the user id (its folder name), book id, format types, title and format. Three finders
 * wrap query results. The other static methods differ in the MarkTable call they make, in which
 * fields come from the caller's marker rather than the clock or the book, in whether null strings
 * become "", and in whether the colour fallback and validate run. create is the only method that
 * checks the row count and the only one that takes its input date from the clock.
 */
package app.book.local;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import app.book.query.MarkTable;
import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.model.SecondaryForm;
import app.db.util.StringUtils;

import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps one SecondaryForm row. Each static method builds a fresh row from a LocalMarker and a
 * BookFormat, writes it through MarkTable, and returns a new wrapper around that row. Accessors are
 * paired by field, not by name. For example, setEnd writes count7, which getLength reads, while
 * getEnd reads count5.
 */
public class LocalMarker {

    /**
     * The wrapped row. Instance accessors read and write it in place, so a marker passed to a
     * static method is read, not changed.
     */
    private SecondaryForm record;

    public LocalMarker() {
        this.record = new SecondaryForm();
    }

    private LocalMarker(SecondaryForm record) {
        this.record = record;
    }

    public static ArrayList loadAll(SQLiteDatabase db, BookFormat bookRef) throws ParseFailure {
        ArrayList result = new ArrayList();
        MarkTable dao = new MarkTable(db);
        // Rows are filtered by folder name, book id and format types. If the BookFormat has not
        // been opened, the filter is "", "" and {""}.
        ArrayList<SecondaryForm> recs = dao.findByFilter(
                bookRef.getFolderName(), bookRef.getBookId(), bookRef.getFormatTypes());
        for (SecondaryForm rec : recs) {
            result.add(new LocalMarker(rec));
        }
        return result;
    }

    public static ArrayList search(SQLiteDatabase db, BookFormat ref, String q)
            throws ParseFailure {
        ArrayList result = new ArrayList();
        // A null query is replaced by "" before the lookup.
        String text = q == null ? "" : q;
        MarkTable dao = new MarkTable(db);
        ArrayList<SecondaryForm> rows = dao.findByMarker(
                ref.getFolderName(), ref.getBookId(), text);
        for (SecondaryForm rec : rows) {
            result.add(new LocalMarker(rec));
        }
        return result;
    }

    public static ArrayList loadByBook(SQLiteDatabase db, BookFormat ref) throws ParseFailure {
        ArrayList result = new ArrayList();
        MarkTable dao = new MarkTable(db);
        // Unlike loadAll, this lookup takes no format types, only folder name and book id.
        ArrayList<SecondaryForm> rows = dao.findUnsynced(ref.getFolderName(), ref.getBookId());
        for (SecondaryForm rec : rows) {
            result.add(new LocalMarker(rec));
        }
        return result;
    }

    public static LocalMarker create(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        // One Date feeds both strings, so the input date and update date come from the same
        // instant.
        Date now = new Date();
        String nowMillis = StorageUtils.formatDateTimeMillis(now);
        String nowDate = StorageUtils.formatDateTime(now);

        SecondaryForm rec = new SecondaryForm();
        rec.setInputDate(nowMillis);
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        // getPosition turns a parse result of -1 into 0, so in that case the stored percent
        // position is "0".
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        // Several accessors cross field names: getModified reads startPos, getFolderName reads
        // endPos and getStart reads contentType. Each value therefore returns to the field it came
        // from.
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() == null ? "" : h.getMemo());
        rec.setShareFlag(BoolFlag.FALSE.getCode());
        rec.setDeleteFlag(BoolFlag.FALSE.getCode());
        rec.setContentType(h.getStart());
        rec.setDeviceType(bookRef.getTitle());
        rec.setUpdateDate(nowDate);
        rec.setSyncDate("");
        // The colour is checked before validate. validate does not look at the colour.
        if (!isValidColor(rec.getColor())) {
            rec.setColor(defaultColor(bookRef.getFormat()));
        }
        // validate runs before the count query and the insert, so a row with a null required
        // string reaches neither.
        validate(rec);
        MarkTable dao = new MarkTable(db);
        // a book holds at most 100 entries
        int count = dao.countRows(bookRef.getFolderName(), bookRef.getBookId(), bookRef.getFormatTypes());
        // With 99 rows the insert goes ahead and the book reaches 100. With 100 the call throws
        // and nothing is written.
        if (count >= 100) {
            throw new ParseFailure(29556993);
        }
        new MarkTable(db).insert(rec);
        return new LocalMarker(rec);
    }

    // 0xfba9db for MCBook and EPUBX books, 0x6daad8 for all others
    private static int defaultColor(String bookType) {
        int def = 0x6daad8;
        if (StringUtils.equalsIgnoreCaseNonBlank(bookType, "MCBook") ||
                StringUtils.equalsIgnoreCaseNonBlank(bookType, "EPUBX")) {
            def = 0xfba9db;
        }
        return def;
    }

    // true if the value, written in hex with at least six digits, is accepted by Color.parseColor
    private static boolean isValidColor(int color) {
        try {
            // For example, 0x6daad8 becomes "#6daad8" and is accepted. A negative int such as
            // 0xff00ff00 formats to eight digits and is read as alpha plus RGB. 0x1000000 formats
            // to seven digits, "1000000", which parseColor refuses.
            Color.parseColor("#" + String.format("%06x", color));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void validate(SecondaryForm rec) throws ParseFailure {
        int code;
        // Checks run in a fixed order and the first null found picks the code. A null record is
        // tested first, and every later test assumes a non-null record.
        if (rec == null) {
            code = 29557255;
        } else if (rec.getInputDate() == null) {
            code = 29557249;
        } else if (rec.getStartPos() == null) {
            code = 29557250;
        } else if (rec.getEndPos() == null) {
            code = 29557251;
        } else if (rec.getContentType() == null) {
            code = 29557252;
        } else if (rec.getUpdateDate() == null) {
            code = 29557253;
        } else if (rec.getDeviceType() == null) {
            code = 29557254;
        } else {
            code = 0;
        }
        if (code != 0) {
            throw new ParseFailure(code);
        }
    }

    public static LocalMarker createSynced(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        String nowDate = StorageUtils.formatDateTime(new Date());
        SecondaryForm rec = new SecondaryForm();
        // The input date comes from the marker's getBookIdText, so the row keeps the marker's own
        // key rather than a new timestamp.
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() == null ? "" : h.getMemo());
        rec.setShareFlag(h.getLength());
        // The delete flag is set to BoolFlag.TRUE's code, and the row goes through
        // updateDeleteFlag. The device type comes from the marker's getCreated, not the book
        // title.
        rec.setDeleteFlag(BoolFlag.TRUE.getCode());
        rec.setContentType(h.getStart());
        rec.setDeviceType(h.getCreated());
        rec.setUpdateDate(nowDate);
        rec.setSyncDate("");
        if (!isValidColor(rec.getColor())) {
            rec.setColor(defaultColor(bookRef.getFormat()));
        }
        validate(rec);
        MarkTable dao = new MarkTable(db);
        dao.updateDeleteFlag(rec);
        return new LocalMarker(rec);
    }

    public static LocalMarker replace(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        // The local named title holds the book id, not the book's title.
        String id = h.getBookIdText();
        String folder = bookRef.getFolderName();
        String title = bookRef.getBookId();

        MarkTable dao = new MarkTable(db);
        // deleteOne is the only MarkTable call in this method. The rebuilt record keeps nulls in
        // comment, marker and nickname, skips the colour fallback and validate, and takes its
        // device type from the book title.
        dao.deleteOne(id, folder, title);

        SecondaryForm rec = new SecondaryForm();
        rec.setInputDate(id);
        rec.setUserId(folder);
        rec.setBookId(title);
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote());
        rec.setMarker(h.getTitle());
        rec.setNickName(h.getMemo());
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(h.getEnd());
        rec.setContentType(h.getStart());
        rec.setDeviceType(bookRef.getTitle());
        rec.setUpdateDate(h.getSummary());
        rec.setSyncDate("");
        return new LocalMarker(rec);
    }

    public static LocalMarker saveWithSync(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        SecondaryForm rec = new SecondaryForm();
        // Every field except user id and book id comes from the marker, including sync date from
        // getExtra and update date from getSummary. The colour fallback and validate run before
        // updateSyncDate.
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() != null ? h.getMemo() : "");
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(h.getEnd());
        rec.setContentType(h.getStart());
        rec.setDeviceType(h.getCreated());
        rec.setUpdateDate(h.getSummary());
        rec.setSyncDate(h.getExtra());
        if (!isValidColor(rec.getColor())) {
            rec.setColor(defaultColor(bookRef.getFormat()));
        }
        validate(rec);
        MarkTable dao = new MarkTable(db);
        dao.updateSyncDate(rec);
        return new LocalMarker(rec);
    }

    public static LocalMarker update(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        SecondaryForm rec = new SecondaryForm();
        // The row is written through insert with delete flag BoolFlag.FALSE. There is no colour
        // fallback and no validate, and comment and marker are passed through even when null.
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote());
        rec.setMarker(h.getTitle());
        rec.setNickName(h.getMemo() == null ? "" : h.getMemo());
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(BoolFlag.FALSE.getCode());
        rec.setContentType(h.getStart());
        rec.setDeviceType(h.getCreated());
        rec.setUpdateDate(h.getSummary());
        rec.setSyncDate(h.getExtra());
        MarkTable dao = new MarkTable(db);
        dao.insert(rec);
        return new LocalMarker(rec);
    }

    public static LocalMarker saveCopy(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        SecondaryForm rec = new SecondaryForm();
        // Same field mapping as saveWithSync, but written through update, with no colour fallback
        // and no validate.
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() != null ? h.getMemo() : "");
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(h.getEnd());
        rec.setContentType(h.getStart());
        rec.setDeviceType(h.getCreated());
        rec.setUpdateDate(h.getSummary());
        rec.setSyncDate(h.getExtra());
        MarkTable dao = new MarkTable(db);
        dao.update(rec);
        return new LocalMarker(rec);
    }

    public static LocalMarker save(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        SecondaryForm rec = new SecondaryForm();
        // Device type comes from the book title and sync date is reset to "". The colour fallback
        // runs, but validate does not.
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() == null ? "" : h.getMemo());
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(h.getEnd());
        rec.setContentType(h.getStart());
        rec.setDeviceType(bookRef.getTitle());
        rec.setUpdateDate(h.getSummary());
        rec.setSyncDate("");
        if (!isValidColor(rec.getColor())) {
            rec.setColor(defaultColor(bookRef.getFormat()));
        }
        MarkTable dao = new MarkTable(db);
        dao.update(rec);
        return new LocalMarker(rec);
    }

    public static LocalMarker createTimed(SQLiteDatabase db, BookFormat bookRef, LocalMarker h)
            throws ParseFailure {
        // Same as save except that the update date is stamped with the current time and validate
        // runs before the update.
        String nowDate = StorageUtils.formatDateTime(new Date());
        SecondaryForm rec = new SecondaryForm();
        rec.setInputDate(h.getBookIdText());
        rec.setUserId(bookRef.getFolderName());
        rec.setBookId(bookRef.getBookId());
        rec.setPercentPos(String.valueOf(h.getPosition()));
        rec.setColor(h.getColor());
        rec.setStartPos(h.getModified());
        rec.setEndPos(h.getFolderName());
        rec.setComment(h.getNote() == null ? "" : h.getNote());
        rec.setMarker(h.getTitle() == null ? "" : h.getTitle());
        rec.setNickName(h.getMemo() == null ? "" : h.getMemo());
        rec.setShareFlag(h.getLength());
        rec.setDeleteFlag(h.getEnd());
        rec.setContentType(h.getStart());
        rec.setDeviceType(bookRef.getTitle());
        rec.setUpdateDate(nowDate);
        rec.setSyncDate("");
        if (!isValidColor(rec.getColor())) {
            rec.setColor(defaultColor(bookRef.getFormat()));
        }
        validate(rec);
        MarkTable dao = new MarkTable(db);
        dao.update(rec);
        return new LocalMarker(rec);
    }

    public int getColor() { return record.getColor(); }

    /**
     * parseColor only decides whether the value is accepted; the returned value is the hex parsed
     * as an int. "ff00ff00" is read unsigned, so the alpha byte fills the top bits; a value that
     * parseColor refuses falls back to defaultColor(fallback). Here fallback is a book type.
     */
    public int parseColor(String hex, String fallback) {
        try {
            Color.parseColor("#" + hex);
            // For example, "ff00ff00" parses to 4278255360 as a long, and the cast to int gives
            // -16711936.
            return (int) Long.parseLong(hex, 16);
        } catch (Throwable t) {
            return defaultColor(fallback);
        }
    }

    /**
     * Returns the hex with no '#', at least six digits. A stored colour that fails isValidColor is
     * replaced by the book type's default.
     */
    public String colorHex(String bookType) {
        if (isValidColor(record.getColor())) {
            // For example, a stored 0x00ff00 returns "00ff00", zero-padded to six digits.
            return String.format("%06x", record.getColor());
        }
        // These are the same defaults as in defaultColor, written as hex strings. Changing one
        // without the other makes colorHex and stored fallbacks disagree.
        String hex = "6daad8";
        if (StringUtils.equalsIgnoreCaseNonBlank(bookType, "MCBook") ||
                StringUtils.equalsIgnoreCaseNonBlank(bookType, "EPUBX")) {
            hex = "fba9db";
        }
        return hex;
    }

    /**
     * setPageIndex writes the colour field that getColor reads.
     */
    public void setPageIndex(int idx) {
        record.setColor(idx);
    }

    public String getStart() {
        return record.getContentType();
    }

    public String getNote() {
        return record.getComment();
    }

    /**
     * setStyle writes the delete flag that getEnd reads.
     */
    public void setStyle(int s) {
        record.setDeleteFlag(s);
    }

    public void setNote(String n) {
        record.setComment(n);
    }

    /**
     * The int is stored as a decimal string in the percent position, which getPosition parses
     * back.
     */
    public void setBookId(int bid) {
        record.setPercentPos(String.valueOf(bid));
    }

    public void setStart(String startKey) {
        record.setContentType(startKey);
    }

    public int getEnd() { return record.getDeleteFlag(); }

    public void setEnd(int end) {
        record.setShareFlag(end);
    }

    public String getCreated() {
        return record.getDeviceType();
    }

    /**
     * setEndText writes deviceType, which getCreated reads. setCreated writes endPos, which
     * getFolderName reads.
     */
    public void setEndText(String endKey) {
        record.setDeviceType(endKey);
    }

    public void setCreated(String created) {
        record.setEndPos(created);
    }

    public String getFolderName() {
        return record.getEndPos();
    }

    public String getModified() {
        return record.getStartPos();
    }

    /**
     * setFolderName writes inputDate. getBookIdText reads it, and every static writer except
     * create uses it as the row key.
     */
    public void setFolderName(String fn) {
        record.setInputDate(fn);
    }

    public String getBookIdText() {
        return record.getInputDate();
    }

    public String getTitle() {
        return record.getMarker();
    }

    /**
     * setBookIdText writes marker, which getTitle reads. setTitle writes nickName, which getMemo
     * reads. setMemo writes startPos, which getModified reads.
     */
    public void setBookIdText(String bid) {
        record.setMarker(bid);
    }

    public void setTitle(String title) {
        record.setNickName(title);
    }

    public String getMemo() {
        return record.getNickName();
    }

    public void setMemo(String memo) {
        record.setStartPos(memo);
    }

    public int getPosition() {
        // For example, "42" gives 42. A -1 from the parser, including a stored "-1", gives 0.
        int pos = StringUtils.parseIntOrMinusOne(record.getPercentPos());
        return pos == -1 ? 0 : pos;
    }

    /**
     * Writes the sync date, which getExtra reads, not the percent position.
     */
    public void setPosition(String pos) {
        record.setSyncDate(pos);
    }

    public int getLength() { return record.getShareFlag(); }

    /**
     * Writes the update date, which getSummary reads.
     */
    public void setLength(String len) {
        record.setUpdateDate(len);
    }

    public String getSummary() {
        return record.getUpdateDate();
    }

    public String getExtra() {
        return record.getSyncDate();
    }
}
