/*
 * Builds the body of a my-list sync request. create loads a MyListSnapshot and joins the user,
 * device and app parameters plus the snapshot XML into a URL-encoded form string. It then encrypts
 * that string with KEY5 and Base64-encodes it. The snapshot is kept so callers can reuse the same
 * local data the request was built from.
 */
package app.sync;

import android.content.Context;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.ParseFailure;
import app.db.util.Base64Util;
import app.db.util.StringUtils;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * マイリスト同期処理のリクエストデータの保持・解析クラス
 */
public class SyncRequest {
    /** ローカルストレージのマイリスト情報 */
    private MyListSnapshot snapshot = null;
    /** リクエストの本文 */
    private String body = null;

    /**
     * コンストラクタ.
     */
    private SyncRequest(MyListSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static SyncRequest create(Context context) throws ParseFailure {
        MyListSnapshot snapshot = MyListSnapshot.load(context);

        SyncRequest req = new SyncRequest(snapshot);
        Settings2 pref = Settings2.getInstance();
        StringBuilder sb = new StringBuilder();
        // ユーザーID
        req.appendParam(sb, "userId", pref.getUserId());
        // デバイスキー
        req.appendParam(sb, "deviceId", pref.getDeviceKey());
        // デバイスタイプ
        req.appendParam(sb, "deviceType", AppStrings.getString(AppConstants.h_device_type));
        // アプリパスワード
        req.appendParam(sb, "appPassword", pref.getAppPassword());
        // アプリID
        req.appendParam(sb, "appId", AppStrings.getString(AppConstants.h_app_id));
        // マイリスト
        req.appendParam(sb, "myList", req.snapshot.toXml());
        req.body = sb.toString();
        // Encryption runs only on non-blank text; if every parameter were blank, the body would
        // stay as built.
        if (!StringUtils.isBlank(req.body)) {
            // KEY5 is also the key MyListSync uses to decrypt the reply.
            byte[] data = CipherUtils.encryptString(req.body, CipherKey.KEY5);
            String base64 = Base64Util.encode(data, data.length);
            req.body = base64;
        }
        return req;
    }

    /**
     * パラメータを、中継するリクエストのラインに追加します.
     * @param sb 
     * @param name パラメータ名
     * @param value 値
     */
    private void appendParam(StringBuilder sb, String name, String value) {
        // Blank names or values skip the parameter entirely, so an empty setting is left out
        // instead of sent as name=.
        if (sb == null) {
            return;
        }
        if (StringUtils.isBlank(name)) {
            return;
        }
        if (StringUtils.isBlank(value)) {
            return;
        }
        // The separator goes before every parameter but the first. For example, userId a b, a
        // blank deviceId and deviceType x give userId=a+b&deviceType=x.
        if (sb.length() > 0) {
            // 途中の場合
            sb.append("&");
        }
        // パラメータを設定
        try {
            // URLEncoder encodes both parts, turning spaces into + and escaping the ampersands,
            // equals signs and angle brackets in the myList XML.
            sb.append(URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }
    }

    /**
     * リクエストの本文を取得します.
     * @return リクエストの本文
     */
    public String getBody() {
        return body;
    }

    /**
     * ローカルストレージのマイリスト情報を取得します.
     * @return ローカルストレージのマイリスト情報
     */
    public MyListSnapshot getSnapshot() {
        return snapshot;
    }
}
