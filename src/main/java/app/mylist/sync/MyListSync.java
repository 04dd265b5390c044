/*
 * Runs a full my-list sync. execute loads settings and calls requestSyncInfo, which sends the
 * local snapshot and reads the server's encrypted XML reply. It then builds a sync session from
 * that reply, and fetchMyList applies the session locally and, when local folders exist, posts a
 * second request whose reply is recorded through a new session. Fields carry data between these
 * steps, so requestSyncInfo must run before the session is built, and fetchMyList needs
 * sessionHolder and code already set. execute turns every caught failure into a result constant in
 * state, and checks the cancel flag between steps.
 */
package app.mylist.sync;

import android.content.Context;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.DeviceInfo;
import app.common.ParseFailure;
import app.crypto.stream.BookServiceClient;
import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.history.HistoryStore;
import app.resource.AppConstants;
import app.sync.SyncRequest;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * マイリスト同期サービスへのアクセス処理を実行します.
 */
public class MyListSync {
    // 実行結果
    /** 実行結果：正常終了 */
    public static final Integer RESULT_OK = 0;
    /** 実行結果：異常終了 */
    public static final Integer RESULT_ERROR = 1;
    /** 実行結果：アプリ更新が必要 */
    public static final Integer RESULT_NEEDS_UPDATE = 2;
    /** 実行結果：通信エラー */
    public static final Integer RESULT_NOT_AVAILABLE = 3;
    /** 実行結果：キャンセル */
    public static final Integer RESULT_CANCELLED = 4;

    /** コンテキスト */
    private Context context = null;
    /** 実行結果 */
    private Integer state = RESULT_ERROR;
    /** キャンセルフラグ */
    private boolean cancelled = false;
    /** マイリスト取得結果のレスポンスコード */
    private String code = null;
    /** マイリストのデータ */
    private String myListData = null;
    /** 同期処理用のリクエストデータ */
    private SyncRequest syncRequest = null;
    /** 同期処理用のデータ */
    private app.sync.MyListSync sessionHolder = null;

    /**
     * コンストラクタ.
     */
    public MyListSync(Context context) {
        this.context = context;
    }

    /**
     * リクエストを作成してサービスに送信する.
     * @return 戻り値
     */
    private int postRequest(SyncRequest req, StringBuffer buff) {
        // リクエストを送信
        BookServiceClient client = new BookServiceClient();
        // requestSyncInfo and fetchMyList both post through here to the same my-list URL, sending
        // the request's prepared body.
        client.setUrl(AppStrings.getString(AppConstants.h_url_mylist));
        client.setApiPath(DeviceInfo.getInstance().getAppInfo());
        client.setData(req.getBody());
        // Callers read the reply from buff, treat a return of 0 as success and throw any other
        // value as a ParseFailure code.
        return client.sendData(buff);
    }

    /**
     * マイリスト情報をサービスに対して要求します.
     * @exception ParseFailure 
     */
    public void requestSyncInfo() throws ParseFailure {
        // The network is checked before the request is built, so no database read happens offline;
        // execute maps this specific code to RESULT_NOT_AVAILABLE.
        if (!DeviceInfo.getInstance().isConnected()) {
            // ネットワークエラー
            throw new ParseFailure(30147329);
        }
        // リクエスト作成
        syncRequest = SyncRequest.create(context);
        // syncRequest is kept in a field because execute later passes its snapshot to the session
        // parser.
        StringBuffer buff = new StringBuffer();

        // リクエストを送信
        int ret = postRequest(syncRequest, buff);
        if (ret != 0) {
            // エラーが発生した場合は終了
            throw new ParseFailure(ret);
        }

        // レスポンスを解析
        String decoded = null;
        try {
            // 復号化する
            byte[] data = Base64Util.decode(buff.toString());
            // The reply is Base64 text encrypted with KEY5, the same key SyncRequest uses for the
            // body. A KeyDecodeException or a null plain text both leave decoded null, which ends
            // in the decode-error ParseFailure below.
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
            throw new ParseFailure(30146819);
        }
        // parseElement gives null for text it cannot read as an element, and that is reported as
        // malformed data.
        Element elem = AppUtils.parseElement(decoded);
        if (elem == null) {
            // データが正しくない（開始タグ／終了タグが異常）
            throw new ParseFailure(30146817);
        }

        // レスポンスコードを取得
        String result = AppUtils.textOfFirstElement(elem, "code");
        // 最新版アプリのバージョンを取得
        String latest = AppUtils.textOfFirstElement(elem, "appVersion");
        // This runs before the code checks, so the latest app version is saved even when the code
        // tag is missing or reports an error.
        if (latest != null) {
            Settings2 pref = Settings2.getInstance();
            pref.setLatestVersion(latest);
            pref.save();
        }
        // 処理結果
        if (result == null) {
            // codeタグがない
            throw new ParseFailure(30146818);
        }
        // code is stored before the result check, so getCode reports it even when the check then
        // throws.
        code = result;
        // This local shadows the state field, which stays unchanged here. A result of 0 continues.
        // 23135489 also continues, and fetchMyList later turns it into RESULT_NEEDS_UPDATE. Any
        // other value, say 5, is thrown as ParseFailure(5).
        int state = BookServiceClient.checkResultCode(result);
        if (state != 0) {
            if (state != 23135489) {
                // エラーを返す
                throw new ParseFailure(state);
            }
        }
        // 同期用データ
        myListData = AppUtils.serializeNode(AppUtils.firstChildByTag(elem, "myList"));
    }

