/*
 * Reads one book's local bookmark, highlights and notes from the database, along with its stored
 * sync date, and writes them out as a syncInfo XML document. load is the only way to get an
 * instance. It opens a readable database, fetches the records for the given key, and has populate
 * flatten each record into a Metadata item tagged "1", "2" or "3", using Metadata's setters as
 * generic slots. buildXml walks those items in list order and maps each slot to an element, and a
 * flag slot switches an item to a blanked form. toXml wraps buildXml, and getItems hands the same
 * list to SyncTask.applyRemote.
 */
package app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.local.BookFormat;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.book.local.ReadInfoSyncState;
import app.common.AppConstants;
import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.util.StringUtils;
import app.xml.model.Metadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>同期用データクラスです。</p>
 * <p>初期化は {@link #load(Context, BookFormat)} を実行してデータベースから現在の同期用データを読み込む。</p>
 */
public class SyncData {
    /**
     * 識別キー
     */
    private BookFormat key = null;
    /**
     * Context
     */
    private Context context = null;
    /**
     * 同期データのリスト
     */
    private ArrayList items = null;
    /**
     * 同期日時
     */
    private String syncDate = null;

    /**
     * データベースから同期用データを読み込みます。
     *
     * @param ctx Context
     * @param format 対象書籍識別キー
     * @return SyncData 同期データ
     * @throws ParseFailure データベースからの読み込みに失敗した場合ブックマーク、ハイライト、ノートのローダーが例外を生成した場合
     */
    public static SyncData load(Context ctx, BookFormat format) throws ParseFailure {

        // The constructor is private, so every instance is filled in here, and each call makes a
        // new helper.
        SyncData data = new SyncData(ctx, format);
        SQLiteOpenHelper helper = new MbjDatabaseHelper(data.context);
        SQLiteDatabase db = null;
        try {

            // If this throws, db stays null and the finally block skips close. A ParseFailure from
            // any loader below still closes the database before it propagates.
            db = helper.getReadableDatabase();

            // The stored sync date is looked up by the full book key, and a missing row leaves
            // syncDate null.
            ReadInfoSyncState syncDateDat = ReadInfoSyncState.load(db, data.key);
            if (syncDateDat != null) {
                data.syncDate = syncDateDat.getSyncDate();
            }
            // A null or blank date is replaced by a fixed non-blank placeholder, so the syncDate
            // element written by buildXml always carries text.
            if (StringUtils.isBlank(data.syncDate)) {
                data.syncDate = "0000/00/00 00:00:00";
            }

            // findOne returns at most one bookmark per key. A bookmark whose modified value is
            // blank is treated as absent, so populate adds no type "1" item for it.
            Memo bookmarks = Memo.findOne(db, data.key);
            if (bookmarks == null || StringUtils.isBlank(bookmarks.getModified())) {
                bookmarks = null;
            }
            ArrayList highlights = Highlight.findAllForBook(db, data.key);
            ArrayList notes = LocalMarker.loadByBook(db, data.key);
            // populate runs on every successful load, so afterwards items is at least an empty
            // list.
            data.populate(bookmarks, highlights, notes);

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

    /**
     * <p>XML データを生成します。</p>
     *
     * @return XML データ文字列
     */
    private String buildXml() throws IOException {

        // The writer appends into buffer, and the buffer's contents become the return value;
        // nothing is written anywhere else.
        XmlWriter writer = new XmlWriter();
        StringBuffer buffer = new StringBuffer();
        writer.setBuffer(buffer);

        writer.writeXmlDeclaration("UTF-8");
        writer.writeText(AppConstants.lineSeparator);

        // The layout is a syncInfo root holding one syncInfoList per item in list order, followed
        // by a single syncDate element.
        writer.openTag("syncInfo");
        writer.writeText(AppConstants.lineSeparator);

        Metadata item = null;
        String title = null;
        HashMap values = null;
        // items is null only when populate has not run. With an empty list, only the root and the
        // syncDate element are produced.
        if (this.items != null) {
            for (int i = 0, n = items.size(); i < n; ++i) {

                item = (Metadata) this.items.get(i);
                values = new HashMap();
                // The type attribute repeats the title, and SyncTask.parseXml reads it back to
                // choose the item type.
                values.put("type", item.getTitle());
                writer.startTag("syncInfoList", values);
                writer.writeText(AppConstants.lineSeparator);
                title = item.getTitle();
                if (StringUtils.equalsIgnoreCaseNonBlank(title, "1")) {

                    // When the rightToLeft slot equals BoolFlag.TRUE's code, only the two date
                    // elements keep their values. Every other element is written empty, and an
                    // empty deleteFlag element is appended; this branch is the only place
                    // deleteFlag appears for the type.
                    if (item.getRightToLeft() == BoolFlag.TRUE.getCode()) {

                        writeElement(writer, "offset", "");
                        writeElement(writer, "percentPos", "");
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", "");
                        writeElement(writer, "deviceType", "");
                        writeElement(writer, "deleteFlag", "");
                    } else {

                        // populate filled these slots from the bookmark: creator holds its
                        // modified value and publisher holds its offset as text.
                        writeElement(writer, "offset", item.getCreator());
                        writeElement(writer, "percentPos", item.getPublisher());
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", item.getModified());
                        writeElement(writer, "deviceType", item.getRelation());
                    }
                } else if (StringUtils.equalsIgnoreCaseNonBlank(title, "2")) {

                    if (item.getRightToLeft() == BoolFlag.TRUE.getCode()) {

                        writeElement(writer, "offset", "");
                        writeElement(writer, "percentPos", "");
                        writeElement(writer, "color", "");
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", "");
                        writeElement(writer, "deviceType", "");
                        writeElement(writer, "deleteFlag", "");
                    } else {

                        writeElement(writer, "offset", item.getCreator());
                        writeElement(writer, "percentPos", item.getPublisher());
                        // A blank colour is written as an empty color element rather than being
                        // left out, so the element order stays fixed.
                        String colorValue =
                                StringUtils.isBlank(item.getIdentifier())
                                        ? "" : item.getIdentifier();
                        writeElement(writer, "color", colorValue);
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", item.getModified());
                        writeElement(writer, "deviceType", item.getRelation());
                    }
                } else if (StringUtils.equalsIgnoreCaseNonBlank(title, "3")) {

                    if (item.getRightToLeft() == BoolFlag.TRUE.getCode()) {

                        writeElement(writer, "percentPos", "");
                        writeElement(writer, "startPos", "");
                        writeElement(writer, "endPos", "");
                        writeElement(writer, "color", "");
                        writeElement(writer, "marker", "");
                        // In both branches, nickname appears only when the rights slot is
                        // non-blank, so a note with no memo text has no nickname element.
                        if (!StringUtils.isBlank(item.getRights())) {
                            writeElement(writer, "nickname", "");
                        }
                        writeElement(writer, "comment", "");
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", "");
                        writeElement(writer, "deviceType", "");
                        // shareFlag is always written empty, because its presence alone carries
                        // the flag: SyncTask.parseXml sets fixedLayout to TRUE whenever it sees
                        // the tag, whatever its text.
                        if (item.getFixedLayout() == BoolFlag.TRUE.getCode()) {
                            writeElement(writer, "shareFlag", "");
                        }
                        writeElement(writer, "deleteFlag", "");
                    } else {

                        // percentPos, startPos and endPos come from the note's position, modified
                        // and folder-name values, which populate stored in the publisher, date and
                        // description slots.
                        writeElement(writer, "percentPos", item.getPublisher());
                        writeElement(writer, "startPos", item.getDate());
                        writeElement(writer, "endPos", item.getDescription());
                        String colorValue =
                                StringUtils.isBlank(item.getIdentifier())
                                        ? "" : item.getIdentifier();
                        writeElement(writer, "color", colorValue);
                        writeElement(writer, "marker", item.getSubject());
                        if (!StringUtils.isBlank(item.getRights())) {
                            writeElement(writer, "nickname", item.getRights());
                        }
                        writeElement(writer, "comment", item.getCoverImage());
                        writeElement(writer, "inputDate", item.getSource());
                        writeElement(writer, "updateDate", item.getLanguage());
                        writeElement(writer, "contentsType", item.getModified());
                        writeElement(writer, "deviceType", item.getRelation());
                        if (item.getFixedLayout() == BoolFlag.TRUE.getCode()) {
                            writeElement(writer, "shareFlag", "");
                        }
                    }
                }
                writer.endTag("syncInfoList");
                writer.writeText(AppConstants.lineSeparator);
            }
        }
        // syncDate comes after all the lists, inside the root, and SyncTask.parseXml finds it
        // there by element name.
        writeElement(writer, "syncDate", this.syncDate);
        writer.endTag("syncInfo");
        return buffer.toString();
    }

    /**
     * Metadata 情報のポピュレート
     */
    private void populate(Memo bookmark, ArrayList highlights,
            ArrayList notes) {
        // Each call replaces items with a new list. Bookmark first, then highlights, then notes
        // becomes the order of the XML.
        String title = null;
        Metadata item = null;
        this.items = new ArrayList();
        if (bookmark != null) {

            item = new Metadata();
            title = "1";
            item.setTitle(title);
            item.setCreator(bookmark.getModified());
            // String.valueOf turns the int offset into text, so a zero offset still writes "0"
            // rather than an empty element.
            item.setPublisher(String.valueOf(bookmark.getOffset()));
            item.setSource(bookmark.getCreated());
            item.setModified(bookmark.getText());
            item.setRelation(bookmark.getBookId());
            // The page value goes into the rightToLeft slot, which is the flag buildXml compares
            // with BoolFlag.TRUE to choose the blanked form. Highlights put their offset there and
            // notes their end value.
            item.setRightToLeft(bookmark.getPage());
            item.setLanguage(bookmark.getNote());
            this.items.add(item);
        }
        if (highlights != null) {

            for (int i = 0, n = highlights.size(); i < n; ++i) {
                Highlight highlight = (Highlight) highlights.get(i);
                item = new Metadata();
                title = "2";
                item.setTitle(title);
                item.setCreator(highlight.getText());
                item.setPublisher(String.valueOf(highlight.getStyle()));
                // The highlight colour is copied as hex text, and buildXml writes it as the color
                // element.
                item.setIdentifier(highlight.getHexColor());
                item.setSource(highlight.getBookId());
                item.setModified(highlight.getPage());
                item.setRelation(highlight.getCreated());
                item.setRightToLeft(highlight.getOffset());
                item.setLanguage(highlight.getStatusText());
                this.items.add(item);
            }
        }
        if (notes != null) {

            for (int i = 0, n = notes.size(); i < n; ++i) {
                LocalMarker note = (LocalMarker) notes.get(i);
                item = new Metadata();
                title = "3";
                item.setTitle(title);
                item.setPublisher(String.valueOf(note.getPosition()));
                // The note colour text is produced by colorHex for the key's format, so it depends
                // on that format as well as the note.
                item.setIdentifier(note.colorHex(this.key.getFormat()));
                item.setDate(note.getModified());
                item.setDescription(note.getFolderName());
                item.setRights(note.getMemo());
                item.setCoverImage(note.getNote());
                item.setSubject(note.getTitle());
                item.setSource(note.getBookIdText());
                // The note's length value fills fixedLayout, which decides whether buildXml writes
                // a shareFlag element.
                item.setFixedLayout(note.getLength());
                item.setModified(note.getStart());
                item.setRelation(note.getCreated());
                item.setRightToLeft(note.getEnd());
                item.setLanguage(note.getSummary());
                this.items.add(item);
            }
        }
    }

    /**
     * コンストラクタです。
     *
     * @param ctx Context
     * @param format 対象書籍識別キー
     */
    private SyncData(Context ctx, BookFormat format) {
        // load uses context only to open the database. key selects the records and gives the
        // format used for note colours.
        this.context = ctx;
        this.key = format;
    }

    /**
     * XmlWriter に XML 要素を生成する。
     *
     * @param writer  XML生成に使われる {@link XmlWriter} オブジェクト
     * @param element 要素名
     * @param value 要素に格納する文字列値
     */
    private void writeElement(XmlWriter writer, String element, String value) {
        // Both tags are always written. A null or blank value leaves the element without text
        // instead of skipping it, and every element ends with the line separator.
        writer.openTag(element);
        if (!StringUtils.isBlank(value)) {
            writer.writeText(value);
        }
        writer.endTag(element);
        writer.writeText(AppConstants.lineSeparator);
    }

    /**
     * アイテムリストを取得する。
     *
     * @return アイテムリスト
     */
    public ArrayList getItems() {
        // This returns the live list rather than a copy, and it is null until populate has run.
        return items;
    }

    /**
     * XML データを生成します。
     *
     * @return XML データ文字列
     * @throws ParseFailure なんらかの理由で XML の生成に失敗する
     */
    public String toXml() throws ParseFailure {

        // Each of the three exception types maps to its own ParseFailure code, and other runtime
        // exceptions from buildXml propagate unchanged.
        try {
            return buildXml();
        } catch (IllegalArgumentException e) {
            throw new ParseFailure(30605569);
        } catch (IllegalStateException e) {
            throw new ParseFailure(30605570);
        } catch (IOException e) {
            throw new ParseFailure(30605571);
        }
    }
}
