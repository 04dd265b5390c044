/*
 * Reads the current user's my-list folders, their books and the last sync date from the app
 * database, and serializes them as the myList XML sent to the server. load creates each instance:
 * it opens a readable database, fills syncDate, builds the item list and closes the database if it
 * was opened. buildItems turns each folder into a MyListInfo whose children are Property entries
 * for the books filed under it. buildXml writes those items out, and toXml wraps it so writer
 * exceptions surface as ParseFailure codes.
 */
package app.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.font.Settings2;
import app.book.local.MyListBook;
import app.book.local.Folder;
import app.book.local.Tag;
import app.common.AppConstants;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.util.StringUtils;
import app.xml.model.MyListInfo;
import app.xml.model.Property;

import java.io.IOException;
import java.util.ArrayList;

/**
 * ローカルストレージのマイリスト情報のスナップショットデータへのアクセスクラス
 */
public class MyListSnapshot {
    /** コンテキスト */
    private Context context = null;
    /** スナップショットのアイテムリスト */
    private ArrayList items = null;
    /** 最終同期日時 */
    private String syncDate = "";

    public static MyListSnapshot load(Context context) throws ParseFailure {
        MyListSnapshot share = new MyListSnapshot(context);
        // データベースを開く
        SQLiteDatabase src = null;
        SQLiteOpenHelper hp = new MbjDatabaseHelper(share.context);
        try {
            // All three queries use the user ID held by Settings2, so the snapshot reflects
            // whichever user the settings currently hold.
            src = hp.getReadableDatabase();

            // タグを読み込む
            Settings2 pref = Settings2.getInstance();
            Tag tag = Tag.load(src, pref.getUserId());
            if (tag != null) {
                // The tag's name holds the last sync date string.
                share.syncDate = tag.getName();
            }
            // A missing tag or a blank name yields the fixed all-zero date, so the syncDate
            // element always carries text.
            if (StringUtils.isBlank(share.syncDate)) {
                share.syncDate = "0000/00/00 00:00:00";
            }

            // 最上位のディレクトリを取得
            ArrayList root = Folder.loadByParent(src, pref.getUserId());
            // ブックマーク一覧を取得
            ArrayList list = MyListBook.findByList(src, pref.getUserId(), root);
            // アイテムリストを作成
            share.buildItems(root, list);
        } finally {
            // データベースを閉じる
            if (src != null) {
                // Closing in finally releases the database even when a query throws; that
                // exception then propagates to the caller.
                src.close();
            }
        }
        return share;
    }

    /**
     * コンストラクタ.
     */
    private MyListSnapshot(Context context) {
        this.context = context;
    }

    /**
     * xml要素を追加します.
     * @param writer 
     * @param name 要素名
     * @param text 設定する値
     */
    private void appendElement(XmlWriter writer, String name, String text) {
        // Blank text produces an element with no content, which buildXml uses for fields that must
        // be present but empty, such as listName on a deleted folder. Each element is followed by
        // the line separator.
        writer.openTag(name);
        if (!StringUtils.isBlank(text)) {
            writer.writeText(text);
        }
        writer.endTag(name);
        // 改行
        writer.writeText(AppConstants.lineSeparator);
    }

    /**
     * xml要素を追加します.
     * @param writer 
     * @param elem フォルダのアイテム
     */
    private void appendContents(XmlWriter writer, MyListInfo elem) {
        // A null child list writes nothing; buildItems always sets a list, which may be empty.
        if (elem.getChildren() == null) {
            // 下位に要素なし
            return;
        }
        ArrayList childs = elem.getChildren();
        for (int i = 0, n = childs.size(); i < n; i++) {
            Property prop = (Property) childs.get(i);
            // 開始
            writer.openTag("contents");
            // 改行
            writer.writeText(AppConstants.lineSeparator);

            // A Property whose mode equals the YES code is sent with an empty contentsDeleteFlag
            // element; otherwise only contentsId is written. The mode holds the book's page value
            // set in buildItems.
            if (prop.getMode() == ChoiceFlag.YES.getCode()) {
                // コンテンツ削除
                // コンテンツID
                appendElement(writer, "contentsId", prop.getValue());
                // コンテンツ削除フラグ
                appendElement(writer, "contentsDeleteFlag", "");
            } else {
                // コンテンツID
                appendElement(writer, "contentsId", prop.getValue());
            }
        
            // 終了
            writer.endTag("contents");
            // 改行
            writer.writeText(AppConstants.lineSeparator);
        }
    }

