/*
 * Parses a syncInfo XML reply into validated Metadata items and applies them, together with a
 * SyncData's local items, to one book's database records. fromXml creates the task and runs
 * parseXml, which fills items and syncDate. sync then converts the items by type into Memo,
 * Highlight and LocalMarker objects and, in one transaction, replays the SyncData items through
 * applyRemote before merging the parsed ones. saveSyncDate and commit each store the parsed
 * syncDate in their own transaction, the first under the full book key and the second under the
 * folder name.
 */
package app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Xml;

import app.book.local.BookFormat;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.book.local.ReadInfoSyncState;
import app.book.local.Tag;
import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.model.ExtendedFormA;
import app.book.query.BookmarkDao;
import app.book.query.MarkTable;
import app.book.query.ReadBookDao;
import app.book.query.UserStateTable;
import app.db.util.StringUtils;
import app.xml.model.Metadata;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 同期タスククラス
 */
public class SyncTask {
    /** 同期日時 */
    private String syncDate = "";
    /** 同期データ */
    private SyncData data = null;
    /** 追加アイテムリスト */
    private ArrayList items = new ArrayList();

    /**
     * Context
     */
    private Context context = null;
    /**
     * 識別キー
     */
    private BookFormat key = null;

    /**
     * コンストラクタ
     * @param ctx Context
     * @param format 識別キー
     * @param data 同期データ
     */
    private SyncTask(Context ctx, BookFormat format, SyncData data) {
        // items starts empty and syncDate starts null. syncDate stays null unless the XML has a
        // syncDate element, and in that case the conversion methods copy null into every object
        // they build.
        this.context = ctx;
        this.key = format;
        this.items = new ArrayList();
        this.data = data;
        this.syncDate = null;
    }

    /**
     * ブックマーク情報の同期処理。
     *
     * @param db データベース
     * @param src ブックマークリスト
     * @throws ParseFailure データベースの同期中にエラー発生
     */
    private void applyBookmarks(SQLiteDatabase db, ArrayList src)
            throws ParseFailure {
        // A null list is skipped, but sync always passes a list, which may be empty.
        if (src == null) {
            return;
        }
        for (int i = 0, n = src.size(); i < n; ++i) {
            Memo m = (Memo) src.get(i);
            // The read-book lookup depends only on the key, so it returns the same row on every
            // iteration.
            String folderid = this.key.getFolderName();
            String bookid = this.key.getBookId();
            ExtendedFormA b = new ReadBookDao(db).findByUserAndBook(folderid, bookid);
            String text11 = null;
            if (b != null) {
                text11 = b.getInputDate();
            }
            // When there is a read-book row with an input date, a TRUE page flag leads to
            // replaceKey and any other value leads to updateWithTime.
            if (text11 != null) {
                if (m.getPage() == BoolFlag.TRUE.getCode()) {
                    Memo.replaceKey(db, this.key, m);
                } else {
                    Memo.updateWithTime(db, this.key, m);
                }
            } else {
                // Without such a row, only items whose page flag equals FALSE are written. TRUE
                // items, and any value equal to neither code, are dropped.
                if (m.getPage() == BoolFlag.FALSE.getCode()) {
                    Memo.update(db, this.key, m);
                }
            }
        }
    }

    /**
     * ハイライト情報の同期処理。
     *
     * @param db データベース
     * @param src ハイライトリスト
     * @throws ParseFailure データベースの同期中にエラー発生
     */
    private void applyHighlights(SQLiteDatabase db, ArrayList src)
            throws ParseFailure {
        if (src == null) {
            return;
        }
        for (int i = 0, n = src.size(); i < n; ++i) {
            Highlight m = (Highlight) src.get(i);

            String opsValue = m.getBookId();
            String pubIdValue = this.key.getFolderName();
            String opfIdValue = this.key.getBookId();
            // The existing-row check combines the highlight's own bookId, which toHighlight fills
            // from the deviceType slot, with the key's folder name and book id.
            boolean isBookmark = new BookmarkDao(db).findByKey(opsValue, pubIdValue, opfIdValue) != null;
            // The outcome depends on the row check and the offset flag. An existing row with TRUE
            // gives replaceKey, and no row with FALSE gives updateKey. An existing row with FALSE,
            // or no row with TRUE, writes nothing.
            if (isBookmark) {
                if (m.getOffset() == BoolFlag.TRUE.getCode()) {

                    Highlight.replaceKey(db, this.key, m);
                }
            } else {

                if (m.getOffset() == BoolFlag.FALSE.getCode()) {

                    Highlight.updateKey(db, this.key, m);
                }
            }
        }
    }

