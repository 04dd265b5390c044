/*
 * Declares the contract of a background task: lifecycle calls (reset, startTask, pause, cancel,
 * isRunning), progress and result queries that take a key, and setters for items, parameters and
 * ids. Most methods return an int code, and 0 means success for the tasks in this package.
 */
package jp.co.seldevex.eps.ebook_app.service;

import java.util.List;
import java.util.Map;

/**
 * ダウンロードタスクインターフェース
 *
 */
interface DownloadApi {

	public int reset();
	
    public int startTask();

    public int pause();

    public int cancel();

    public int getStatus(String key);

    public int setCredentials(String appIdObj, String token);

    public String getFileName(String key);

    public long getCompletedBytes(String key);

    public long getSizeOf(String key);

    public int getErrorCode(String key);

    public int getPendingCount();

    public String getMessage(String key);

    public List getItems();

    public int setItems(List inData);

    public int setParams(Map args);

    public int setAppId(String appId);

    public int getCheckResult(String id);

    public String getResultCode();

    public int cancelItem(String bookId);

    public int getStorageType(String key);

    public boolean isRunning();

}