    /**
     * マイリスト同期処理を実行します.
     */
    public void execute() {
        try {
            // 設定を読み込む
            Settings2 pref = Settings2.getInstance();
            // Settings must load first because SyncRequest reads the user ID, device key and app
            // password from them.
            int ret = pref.load();
            if (ret != 0) {
                throw new ParseFailure(30147073);
            }

            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // サーバーからマイリスト情報を要求
            requestSyncInfo();

            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // 同期データを設定
            sessionHolder = app.sync.MyListSync.parse(context, syncRequest.getSnapshot(), myListData);

            if (cancelled) {
                // キャンセルされた
                state = RESULT_CANCELLED;
                return;
            }

            // サーバーからマイリストを取得
            Integer result = fetchMyList();
            // fetchMyList returns RESULT_OK or RESULT_NEEDS_UPDATE, and exceptions inside its
            // second request are absorbed there rather than reaching the catches below.
            state = result;
        } catch (ParseFailure e) {
            // エラーをログに記録
            HistoryStore.recordError(context, e.getErrorCode(), null);

            // Only the offline code from requestSyncInfo becomes RESULT_NOT_AVAILABLE; every other
            // ParseFailure, including server result codes, becomes RESULT_ERROR.
            if (e.getErrorCode() == 30147329) {
                state = RESULT_NOT_AVAILABLE;
            } else {
                state = RESULT_ERROR;
            }
        } catch (Throwable th) {
            // エラーをログに記録
            HistoryStore.recordError(context, 30149017, null);

            // Any other throwable is logged under one fixed code and reported as RESULT_ERROR.
            state = RESULT_ERROR;
        }
    }

    /**
     * マイリストを取得します.
     * @return 戻り値
     * @exception ParseFailure 
     */
    public Integer fetchMyList() throws ParseFailure {
        Integer ret = RESULT_OK;

        // 取得した情報を反映する
        sessionHolder.syncAll();
        // The parsed server data is applied before code is examined, so the local lists and sync
        // date are updated even when the result is RESULT_NEEDS_UPDATE.
        sessionHolder.syncSyncDate();
        // code was set by requestSyncInfo. Only 23135489 changes the result here, since any other
        // nonzero value was already thrown there.
        int state = BookServiceClient.checkResultCode(code);
        if (state == 23135489) {
            ret = RESULT_NEEDS_UPDATE;
        }

        // 同期完了時の同期日時を一時保存する
        String syncDate = sessionHolder.getSyncDate();

        // The sync date is captured first so the follow-up session can be stamped with it. A fresh
        // SyncRequest is built so its snapshot is read from the database again after syncAll.
        try {
            // リクエスト作成
            SyncRequest req = SyncRequest.create(context);
            ArrayList items = req.getSnapshot().getItems();
            // With no local folders there is nothing to upload, so the status from the first phase
            // is returned unchanged.
            if (items == null || items.size() == 0) {
                // 送信データなし
                return ret;
            }
            StringBuffer buff = new StringBuffer();
            // リクエストを送信
            int result = postRequest(req, buff);
            if (result != 0) {
                // エラーが発生した場合は終了
                throw new ParseFailure(result);
            }

            // Unlike the first reply, this one is parsed directly, with no Base64 decoding or
            // decryption.
            Element elem = AppUtils.parseElement(buff.toString());
            if (elem == null) {
                // データが正しくない（開始タグ／終了タグが異常）
                throw new ParseFailure(30146817);
            }
            // レスポンスコードを取得
            String re = AppUtils.textOfFirstElement(elem, "code");
            // 処理結果
            if (re == null) {
                // codeタグがない
                throw new ParseFailure(30146818);
            }
            // This overwrites code with the second reply's code, so getCode reports this one
            // afterwards.
            code = re;
            int temp = BookServiceClient.checkResultCode(code);
            // An error code here stops the second phase quietly and returns the first phase's
            // status instead of throwing.
            if (temp != 0) {
                if (temp != 23135489) {
                    // エラーが発生した場合、処理を中断
                    return ret;
                }
            }

            // 同期結果のデータの内容を追加
            app.sync.MyListSync task = app.sync.MyListSync.create(context, req.getSnapshot());
            // 同期完了時の同期日時を再設定する
            task.setSyncDate(syncDate);
            task.syncLists();
        } catch (ParseFailure pf) {
        } catch (Throwable th) {
        }

        // This is also reached after an exception in the second phase, which is neither logged nor
        // reflected in the result.
        return ret;
    }

    /**
     * 実行結果コードを取得します.
     * @return 実行結果コード
     */
    public Integer getState() {
        return state;
    }

    /**
     * マイリスト取得結果のレスポンスコードを取得します.
     * @return マイリスト取得結果のレスポンスコード
     */
    public String getCode() {
        return code;
    }
}
