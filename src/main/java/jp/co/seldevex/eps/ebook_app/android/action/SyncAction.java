/*
 * Shared static state and entry points for a stepwise sync run. start() fills a queue of step
 * codes and schedules a SyncTask on a daemon Timer; the task reads and advances position, phase,
 * completedFlags and targetItems here, and stops the timer when the queue is used up or cancel()
 * was set. A listener and a Handler set through the setters hear about finished steps and the end
 * of the run; reset() drops all of it, including a running timer.
 */
package jp.co.seldevex.eps.ebook_app.android.action;

import android.content.Context;
import android.os.Handler;

import app.book.font.Settings2;
import app.common.RegistrationState;
import app.db.util.TaskCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 同期処理を担うクラス。
 *
 */
public class SyncAction {
	static Context context;
	static volatile TaskCounter listenerLock = new TaskCounter();
	static volatile TaskCounter timerLock = new TaskCounter();
	static volatile List targetItems;
	static boolean cancelled;
	static ArrayList queue;
	/**
	 * Index of the next step; it is above zero once a step was sent, which tells SyncTask to
	 * report that step.
	 */
	static int position;
	private static int phase;
	static Handler handler;
	static int doneMessage;
	static int completedFlags;
	static OnSyncListener listener = null;
	private static SyncTask task = null;
	/**
	 * Non-null while a run is scheduled; isRunning and isTimerActive test only this field.
	 */
	static Timer timer = null;

