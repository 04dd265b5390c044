/*
 * Keeps a book's reading position, bookmarks and markers in step between local viewer files and a
 * DatabaseStore that is held in static fields. loadSyncData must run first. It creates and opens
 * the store for the content's directory and restores the reading position from the store, or from
 * a .udt file. It then pulls bookmarks and markers into the local files, uploading the local ones
 * when the store has none. Positions travel as upper-case hex strings made of fixed 8-character
 * fields, written by getforSyncOffset and getforSyncStartEndPos and read back by the getSync
 * helpers. Bookmark and marker lists are cut to 100 entries, markers with overlapping ranges are
 * removed from both store and viewer, and a refused store write clears the shared mError flag.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.content.Context;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import app.mylist.sync.DatabaseStore;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.BookmarkInfo;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.MarkInfo;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.MarkerFileStream;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.XmdfView;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.sBookmark;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * 読書情報（読書位置・ブックマーク・マーカー）の同期を管理する。
 */

public class SyncManager {

    /** ローカルにおけるコンテントタイプ定数 */
    public static final String CONTENT_TYPE = "XMDF";

    /** 日付文字列パターン */
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";

    /** SyncManagerの最新読書情報アクセサ */
    private static DatabaseStore readingInfoAccesser;

    /** SyncManagerのコンテキスト変数 */
    private static Context synccontext = null;

    /** 同期可能かどうか */
    public static boolean isSyncable = false;

    /** エラーが発生した場合にfalseとなる変数 */
    public static boolean mError = true;

    /** マーカーのデータが削除された */
    public static boolean mMarkerDeleted = false;

    // シリアルID
    private static final long serialVersionUID = 3607060397903239841L;

    /**  指定されたブックマーク色定数 */

    public static final int BOOKMARK_CREAM = 0xBFB593;

    /**
     * Stored colours are compared with these values only in their low 24 bits (see
     * chgBookMarkColorToIndex), so whatever sits in the top byte of a stored colour does not
     * change which constant it matches.
     */
    public static final int BOOKMARK_RED = 0xFC2929;

    public static final int BOOKMARK_PINK = 0xDD6D7D;

    public static final int BOOKMARK_ORANGE = 0xD7760D;

    public static final int BOOKMARK_YELLOW = 0xEDDB48;

    public static final int BOOKMARK_GREEN = 0x588F33;

    public static final int BOOKMARK_HONTOBLUE = 0x6DAAD8;

    public static final int BOOKMARK_PURPLE = 0xB494C4;

    public static final int BOOKMARK_MAGENTA = 0xE81679;

    public static final int BOOKMARK_BLUE = 0x244686;

    /** 指定されたマーク色定数 */

    public static final int MARK_BLUE = BOOKMARK_HONTOBLUE;

    /**
     * The mark colours reuse bookmark values, so one stored colour space serves both. MARK_PINK
     * holds BOOKMARK_RED's value, and chgMarkColorToIndex maps that value back to index 2.
     */
    public static final int MARK_GREEN = BOOKMARK_GREEN;

    public static final int MARK_PINK = BOOKMARK_RED;

    public static final int MARK_ORANGE = BOOKMARK_ORANGE;

    public static final int MARK_YELLOW = BOOKMARK_YELLOW;

    static {
        // Binds the native methods jniGetSyncmarkRate and jnigetUdtDataInfo declared below. If the
        // library cannot be loaded, class initialisation fails before any static method here can
        // run.
        System.loadLibrary("XmdfViewer");
    }

    /**
     * １６進数文字列をｌｏｎｇ型へ
     */
    private static long HexToLong(final String aIn) {
        // Reads the digits from right to left and multiplies the place value m by 16 after each
        // one, so "1A" gives 10*1 + 1*16 = 26. Only upper-case hex digits are matched, and the
        // writers in this class upper-case their digits. A character outside 0-9 and A-F adds
        // nothing but still moves to the next place, and an empty string gives 0.
        char[] data = aIn.toCharArray();
        long sum = 0;
        long m = 1;
        for (int i = aIn.length() - 1; i > -1; i--) {
            switch (data[i]) {
            case '0':
                sum += m * 0;
                break;
            case '1':
                sum += m * 1;
                break;
            case '2':
                sum += m * 2;
                break;
            case '3':
                sum += m * 3;
                break;
            case '4':
                sum += m * 4;
                break;
            case '5':
                sum += m * 5;
                break;
            case '6':
                sum += m * 6;
                break;
            case '7':
                sum += m * 7;
                break;
            case '8':
                sum += m * 8;
                break;
            case '9':
                sum += m * 9;
                break;
            case 'A':
                sum += m * 10;
                break;
            case 'B':
                sum += m * 11;
                break;
            case 'C':
                sum += m * 12;
                break;
            case 'D':
                sum += m * 13;
                break;
            case 'E':
                sum += m * 14;
                break;
            case 'F':
                sum += m * 15;
                break;
            }
            // The place value grows once per character, so an 8-digit field tops out below 16^8,
            // well inside a long.
            m = m * 16;
        }
        return sum;
    }

