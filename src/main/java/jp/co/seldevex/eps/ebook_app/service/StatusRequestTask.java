/*
 * Performs one book search on a background thread. setCredentials supplies the keyword and page,
 * and run sends them with fixed request parameters. run then checks the status element of the XML
 * reply and, on success, keeps the reply so getResultCode can return it. Status goes from 2 to 3
 * and ends at 5, 6 or 7, with resultCode holding any error.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.common.DeviceInfo;
import app.crypto.stream.BookServiceClient;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.db.util.WakeLockManager;

import org.w3c.dom.Element;

/**
 * 書籍検索タスク
 *
 */
public class StatusRequestTask extends BaseDownloader{

    private String searchWord = "";
    private int page = 1;
    /**
     * Page size is fixed at 20 results, and no method here changes it.
     */
    private int pageSize = 20;

    public StatusRequestTask(Context c) {
    	super(c);
    }

    /**
     * 処理開始
     */
    @Override
    public int startTask() {
        if (isRunning()) {
            return 22085635;
        }
        cancelled = false;
        start();
        return 0;
    }

    /**
     * 検索語とページを設定します. A page that is not a positive number keeps the current one.
     */
    @Override
    public int setCredentials(String keyword, String page) {
        this.searchWord = keyword;
        // Example: "3" sets page 3, while "0" keeps the previous value, which is 1 at first.
        if (StringUtils.parseIntOrMinusOne(page) > 0) {
            this.page = StringUtils.parseIntOrMinusOne(page);
        }
        return 0;
    }

    /**
     * 検索結果(XML)を取得します.
     */
    @Override
    public String getResultCode() {
        // Returns the reply text stored by the last successful run, not a numeric code.
        return responseBody;
    }

    /**
     * 中断
     */
    @Override
    public int pause() {
        cancelled = true;
        request.cancel();
        return 0;
    }

    /**
     * キャンセル
     */
    @Override
    public int cancel() {
        cancelled = true;
        request.cancel();
        try {
            join();
        } catch (InterruptedException e) {
            /* no operation */
        }
        return 0;
    }

    @Override
    public void run() {
        int code = 0;
        WakeLockManager wakeLock = new WakeLockManager(context);

        wakeLock.acquire();
        resultCode = 0;
        status = 2;
        request.reset();

        // サーバ接続
        DeviceInfo devinfo = DeviceInfo.getInstance();

        code = checkNetwork();

        if (code != 0) {
            resultCode = code;
            status = 7;
        } else {
            request.setUrl(this.filePath);
            request.setApiPath(devinfo.getAppInfo());

            status = 3;
            StringBuffer output = new StringBuffer();
            request.setAccessKey("YOUR_ACCESS_KEY");
            request.setVersion("1.00");
            request.setItem("電子書籍");
            request.setKeyword(this.searchWord);
            request.setSupportTerminal("4");
            // Page and count are sent as decimal strings, for example "2" and "20".
            request.setPage(String.valueOf(this.page));
            request.setCount(String.valueOf(this.pageSize));

            // searchBooks appends the reply to output and returns 0 or an error code. A non-zero
            // code ends the task with status 7.
            code = request.searchBooks(output);

            if (code != 0) {
                resultCode = code;
            } else {
                code = 0;
            }

            if (code == 0) {
                // A cancel during the request skips parsing and ends as 6, even though a reply may
                // have arrived.
                if (cancelled) {
                    status = 6;
                } else {
                    Element root = AppUtils.parseElement(output.toString());

                    // An unparseable reply gives 22675713 and a missing status element gives
                    // 22675714. Otherwise checkResultCode judges the status text.
                    if (root == null) {
                        code = 22675713;
                    } else {
                        String outputResult = AppUtils.textOfFirstElement(root, "status");
                        if (outputResult == null) {
                            code = 22675714;
                        } else {
                        	code = BookServiceClient.checkResultCode(outputResult);
                        }
                    }

                    if (code != 0) {
                        resultCode = code;
                        status = 7;
                    } else {
                        // 検索結果を保持する
                        status = 4;
                        // The reply is stored and totalSize zeroed before status is set to 5.
                        responseBody = output.toString();
                        totalSize = 0;
                        status = 5;
                    }
                }
            } else {
                resultCode = code;
                status = 7;
            }
        }

        wakeLock.release();
    }

}
