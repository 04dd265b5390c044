/*
 * Holds the state of one license acquisition: two raw license strings, a byte counter and retry
 * count, server and book identifiers, a restriction flag, a finished flag and a status value. A
 * caller stores a string with setLicenseData or setOfflineLicenseData, then calls parseLicense or
 * parseOfflineLicense, which run UrlParser over it. On success the parser's base URL becomes
 * sessionId, and either the whole query map (offline) or only its RequestData value (online) is
 * kept. getSessionId, getParams and getRequestData return null until the matching parse has
 * succeeded. Every field is volatile, so a value written on one thread is seen by reads on
 * another.
 */
package jp.co.seldevex.eps.ebook_app.service;

import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.UrlParser;

import java.util.Map;

public class ContentLicense
{
    private volatile String licenseData = null;
    private volatile String offlineLicenseData = null;
    private volatile long bytesDownloaded = 0L;
    /**
     * Default storage location until setQuality is called.
     */
    private volatile StorageLocation quality = StorageLocation.SD;
    private volatile int retryCount = 0;
    private volatile String sessionId = null;
    private volatile String requestData = null;
    private volatile String serverUrl = null;
    private volatile String bookId = null;
    /**
     * Default restriction until setRestriction is called.
     */
    private volatile PurchaseFlag restriction = PurchaseFlag.NO;
    private volatile boolean finished = false;
    private volatile Map params = null;
    private volatile int status = 0;

    /**
    * マップから値を取り出す(キーがなければnull)
    */
    private String lookup(Map values,String key)
    {
        // Because containsKey is checked first, an absent key and a key mapped to null both give
        // null; a value that is not a String fails the cast with ClassCastException.
        String value = null;
        if(values.containsKey(key))
        {
            value = (String)values.get(key);
        }
        return value;
    }

    public ContentLicense()
    {
    }

    /**
    * 保存先を設定する
    * 戻り値:なし
    */
    public void setQuality(StorageLocation location)
    {
        this.quality = location;
    }

    /**
    * 保存先を取得する
    */
    public StorageLocation getQuality()
    {
        return this.quality;
    }

    /**
    * リトライ回数を設定する
    * 戻り値:なし
    */
    public void setRetryCount(int count)
    {
        this.retryCount = count;
    }

    /**
    * リトライ回数を取得する
    */
    public int getRetryCount()
    {
        return this.retryCount;
    }

    /**
    * 取得済みバイト数を取得する
    */
    public long getBytesDownloaded()
    {
        return this.bytesDownloaded;
    }

    /**
    * 取得済みバイト数を設定する
    * 戻り値:なし
    */
    public void setBytesDownloaded(long bytes)
    {
        this.bytesDownloaded = bytes;
    }

    /**
    * 取得済みバイト数を加算する
    * 戻り値:なし
    */
    public void addBytesDownloaded(long bytes)
    {
        // Reads the counter once and writes back the sum, e.g. 1024 already stored plus 512 stores
        // 1536.
        long current = this.bytesDownloaded;
        this.bytesDownloaded = current + bytes;
    }

    /**
    * ライセンスデータを設定する
    * 戻り値:なし
    */
    public void setLicenseData(String data)
    {
        this.licenseData = data;
    }

    /**
    * ライセンスデータを取得する
    */
    public String getLicenseData()
    {
        return this.licenseData;
    }

    /**
    * オフラインライセンスデータを設定する
    * 戻り値:なし
    */
    public void setOfflineLicenseData(String data)
    {
        this.offlineLicenseData = data;
    }

    /**
    * パラメータを取得する
    */
    public Map getParams()
    {
        return this.params;
    }

    /**
    * セッションIDを取得する
    */
    public String getSessionId()
    {
        return this.sessionId;
    }

    /**
    * リクエストデータを取得する
    */
    public String getRequestData()
    {
        return this.requestData;
    }

    /**
    * サーバーのURLを設定する
    * 戻り値:なし
    */
    public void setServerUrl(String url)
    {
        this.serverUrl = url;
    }

    /**
    * サーバーのURLを取得する
    */
    public String getServerUrl()
    {
        return this.serverUrl;
    }

    /**
    * 書籍IDを設定する
    * 戻り値:なし
    */
    public void setBookId(String id)
    {
        this.bookId = id;
    }

    /**
    * 書籍IDを取得する
    */
    public String getBookId()
    {
        return this.bookId;
    }

    /**
    * コンテンツへのアクセス制限を設定する
    * 戻り値:なし
    */
    public void setRestriction(PurchaseFlag flag)
    {
        this.restriction = flag;
    }

    /**
    * コンテンツへのアクセス制限を取得する
    */
    public PurchaseFlag getRestriction()
    {
        return this.restriction;
    }

    /**
    * ライセンスの終了フラグをセットする
    * 戻り値:なし
    */
    public void setFinished(boolean value)
    {
        this.finished = value;
    }

    /**
    * 終了済みにする
    * 戻り値:なし
    */
    public void markFinished()
    {
        this.finished = true;
    }

    /**
    * ライセンス取得が終了したかを取得する
    */
    public boolean isFinished()
    {
        return this.finished;
    }

    /**
    * オフラインライセンスを解析する
    * 戻り値:int
    */
    public int parseOfflineLicense()
    {
        // データ未設定時のエラーコード
        int result = 23003649;
        // With no offline data the preset code is returned, and sessionId and params keep whatever
        // they held before.
        String data = this.offlineLicenseData;
        if(data != null)
        {
            UrlParser parser = new UrlParser();
            int code = parser.parse(this.offlineLicenseData);
            // A nonzero parser code becomes the result as is, and neither sessionId nor params is
            // touched.
            if(code != 0) {
                result = code;
            }
            else
            {
                String baseUrl = parser.getBaseUrl();
                // The parser's base URL is what getSessionId later returns.
                this.sessionId = baseUrl;
                Map query = parser.getQueryMap();
                // The query map is stored exactly as the parser returned it, with no copy made
                // here, and is what getParams exposes.
                this.params = query;
                result = 0;
            }
        }
        return result;
    }

    /**
    * ライセンスを解析する
    * 戻り値:int
    */
    public int parseLicense()
    {
        // データ未設定時のエラーコード
        int result = 23003393;
        String data = this.licenseData;
        // Same flow as parseOfflineLicense but with its own preset code, so a caller can tell
        // which string was missing.
        if(data != null)
        {
            UrlParser parser = new UrlParser();
            data = this.licenseData;
            int code = parser.parse(data);
            if(code != 0) {
                result = code;
            }
            else
            {
                String baseUrl = parser.getBaseUrl();
                this.sessionId = baseUrl;
                Map query = parser.getQueryMap();
                this.lookup(query,"deviceId");
                this.lookup(query,"appPassword");
                this.lookup(query,"appId");
                // Only RequestData is kept from the query; if that key is absent, requestData
                // becomes null even though the method still returns 0.
                this.requestData = this.lookup(query,"RequestData");
                result = 0;
            }
        }
        return result;
    }

    public void setStatus(int value)
    {
        // Neither parse method reads or writes status; it changes only through this setter.
        this.status = value;
    }

    public int getStatus()
    {
        return this.status;
    }
}
