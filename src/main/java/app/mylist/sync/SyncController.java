/*
 * Drives a sync of the session book's sync info for a user. start runs login to open a
 * DatabaseStore session, fetchSyncInfo to post the encrypted parameters and read the decrypted XML
 * reply, applySync to turn the reply into a SyncTask, and finish to run and commit it. The steps
 * hand results on through the store, syncData, syncInfoText, syncTask and code fields, so they
 * must run in that order. start turns every caught failure into a state constant and records it in
 * history, with the book id when one is known. reset returns all fields to their initial values.
 */
package app.mylist.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.font.Settings2;
import app.book.local.BookFormat;
import app.book.query.ErrorTable;
import app.common.AppStrings;
import app.common.DeviceInfo;
import app.common.ParseFailure;
import app.crypto.stream.BookServiceClient;
import app.db.MbjDatabaseHelper;
import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.db.util.StringUtils;
import app.history.HistoryStore;
import app.resource.AppConstants;
import app.sync.SyncInfoRequest;
import app.sync.SyncTask;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import org.w3c.dom.Element;

/**
 * マイリスト同期サービスへのアクセス処理を制御します.
 */
public class SyncController {
    // 実行結果
    /** 実行結果：正常終了 */
    public static final Integer RESULT_OK = 0;
    /** 実行結果：異常終了 */
    public static final Integer RESULT_FAILED = 1;
    /** 実行結果：アプリ更新が必要 */
    public static final Integer RESULT_NEEDS_UPDATE = 2;
    /** 実行結果：ネットワーク未接続 */
    public static final Integer RESULT_NOT_LOGGED_IN = 3;
    /** 実行結果：キャンセル */
    public static final Integer RESULT_CANCELLED = 4;

    /** コンテキスト */
    private Context context = null;
    /** 実行結果 */
    private Integer state = RESULT_FAILED;
    /** キャンセルフラグ */
    private boolean cancelled = false;
    /** データベースアクセスオブジェクト */
    private DatabaseStore store = null;
    /** レスポンスコード */
    private String code = null;
    /** マイリスト同期情報を示すXMLデータの文字列 */
    private String syncInfoText = null;
    /** 同期リクエストデータの保持クラス */
    private SyncInfoRequest syncData = null;
    /** 同期処理実行クラス */
    private SyncTask syncTask = null;

    /**
     * コンストラクタ.
     */
    public SyncController(Context context) {
        this.context = context;
        // clearFields sets the same defaults as the field initializers, so a new controller and
        // one after reset start out alike.
        clearFields();
    }

    /**
     * 保持データをクリアします.
     */
    private void clearFields() {
        cancelled = false;
        store = null;
        code = null;
        state = RESULT_FAILED;
        syncInfoText = null;
        syncData = null;
        syncTask = null;
    }

    /**
     * ログインします.
     * @param userId ユーザID
     * @exception ParseFailure 
     */
    public void login(String userId) throws ParseFailure {
        // A blank user ID is rejected before any store is created, so store stays null and
        // showError logs without a book id.
        if (StringUtils.isBlank(userId)) {
            // IDが空
            throw new ParseFailure(30212609);
        }

        // データベースアクセスに必要な「Store」を生成して保持
        this.store = new DatabaseStore(context);
        // データベースを開く
        if (!store.openSession(userId)) {
            // データベースがオープンできない
            throw new ParseFailure(30212610);
        }
    }