    /**
     * xmlデータを作成します.
     * @return xmlのデータ
     * @exception IllegalArgumentException 
     * @exception IllegalStateException 
     * @exception IOException 
     */
    private String buildXml() throws IOException {
        // 途中出力
        XmlWriter writer = new XmlWriter();
        // The writer appends into out, which holds the whole document once myList is closed.
        StringBuffer out = new StringBuffer();
        writer.setBuffer(out);

        // 開始
        writer.writeXmlDeclaration("UTF-8");
        // 改行
        writer.writeText(AppConstants.lineSeparator);

        // mylist
        writer.openTag("myList");
        // 改行
        writer.writeText(AppConstants.lineSeparator);

        // アイテムのリスト分、繰り返す
        ArrayList list = items;
        if (list != null) {
            for (int i = 0, n = list.size(); i < n; i++) {
                MyListInfo elem = (MyListInfo) list.get(i);

                // myListInfo
                writer.openTag("myListInfo");
                // 改行
                writer.writeText(AppConstants.lineSeparator);

                // An order equal to the YES code sends listName and sort empty and adds deleteFlag
                // after the contents. Otherwise a folder with path p1 and flags 2 gives listName
                // p1 and sort 2, since id holds the path and depth holds the flags.
                if (elem.getOrder() == ChoiceFlag.YES.getCode()) {
                    // フォルダ削除
                    // フォルダ名
                    appendElement(writer, "listName", "");
                    // フォルダ登録日
                    appendElement(writer, "inputDate", elem.getTitle());
                    // フォルダ更新日
                    appendElement(writer, "updateDate", elem.getHref());
                    // ソート
                    appendElement(writer, "sort", "");
                    // コンテンツ
                    appendContents(writer, elem);
                    // フォルダ削除フラグ
                    appendElement(writer, "deleteFlag", "");
                } else {
                    // フォルダ情報
                    // フォルダ名（ID）
                    appendElement(writer, "listName", elem.getId());
                    // フォルダ登録日
                    appendElement(writer, "inputDate", elem.getTitle());
                    // フォルダ更新日
                    appendElement(writer, "updateDate", elem.getHref());
                    // ソート
                    appendElement(writer, "sort", String.valueOf(elem.getDepth()));
                    // コンテンツ
                    appendContents(writer, elem);
                }

                // 終了
                writer.endTag("myListInfo");
                // 改行
                writer.writeText(AppConstants.lineSeparator);
            }
        }
        // 最終同期日
        appendElement(writer, "syncDate", syncDate);
        // 終了
        writer.endTag("myList");
        // syncDate is written once, after every myListInfo and just before myList closes, so the
        // result has a single myList root.
        return out.toString();
    }

    /**
     * xmlデータを作成します.
     * @return xmlのデータ
     * @exception ParseFailure 
     */
    public String toXml() throws ParseFailure {
        // Each writer exception type gets its own code, so the history log can tell them apart.
        try {
            return buildXml();
        } catch (IllegalArgumentException ex) {
            throw new ParseFailure(30277889);
        } catch (IllegalStateException ex2) {
            throw new ParseFailure(30277890);
        } catch (IOException ex3) {
            throw new ParseFailure(30277891);
        }
    }

    /**
     * アイテムリストを作成します.
     * < コンテンツ >
     *        コンテンツID
     *        コンテンツ位置
     * </ コンテンツ >
     * @param root 
     * @param list 
     */
    private void buildItems(ArrayList root, ArrayList list) {
        // items is replaced before anything else, so getItems returns an empty list rather than
        // null when there are no folders.
        items = new ArrayList();

        if (root == null) {
            // 同期なし
            return;
        }
        // アイテム
        for (int i = 0, n = root.size(); i < n; i++) {
            // フォルダ
            Folder fo = (Folder) root.get(i);

            // title gets the folder name, id the path, href the owner, depth the flags and order
            // the sort value; buildXml reads them back as inputDate, listName, updateDate, sort
            // and the deletion test.
            MyListInfo item = new MyListInfo();
            // フォルダ名
            item.setTitle(fo.getName());
            // フォルダ名（ID）
            item.setId(fo.getPath());
            // フォルダ更新日
            item.setHref(fo.getOwner());
            // 同期種別
            item.setDepth(fo.getFlags());
            // ソート
            item.setOrder(fo.getSort());

            // フォルダ内のブックマーク一覧を取得
            ArrayList childs = new ArrayList();
            // コンテンツ（ブックマーク）
            if (list != null) {
                // Every book is tested against every folder, and a book matching no folder is left
                // out. A book whose created value is Novels joins a folder named novels, because
                // the helper compares without case.
                for (int j = 0, m = list.size(); j < m; j++) {
                    MyListBook bm = (MyListBook) list.get(j);
                    // フォルダ名が一致するものは、コンテンツとして追加
                    if (StringUtils.equalsIgnoreCaseNonBlank(fo.getName(), bm.getCreated())) {
                        // The book title becomes the contentsId value, and its page becomes the
                        // mode that decides the delete flag.
                        Property prop = new Property();
                        // コンテンツID用
                        prop.setValue(bm.getTitle());
                        // コンテンツ位置用
                        prop.setMode(bm.getPage());
                        // 下位集合に追加
                        childs.add(prop);
                    }
                }
            }
            // アイテムに下位要素のリストを設定
            item.setChildren(childs);
            // アイテムを登録
            items.add(item);
        }
    }

    /**
     * アイテムリストを返します.
     * @return アイテムリスト
     */
    public ArrayList getItems() {
        // The field itself is returned, so callers share the snapshot's list.
        return items;
    }
}