	/**
	 * 同期ステータス番号の記憶。
	 * 既に記憶されているステータス番号によっては書き込まない。
	 * @param aPhase 書き込みたいステータス番号。
	 */
	public static void setPhase(int aPhase) {
		// 22479106 and 22544642 always overwrite; the next four codes overwrite unless one of
		// those two is stored; other values overwrite only when none of the six listed codes is
		// stored. With 22479106 stored, setPhase(22282497) changes nothing.
		switch (aPhase) {
		case 0:
			// Writes only when phase is already 0, so this case never changes it.
			if (phase == 0) {
				phase = aPhase;
			}
			break;
		case 22282497:
		case 22479107:
		case 22544643:
		case 22610177:
			if (phase != 22479106 &&
					phase != 22544642) {
				phase = aPhase;
			}
			break;
		case 22479106:
		case 22544642:
			phase = aPhase;
			break;
		default:
			switch (phase) {
			case 22282497:
			case 22479106:
			case 22479107:
			case 22544642:
			case 22544643:
			case 22610177:
				break;
			default:
				phase = aPhase;
			}
		}
	}
	/**
	 * 同期タスクの開始。
	 * 引数に応じたタイマーを生成し、タイマータスクを発動させる。
	 * @param aFactors 同期タスクの内容。指定順に実行される。
	 * 4（目次一覧取得）、32（新着同期情報取得）、64（マイリスト取得）、128（全本同期）を指定できる。
	 */
	public static void start( int ... aFactors) {
		// State is reset before the registration check, so if a timer is already running, its next
		// tick finds an empty queue and ends the run.
		SyncAction.cancelled = false;
		SyncAction.queue = new ArrayList();
		SyncAction.position = 0;
		SyncAction.phase = 0;
        	
		app.common.RegistrationState registState = Settings2.getInstance().getRegistState();
		if (registState != RegistrationState.REGISTERED) {
			return;
		}
		SyncAction.queue.clear();
		for (int i = 0; i < aFactors.length; i++) {
			SyncAction.queue.add(aFactors[i]);
		}
		
		// With a timer already running, no new one is made; its task reads the new queue from
		// position 0.
		if (SyncAction.isTimerActive() == false) {
			try {
				SyncAction.timerLock.enter();
				SyncAction.task = null;
				SyncAction.task = new SyncTask();
				// Checked again under timerLock in case another thread created the timer
				// meanwhile.
				if (SyncAction.isTimerActive() == false) {
					SyncAction.timer = new Timer(true);
					SyncAction.timer.schedule(SyncAction.task, 0, 1000);
				}
			} catch (IllegalStateException e) {
				// スレッド衝突時はなにもしない。
			} finally {
				SyncAction.timerLock.release();
			}
		}
	}
	public static void setContext(Context context2) {
		SyncAction.context = context2;
	}
	/**
	 * 同期完了ハンドラをサブスクライブする。
	 * @param aHandler 完了ハンドラ。
	 * @param aDoneMessage 完了メッセージ。
	 */
	public static void setCompletionHandler(Handler aHandler, int aDoneMessage) {
		if (null != SyncAction.listenerLock) {
			SyncAction.listenerLock.reset();
			SyncAction.listenerLock.enter();
			SyncAction.handler = aHandler;
			SyncAction.doneMessage = aDoneMessage;
			SyncAction.listenerLock.release();
		}
	}
	/**
	 * 対象（新着）情報を設定する。
	 * @param listContentItems 対象情報リスト。
	 */
	public static void setTargetItems(List listContentItems) {
		// Clears the earlier list itself, so passing the same instance again empties it before it
		// is stored.
		if(SyncAction.targetItems != null){
			SyncAction.targetItems.clear();
			SyncAction.targetItems = null;
		}
		SyncAction.targetItems = listContentItems;
	}
	/**
	 * 同期完了リスナをサブスクライブする。
	 * @param aListener 完了リスナ。
	 */
	public static void setListener(OnSyncListener aListener) {
		if (null != SyncAction.listenerLock) {
			SyncAction.listenerLock.reset();
			SyncAction.listenerLock.enter();
			SyncAction.listener = aListener;
			SyncAction.listenerLock.release();
		}
	}
	/**
	 * 完了状態か未完了状態かを判断する。
	 * @param aFlags 完了状態か未完了状態かの判断をしたい項目。
	 * @return 指定したフラグが全て完了状態なら true。null を指定した場合は false。
	 */
	public static boolean hasFlags(int ... aFlags) {
		if (null == aFlags) {
			return false;
		}
		// Each value counts only if all its bits are set: with completedFlags 6, hasFlags(2, 4) is
		// true and hasFlags(1) is false; no arguments gives true.
		for (int i = 0; i < aFlags.length; i++) {
			if ((SyncAction.completedFlags & aFlags[i]) != aFlags[i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 同期タスクをキャンセルする。
	 */
	public static void cancel() {
		// Acted on at the task's next tick.
		SyncAction.cancelled = true;
	}
	/**
	 * 完了状態をクリアする。
	 */
	public static void clearFlags() {
		SyncAction.completedFlags = 0;
	}
	/**
	 * 同期ステータス番号を取得する。
	 * @return ステータス番号。
	 */
	public static int getPhase() {
		return SyncAction.phase;
	}
	/**
	 * 状態をすべて初期化する。
	 *
	 */
	public static void reset() {
		SyncAction.context = null;
		SyncAction.cancelled = false;
		SyncAction.queue = null;
		SyncAction.position = 0;
		SyncAction.phase = 0;
		SyncAction.handler = null;
		SyncAction.doneMessage = 0;
		SyncAction.completedFlags = 0;
		SyncAction.targetItems = null;
		if (null != SyncAction.listenerLock) {
			SyncAction.listenerLock.reset();
		} else {
			SyncAction.listenerLock = new TaskCounter();
		}
		if (null != SyncAction.timerLock) {
			SyncAction.timerLock.reset();
		} else {
			SyncAction.timerLock = new TaskCounter();
		}
		SyncAction.listener = null;
		if (null != SyncAction.timer) {
			SyncAction.timer.cancel();
		}
		SyncAction.task = null;
		SyncAction.timer = null;
	}
	/**
	 * タイマーの有無を検知する。
	 * @return True=タイマーが有効。False=なし。
	 */
	public static boolean isRunning() {
		return (null != SyncAction.timer);
	}
	/**
	 * タイマーの有無を検知する。
	 * @return True=タイマーが「存在する」。False=なし。
	 */
	static boolean isTimerActive() {
		return (null != SyncAction.timer);
	}
	

	/**
	 * 同期リスナー.
	 *
	 */
	public interface OnSyncListener
	{

		/**
		 * 同期しているコンテンツを1点終了.
		 *
		 * @param remains 未処理件数
		 */
		void onOneExit(int remains);


		/**
		 * 同期を完了.
		 */
		void onAllExit();


	}
}
