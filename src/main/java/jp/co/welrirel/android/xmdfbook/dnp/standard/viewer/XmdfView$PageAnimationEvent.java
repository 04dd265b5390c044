package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

/** アニメーションクラス */
public class XmdfView$PageAnimationEvent implements Runnable {
	/** アニメーションのコマ数 */
	public static final int ANIME_COUNT = 10;
	/** コマの表示時間 */
	public static final long ANIME_INTERVAL = 33;
	/** アニメーション処理をするViewクラス */
	final XmdfView view;
	/** 現在表示しているコマ数 */
	private int animeCount;
	/** 次ページかどうかのフラグ */
	private boolean isNext;

	/**
	 * コンストラクタ
	 * 
	 * @param v
	 *            アニメーション処理をするViewクラス
	 * @param next
	 *            次ページかどうか
	 */
	public XmdfView$PageAnimationEvent(XmdfView v, boolean next) {
		view = v;
		animeCount = 0;
		isNext = next;
	}

	/**
	 * Number of frames drawn so far, from 0 up to ANIME_COUNT.
	 */
	public int animeCount() {
		return animeCount;
	}

	/**
	 * @return 次ページかどうか
	 */
	public boolean isNext() {
		return isNext;
	}

	/**
	 * Draws one frame per call and reposts itself every 33 ms until the tenth frame, so one
	 * animation lasts about 330 ms.
	 */
	public void run() {
		animeCount++;
		view.draw();
		LogManager.log("PageAnimationEvent draw");
		if (animeCount < ANIME_COUNT) {
			view.postDelayed(this, ANIME_INTERVAL);
		}
		LogManager.pop();
	}
}