    /**
     * ノート情報の同期処理。
     *
     * @param db データベース
     * @param src ノートリスト
     * @throws ParseFailure データベースの同期中にエラー発生
     */
    private void applyNotes(SQLiteDatabase db, ArrayList src)
            throws ParseFailure {
        if (src == null) {
            return;
        }
        for (int i = 0, n = src.size(); i < n; ++i) {
            LocalMarker m = (LocalMarker) src.get(i);
            // bookIdText comes from the marker element, through the subject slot that toNote
            // copies.
            String opsValue = m.getBookIdText();
            String pubIdValue = this.key.getFolderName();
            String opfIdValue = this.key.getBookId();
            // Unlike highlights, an existing row always leads to a write: TRUE in the end flag
            // gives replace and anything else gives saveCopy. Without a row, only FALSE gives
            // update. The end flag comes from the fixedLayout slot, which is set when a shareFlag
            // element is present.
            if (new MarkTable(db).findOne(opsValue, pubIdValue, opfIdValue) != null) {
                if (m.getEnd() == BoolFlag.TRUE.getCode()) {

                    LocalMarker.replace(db, this.key, m);
                } else {

                    LocalMarker.saveCopy(db, this.key, m);
                }
            } else {

                if (m.getEnd() == BoolFlag.FALSE.getCode()) {

                    LocalMarker.update(db, this.key, m);
                }
            }
        }
    }

    /**
     * <p>XML データ文字列から同期タスクを生成します。</p>
     *
     * @param ctx Context
     * @param format 識別キー
     * @param data 同期データ
     * @param xml XML データ文字列
     * @return 同期タスク
     * @throws ParseFailure XML 书式解析时に例外を検出した场合
     */
    public static SyncTask fromXml(Context ctx, BookFormat format,
            SyncData data, String xml) throws ParseFailure {
        // XmlPullParserException and IOException become ParseFailure codes. Validation
        // ParseFailures thrown by parseXml pass through unchanged, so a failed parse returns no
        // task.
        SyncTask task = new SyncTask(ctx, format, data);

        try {
            task.parseXml(xml);
        } catch (XmlPullParserException e) {
            throw new ParseFailure(30540033);
        } catch (IOException e) {
            throw new ParseFailure(30540034);
        }
        return task;
    }

    /**
     * 同期データのハイライト情報化
     */
    private Highlight toHighlight(Metadata item) {
        // The slots map to fields as follows: inputDate to created, offset to status, percentPos
        // parsed as an int to pageNo, deleteFlag to offset, contentsType to text, deviceType to
        // bookId, and updateDate to note.
        Highlight dat = new Highlight();
        dat.setCreated(item.getSource());
        dat.setStatus(item.getCreator());
        dat.setPageNo(parseColorValue(item.getPublisher()));
        dat.setOffset(item.getRightToLeft());
        dat.setText(item.getModified());
        dat.setBookId(item.getRelation());
        dat.setNote(item.getLanguage());
        // modified is set from the parsed syncDate, not from any value in the item.
        dat.setModified(syncDate);
        // The colour is parsed only when the offset flag equals FALSE. Otherwise the Highlight
        // keeps the colour it was constructed with.
        if (dat.getOffset() == BoolFlag.FALSE.getCode()) {

            String colorValue = item.getIdentifier();
            int colorDef = 0;
            // With a leading # prefix, Color.parseColor accepts six or eight hex digits and throws
            // for anything else, so a null, blank or malformed value ends up in the catch.
            try {
                // 色文字列として妥当か確認する
                Color.parseColor("#" + colorValue);

                // Color.parseColor also accepts eight-digit ARGB strings; parsing as a long keeps
                // values above 7fffffff, so "80ff0000" keeps its alpha, while "ff0000" gives
                // 16711680.
                colorDef = (int) Long.parseLong(colorValue, 16);
            } catch (Throwable t) {

                // Any failure falls back to this fixed six-digit value, whose top byte is zero.
                colorDef = Integer.parseInt("6daad8", 16);
            }

            dat.setColor(colorDef);
        }
        return dat;
    }