    /**
     * ブックマーク情報を追加する
     *
     * @param aBookmarkinfo 追加するブックマ−ク
     * @return 成功したら追加したブックマークの作成日時を返す
     */
    public static Date addSyncBookmarkInfo(final BookmarkInfo aBookmarkinfo) {
        // Encodes the bookmark position as the 32-character hex key and takes a page number from
        // the text before "%" in sioriString. It converts the GUI icon index to a stored colour
        // and hands the Highlight to the store. On success the created entry's getBookId string is
        // parsed with DATE_PATTERN. A null argument returns null and stores nothing.
        LogManager.push("SyncManager#addSyncBookmarkInfo");
        if (aBookmarkinfo != null) {
            Highlight hl = new Highlight();
            String offset;
            offset = getforSyncOffset(aBookmarkinfo.flowID, aBookmarkinfo.offset, aBookmarkinfo.secDirStartPos,
                    aBookmarkinfo.secClippingOffset);
            hl.setStatus(offset);
            // index > 0 needs at least one character before "%": "42%" yields page 42, while "%"
            // alone or text without "%" yields 0. sioriString must not be null, and the prefix
            // must be a plain integer or parseInt throws NumberFormatException.
            int index = aBookmarkinfo.sioriString.indexOf("%");
            if (index > 0) {
                hl.setPageNo(Integer.parseInt(aBookmarkinfo.sioriString.substring(0, index)));
            } else {
                hl.setPageNo(0);
            }
            hl.setColor(chgBookMarkIndexToColor(aBookmarkinfo.iconNo));
            hl.setText(CONTENT_TYPE);
            // Uses the shared store created by loadSyncData; called before loadSyncData, this
            // dereferences a null store.
            Highlight highlight = readingInfoAccesser.addEntry(hl);
            if (highlight != null) {
                String date = highlight.getBookId();
                LogManager.pop();
                // Also returns null when the returned string does not match DATE_PATTERN, because
                // string2date gives null on a parse failure.
                return string2date(date);
            } else {
                // Failures clear mError; loadSyncData sets it again for the next book.
                mError = false;
                LogManager.error("SyncManager#addBookmark#error");
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 10);
            }

        }
        return null;
    }

    /**
     * マーカー情報を追加する
     *
     * @param aMarkInfo 追加するマーカー
     * @return 成功したら追加したマーカーの作成日時を返す
     */
    public static String addSyncMarkInfo(final MarkInfo aMarkInfo) {
        // Builds a LocalMarker from the marker. Its start and end are each encoded as a
        // 16-character hex string (flow index, then offset), its GUI colour index becomes a stored
        // colour, and its note is copied. Returns the stored record's getBookIdText, or "" when
        // the argument is null or the store refuses the record.
        LogManager.push("SyncManager#addSyncMarkInfo");
        String mark_date = "";

        if (aMarkInfo != null) {
            LocalMarker hl = new LocalMarker();
            String offset = "";
            // Both positions share the marker's flow index, e.g. flow 3 and start 4096 give
            // "00000003" + "00001000". allMarkInfos and removeSyncMarkInfo later read the flow
            // from the first 8 characters and the offset from the next 8.
            offset = getforSyncStartEndPos(aMarkInfo.getFlowIndex(), aMarkInfo.getStartOffset());
            hl.setMemo(offset);
            offset = getforSyncStartEndPos(aMarkInfo.getFlowIndex(), aMarkInfo.getEndOffset());
            hl.setCreated(offset);
            hl.setBookId(aMarkInfo.getPosition());
            hl.setPageIndex(chgMarkIndexToColor(aMarkInfo.getMarkicon_index()));
            hl.setBookIdText(aMarkInfo.getMarker());
            hl.setStart(CONTENT_TYPE);
            // A null note is replaced on the caller's own MarkInfo, so the object passed in
            // changes as well as the record.
            if (aMarkInfo.getNoteString() == null) {
                aMarkInfo.setNoteString("");
            }
            hl.setNote(aMarkInfo.getNoteString());
            // A null reply is the failure signal; mark_date then stays "", so callers can tell
            // that no record was created.
            LocalMarker highlight = readingInfoAccesser.addRecord(hl);
            if (highlight != null) {
                mark_date = highlight.getBookIdText();
            } else {
                mError = false;
                LogManager.error("SyncManager#addMark#error");
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 7);
            }
            LogManager.pop();
        }
        return mark_date;
    }

    /**
     * ブックマーカー情報をすべて取得する
     *
     * @param aSdmFileName 取得するブックマーカーが含まれているコンテント名
     * @return 取得したすべてのブックマーカー
     */
    public static ArrayList allBookmarkInfos(final String aSdmFileName) {
        // Builds the bookmark list for one content from the store. When the store holds no
        // bookmarks, the local file's bookmarks are uploaded one by one and that local list is
        // returned through sortBookmarkInfos. Otherwise every stored Highlight is decoded into a
        // new BookmarkInfo. A null list from the store records an error and returns an empty list.
        LogManager.push("SyncManager#allBookmarkInfos");
        String offset = "";
        BookmarkInfo bkinfo;
        ArrayList localBookMarksInfos;
        sBookmark localBookmark = new sBookmark(aSdmFileName);
        ArrayList bookmarkinfo = new ArrayList(0);

        // The store is read once, and its size decides between the upload path and the decode
        // path.
        ArrayList allBookmarks = readingInfoAccesser.loadEntries();
        if (allBookmarks != null) {
            // ブックマーク数が０の場合はローカルファイルのブックマークを登録する
            if (allBookmarks.size() == 0) {

                localBookMarksInfos = new ArrayList(0);

                localBookMarksInfos = localBookmark.getBookMarksInfo(aSdmFileName);
                // When the local file yields null, control falls through and the empty list is
                // returned.
                if (localBookMarksInfos != null) {
                    for (int i = 0; i < localBookMarksInfos.size(); i++) {
                        bkinfo = (BookmarkInfo) localBookMarksInfos.get(i);
                        // Each upload goes through addSyncBookmarkInfo, so a refused upload clears
                        // mError but the loop still continues with the next bookmark.
                        addSyncBookmarkInfo(bkinfo);
                    }
                    // sortBookmarkInfos keeps at most 100 entries, and any bookmarks beyond that
                    // are also removed from the store through removeSyncBookmarkInfo.
                    return sortBookmarkInfos(localBookMarksInfos);
                }
            }
            // ブックマークが１件以上あるとき
            else {
                for (int i = 0; i < allBookmarks.size(); i++) {
                    bkinfo = new BookmarkInfo();
                    Highlight hl = (Highlight) allBookmarks.get(i);
                    offset = hl.getText();
                    // The four 8-digit fields are decoded from the fixed ranges 0-8, 8-16, 16-24
                    // and 24-32. An entry with no text gets position zero instead of being
                    // dropped.
                    if (offset != null) {
                        bkinfo.flowID = getSyncFlowID(offset);
                        bkinfo.offset = getSyncOffset(offset);
                        bkinfo.secDirStartPos = getSyncSecDirStartPos(offset);
                        bkinfo.secClippingOffset = getSyncSecClippingOffset(offset);
                    } else {
                        bkinfo.flowID = 0;
                        bkinfo.offset = 0;
                        bkinfo.secDirStartPos = 0;
                        bkinfo.secClippingOffset = 0;
                    }
                    bkinfo.iconNo = chgBookMarkColorToIndex(hl.getColor());
                    // The stored style value becomes both the rate and the display string, e.g. 42
                    // gives rate 42 and "42%". That is the same form addSyncBookmarkInfo parses
                    // back into a page number.
                    bkinfo.rate = hl.getStyle();
                    bkinfo.sioriString = String.valueOf(hl.getStyle()) + "%";
                    // modifiedDate is null when the stored string cannot be parsed with
                    // DATE_PATTERN.
                    bkinfo.modifiedDate = string2date(hl.getBookId());
                    bookmarkinfo.add(bkinfo);
                }
                bookmarkinfo = sortBookmarkInfos(bookmarkinfo);
            }
        } else {
            mError = false;
            LogManager.error("allBookmarks is Null.");
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 2);
        }

        LogManager.pop();
        return bookmarkinfo;
    }

    /**
     * マーカー情報をすべて取得する
     *
     * @param aSdmFileName 取得するマーカーが含まれているコンテント名
     * @return 取得したすべてのマーカー
     */
    public static ArrayList allMarkInfos(final String aSdmFileName) {
        // Builds the marker list for one content. When the store holds no markers, removeOldData
        // first cuts the local file's markers to about 100, long notes are shortened, each marker
        // is uploaded, and that local list is returned without merging. Otherwise each stored
        // LocalMarker is decoded, and the list goes through mergeMarkInfos, which drops
        // overlapping markers and trims to 100.
        LogManager.push("SyncManager#allMarkInfos");
        String start_offset;
        String end_offset;
        MarkInfo markinfo;
        ArrayList localMarkInfo;
        ArrayList allMarks = readingInfoAccesser.loadAllRecords();
        ArrayList markinfos = new ArrayList(0);
        MarkerFileStream localMarkerFileStream = new MarkerFileStream(aSdmFileName);
        if (allMarks != null) {
            markinfos = new ArrayList(allMarks.size());

            // マーカー数が０の場合はローカルファイルのマーカーを登録する
            if (allMarks.size() == 0) {

                localMarkInfo = new ArrayList(0);

                localMarkInfo = localMarkerFileStream.getMarksDataInfo(aSdmFileName);
                if (localMarkInfo != null) {

                    // removeOldData runs only above 100 markers, so a list of exactly 100 is kept
                    // as it is.
                    if (localMarkInfo.size() > 100) {
                        localMarkInfo = removeOldData(localMarkInfo);
                    }
                    for (int i = 0; i < localMarkInfo.size(); i++) {
                        markinfo = (MarkInfo) localMarkInfo.get(i);
                        if (markinfo.getNote() == 1) {
                            // Notes flagged with getNote() == 1 are cut to their first 140
                            // characters before upload, so a 150-character note loses its last 10.
                            // The cut also changes the MarkInfo in the list that is returned.
                            if (markinfo.getNoteString().length() > 140) {
                                markinfo.setNoteString(markinfo.getNoteString().substring(0, 140));
                            }
                        }
                        addSyncMarkInfo(markinfo);
                    }
                    LogManager.log("allBookmarkInfos#m_markInfos");
                    // This path returns before mergeMarkInfos, so overlapping ranges in the local
                    // file are not checked.
                    return localMarkInfo;
                }
            } else {
                for (int i = 0; i < allMarks.size(); i++) {
                    markinfo = new MarkInfo();
                    LocalMarker hl = (LocalMarker) allMarks.get(i);
                    start_offset = hl.getModified();
                    end_offset = hl.getFolderName();
                    // Both strings must be present, or the marker is placed at flow 0 with offsets
                    // 0. The flow index is read from the start string only.
                    if (start_offset != null && end_offset != null) {
                        markinfo.setFlowIndex(getSyncFlowID(start_offset));
                        markinfo.setStartOffset(getSyncOffset(start_offset));
                        markinfo.setEndOffset(getSyncOffset(end_offset));
                    } else {
                        markinfo.setFlowIndex(0);
                        markinfo.setStartOffset(0);
                        markinfo.setEndOffset(0);
                    }

                    markinfo.setPosition(hl.getPosition());
                    markinfo.setMark_date(hl.getBookIdText());
                    // The colour index drives both the icon index and the RGB parts fetched from
                    // DataManager, so a stored colour unknown to chgMarkColorToIndex falls back to
                    // index 1 in both.
                    markinfo.setMarkicon_index(chgMarkColorToIndex(hl.getColor()));
                    markinfo.setMarkColor(DataManager.indexMarkColorR(markinfo.getMarkicon_index()),
                            DataManager.indexMarkColorG(markinfo.getMarkicon_index()),
                            DataManager.indexMarkColorB(markinfo.getMarkicon_index()));
                    markinfo.setMarker(hl.getTitle());
                    markinfo.setNoteString(hl.getNote());
                    markinfo.setNote_date(hl.getBookIdText());
                    // A marker counts as having a note only when its note text is non-null and
                    // non-empty. The same getBookIdText value serves as both the mark date and the
                    // note date.
                    if (hl.getNote() != null && !hl.getNote().equals("")) {
                        markinfo.setNote(1);
                    } else {
                        markinfo.setNote(0);
                    }

                    markinfos.add(markinfo);
                }
            }
        } else {
            mError = false;
            LogManager.error("allMarks is Null.");
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 5);
        }
        LogManager.pop();
        // Also reached after a store failure; merging the empty list returns it unchanged.
        return mergeMarkInfos(markinfos);
    }

    /**
     * 指定されたブックマーク色定数からＧＵＩで使用されているカラーインデックスを取得する
     *
     * @param aColor ブックマーク色定数
     * @return ＧＵＩで使用されている色に対応したインデックス
     */
    public static int chgBookMarkColorToIndex(final int aColor) {
        // Masks with 0x00FFFFFF so only the low 24 bits are compared with the BOOKMARK_ constants.
        // A colour with no match returns 0.
        LogManager.push("SyncManager#chgBookMarkColorToIndex");

        int color = 0;
        LogManager.log("Color = " + aColor);

        switch (aColor & 0x00FFFFFF) {
        case BOOKMARK_CREAM:
            color = sBookmark.BOOKMARK_ICON_CREAM;
            break;
        case BOOKMARK_RED:
            color = sBookmark.BOOKMARK_ICON_RED;
            break;
        case BOOKMARK_PINK:
            color = sBookmark.BOOKMARK_ICON_PINK;
            break;
        case BOOKMARK_ORANGE:
            color = sBookmark.BOOKMARK_ICON_ORANGE;
            break;
        case BOOKMARK_YELLOW:
            color = sBookmark.BOOKMARK_ICON_YELLOW;
            break;
        case BOOKMARK_GREEN:
            color = sBookmark.BOOKMARK_ICON_GREEN;
            break;
        case BOOKMARK_HONTOBLUE:
            color = sBookmark.BOOKMARK_ICON_HONTOBLUE;
            break;
        case BOOKMARK_BLUE:
            color = sBookmark.BOOKMARK_ICON_BLUE;
            break;
        case BOOKMARK_MAGENTA:
            color = sBookmark.BOOKMARK_ICON_MAGENTA;
            break;
        case BOOKMARK_PURPLE:
            color = sBookmark.BOOKMARK_ICON_PURPLE;
            break;
        default:
            break;
        }

        LogManager.log("index = " + color);
        LogManager.pop();

        return color;
    }

    /**
     * 指定されたＧＵＩで使用されているカラーインデックスからブックマーク色定数を取得する
     *
     * @param aIndex ＧＵＩで使用されている色に対応したインデックス
     * @return ブックマーク色定数
     */
    public static int chgBookMarkIndexToColor(final int aIndex) {
        LogManager.push("SyncManager#chgBookMarkIndexToColor");
        // Starts from BOOKMARK_BLUE, so any index not listed below is stored as BOOKMARK_BLUE.
        int color = BOOKMARK_BLUE;

        switch (aIndex) {
        case sBookmark.BOOKMARK_ICON_RED:
            color = BOOKMARK_RED;
            break;
        case sBookmark.BOOKMARK_ICON_PINK:
            color = BOOKMARK_PINK;
            break;
        case sBookmark.BOOKMARK_ICON_ORANGE:
            color = BOOKMARK_ORANGE;
            break;
        case sBookmark.BOOKMARK_ICON_YELLOW:
            color = BOOKMARK_YELLOW;
            break;
        case sBookmark.BOOKMARK_ICON_GREEN:
            color = BOOKMARK_GREEN;
            break;
        case sBookmark.BOOKMARK_ICON_HONTOBLUE:
            color = BOOKMARK_HONTOBLUE;
            break;
        case sBookmark.BOOKMARK_ICON_BLUE:
            color = BOOKMARK_BLUE;
            break;
        case sBookmark.BOOKMARK_ICON_PURPLE:
            color = BOOKMARK_PURPLE;
            break;
        case sBookmark.BOOKMARK_ICON_MAGENTA:
            color = BOOKMARK_MAGENTA;
            break;
        case sBookmark.BOOKMARK_ICON_CREAM:
            color = BOOKMARK_CREAM;
            break;
        default:
            break;
        }

        LogManager.log("color = " + color);
        LogManager.pop();

        return color;
    }

    /**
     * 指定されたマーカー色定数から指定されたインデックスを取得する
     *
     * @param aColor マーカー色定数
     * @return ＧＵＩで使用されている色に対応したインデックス
     */
    private static int chgMarkColorToIndex(final int aColor) {
        // Reverses chgMarkIndexToColor for indices 0-4. Index 1 is stored as MARK_BLUE, which has
        // no case here and so returns through the default 1. Index 2 is stored as MARK_PINK, which
        // holds BOOKMARK_RED's value and so returns 2. Each of 0-4 therefore survives a round
        // trip.
        LogManager.push("SyncManager#chgMarkColorToIndex");

        int color = 1;
        LogManager.log("Color = " + aColor);

        switch (aColor & 0x00FFFFFF) {
        case BOOKMARK_GREEN:
            color = 3;
            break;
        case BOOKMARK_RED:
            color = 2;
            break;
        case BOOKMARK_PINK:
            color = 1;
            break;
        case BOOKMARK_ORANGE:
            color = 4;
            break;
        case BOOKMARK_YELLOW:
            color = 0;
            break;
        default:
            break;
        }

        LogManager.log("index = " + color);
        LogManager.pop();
        return color;
    }

    /**
     * 指定されたＧＵＩで使用されているカラーインデックスからマーカー色定数を取得する
     *
     * @param aIndex ＧＵＩで使用されている色に対応したインデックス
     * @return マーカー色定数
     */
    private static int chgMarkIndexToColor(final int aIndex) {
        LogManager.push("SyncManager#chgMarkIndexToColor");
        // Indices outside 0-4 keep the initial MARK_BLUE.
        int color = MARK_BLUE;

        switch (aIndex) {
        case 0:
            color = MARK_YELLOW;
            break;
        case 1:
            color = MARK_BLUE;
            break;
        case 2:
            color = MARK_PINK;
            break;
        case 3:
            color = MARK_GREEN;
            break;
        case 4:
            color = MARK_ORANGE;
            break;
        default:
            break;
        }

        LogManager.log("color = " + color);
        LogManager.pop();
        return color;
    }

    /**
     * ブックマークが０件の場合は.zbmファイル及び.newzbmファイルを削除し、
     * マーカーが０件の場合は.zbnファイルを削除する
     *
     * @param aBookmarkInfos
     *            チェック対象のブックマーク情報リスト
     * @param aMarkInfos
     *            チェック対象のマーカー情報リスト
     * @param aContentPath
     *            コンテント（.zbf）のファイルパス
     *
     */
    public static void deleteAppData(final ArrayList aBookmarkInfos, final ArrayList aMarkInfos,
            final String aContentPath) {
        // An empty, non-null list deletes the matching sibling files, while a null list leaves
        // them alone. Sibling paths replace everything from the last ".zbf" in aContentPath, so
        // "/b/x.zbf" gives "/b/x.zbm", "/b/x.newzbm" and "/b/x.zbn". aContentPath must contain
        // ".zbf", or substring throws StringIndexOutOfBoundsException.
        LogManager.push("SyncManager#deleteAppData");
        // ブックマーク情報
        if (aBookmarkInfos != null) {
            if (aBookmarkInfos.size() == 0) {
                String zbm1Path = aContentPath.substring(0, aContentPath.lastIndexOf(".zbf")) + ".zbm";
                String zbm2Path = aContentPath.substring(0, aContentPath.lastIndexOf(".zbf")) + ".newzbm";
                File zbm1File = new File(zbm1Path);
                File zbm2File = new File(zbm2Path);
                // The boolean results of delete are ignored, so a file that does not exist is not
                // treated as an error.
                zbm1File.delete();
                zbm2File.delete();
            }
        }
        // マーカー情報
        if (aMarkInfos != null) {
            if (aMarkInfos.size() == 0) {
                String zbnPath = aContentPath.substring(0, aContentPath.lastIndexOf(".zbf")) + ".zbn";
                File zbnFile = new File(zbnPath);
                zbnFile.delete();
            }
        }
        LogManager.pop();
    }

    /**
     * 同期データの１６進数文字列から指定された範囲を切り出してlong型にする
     *
     * @param aOffset 変換対象の文字列
     * @param aFrom 切り出し開始位置
     * @param aTo 切り出し終了位置
     * @return 指定された範囲を変換した値
     */
    private static long getSynOffsetData(final String aOffset, final int aFrom, final int aTo) {
        // Returns 0 for a null or empty string, or when either end of the range lies past the
        // string's length. Otherwise it parses the characters from aFrom up to, but not including,
        // aTo as hex. For "0000001A000000FF", range 8-16 gives "000000FF", which is 255.
        LogManager.push("SyncManager#getSynOffsetData");
        LogManager.log("Offset =" + aOffset);

        long offsetData = 0;

        if (aOffset == null) {
            return 0L;
        }

        // Both ends are compared with the length, so reading range 16-24 or 24-32 from a
        // 16-character marker string gives 0 instead of throwing.
        if (aFrom > aOffset.length()) {
            return offsetData;
        }
        if (aTo > aOffset.length()) {
            return offsetData;
        }

        if (aOffset.equals("")) {
            LogManager.pop();
            return offsetData;
        } else {
            StringBuffer strbf = new StringBuffer();
            strbf.append(aOffset.substring(aFrom, aTo));
            LogManager.log("Offset = " + strbf.toString());

            offsetData = HexToLong(strbf.toString());
            LogManager.log("offsetData = " + offsetData);
        }
        LogManager.pop();

        return offsetData;
    }

    /**
     * 同期データの１６進数文字列のフローIDをlong型にする
     *
     * @param aOffset 変換対象の文字列
     * @return 変換後のフローID
     */
    private static long getSyncFlowID(final String aOffset) {
        LogManager.push("SyncManager#getSyncFlowID");
        // Reads characters 0 to 8 of the encoded string; a missing or short string gives 0 through
        // getSynOffsetData.
        return getSynOffsetData(aOffset, 0, 8);
    }

    /**
     * 同期データの１６進数文字列の読み取り位置をlong型にする
     *
     * @param aOffset 変換対象の文字列
     * @return 変換後の読み取り位置
     */
    private static long getSyncOffset(final String aOffset) {
        LogManager.push("SyncManager#getSyncOffset");
        // Reads characters 8 to 16 of the encoded string.
        return getSynOffsetData(aOffset, 8, 16);
    }

    /**
     * 同期データの１６進数文字列の前方挿絵閲覧中位置をint型にする
     *
     * @param aOffset 変換対象の文字列
     * @return 変換後の前方挿絵閲覧中位置
     */
    private static int getSyncSecClippingOffset(final String aOffset) {
        LogManager.push("SyncManager#getSyncSecClippingOffset");
        // Reads characters 24 to 32 and casts the result to int, so a field of FFFFFFFF comes back
        // as -1, matching what Integer.toHexString(-1) wrote.
        return (int) getSynOffsetData(aOffset, 24, 32);
    }

    /**
     * 同期データの１６進数文字列の開始位置をint型にする
     *
     * @param aOffset 変換対象の文字列
     * @return 変換後の開始位置
     */
    private static int getSyncSecDirStartPos(final String aOffset) {
        LogManager.push("SyncManager#getSyncSecDirStartPos");
        // Reads characters 16 to 24 and casts to int the same way.
        return (int) getSynOffsetData(aOffset, 16, 24);
    }

    /**
     * 指定された各種データを各８桁の１６進数文字列にして連結する
     * フローＩＤ＝Offset[0]～[7] 読み取り位置＝Offset[8]～[15]
     * 開始位置＝Offset[16]～[23] 前方挿絵閲覧中位置＝Offset[24]～[31]
     *
     * @param aFlowID フローID
     * @param aOffset 読み取り位置
     * @param aSecDirStartPos 開始位置
     * @param aSecClippingOffset 前方挿絵閲覧中位置
     * @return 同期データに登録するための文字列
     */
    private static String getforSyncOffset(final long aFlowID, final long aOffset, final int aSecDirStartPos,
            final int aSecClippingOffset) {
        // Each value becomes upper-case hex, is left-padded with zeros to 8 characters, and the
        // four are joined into one 32-character string. For example, flow 26, offset 255, start 0
        // and clipping 1 give "0000001A000000FF0000000000000001". Negative int fields still fit,
        // because Integer.toHexString gives 8 digits for them. A long below 0 or above 0xFFFFFFFF
        // yields more than 8 digits and shifts every later field away from the positions the
        // readers expect.
        LogManager.push("SyncManager#getforSyncOffset");
        String flowid = Long.toHexString(aFlowID).toUpperCase();
        String offset = Long.toHexString(aOffset).toUpperCase();
        String secdirstartpos = Integer.toHexString(aSecDirStartPos).toUpperCase();
        String secclippingoffset = Integer.toHexString(aSecClippingOffset).toUpperCase();
        ArrayList data = new ArrayList();
        data.add(flowid);
        data.add(offset);
        data.add(secdirstartpos);
        data.add(secclippingoffset);

        // 数値の長さが[8]桁未満の場合、[8]桁になるようにする
        for (int i = 0; i < data.size(); i++) {
            if (((String) data.get(i)).length() < 8) {
                int bigit = 8 - ((String) data.get(i)).length();
                for (int j = 0; j < bigit; j++) {
                    // Prepends one zero for each missing digit; "1A" needs six.
                    data.set(i, new StringBuilder("0").append((String) data.get(i)).toString());
                }
            }
        }
        String offsetata = "";
        for (int i = 0; i < data.size(); i++) {
            offsetata = new StringBuilder(offsetata).append((String) data.get(i)).toString();
        }
        LogManager.pop();

        return offsetata;
    }

    /**
     * 指定されたフローIDとオフセットを各８桁の１６進数文字列にして連結する
     * フローＩＤ＝Offset[0]～[7] オフセット＝Offset[8]～[15]
     *
     * @param StartPos フローID
     * @param EndPos オフセット
     * @return 同期データに登録するための文字列
     */
    private static String getforSyncStartEndPos(final long StartPos, final long EndPos) {
        // Uses the same padding as getforSyncOffset for two fields and gives a 16-character
        // string. Whatever the parameter names say, the first argument is the flow index and the
        // second an offset.
        LogManager.push("SyncManager#getforSyncStartEndPos");
        String startpos = Long.toHexString(StartPos).toUpperCase();
        String endpos = Long.toHexString(EndPos).toUpperCase();
        ArrayList data = new ArrayList();
        data.add(startpos);
        data.add(endpos);

        // 数値の長さが[8]桁未満の場合、[8]桁になるようにする
        for (int i = 0; i < data.size(); i++) {
            if (((String) data.get(i)).length() < 8) {
                int bigit = 8 - ((String) data.get(i)).length();
                for (int j = 0; j < bigit; j++) {
                    data.set(i, new StringBuilder("0").append((String) data.get(i)).toString());
                }
            }
        }
        String offsetata = "";
        for (int i = 0; i < data.size(); i++) {
            offsetata = new StringBuilder(offsetata).append((String) data.get(i)).toString();
        }
        LogManager.pop();

        return offsetata;
    }

    /**
     * ブックマーク情報のファイルに同期データの情報をセットする
     *
     * @param aSdmFileName 取得するブックマが含まれているコンテント名
     * @return ブックマークの状態を復元したらｔｒｕｅ
     */
    public static boolean getSyncAllBookmarkInfo(final String aSdmFileName) {
        // Loads the bookmark list through allBookmarkInfos, which may first upload local
        // bookmarks, and writes it to the local bookmark file. The result is whatever
        // setBookMarksInfo reports. A null content name returns false without touching the store.
        LogManager.push("SyncManager#getSyncAllBookmarkInfo");
        ArrayList bookmarkinfos;
        if (aSdmFileName == null) {
            LogManager.error("getSyncAllBookmarkInfo is error");
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 4);
            return false;
        }

        boolean ret = false;

        sBookmark localBookmark = new sBookmark(aSdmFileName);

        bookmarkinfos = new ArrayList(0);

        bookmarkinfos = allBookmarkInfos(aSdmFileName);
        LogManager.log(new StringBuilder("bookmarkInfos.size() = ").append(bookmarkinfos.size()).toString());

        // An empty list is still passed to setBookMarksInfo; the marker path, by contrast, writes
        // only a non-empty list.
        boolean isSetBookmark = localBookmark.setBookMarksInfo(aSdmFileName, bookmarkinfos);

        ret = isSetBookmark;
        LogManager.pop();
        return ret;
    }

    /**
     * マーカー情報のファイルに同期データの情報をセットする
     *
     * @param aSdmFileName 取得するマーカーが含まれているコンテント名
     * @return マーカーの状態を復元したらｔｒｕｅ
     */
    public static boolean getSyncAllMarkInfo(final String aSdmFileName) {
        // Loads markers through allMarkInfos and writes them to the local marker file only when
        // the list is non-empty, so an empty list returns false. loadSyncMark takes that false as
        // its signal to fall back to the local file.
        LogManager.push("SyncManager#getSyncAllMarkInfo");
        if (aSdmFileName == null) {
            LogManager.error("SyncManager#getSyncAllMarkInfo is error");
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 6);
            return false;
        }

        boolean ret = false;

        MarkerFileStream localMarkerFileStream = new MarkerFileStream(aSdmFileName);

        ArrayList markinfos;
        markinfos = new ArrayList(0);

        markinfos = allMarkInfos(aSdmFileName);
        LogManager.log(new StringBuilder("markinfos.size() = ").append(markinfos.size()).toString());
        if (markinfos.size() > 0) {
            // This loop only logs each non-empty note; the list is not changed before it is
            // written.
            for (int i = 0; i < markinfos.size(); i++) {
                MarkInfo markinfo = (MarkInfo) markinfos.get(i);
                if (markinfo.getNoteString() != null && !markinfo.getNoteString().equals("")) {
                    LogManager.error(new StringBuilder("getSyncAllMarkInfo#markinfo#getNoteString").append(
                            markinfo.getNoteString()).toString());
                }
            }
            ret = localMarkerFileStream.setMarksInfo(aSdmFileName, markinfos);
        }

        LogManager.pop();
        return ret;
    }

    /**
     * 現在の読書状態を指し示す情報を同期データより取得する
     *
     * @return 同期データ上の読書データ
     */
    public static BookmarkInfo getSyncBookReadInfo() {
        // Fetches the stored reading position and decodes its four hex fields plus the rate into a
        // new BookmarkInfo. Returns null when the store has no record or the record has no
        // position string; loadSyncData answers that null by reading the .udt file.
        LogManager.push("SyncManager#getSyncBookReadInfo");
        String offset = "";
        Memo pBookRead = new Memo();
        BookmarkInfo bookmarkinfo = new BookmarkInfo();

        pBookRead = readingInfoAccesser.loadItem();
        if (pBookRead != null) {
            offset = pBookRead.getModified();
            // The store gives an empty record, whose key is "", when the book has no position yet.
            if (offset != null && offset.length() > 0) {
                bookmarkinfo.flowID = getSyncFlowID(offset);
                bookmarkinfo.offset = getSyncOffset(offset);
                bookmarkinfo.secDirStartPos = getSyncSecDirStartPos(offset);
                bookmarkinfo.secClippingOffset = getSyncSecClippingOffset(offset);
                // The rate is copied from getOffset as stored, not computed from the decoded
                // position.
                bookmarkinfo.rate = pBookRead.getOffset();
            } else {
                LogManager.error("Offset is Null.");
                bookmarkinfo = null;
            }
        } else {
            LogManager.error("pBookRead is Null.");
            bookmarkinfo = null;
        }
        LogManager.pop();
        return bookmarkinfo;
    }

    /**
     * 指定されたフローIDと読み取り位置から読書率を取得する
     *
     * @param aFlowId フローID
     * @param aOffset 読み取り位置
     * @return 読書率
     */
    public static native int jniGetSyncmarkRate(final long aFlowId, final long aOffset);

    /**
     * udtファイルから読書情報を取得する
     *
     * @param aUdtPath udtファイルのパス
     * @return 取得した読書情報
     */
    public static native BookmarkInfo jnigetUdtDataInfo(final String aUdtPath);

    /**
     * 同期データのブックマークをブックマーク情報のファイルに反映する<br>
     * 反映できなかった場合はローカルファイルのブックマークを同期データに登録し、<br>
     * ローカルファイルを削除してから再度反映する<br>
     *
     * @param aSdmFileName ブックマークが含まれているコンテント名
     *
     */

    private static void loadSyncBookMark(String aSdmFileName) {
        // First tries to write the store's bookmarks to the local file. If that fails, the local
        // bookmarks are uploaded, the local file is removed and the write is tried once more.
        LogManager.push("SyncManager#loadSyncBookMark");
        sBookmark localBookmark = new sBookmark(aSdmFileName);

        boolean isgetSyncBookMarks = getSyncAllBookmarkInfo(aSdmFileName);
        if (isgetSyncBookMarks == false) {				// 反映できなかったときはローカルファイル分を登録する

            ArrayList localBookMarksInfo = new ArrayList(0);

            localBookMarksInfo = localBookmark.getBookMarksInfo(aSdmFileName);
            if (localBookMarksInfo != null) {

                BookmarkInfo localBookmarkInfo2;
                for (int i = 0; i < localBookMarksInfo.size(); i++) {
                    localBookmarkInfo2 = (BookmarkInfo) localBookMarksInfo.get(i);
                    addSyncBookmarkInfo(localBookmarkInfo2);
                }

            }
            // The retry runs after the local file is removed, and its result is not checked.
            localBookmark.removeBookMarksInfo();
            getSyncAllBookmarkInfo(aSdmFileName);
        }
        LogManager.pop();
    }

    /**
     * 同期データを読み込み読込状態を復元する
     *
     * @param aStrContentPath ＸＭＤＦファイルのフルパス
     * @return 復元した読書情報
     */
    public static BookmarkInfo loadSyncData(final Context aSyncContext, final String aStrContentPath) {
        // Must run before any other method here that uses the store, since it creates the shared
        // readingInfoAccesser and opens a session for the content's directory. It then restores
        // the reading position from the store, or from the .udt file beside the content when the
        // store has none. Finally it pulls bookmarks and then markers into their local files.
        LogManager.push("SyncManager#loadSyncData");
        BookmarkInfo bookmarkinfo = new BookmarkInfo();
        // Each book starts without an error, so a failure while reading another book does not
        // refuse this one.
        mError = true;
        synccontext = aSyncContext;
        readingInfoAccesser = new DatabaseStore(aSyncContext);
        String[] strArray = aStrContentPath.split("/", 0);
        // Cuts off the last "/" segment, so "/books/a/x.zbf" gives "/books/a/". lastIndexOf finds
        // the last occurrence of the file name, so the same text earlier in the path does not
        // matter.
        String strContentPath = aStrContentPath.substring(0,
                aStrContentPath.lastIndexOf(strArray[strArray.length - 1]));
        LogManager.error("strContentPath" + strContentPath);
        // On a failed session the method returns null before anything else is read, and
        // readingInfoAccesser keeps the store that failed to open.
        boolean flg = readingInfoAccesser.openSession(strContentPath);
        if (flg != true) {
            LogManager.error("SyncManager#initialize#error");
            mError = false;
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 0);
            return null;
        }

        // isSyncable takes isLoggedOut's result as it stands.
        isSyncable = readingInfoAccesser.isLoggedOut();

        // 同期データの読書状態を取得する
        BookmarkInfo bookmarkInfo = getSyncBookReadInfo();

        // The entry list is fetched here only to pass to deleteAppData. markinfos is always a
        // fresh empty list, so each deleteAppData call below deletes the .zbn file.
        ArrayList bookmarkinfos = readingInfoAccesser.loadEntries();
        ArrayList markinfos;
        markinfos = new ArrayList(0);

        if (bookmarkInfo == null) {
            LogManager.log("bookmarkInfo == null");
            // 同期データが存在しない場合はudtファイルのデータを読み込む
            String udtPath = aStrContentPath.substring(0, aStrContentPath.lastIndexOf(".zbf")) + ".udt";

            bookmarkInfo = jnigetUdtDataInfo(udtPath);			// udtファイルから読書情報を取得する
            if (bookmarkInfo != null) {
                // A position read from the .udt file is written to the store so that later loads
                // find it there.
                setSyncBookReadInfo(bookmarkInfo);				// 同期データに情報をセットする
            } else {
                // With neither a synced nor a .udt position, the local bookmark files are deleted
                // when the store holds no entries, and the .zbn file is deleted in either case.
                deleteAppData(bookmarkinfos, markinfos, aStrContentPath);
            }
            File udtFile = new File(udtPath);
            // The .udt file is deleted whether or not it yielded data.
            udtFile.delete();

        }
        // 同期データが存在する場合は同期データを反映する
        else {
            // Writes the synced position back through setSyncBookReadInfo before the local files
            // are checked.
            setSyncBookReadInfo(bookmarkInfo);
            deleteAppData(bookmarkinfos, markinfos, aStrContentPath);
        }
        // ブックマークの取り込み
        loadSyncBookMark(aStrContentPath);
        // マーカーの取り込み
        loadSyncMark(aStrContentPath);

        LogManager.pop();
        return bookmarkInfo;
    }

    /**
     * 同期データのマーカーをマーカー情報のファイルに反映する<br>
     * 反映できなかった場合はローカルファイルのマーカーを同期データに登録し、<br>
     * ローカルファイルを削除してから再度反映する<br>
     *
     * @param aSdmFileName マーカーが含まれているコンテント名
     *
     */
    private static void loadSyncMark(String aSdmFileName) {
        // Does for markers what loadSyncBookMark does for bookmarks. The local markers get the
        // same 100-marker cut and 140-character note limit as in allMarkInfos before they are
        // uploaded.
        LogManager.push("SyncManager#loadSyncMark");
        LogManager.log("strContentPath =" + aSdmFileName);

        boolean isgetSyncBookMarkersInfo = false;

        MarkerFileStream localMarkerFileStream = new MarkerFileStream(aSdmFileName);

        LogManager.log("mMarkInfo =" + localMarkerFileStream);
        MarkInfo markinfo;

        // 同期データの取り込み
        isgetSyncBookMarkersInfo = getSyncAllMarkInfo(aSdmFileName);
        LogManager.log("isgetSyncBookMarkersInfo =" + isgetSyncBookMarkersInfo);

        if (isgetSyncBookMarkersInfo == false) // 反映できなかったときはローカルファイル分を登録する
        {
            ArrayList localBookMarkersInfo = new ArrayList(0);

            localBookMarkersInfo = localMarkerFileStream.getMarksDataInfo(aSdmFileName);
            if (localBookMarkersInfo != null) {
                if (localBookMarkersInfo.size() > 100) {
                    localBookMarkersInfo = removeOldData(localBookMarkersInfo);
                }
                for (int i = 0; i < localBookMarkersInfo.size(); i++) {
                    markinfo = (MarkInfo) localBookMarkersInfo.get(i);

                    if (markinfo.getNote() == 1) {
                        if (markinfo.getNoteString().length() > 140) {
                            markinfo.setNoteString(markinfo.getNoteString().substring(0, 140));
                        }
                    }

                    addSyncMarkInfo(markinfo);
                }

            }

            // The local marker file is removed and the store's markers are written again; the
            // retry's result is not checked.
            localMarkerFileStream.removeBookMarkersInfo();
            getSyncAllMarkInfo(aSdmFileName);
        }
        LogManager.pop();
    }

    /**
     * 範囲が重なっているマーカーを削除し、<br>
     * 100件を超える分を先頭から削除する<br>
     *
     * @param aMarkinfos マーカーリスト
     * @return 整理後のマーカーリスト
     *
     */
    private static ArrayList mergeMarkInfos(final ArrayList aMarkinfos) {

        // Sorts the list with MarkDateComparator, then compares each marker, from the end of the
        // sorted list backwards, with every earlier one. Two markers overlap when they share a
        // flow index and their closed ranges intersect. So 10-20 against 15-30 overlaps (15 <= 20
        // and 10 <= 30), and 10-20 against 20-25 does too, because touching ends count. The
        // earlier marker of an overlapping pair is flagged for deletion.
        if (aMarkinfos == null) {
            return aMarkinfos;
        }

        if (aMarkinfos.size() == 0) {
            return aMarkinfos;
        }

        ArrayList sorted_markinfo = null;
        int size_markinfo = aMarkinfos.size();
        // sortMarkInfos returns a new list, but the MarkInfo objects in it are the caller's, so
        // the delete flags set below also appear on the caller's objects.
        sorted_markinfo = sortMarkInfos(aMarkinfos);
        for (int i = size_markinfo - 1; i > 0; i--) {
            MarkInfo tmpMarkInfo = (MarkInfo) sorted_markinfo.get(i);
            // A marker already flagged is skipped as the outer marker, so it flags nothing
            // further.
            if (tmpMarkInfo.isDelete()) {
                continue;
            }
            for (int j = i - 1; j >= 0; j--) {
                MarkInfo searchMarkInfo = (MarkInfo) sorted_markinfo.get(j);
                if (searchMarkInfo.isDelete()) {
                    continue;
                }
                if ((tmpMarkInfo.getFlowIndex() == searchMarkInfo.getFlowIndex())
                        && (searchMarkInfo.getStartOffset() <= tmpMarkInfo.getEndOffset())
                        && (tmpMarkInfo.getStartOffset() <= searchMarkInfo.getEndOffset())) {
                    // mMarkerDeleted tells callers that at least one marker was dropped; this
                    // method sets it but does not clear it.
                    mMarkerDeleted = true;
                    searchMarkInfo.setDelete(true);
                } else {
                    searchMarkInfo.setDelete(false);
                }
            }
        }

        ArrayList markinfo = null;
        markinfo = new ArrayList(0);
        // Flagged markers are removed from the store and cleared in the viewer through
        // XmdfView.jniMarkClear, using their position and colour. The rest are kept in sorted
        // order.
        for (int i = 0; i < size_markinfo; i++) {
            MarkInfo removeMarkInfo = (MarkInfo) sorted_markinfo.get(i);
            if (removeMarkInfo.isDelete()) {
                removeSyncMarkInfo(removeMarkInfo);
                XmdfView.jniMarkClear(removeMarkInfo.getflowID(), removeMarkInfo.getFlowIndex(),
                        removeMarkInfo.getStartOffset(), removeMarkInfo.getEndOffset(),
                        removeMarkInfo.getMarker(), removeMarkInfo.getPosition(),
                        removeMarkInfo.getMarkColorR(), removeMarkInfo.getMarkColorG(),
                        removeMarkInfo.getMarkColorB());
            } else {
                markinfo.add(removeMarkInfo);
            }
        }

        int size_markinfo100 = markinfo.size();
        // Keeps at most 100 by taking from the front of the sorted list, so 103 survivors lose the
        // first 3, each removed from both store and viewer. The bound is taken before the loop, so
        // it runs exactly size - 100 times while the list shrinks.
        for (int k = 0; k < (size_markinfo100 - 100); k++) {
            MarkInfo removeMarkInfo = (MarkInfo) markinfo.get(0);
            removeSyncMarkInfo(removeMarkInfo);
            XmdfView.jniMarkClear(removeMarkInfo.getflowID(), removeMarkInfo.getFlowIndex(),
                    removeMarkInfo.getStartOffset(), removeMarkInfo.getEndOffset(),
                    removeMarkInfo.getMarker(), removeMarkInfo.getPosition(),
                    removeMarkInfo.getMarkColorR(), removeMarkInfo.getMarkColorG(),
                    removeMarkInfo.getMarkColorB());
            markinfo.remove(0);
        }

        return markinfo;
    }

    /**
     * マーカーの日時をソートし、その順に最大100件のマーカーを残す<br>
     *
     * @param aMarkinfos マーカーリスト
     * @return 100件以内に絞り込んだマーカーリスト
     *
     */
    private static ArrayList removeOldData(final ArrayList aMarkinfos) {
        // Collects every marker's mark date and sorts the dates with ReverseStringComparator. It
        // then walks the dates in that order, adding every marker whose date equals the current
        // one, until 100 markers are gathered. The limit is checked only before each date group,
        // so a group that crosses 100 is kept whole.
        LogManager.push("SyncManager#removeOldData");

        final int MAXDATA = 100;

        ArrayList moutputInfo = new ArrayList();
        ArrayList tmp = new ArrayList();
        MarkInfo tmpmarkInfo;

        if (aMarkinfos == null) {
            LogManager.pop();
            return moutputInfo;
        }

        // tmp holds one date per marker, so a date appears as many times as there are markers that
        // share it.
        for (int i = 0; i < aMarkinfos.size(); i++) {
            tmpmarkInfo = new MarkInfo();
            tmpmarkInfo = (MarkInfo) aMarkinfos.get(i);
            tmp.add(tmpmarkInfo.getMark_date());
        }

        // マーカーの日時をソートする
        Collections.sort(tmp, new ReverseStringComparator());

        LogManager.log("m_markInfos.size    = " + aMarkinfos.size());

        int roop = 0;
        for (int j = 0; j < tmp.size(); j++) {
            if (moutputInfo.size() >= MAXDATA) {

                break;
            }
            // 同じ日時のマーカーが複数あった場合はその分だけ読み飛ばす
            if (roop > 1) {
                // Skips the repeated copies of the previous date. With sorted dates [d1, d1, d2],
                // j = 0 adds both d1 markers and sets roop to 2, then j = 1 jumps to 2 and adds
                // the d2 marker.
                j = j + roop - 1;
            }

            // A skip can run past the last date, which ends the walk.
            if (j > tmp.size() - 1) {

                break;
            }

            roop = 0;
            for (int k = 0; k < aMarkinfos.size(); k++) {
                tmpmarkInfo = new MarkInfo();
                tmpmarkInfo = (MarkInfo) aMarkinfos.get(k);
                // getMark_date must be non-null for every marker, since equals is called on it.
                if (tmpmarkInfo.getMark_date().equals(tmp.get(j))) {
                    moutputInfo.add(tmpmarkInfo);
                    roop++;
                }
            }
        }

        LogManager.pop();

        return moutputInfo;
    }

    /**
     * 指定されたブックマーク情報を同期データから削除する
     *
     * @param aBookmarkinfo 削除するブックマーク
     * @return 削除の成功と失敗
     */
    public static boolean removeSyncBookmarkInfo(final BookmarkInfo aBookmarkinfo) {
        // Scans the stored entries for the first one whose four decoded position fields all equal
        // the bookmark's, and passes it to updateEntry; a null reply returns false. Also returns
        // true when nothing matches or the entry list is null. Returns false only for a null
        // argument, a failed update, or a stored entry without text met before a match.
        LogManager.push("SyncManager/removeSyncBookmarkInfo");

        if (aBookmarkinfo != null) {
            String offset;
            ArrayList allBookmarks = readingInfoAccesser.loadEntries();
            if (allBookmarks != null) {
                for (int i = 0; i < allBookmarks.size(); i++) {

                    Highlight hl = (Highlight) allBookmarks.get(i);

                    offset = hl.getText();
                    if (offset == null) {
                        return false;
                    }
                    // Only the position decides a match; colour and date are not compared.
                    if (getSyncOffset(offset) == aBookmarkinfo.offset && getSyncFlowID(offset) == aBookmarkinfo.flowID
                            && getSyncSecDirStartPos(offset) == aBookmarkinfo.secDirStartPos
                            && getSyncSecClippingOffset(offset) == aBookmarkinfo.secClippingOffset) {
                        Highlight retDelBookMark = readingInfoAccesser.updateEntry(hl);
                        if (retDelBookMark == null) {
                            mError = false;
                            LogManager.error("SyncManager#removeBookmark#error");
                            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 11);
                            return false;
                        }
                        break;
                    }
                }
            } else {
                mError = false;
                LogManager.error("SyncManager#allBookmarks#error");
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 12);
            }
            LogManager.pop();
            return true;
        }

        return false;
    }

    /**
     * 指定されたマーカー情報を同期データから削除する
     *
     * @param aMarkInfo 削除するマーカー
     * @return 削除の成功と失敗
     */
    public static boolean removeSyncMarkInfo(final MarkInfo aMarkInfo) {
        // Finds the first stored marker whose flow index and start offset (decoded from
        // getModified) and end offset (decoded from getFolderName) equal the marker's, and hands
        // it to replaceRecord. Any non-null argument returns true, even when nothing matched or
        // the store refused; those failures show only in mError and the last error.
        LogManager.push("SyncManager#removeSyncMarkInfo");

        if (aMarkInfo != null) {
            ArrayList allMarks = readingInfoAccesser.loadAllRecords();
            if (allMarks != null) {
                for (int i = 0; i < allMarks.size(); i++) {
                    LocalMarker hl = (LocalMarker) allMarks.get(i);
                    // The flow index is compared first, so offsets are decoded only for records in
                    // the same flow.
                    if (getSyncFlowID(hl.getModified()) == aMarkInfo.getFlowIndex()) {

                        if ((getSyncOffset(hl.getModified()) == aMarkInfo.getStartOffset())
                                && (getSyncOffset(hl.getFolderName()) == aMarkInfo.getEndOffset())) {
                            // replaceRecord's null reply is the only failure signal checked.
                            LocalMarker retDelMark = readingInfoAccesser.replaceRecord(hl);
                            if (retDelMark == null) {
                                mError = false;
                                LogManager.error("SyncManager#removeMark#error");
                                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 8);
                            }
                            break;
                        }
                    }
                }
            } else {
                mError = false;
                LogManager.error("SyncManager#allMarks#error");
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 9);
            }
            LogManager.pop();
            return true;
        }
        return false;
    }

    /**
     * 読取データを同期データに保存する
     *
     * @return 同期データへのコピーの成功と失敗
     */
    public static boolean saveSyncData(final BookmarkInfo aBookmarkinfo) {
        // Stores only the current reading position; a null argument returns false and leaves the
        // store untouched.
        LogManager.push("SyncManager#saveSyncData");
        boolean ret = false;

        // -------------------------------------------------------------------------
        // 現在の読書情報を保存
        // -------------------------------------------------------------------------
        if (aBookmarkinfo != null) {
            ret = setSyncBookReadInfo(aBookmarkinfo);
        }
        LogManager.pop();
        return ret;
    }

    /**
     * 指定された読書情報を同期データにセットする
     *
     * @param aBookmarkinfo セットする読書情報
     * @return セットの成功と失敗
     */
    public static boolean setSyncBookReadInfo(final BookmarkInfo aBookmarkinfo) {
        // Encodes the position as the 32-character key from getforSyncOffset, attaches the rate
        // and content type, and saves it through saveItem. A null reply clears mError and returns
        // false.
        LogManager.push("SyncManager#setSyncBookReadInfo");
        if (aBookmarkinfo == null) {
            LogManager.error("bookmarkinfo is Null.");
            LogManager.pop();
            return false;
        }

        Memo memo = new Memo();

        String offset = getforSyncOffset(aBookmarkinfo.flowID, aBookmarkinfo.offset, aBookmarkinfo.secDirStartPos,
                aBookmarkinfo.secClippingOffset);
        memo.setBookId(offset);
        memo.setOffset(aBookmarkinfo.rate);
        memo.setText(CONTENT_TYPE);
        LogManager.error("setSyncBookReadInfo:" + memo.getModified());
        LogManager.error("setSyncBookReadInfo:" + memo.getOffset());
        Memo retMemo = readingInfoAccesser.saveItem(memo);
        if (retMemo != null) {
            LogManager.pop();
            return true;
        } else {
            mError = false;
            LogManager.error("SyncManager#setBookRead#error");
            LogManager.error("retBookRead is Null.");
            LogManager.pop();
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 1);
            return false;
        }

    }

    /**
     * ブックマークリストを日時でソートし、<br>
     * 100件を超える分を先頭から削除する<br>
     *
     * @param aBookmarkinfos ブックマークリスト
     * @return ソート後のブックマークリスト
     *
     */
    private static ArrayList sortBookmarkInfos(final ArrayList aBookmarkinfos) {

        // Sorts a copy with BookmarkDateComparator and keeps at most 100, removing the surplus
        // from the front of the sorted list and from the store, so 105 bookmarks lose the first 5.
        // Null or empty input is returned as given.
        if (aBookmarkinfos == null) {
            return aBookmarkinfos;
        }

        if (aBookmarkinfos.size() == 0) {
            return aBookmarkinfos;
        }

        ArrayList sorted_markinfo = null;
        // toArray with a zero-length typed array builds a new array, and every element must be a
        // BookmarkInfo or toArray throws ArrayStoreException.
        BookmarkInfo[] tmpBookmarkInfos = (BookmarkInfo[]) aBookmarkinfos.toArray(new BookmarkInfo[0]);
        Arrays.sort(tmpBookmarkInfos, new BookmarkDateComparator());
        sorted_markinfo = new ArrayList(Arrays.asList(tmpBookmarkInfos));
        int size_markinfo = sorted_markinfo.size();
        // The bound is taken before removal, so the loop runs size - 100 times while index 0 is
        // removed on each pass. For 100 or fewer bookmarks it does not run.
        for (int i = 0; i < size_markinfo - 100; i++) {
            removeSyncBookmarkInfo((BookmarkInfo) sorted_markinfo.get(0));
            sorted_markinfo.remove(0);
        }

        return sorted_markinfo;
    }

    /**
     * マーカーリストを日時でソートする<br>
     *
     * @param aMarkinfos マーカーリスト
     * @return ソート後のマーカーリスト
     *
     */

    private static ArrayList sortMarkInfos(final ArrayList aMarkinfos) {

        // Returns a new sorted list built from an array copy, leaving the input list's order
        // untouched. Null or empty input is returned as given, so callers then receive the same
        // object.
        if (aMarkinfos == null) {
            return aMarkinfos;
        }

        if (aMarkinfos.size() == 0) {
            return aMarkinfos;
        }

        ArrayList sorted_markinfo = null;
        MarkInfo[] tmpMarkInfos = (MarkInfo[]) aMarkinfos.toArray(new MarkInfo[0]);
        Arrays.sort(tmpMarkInfos, new MarkDateComparator());
        sorted_markinfo = new ArrayList(Arrays.asList(tmpMarkInfos));

        return sorted_markinfo;
    }

    /**
     * 文字列からDate型へ変換する
     *
     * @param str_date 変換する文字列
     * @return Date型に変換した日付データ
     */
    private static Date string2date(final String str_date) {
        // Parses with DATE_PATTERN; on a ParseException it records the error and returns null, so
        // callers must allow a null date. A fresh SimpleDateFormat is made on each call, so no
        // formatter state is shared between calls.
        SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);
        try {
            return df.parse(str_date);
        } catch (ParseException e) {
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_SYNC_MANAGER_JAVA, 3);
        }
        return null;
    }

    /**
     * 更新元のマーカー情報の情報を更新後データに更新する
     *
     * @param aNewMarkInfo 更新後マーカー
     * @param aOldMarkInfo 更新元マーカー
     * @return 更新の成功と失敗
     */
    public static String updateSyncMarkInfo(final MarkInfo aNewMarkInfo, final MarkInfo aOldMarkInfo) {
        // Replaces a marker by removing the old one and adding the new one. removeSyncMarkInfo
        // returns true for any non-null marker, so the add runs whenever both arguments are
        // non-null, even if no stored record matched the old one. Returns the new record's date
        // string from addSyncMarkInfo, or "" when either argument is null or the add fails.
        LogManager.push("SyncManager#updateSyncMarkInfo");
        String mark_date = "";

        if ((aNewMarkInfo != null)
                && (aOldMarkInfo != null)
                && removeSyncMarkInfo(aOldMarkInfo)) {
            mark_date = addSyncMarkInfo(aNewMarkInfo);
        }
        return mark_date;
    }

}