    /**
     * マイリスト同期サービスを介して、同期情報を取得します.
     */
    public void fetchSyncInfo () throws ParseFailure {
        // Offline is checked first. start maps this code to RESULT_NOT_LOGGED_IN and all other
        // failures to RESULT_FAILED.
        if (!DeviceInfo.getInstance().isConnected()) {
            // ネットワークエラー
            throw new ParseFailure(30213121);
        }
        // This needs login to have set store. A reply whose contentsId does not match this
        // session's book id is rejected at the end of the method.
        BookFormat session = store.getSession();
        // リクエスト作成
        syncData = SyncInfoRequest.build(context, session);
        StringBuffer buff = new StringBuffer();

        // リクエストを送信
        BookServiceClient client = new BookServiceClient();
        client.setUrl(AppStrings.getString(AppConstants.h_url_syncinfo));
        client.setApiPath(DeviceInfo.getInstance().getAppInfo());
        // Unlike the my-list request, this sends getEncryptedParams and reads the reply with
        // fetchRawData; a nonzero return is thrown as the error code.
        client.setData(syncData.getEncryptedParams());
        int ret = client.fetchRawData(buff);
        if (ret != 0) {
            // エラーが発生した場合は終了
            throw new ParseFailure(ret);
        }

        // レスポンスを解析
        String decoded = null;
        try {
            // 復号化する
            byte[] data = Base64Util.decode(buff.toString());
            // This is the same decode path as the my-list reply: Base64 text decrypted with KEY5.
            // A KeyDecodeException or a null plain text ends in the decode-error ParseFailure.
            String plain = CipherUtils.decryptToString(data, data.length, CipherKey.KEY5);
            if (plain != null) {
                decoded = plain;
            }
        } catch (KeyDecodeException e) {
            // 復号化されていない
            // 処理なし
        }
        if (decoded == null) {
            // エラー
            throw new ParseFailure(30212355);
        }
        Element elem = AppUtils.parseElement(decoded);
        if (elem == null) {
            // データが正しくない（開始タグ／終了タグが異常）
            throw new ParseFailure(30212353);
        }

        // レスポンスコードを取得
        String re = AppUtils.textOfFirstElement(elem, "code");
        // 最新版アプリのバージョンを取得
        String newver = AppUtils.textOfFirstElement(elem, "appVersion");
        // This is saved before the code check, so the latest version is stored even if the reply
        // then fails.
        if (newver != null) {
            Settings2 pref = Settings2.getInstance();
            pref.setLatestVersion(newver);
            pref.save();
        }
        // 処理結果
        if (re == null) {
            // codeタグがない
            throw new ParseFailure(30212354);
        }
        // code is stored before checking, so getCode and finish see it. 23135489 passes here and
        // finish turns it into RESULT_NEEDS_UPDATE; any other nonzero code is thrown.
        code = re;
        int ret2 = BookServiceClient.checkResultCode(re);
        if (ret2 != 0) {
            if (ret2 != 23135489) {
                // エラーを返す
                throw new ParseFailure(ret2);
            }
        }

        // リクエストにパラメータがあれば、エラー履歴を削除する
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db = null;
        // The error table is cleared only when the request carried non-blank parameters.
        if (syncData != null && !StringUtils.isBlank(syncData.getParams())) {
            // データベースを開く
            helper = new MbjDatabaseHelper(context);
            boolean isTrans = false;
            // Any failure while clearing is swallowed, so a database problem here does not stop
            // the sync. endTransaction runs in finally with the same isTrans flag whether or not
            // clear threw.
            try {
                db = helper.getWritableDatabase();

                // トランザクションを開始
                isTrans = StorageUtils.beginTransaction(db);
                // エラー履歴を削除
                new ErrorTable(db).clear();
                StorageUtils.finishTransaction(db, isTrans);
            } catch (Throwable th) {
                // 処理なし
            } finally {
                // データベースを閉じる
                StorageUtils.endTransaction(db, isTrans);
                // db stays null if getWritableDatabase threw, hence the check before closing.
                if (db != null) {
                    db.close();
                }
            }
        }

        // 同期結果を取得
        if (!StringUtils.equalsIgnoreCaseNonBlank(session.getBookId(), AppUtils.textOfFirstElement(elem, "contentsId"))) {
            // 別の書籍の解析結果なので無効
            throw new ParseFailure(30212865);
        }
        // 同期用データ
        syncInfoText = AppUtils.serializeNode(AppUtils.firstChildByTag(elem, "syncInfo"));
    }

    /**
     * 同期処理の内容を生成します.
     */
    public void applySync() throws ParseFailure {
        // セッション
        BookFormat session = store.getSession();
        // 同期処理の内容を生成
        syncTask = SyncTask.fromXml(context, session, syncData.getContentsInfo(), syncInfoText);
    }

    /**
     * 初期化処理.
     */
    public void reset() {
        // This also resets cancelled, so an earlier cancel no longer affects the next start.
        clearFields();
    }

    /**
     * レスポンスコードを取得します.
     * @return レスポンスコード
     */
    public String getCode() {
        return code;
    }

    /**
     * 実行結果コードを取得します.
     * @return 実行結果コード
     */
    public Integer getState() {
        return state;
    }

    /**
     * マイリスト同期が完了した旨を登録します.
     * @return 戻り値
     * @exception ParseFailure 
     */
    public Integer finish() throws ParseFailure {
        // sync, saveSyncDate and commit run in this order on the task built by applySync. The
        // result code is read only afterwards, so RESULT_NEEDS_UPDATE still follows a completed
        // sync.
        Integer ret = RESULT_OK;

        syncTask.sync();
        syncTask.saveSyncDate();
        syncTask.commit();

        // アプリバージョンをチェックする
        int re = BookServiceClient.checkResultCode(code);
        if (re == 23135489) {
            ret = RESULT_NEEDS_UPDATE;
        }
        return ret;
    }

    /**
     * マイリスト同期処理を実行します.
     */
    public void start(String userId) {
        try {
            // ログイン
            login(userId);

            // Each cancel check sits between steps; once cancelled, the later steps are skipped
            // and state becomes RESULT_CANCELLED with no error recorded.
            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // サーバーからマイリスト情報を要求
            fetchSyncInfo();

            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // 設定
            applySync();

            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // 同期完了
            Integer result = finish();
            state = result;
        } catch (ParseFailure e) {
            // The recorded error is tagged with the session book id when login got that far.
            showError(e.getErrorCode());

            if (e.getErrorCode() == 30213121) {
                state = RESULT_NOT_LOGGED_IN;
            } else {
                state = RESULT_FAILED;
            }
        } catch (Throwable th) {
            // エラーをログに記録
            showError(30214553);

            state = RESULT_FAILED;
        }
    }

    /**
     * エラーを履歴に記録します.
     * @param err エラーコード
     */
    public void showError(int err) {
        // Without a store or a session, the error is logged with no content id.
        if (store == null || store.getSession() == null) {
            HistoryStore.recordError(context, err, null);
            return;
        }
        String contentsId = store.getSession().getBookId();
        // A blank book id is logged as null rather than as the blank string.
        if (!StringUtils.isBlank(contentsId)) {
            HistoryStore.recordError(context, err, contentsId);
        } else {
            // 書籍識別情報を取得できない
            HistoryStore.recordError(context, err, null);
        }
    }
}