    /**
     * <p>同期タスクを実行します。</p>
     *
     * @throws ParseFailure データベースの同期中にエラー発生
     */
    public void sync() throws ParseFailure {
        if (this.items == null) {
            return;
        }
        ArrayList bookmarks = new ArrayList();
        ArrayList highlights = new ArrayList();
        ArrayList notes = new ArrayList();
        // Items are converted before the database is opened. parseXml only keeps types "1", "2"
        // and "3", so every item matches one branch here.
        for (int i = 0, n = this.items.size(); i < n; ++i) {
            Metadata item = (Metadata) this.items.get(i);
            String type = item.getTitle();
            if (StringUtils.equalsIgnoreCaseNonBlank(type, "1")) {

                bookmarks.add(toBookmark(item));
            } else if (StringUtils.equalsIgnoreCaseNonBlank(type, "2")) {

                highlights.add(toHighlight(item));
            } else if (StringUtils.equalsIgnoreCaseNonBlank(type, "3")) {

                notes.add(toNote(item));
            }
        }
        SQLiteOpenHelper helper = new MbjDatabaseHelper(this.context);
        SQLiteDatabase db = null;
        boolean txnStarted = false;
        try {
            // All four steps share one transaction, with applyRemote first, then bookmarks,
            // highlights and notes. finishTransaction is reached only when none of them throws.
            // endTransaction and close run in finally on every path, and a failure in
            // getWritableDatabase leaves db null.
            db = helper.getWritableDatabase();
            txnStarted = StorageUtils.beginTransaction(db);
            applyRemote(db);
            applyBookmarks(db, bookmarks);
            applyHighlights(db, highlights);
            applyNotes(db, notes);
            StorageUtils.finishTransaction(db, txnStarted);
        } finally {
            StorageUtils.endTransaction(db, txnStarted);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 同期用データ（{@link SyncData}）の内容をデータベースに反映する。
     *
     * @param db データベース
     * @throws ParseFailure データベースの同期中にエラー発生
     */
    private void applyRemote(SQLiteDatabase db) throws ParseFailure {
        // The SyncData passed to fromXml must be non-null. Its items hold the local records read
        // by SyncData.load and are converted with the same to* methods, so they too are stamped
        // with the parsed syncDate.
        ArrayList items = this.data.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0, n = items.size(); i < n; ++i) {
            Metadata m = (Metadata) items.get(i);
            String title = m.getTitle();
            if (StringUtils.equalsIgnoreCaseNonBlank(title, "1")) {

                Memo b = toBookmark(m);
                // For every type, a TRUE rightToLeft flag leads to a replace. Otherwise bookmarks
                // are deleted, highlights are upserted, and notes are saved with saveWithSync.
                if (m.getRightToLeft() == BoolFlag.TRUE.getCode()) {
                    Memo.replaceKey(db, this.key, b);
                } else {
                    Memo.delete(db, this.key, b);
                }
            } else if (StringUtils.equalsIgnoreCaseNonBlank(title, "2")) {

                Highlight h = toHighlight(m);
                if (m.getRightToLeft() == BoolFlag.TRUE.getCode()) {
                    Highlight.replaceKey(db, this.key, h);
                } else {
                    Highlight.upsert(db, this.key, h);
                }
            } else if (StringUtils.equalsIgnoreCaseNonBlank(title, "3")) {

                LocalMarker m2 = toNote(m);
                if (m.getRightToLeft() == BoolFlag.TRUE.getCode()) {
                    LocalMarker.replace(db, this.key, m2);
                } else {
                    LocalMarker.saveWithSync(db, this.key, m2);
                }
            }
        }
    }

    /**
     * <p>XML 文字列の解析を行います。</p>
     *
     * @param xml XML 文字列
     * @throws ParseFailure XML 书式解析时に例外を検出した场合
     * @throws IOException xml 入力出力时に例外を検出した场合
     * @throws XmlPullParserException XML 无效时に例外を検出した场合
     */
    private void parseXml(String xml) throws ParseFailure, IOException,
            XmlPullParserException {
        // Android's pull parser reads straight from the string, and attributes are looked up with
        // the empty namespace.
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        String v = null;
        String value = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // Only two element names matter at this level: syncInfoList starts a nested read
                // of one item, and syncDate sets the date. The root and any other element are
                // passed over.
                v = xpp.getName();
                if (v.equalsIgnoreCase("syncInfoList")) {

                    String typeVal = xpp.getAttributeValue("", "type");
                    Metadata item = new Metadata();
                    item.setTitle(typeVal);
                    // The inner loop consumes events up to the list's end tag or the end of the
                    // document, so the outer next call resumes after the item.
                    for (boolean end = false; !end;) {
                        int eventType2 = xpp.next();
                        switch (eventType2) {
                        case XmlPullParser.END_DOCUMENT:
                            end = true;
                            break;
                        case XmlPullParser.START_TAG:
                            value = xpp.getName();
                            // Each known child element fills the Metadata slot that
                            // SyncData.buildXml reads for it. Unknown child elements are not read
                            // with nextText, so their content arrives as further events in this
                            // loop.
                            if (value.equalsIgnoreCase("offset")) {

                                v = xpp.nextText();
                                item.setCreator(v);
                            } else if (value.equalsIgnoreCase("percentPos")) {

                                v = xpp.nextText();
                                item.setPublisher(v);
                            } else if (value.equalsIgnoreCase("startPos")) {

                                v = xpp.nextText();
                                item.setDate(v);
                            } else if (value.equalsIgnoreCase("endPos")) {

                                v = xpp.nextText();
                                item.setDescription(v);
                            } else if (value.equalsIgnoreCase("color")) {

                                v = xpp.nextText();
                                item.setIdentifier(v);
                            } else if (value.equalsIgnoreCase("marker")) {

                                v = xpp.nextText();
                                item.setSubject(v);
                            } else if (value.equalsIgnoreCase("nickname")) {

                                v = xpp.nextText();
                                item.setRights(v);
                            } else if (value.equalsIgnoreCase("comment")) {

                                v = xpp.nextText();
                                item.setCoverImage(v);
                            } else if (value.equalsIgnoreCase("inputDate")) {

                                v = xpp.nextText();
                                item.setSource(v);
                            } else if (value.equalsIgnoreCase("updateDate")) {

                                v = xpp.nextText();
                                item.setLanguage(v);
                            } else if (value.equalsIgnoreCase("contentsType")) {

                                v = xpp.nextText();
                                item.setModified(v);
                            } else if (value.equalsIgnoreCase("deviceType")) {

                                v = xpp.nextText();
                                item.setRelation(v);
                            } else if (value.equalsIgnoreCase("shareFlag")) {

                                // shareFlag and deleteFlag set their slot to TRUE by presence
                                // alone, and their text is read and discarded. When either element
                                // is absent, its slot keeps Metadata's default.
                                v = xpp.nextText();
                                item.setFixedLayout(BoolFlag.TRUE.getCode());
                            } else if (value.equalsIgnoreCase("deleteFlag")) {

                                v = xpp.nextText();
                                item.setRightToLeft(BoolFlag.TRUE.getCode());
                            }
                            v = null;
                            value = null;
                            break;
                        // Known children end inside nextText, so only the list's own end tag or
                        // the end tags of unknown elements arrive here.
                        case XmlPullParser.END_TAG:
                            value = xpp.getName();
                            if (value.equalsIgnoreCase("syncInfoList")) {
                                value = null;

                                // Each item of type "1", "2" or "3" needs a non-blank inputDate.
                                // When its rightToLeft slot equals FALSE, it also needs
                                // contentsType and deviceType. For example, a type "1" item with
                                // inputDate and a deleteFlag element passes even without
                                // contentsType, because the TRUE slot skips the second check.
                                String title = item.getTitle();
                                boolean vd = false;
                                if (!StringUtils.isBlank(title)) {

                                    if (StringUtils.equalsIgnoreCaseNonBlank(
                                            title, "1")) {

                                        if (StringUtils.isBlank(item
                                                .getSource())) {
                                            // Each type has its own three codes, for inputDate,
                                            // contentsType and deviceType in that order. The first
                                            // missing field decides which code is thrown, and the
                                            // whole parse stops there.
                                            throw new ParseFailure(30540289);
                                        } else if (item.getRightToLeft() == BoolFlag.FALSE
                                                .getCode()) {
                                            if (StringUtils.isBlank(item
                                                    .getModified())) {
                                                throw new ParseFailure(30540290);
                                            } else if (StringUtils
                                                    .isBlank(item.getRelation())) {
                                                throw new ParseFailure(30540291);
                                            }
                                        }
                                        vd = true;
                                    } else if (StringUtils
                                            .equalsIgnoreCaseNonBlank(title, "2")) {

                                        if (StringUtils.isBlank(item
                                                .getSource())) {
                                            throw new ParseFailure(30540545);
                                        } else if (item.getRightToLeft() == BoolFlag.FALSE
                                                .getCode()) {
                                            if (StringUtils.isBlank(item
                                                    .getModified())) {
                                                throw new ParseFailure(30540546);
                                            } else if (StringUtils
                                                    .isBlank(item.getRelation())) {
                                                throw new ParseFailure(30540547);
                                            }
                                        }
                                        vd = true;
                                    } else if (StringUtils
                                            .equalsIgnoreCaseNonBlank(title, "3")) {

                                        if (StringUtils.isBlank(item
                                                .getSource())) {
                                            throw new ParseFailure(30540801);
                                        } else if (item.getRightToLeft() == BoolFlag.FALSE
                                                .getCode()) {
                                            if (StringUtils.isBlank(item
                                                    .getModified())) {
                                                throw new ParseFailure(30540802);
                                            } else if (StringUtils
                                                    .isBlank(item.getRelation())) {
                                                throw new ParseFailure(30540803);
                                            }
                                        }
                                        vd = true;
                                    }
                                }
                                // Items with a blank or unrecognised type are dropped without an
                                // error.
                                if (vd == true) {

                                    this.items.add(item);
                                }
                                // The item ends here whether or not it was kept.
                                end = true;
                            }
                            break;
                        }
                    }
                } else if (v.equalsIgnoreCase("syncDate")) {

                    // The raw text is kept as is, and a later syncDate element replaces an earlier
                    // one.
                    value = xpp.nextText();
                    this.syncDate = value;
                }
                break;
            }
            // v and value are cleared on each round so that no tag name carries over into the next
            // event.
            eventType = xpp.next();
            v = null;
            value = null;
        }
    }

    /**
     * 最終同期日を記録する。
     *
     * @param db DB 接続
     * @throws ParseFailure 同期日時のを書込みに失敗した
     */
    private void writeSyncDate(SQLiteDatabase db) throws ParseFailure {

        // The tag row is keyed by the folder name alone. An existing row has its sync date updated
        // through UserStateTable; otherwise a new Tag is created that stores syncDate as owner,
        // with an empty colour and name.
        Tag t = Tag.load(db, this.key.getFolderName());
        if (t != null) {
            new UserStateTable(db).updateSyncDate(this.key.getFolderName(), this.syncDate);
        } else {
            Tag tag = new Tag();
            tag.setOwner(this.syncDate);
            tag.setColor("");
            tag.setName("");
            Tag.create(db, this.key.getFolderName(), tag);
        }
    }

    /**
     * データベースに同期日時を保存します。
     *
     * @throws ParseFailure ブックマーク、ハイライト、ノートの最終同期日時を保存するときに例外を検出した場合
     */
    public void saveSyncDate() throws ParseFailure {

        // This runs in its own transaction, independent of sync, and finishTransaction is reached
        // only if both the load and the write succeed.
        SQLiteOpenHelper helper = new MbjDatabaseHelper(this.context);
        SQLiteDatabase db = null;
        boolean txnStarted = false;
        try {
            db = helper.getWritableDatabase();
            txnStarted = StorageUtils.beginTransaction(db);
            // Keyed by the full key, unlike commit, which keys by folder name.
            // ReadInfoSyncState.load with this key is also what SyncData.load reads its sync date
            // from. A null syncDate is passed on as is.
            String syncDate = this.syncDate;
            ReadInfoSyncState current = ReadInfoSyncState.load(db, this.key);
            if (current != null) {
                ReadInfoSyncState.update(db, this.key, syncDate);
            } else {
                ReadInfoSyncState.create(db, this.key, syncDate);
            }
            StorageUtils.finishTransaction(db, txnStarted);
        } finally {
            StorageUtils.endTransaction(db, txnStarted);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 文字列を整数に変換する。変換結果が -1 の場合は 0 を返す。
     * @param str 文字列
     * @return value
     */
    private int parseColorValue (String str) {
        // parseIntOrMinusOne yields -1 when parsing fails, and -1 is mapped to 0. So "12" gives 12
        // and "abc" gives 0, but a literal "-1" also gives 0.
        int val = StringUtils.parseIntOrMinusOne(str);
        return ((val == -1) ? 0: val);
    }

    /**
     * ブックマーク情報のトランスレート化
     */
    private Memo toBookmark(Metadata item) {
        // The slots map to fields as follows: inputDate to created, offset to bookId, percentPos
        // parsed as an int to offset, deleteFlag to page, contentsType to text, deviceType to
        // color, and updateDate to status.
        Memo dat = new Memo();
        dat.setCreated(item.getSource());
        dat.setBookId(item.getCreator());
        dat.setOffset(parseColorValue(item.getPublisher()));
        // page carries the flag that applyBookmarks compares with TRUE and FALSE.
        dat.setPage(item.getRightToLeft());
        dat.setText(item.getModified());
        dat.setColor(item.getRelation());
        dat.setStatus(item.getLanguage());
        // modified is set from the parsed syncDate, which is null when the XML had no syncDate
        // element.
        dat.setModified(this.syncDate);
        return dat;
    }

    /**
     * ノート情報のトランスレート化
     */
    private LocalMarker toNote(Metadata item) {
        // fixedLayout, which a shareFlag element sets, becomes end, the flag that applyNotes and
        // the colour step below test. rightToLeft, which a deleteFlag element sets, goes into
        // style instead.
        LocalMarker n = new LocalMarker();
        n.setFolderName(item.getSource());
        n.setBookId(parseColorValue(item.getPublisher()));
        n.setMemo(item.getDate());
        n.setCreated(item.getDescription());
        n.setTitle(item.getRights());
        n.setNote(item.getCoverImage());
        n.setBookIdText(item.getSubject());
        n.setEnd(item.getFixedLayout());
        n.setStyle(item.getRightToLeft());
        n.setStart(item.getModified());
        n.setEndText(item.getRelation());
        n.setLength(item.getLanguage());
        // position is set from the parsed syncDate rather than from any value in the item.
        n.setPosition(this.syncDate);
        // The colour is parsed for the key's format only when end equals FALSE.
        if (n.getEnd() == BoolFlag.FALSE.getCode()) {
            n.setPageIndex(n.parseColor(item.getIdentifier(), key.getFormat()));
        }
        return n;
    }

    /**
     * 最終同期日時をデータベースに記録する。
     *
     * @throws ParseFailure 同期日時の保存に失敗した
     */
    public void commit() throws ParseFailure {


        // Only the folder-name record is written here, in a transaction of its own. Neither sync
        // nor saveSyncDate calls this method.
        SQLiteOpenHelper helper = new MbjDatabaseHelper(this.context);
        SQLiteDatabase db = null;
        boolean txnStarted = false;
        try {
            db = helper.getWritableDatabase();
            txnStarted = StorageUtils.beginTransaction(db);
            writeSyncDate(db);
            StorageUtils.finishTransaction(db, txnStarted);
        } finally {
            StorageUtils.endTransaction(db, txnStarted);
            if (db != null) {
                db.close();
            }
        }
    }
}
