/*
 * Imports the books given through setParams on a worker thread that holds a wake lock while it
 * runs. Each entry maps a book id to a URL. A book whose bookshelf folder already has an .htk file
 * is skipped, and one found in the content folder is copied across. Otherwise the URL is
 * downloaded into the content folder, which is then moved to the bookshelf. status goes from 2 to
 * 3 to 5, and resultCode keeps the most recent error.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.common.ContentPaths;
import app.common.UrlParser;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.book.font.FileFinder;
import app.book.font.Settings2;
import app.book.font.StorageChecker;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.db.util.WakeLockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentImporter extends BaseDownloader {
	
	/**
	 * Maps book id to URL. It is iterated in its own order, which is insertion order for the
	 * constructor's LinkedHashMap but the caller's order once setParams replaces it.
	 */
	private Map values = null;
	
	@Override
	public void run() {
		//***サスペンド対策
		WakeLockManager wakeLockManager = new WakeLockManager(context);
		wakeLockManager.acquire();
		
		status = 2;
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		Settings2 settings = Settings2.getInstance();
		
		//***APIリクエスト初期化
		request.reset();
		request.setApiPath(deviceInfo.getAppInfo());
		
		StorageLocation storage = settings.getSave();
		String userId = settings.getUserId();
		
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".htk");
		
		status = 3;
		resultCode = 0;
		// Losing the network leaves this whole block, so totalSize and status at its end are
		// not set. The other breaks only leave the for loop and still reach them.
		importLoop: {
			for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			    Map.Entry entry = (Map.Entry) it.next();
			    String bookId = (String)entry.getKey();
			    String id = (String)entry.getValue();
			    
				//***ネットワーク接続確認
				if (!deviceInfo.isConnected()) {
					resultCode = 22610177;//グローバルエラー(CONTENTIMPORT_NETWORKUNAVAILABLE)
					//***ネットワーク未接続時は終了状態を設定せずに抜ける
					break importLoop;
				}
				
				//***空き容量確認
				if (!StorageChecker.hasSpaceAvailable(storage, 0L)) {
					// This break leaves only the for loop, so status still reaches 5.
					resultCode = 22610178;//グローバルエラー(CONTENTIMPORT_CARDSPACESHORTAGE)
					break;
				}
				
				//***URIリソースの=ごとの区切り文字列を集約
				//***■クエリマップを作る
				StringBuffer uriBuffer = new StringBuffer();
				HashMap<String, String> queryParams = new HashMap<String, String>();
				
				UrlParser parser = new UrlParser();
				// The base URL becomes the request URL, and the parsed query pairs become its
				// parameters.
				parser.parse(id);
				Map<String, String> queryMap = parser.getQueryMap();

				uriBuffer = uriBuffer.append(parser.getBaseUrl());
				queryParams.putAll(queryMap);

				//***検索場所・コンテンツ有無確認
				String bookDir = ContentPaths.getBookShelfFilePath(storage, userId, bookId);
				String folderDir = ContentPaths.getContentFilePath(storage, userId, bookId);
				FileFinder fileFinder = new FileFinder();
				String findedFilePath = fileFinder.findFirstFile(bookDir, extensions, null);
				if (!StringUtils.isBlank(findedFilePath)) {
					//***書棚保存場所にコンテンツ有り
					//***↓処理スキップ
					continue;
				}
				else {
					findedFilePath = fileFinder.findFirstFile(folderDir, extensions, null);
					if (!StringUtils.isBlank(findedFilePath)) {
						//***提供取得先保存場所にコンテンツ有り
						//***コンテンツ収容無しなら処理（ファイルコピー）
						File tmpFile = new File(findedFilePath);
						// The file keeps its name in bookDir, and the copy in the content folder
						// stays. cancelled is not checked on this path or on the skip path.
						AppUtils.copyFile(findedFilePath, bookDir + "/" + tmpFile.getName());
						continue;
					}
					else {
						//***コンテンツダウンロード
						//***コンテンツダウンロード（コンテンツ格納場所指定）
						request.setUrl(uriBuffer.toString());
						request.setParams(queryParams);
						//***URIをサーバに送信する
						//***受信したフォルダをコンテンツ保存場所に作成
						int rc = request.downloadToDirectory(folderDir);
						// cancelled, set by pause() or cancel(), is checked only after a download
						// returns. The partial folder is then deleted and the loop ends.
						if (cancelled) {
							//***提供停止指示の場合処理キャンセル
							AppUtils.deleteRecursive(folderDir);
							break;
						}
						else {
							// A server error is kept in resultCode and the loop goes on, so a later
							// failing entry overwrites the earlier code.
							if (rc != 0) {
								//***提供レスポンスエラーの場合
								AppUtils.deleteRecursive(folderDir);
								resultCode = rc;
								localPath = request.getTag();
							}
							else {
								//***書棚保存場所に移動
								if (!AppUtils.moveDirectory(folderDir, bookDir)) {
									// A failed move deletes both folders, so neither one keeps a
									// partial book.
									AppUtils.deleteRecursive(bookDir);
									AppUtils.deleteRecursive(folderDir);
									resultCode = 22610179;
								}
							}
						}
					}
				}		
			}
			
			//***プログレス情報
			totalSize = 0;
			status = 5;
		}
		
		//***サスペンド許可
		wakeLockManager.release();
		
	}
	
	//***以下、外部提供メソッド
	
	public ContentImporter(Context ctx) {
		super(ctx);
		values = new LinkedHashMap();
	}
	
	@Override
	public int startTask() {
		if (isRunning()) {
			// Returned while the thread is alive; otherwise cancelled is cleared before start().
			return 22085635;
		} else {
			cancelled = false;
			this.start();
			return 0;
		}
	}
	
	@Override
	public int setParams(Map map) {
		this.values = map;
		return 0;
	}
	
	@Override
	public int pause() {
		// Unlike cancel(), this returns without waiting. Both set cancelled, so the loop ends
		// after the current download.
		cancelled = true;
		request.cancel();
		return 0;
	}

	@Override
	public int cancel() {
		cancelled = true;
		request.cancel();
		
		try {
			this.join();
		} catch (InterruptedException e) {
		}
		return 0;
	}

}
