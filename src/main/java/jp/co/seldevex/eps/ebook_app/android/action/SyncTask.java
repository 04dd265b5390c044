/*
 * Runs one sync step per timer tick, using the static state in SyncAction. Each tick first handles
 * cancellation, waits while the download service is busy, and reports the step sent on the
 * previous tick. It then either ends the run once the queue is used up, or sends the next step to
 * DownloadServiceClient and starts it. Because position is advanced before sending, a step that
 * fails, finds nothing to do or has an unknown code is not retried.
 */
package jp.co.seldevex.eps.ebook_app.android.action;

import app.book.font.FileFinder;
import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.StorageLocation;
import app.db.util.StringUtils;
import app.resource.AppConstants;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

class SyncTask extends TimerTask {
	
	@Override
	public void run() {
		
		// Stops downloads and the timer; the listener and Handler are not notified on this path.
		if (SyncAction.cancelled) {
			// キャンセルされた場合はダウンロードを中止し、タイマーを停止する。
			DownloadServiceClient.cancel();
			// タイマーも完了させる
			SyncAction.timerLock.enter();
			if (SyncAction.isTimerActive()) {
				SyncAction.timer.cancel();
				SyncAction.timer = null;
			}
			SyncAction.timerLock.release();
			return;
		}

		// Skipping the tick keeps steps one at a time: the next step is only looked at once the
		// service is idle.
		if (DownloadServiceClient.isBusy()) {
			return;
		}

		// ディスパッチ位置が0超過の場合
		if (0 < SyncAction.position) {
			
			// リスナがあれば1件完了を通知する。
			if (null != SyncAction.listener) {
				int remaining = DownloadServiceClient.getRemaining();
				if (null == SyncAction.listenerLock) {
					SyncAction.listener.onOneExit(remaining);
				} else {
					SyncAction.listenerLock.enter();
					SyncAction.listener.onOneExit(remaining);
					SyncAction.listenerLock.release();
				}
			}
			int queueSize = DownloadServiceClient.getQueueSize();
			
			// 特定のステータスの場合は完了フラグに加える
			if (0 == queueSize || 22479106 == queueSize || 22544642 == queueSize) {
				// When the queue size is 0 or one of the two listed codes, the value from
				// getRemaining is OR-ed into completedFlags for hasFlags.
				SyncAction.completedFlags = SyncAction.completedFlags | DownloadServiceClient.getRemaining();
			}
			
			// 取得作業フェーズ更新
			SyncAction.setPhase(DownloadServiceClient.getQueueSize());
		}

		// ディスパッチ位置が配下超過の場合
		if (SyncAction.position >= SyncAction.queue.size()) {
			
			// 完了コールバックイベント発行
			if (null != SyncAction.listener) {
				if (null == SyncAction.listenerLock) {
					SyncAction.listener.onAllExit();
				} else {
					SyncAction.listenerLock.enter();
					SyncAction.listener.onAllExit();
					SyncAction.listenerLock.release();
				}
			}
			if (null != SyncAction.handler) {
				if (null == SyncAction.listenerLock) {
					SyncAction.handler.sendEmptyMessage(SyncAction.doneMessage);
				} else {
					SyncAction.listenerLock.enter();
					SyncAction.handler.sendEmptyMessage(SyncAction.doneMessage);
					SyncAction.listenerLock.release();
				}
			}
			//SyncActionタイマー停止処理
			SyncAction.timerLock.enter();
			if (SyncAction.isTimerActive()) {
				SyncAction.timer.cancel();
				SyncAction.timer = null;
			}
			SyncAction.timerLock.release();
			
			return;
		}
		
		// ディスパッチ位置で配下参照し、position+1へ進める
		int factor = (Integer) SyncAction.queue.get(SyncAction.position);
		if (SyncAction.position < SyncAction.queue.size()) {
			SyncAction.position++;
		}
		// 配下の変数で配下で分岐させて、タスクを開始する
		try {
			// A cancel that arrives between the checks returns here, and the next tick stops the
			// timer.
			if (SyncAction.cancelled) {
				return;
			}
			switch (factor) {
			case 4:
				// 目次一覧取得
				DownloadServiceClient.cancelTask(4);
				DownloadServiceClient.startDownload(AppStrings.getString(AppConstants.h_url_contents_list));
				break;
			case 32:
				// 新着同期情報取得
				DownloadServiceClient.cancelTask(32);
				DownloadServiceClient.setTargetItems(SyncAction.targetItems);
				DownloadServiceClient.startDownload(AppStrings.getString(AppConstants.h_url_syncinfo));
				break;
			case 64:
				// マイリスト取得
				DownloadServiceClient.cancelTask(64);
				DownloadServiceClient.startDownload(AppStrings.getString(AppConstants.h_url_mylist));
				break;
			case 128:
				// 目次情報＋全本同期
				Map urls = new LinkedHashMap();
				List mylists = ContentItem.loadBooksByFilterNoFlag(SyncAction.context);
				List contents = ContentItem.loadNotDownloadedBooks(SyncAction.context);

				// URL マップ取得
				urls.putAll(collectSyncTargets(mylists));
				urls.putAll(collectSyncTargets(contents));
				
				// Returning here skips start(), but position has already advanced, so this
				// step counts as done.
				if (urls.size() <= 0) {
					// 同期対象無し。
					return;
				}
				DownloadServiceClient.cancelTask(128);
				// 対象ＵＲＬマップ更新
				DownloadServiceClient.updateSettings(urls);
				
				break;
			default:
				// Unknown codes skip start(); the step still counts as done.
				return;
			}
			// Reached after each of the three URL cases and after a step 128 with targets.
			DownloadServiceClient.start();
		} catch (Throwable e) {
			// エラー発生時は失敗として次のタスクに進む。
		}
	}
	/**
	 * Picks the books whose folder holds no .htk file yet. A downloaded book is looked up in its
	 * own storage location, any other book in the user's chosen location, and a book that is not
	 * downloaded and has a blank id is skipped. A book is added only when its thumbnail URL is not
	 * blank; a null list gives an empty map.
	 */
	private Map collectSyncTargets(List targetContentItems) {
		Settings2 settings = Settings2.getInstance();
		Map urls = new LinkedHashMap();
		if (targetContentItems != null) {
			ContentItem item;
			FileFinder fileFinder;
			StorageLocation save;
			
			for (int contentItem = 0; contentItem < targetContentItems.size(); contentItem++) {
				item = (ContentItem) targetContentItems.get(contentItem);
				final String id = item.getBookId();
				if (item.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
					// 端末内保存済みの場合
					save = item.getStorageLocation();
				} else {
					if (StringUtils.isBlank(id) == false) {
						// ユーザ設定保存先を取得する。
						save = settings.getSave();
					} else {
						// 同期処理対象外
						save = null;
					}
				}
				
				if (save != null) {
					final String contentPath = ContentPaths.getBookShelfFilePath(save, settings.getUserId(),id);
					final ArrayList extArray = new ArrayList();
					extArray.add(".htk");

					// HTK ファイル探索
					fileFinder = new FileFinder();
					String htkFilename = fileFinder.findFirstFile(contentPath, extArray, null);
					if (StringUtils.isBlank(htkFilename) && StringUtils.isBlank(item.getThumbnailUrl()) == false) {
						urls.put(id, item.getThumbnailUrl());
					}
				}
				
			}
		}
		return urls;
	}
}
