/*
 * Base activity that canvas code reaches by casting its context to this type. It holds volatile
 * flags for seek moves, the target page and sync state, and a one-permit semaphore.
 * setScrOrientation takes the permit when a rotation must be forced, and releaseForceConfigChange
 * returns it once the configuration change arrives, so viewers can wait on it. Subclasses supply
 * the menu, icon and sync operations.
 */
package jp.co.telteno.android.bsreader.bs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.util.concurrent.Semaphore;

import app.reader.ids.StyleIds2;
import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.comicsurfing.phase2.BSCustomDialog;

/**
 * ビューワーActivityの基底クラス.
 * <p>
 * キャンバス側(コマ・連続スクロール・文庫の各ビューアー、タッチ、キー、メニュー)は
 * canvas.getContext() をこのクラスにキャストして呼び出す。
 */
public abstract class AbstractBSViewer extends Activity {

	/**
	 * 画面の向きを強制変更している間だけ取得済みになる。ビューアーは tryAcquire で
	 * 最大3秒、構成変更(onConfigurationChanged)の完了を待つ。
	 */
	public final Semaphore m_ForceConfigChangeSemaphore = new Semaphore(1);

	/**
	 * These fields are volatile so that a value written on one thread is seen by readers on other
	 * threads without locking.
	 */
	private volatile boolean m_fSeekMove = false;					// シークバーによる移動要求
	/**
	 * -1 until setTargetPage is first called.
	 */
	private volatile int m_nTargetPage = -1;						// シークバーの移動先ページ
	private volatile boolean m_fSyncExec = false;					// 同期処理中
	private BSCustomDialog m_splashDialog = null;					// スプラッシュ

	//==========================================================================
	/**
	 * デバッグ情報を表示するか.
	 * @return 常に false.
	 */
	public static boolean isDebugMode() {
		return false;
	}

	/**
	 * Honeycomb 以降か.
	 */
	public static boolean isOverHoneyComb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	//==========================================================================
	// メインメニュー・アイコン・同期(BSReader が実装)
	public abstract boolean isMainMenuVisible();

	public abstract void createMainMenu();

	public abstract void closeMainMenu();

	public abstract void showToolbarMaeu();

	public abstract void startMainMenu(MenuModel model);

	public abstract void setMainViewerIcon(int page);

	public abstract void excuteSyncProcessing();

	public boolean isSyncExec() {
		return m_fSyncExec;
	}

	public void setSyncExec(boolean exec) {
		m_fSyncExec = exec;
	}

	//==========================================================================
	// シークバーによるページ移動
	public boolean isSeekMove() {
		return m_fSeekMove;
	}

	public void setSeekMove(boolean seekMove) {
		m_fSeekMove = seekMove;
	}

	public int getTargetPage() {
		return m_nTargetPage;
	}

	public void setTargetPage(int page) {
		m_nTargetPage = page;
	}

	//==========================================================================
	/**
	 * コンテンツの向きに画面を固定する.
	 * <p>
	 * 現在の向きと異なる場合は構成変更が終わるまでセマフォを取得しておく。
	 * @param orientation 1=縦, 0=横 (BSCanvasImage.getOrientation).
	 */
	public void setScrOrientation(int orientation) {
		// 1 requests portrait. Any other value, not only 0, requests landscape.
		final int requested = (orientation == 1)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// Any orientation other than landscape counts as 1, so an undefined orientation is treated
		// as portrait.
		int current = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0 : 1;
		if (current != orientation) {
			// tryAcquire does not block and simply fails if the permit is already taken. Because
			// releaseForceConfigChange only releases at zero permits, the count stays at 0 or 1.
			m_ForceConfigChangeSemaphore.tryAcquire();
		}
		// The permit is taken before the orientation request is posted to the UI thread, so a
		// viewer that checks it sees it held before the change can finish.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRequestedOrientation(requested);
			}
		});
	}

	/**
	 * 回転可能なコンテンツで端末の向きに従わせる.
	 */
	public void startOrientation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		});
	}

	/**
	 * 強制した構成変更が終わったことをビューアーに知らせる.
	 * @return 構成変更待ちだった場合 true.
	 */
	protected boolean releaseForceConfigChange() {
		// Releases only while the permit is held. A configuration change that was not forced
		// leaves the count at 1 and returns false.
		if (m_ForceConfigChangeSemaphore.availablePermits() == 0) {
			m_ForceConfigChangeSemaphore.release();
			return true;
		}
		return false;
	}

	//==========================================================================
	/**
	 * スプラッシュ表示(UIスレッド).
	 */
	public void showSplashDialog() {
		// The null check stops a second call from stacking another dialog, and no dialog is
		// created once the activity is finishing.
		if (m_splashDialog == null && !isFinishing()) {
			m_splashDialog = new BSCustomDialog(this, StyleIds2.Theme_v_c_bsr_SplashDialog);
			m_splashDialog.setSplashView();
			m_splashDialog.show();
		}
	}

	/**
	 * スプラッシュ消去(どのスレッドからでも).
	 */
	public void dismissSplashDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_splashDialog != null) {
					m_splashDialog.dismiss();
					m_splashDialog = null;
				}
			}
		});
	}
}
