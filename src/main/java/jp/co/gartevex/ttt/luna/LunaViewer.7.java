package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import app.reader.ids.AnimRes;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.js.TChunkItem;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

public class LunaViewer extends Activity {
	/**
	 * 0x10000 means no result has been set. Error paths store 0x10000 plus a code (0x10004,
	 * 0x10005, or 0x10000 plus the exception code), and onWindowFocusChanged exits whenever the
	 * value differs. The field is static, so the value outlives this activity instance.
	 */
	static int VIEWER_RESULT_CODE = 0x10000;
	private float startX;
	int mode = 0;
	float curRatio = 1.0f;
	BookView vc = null;
	boolean zoom = false;

	boolean ignoreuserinput = false;

	private long acceptEventTime = 0;

	public int TAP_SWITCH_AREA; // 画面幅の3分の1
	int flipMode;
	ViewFlipper vf;
	View currentView;
	private View nextView;
	private View prevView;

	private int[] viewOrder;
	private int curIdx;
	private int preIdx;
	private int nxtIdx;

	private int movePageThreshold;
	boolean flipTap;

	private boolean requestInitiateDotBook;
	private int DScurPartIndex;

	private boolean dotBookHasReInitiated;

	public TTTSyncImplement sync;
	TTTBookmarkContainer bookmarkContainer;
	TTTMarkContainer markerContainer;

	boolean requestSplash;
	private LinearLayout llSyncMessageHolder;
	private int syncMessageHeight;
	/* スリープさせない処理 *********/
	private PowerManager.WakeLock mWakeLock;
	private final Handler mWHandler;
	private final Runnable mWakeLockReleaseRunnable;
	PopupWindow splash;
	SyncMessageTimer syncMessageTimer;
	private Configuration stockConfig;

	protected void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWHandler.removeCallbacks(mWakeLockReleaseRunnable);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// ビューアープロセス内からの戻り値がセットされていたら
		if (VIEWER_RESULT_CODE != 0x10000) {
			// Once a result code is set, a focus change only closes the viewer and skips the sync
			// message, splash and re-initialisation below.
			super.onWindowFocusChanged(hasFocus);

			exitViewer2(false);
			return;
		}
		// Runs only while the holder is still INVISIBLE, which is only the first time. Its
		// measured height becomes the scroll amount, so it starts scrolled fully out of sight
		// before being made visible.
		if (llSyncMessageHolder.getVisibility() == View.INVISIBLE) {
			syncMessageTimer = new SyncMessageTimer(llSyncMessageHolder);
			syncMessageHeight = llSyncMessageHolder.getMeasuredHeight();
			llSyncMessageHolder.scrollTo(0, syncMessageHeight);
			llSyncMessageHolder.setVisibility(View.VISIBLE);
			syncMessageTimer.setScrollAmount(syncMessageHeight);
			syncMessageTimer.setEnableStart(false);
			sync.setSyncMesageLayout(syncMessageTimer);
		}

		// waitSplashなら
		if (requestSplash && splash == null && VIEWER_RESULT_CODE == 0x10000) {
			requestSplash = false;

			splash = new PopupWindow(this);
			splash.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			splash.setFocusable(true);
			splash.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			splash.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			splash.setBackgroundDrawable(getResources().getDrawable(ColorRes.vj_black_op_zero));

			LinearLayout progress_dialog = (LinearLayout) getLayoutInflater().inflate(LayoutRes.vj_splash, null);
			splash.setContentView(progress_dialog);
			LinearLayout parent = (LinearLayout) findViewById(ResourceIds.LinearLayoutProgressHolder);

			splash.setOnDismissListener(new ProgressDialogDismissListener(this));
			splash.setTouchable(true);
			splash.setOutsideTouchable(false);
			splash.showAtLocation(parent, Gravity.CENTER, 0, 0);
			new Thread(new SplashRunnable(this)).start();
		}

		super.onWindowFocusChanged(hasFocus);

		// 再初期化の要求があればビューアを初期化し直す
		if (requestInitiateDotBook) {
			if (hasFocus) {
				// User input is blocked and the accept time is cleared before the rebuild. The
				// request flag is cleared only after initViewer returns, and nothing here happens
				// until the window has focus.
				ignoreuserinput = true;
				acceptEventTime = 0;
				initViewer(true);
				requestInitiateDotBook = false;
			}
		}

		if (hasFocus) {
			// 保留していたコンフィグを反映
			if (stockConfig != null) {
				onConfigurationChanged(stockConfig);
			}
		}

		// カレントの画面幅を再取得
		TAP_SWITCH_AREA = (getWindowManager().getDefaultDisplay().getWidth() / 3);

	}

	/**
	 * 通常の次ページへのフリップ
	 */
	public void pageFlipNext() {
		vf.setInAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_right_out));
		vf.setOutAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_right_in));
		vf.showNext();
		setPagesByAbsOffset(((BookView) vf.getCurrentView()).absOffset);
	}

	/**
	 * 通常の前ページへのフリップ
	 */
	public void pageFlipPrev() {
		vf.setInAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_left_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_left_out));
		vf.showPrevious();

		setPagesByAbsOffset(((BookView) vf.getCurrentView()).absOffset);
	}

	/**
	 * 本棚っぽいフリップを起こす処理,指が動いた先って意味でcurrent
	 * 
	 * @param event
	 */
	public boolean pageFlipWithFingerMoveCurrent(View v, MotionEvent event) {
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			int NUM_VIEWS = viewOrder.length;

			startX = event.getX();
			currentView = vf.getCurrentView();
			// A drag must pass a fifth of the page width to change page, e.g. 1080 px wide gives
			// 216 px.
			movePageThreshold = (currentView.getWidth() / 5);

			curIdx = findViewPos(currentView.getId());
			if (curIdx >= 0) {
				preIdx = curIdx - 1;
				nxtIdx = curIdx + 1;

				// The neighbours wrap around viewOrder. With three views, index 0 has previous 2
				// and next 1, and index 2 has next 0. If the view is not in viewOrder, prevView
				// and nextView keep the values from the previous gesture.
				preIdx = preIdx < 0 ? (NUM_VIEWS - 1) : preIdx;
				nxtIdx = nxtIdx < NUM_VIEWS ? nxtIdx : 0;

				prevView = vf.findViewById(viewOrder[preIdx]);
				nextView = vf.findViewById(viewOrder[nxtIdx]);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (flipTap == false) {
				return false;
			}

			// While zoomed with a non-zero mode, lifting the finger only ends the gesture.
			if (mode != 0 && zoom) {
				// 機能拡張（ズーム）
			} else {
				// No drag direction was ever committed, so the tap is consumed without changing
				// the displayed child.
				if (flipMode == 0) {
					flipTap = false;
					return true;
				}
				int gotoIdx = 0;
				// A finger moving left by more than the threshold selects the previous slot, and
				// moving right by more selects the next slot. Otherwise the page stays. With
				// threshold 200, start 600 and end 350, the result is preIdx.
				gotoIdx = startX - x > movePageThreshold ? preIdx : startX - x < (movePageThreshold * -1) ? nxtIdx : curIdx;
				int targetView = viewOrder[gotoIdx];
				for (int i = 0; i < vf.getChildCount(); i++) {
					if (vf.getChildAt(i).getId() == targetView) {
						vf.setDisplayedChild(i);
						break;
					}
				}
				currentView = vf.getCurrentView();
				curIdx = findViewPos(currentView.getId());
				setPagesByAbsOffset(((BookView) (vf.getCurrentView())).absOffset);

				// Reset so the next MOVE sequence decides the direction again.
				flipMode = 0;
			}
			flipTap = false;
			return true;

		case MotionEvent.ACTION_MOVE:
			if (flipTap == false) {
				return true;
			}
			int diff = (int) (x - startX);
			vc = (BookView) currentView;
			int left = (int) x;
			if (flipMode == 0) {
				// There is a 20 px dead zone before a direction is committed. Dragging right
				// reveals nextView and dragging left reveals prevView. At the last or first page
				// the direction is dropped and startX moves to the finger, so the distance is
				// measured afresh.
				if (diff > 20) {
					/* スクロール可能でまだ横に動かせるならフリップしない */
					if (isScroll() && vc.isMoveX(diff, 0))
						return true;
					flipMode = 1;

					if (DataStore.isLastPage()) {
						flipMode = 0;
						startX = x;
					}

				} else if (diff < -20) {
					/* スクロール可能でまだ横に動かせるならフリップしない */
					if (isScroll() && vc.isMoveX(diff, 1))
						return true;
					flipMode = -1;

					if (DataStore.isFirstPage()) {
						flipMode = 0;
						startX = x;
					}
				} else
					flipMode = 0;
			}

			if (flipMode == -1) {
				// The page follows the finger. Its right edge sits at the finger when revealing
				// the previous page, and its left edge when revealing the next. Bringing it to
				// front keeps it above the revealed neighbour.
				currentView.layout(left - currentView.getWidth(), currentView.getTop(), left, currentView.getBottom());
				vf.bringChildToFront(currentView);
				prevView.setVisibility(View.VISIBLE);
			}
			if (flipMode == 1) {
				currentView.layout(left, currentView.getTop(), left + currentView.getWidth(), currentView.getBottom());
				vf.bringChildToFront(currentView);
				nextView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return true;
	}

	/**
	 * 本棚っぽいフリップを起こす処理,指が移動した先って意味でnext
	 * 
	 * @param event
	 */
	public boolean pageFlipWithFingerMoveNext(View v, MotionEvent event) {
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			startX = event.getX();
			currentView = vf.getCurrentView();
			movePageThreshold = (currentView.getWidth() / 5);

			int NUM_VIEWS = viewOrder.length;
			curIdx = findViewPos(currentView.getId());
			if (curIdx >= 0) {
				preIdx = curIdx - 1;
				nxtIdx = curIdx + 1;

				preIdx = preIdx < 0 ? (NUM_VIEWS - 1) : preIdx;
				nxtIdx = nxtIdx < NUM_VIEWS ? nxtIdx : 0;

				prevView = vf.findViewById(viewOrder[preIdx]);
				nextView = vf.findViewById(viewOrder[nxtIdx]);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!flipTap) {
				// Unlike the current-side handler, release always resolves the target slot and
				// does not reload page state.
				return false;
			}

			int gotoIdx = 0;
			gotoIdx = startX - x > movePageThreshold ? preIdx : startX - x < (movePageThreshold * -1) ? nxtIdx : curIdx;
			int targetView = viewOrder[gotoIdx];
			for (int i = 0; i < vf.getChildCount(); i++) {
				if (vf.getChildAt(i).getId() == targetView) {
					vf.setDisplayedChild(i);
					break;
				}
			}

			flipMode = 0;
			flipTap = false;

			return true;

		case MotionEvent.ACTION_MOVE:
			if (flipTap == false) {
				return false;
			}

			int diff = (int) (x - startX);
			int left = (int) x;

			if (flipMode == 0) {
				if (diff > 20) {
					flipMode = 1;

					if (DataStore.isLastPage()) {
						flipMode = 0;
						startX = x;
					}
				} else if (diff < -20) {
					flipMode = -1;
					if (DataStore.isFirstPage()) {
						flipMode = 0;
						startX = x;
					}
				} else
					flipMode = 0;
			}

			if (flipMode == -1) {
				currentView.layout(left - currentView.getWidth(), currentView.getTop(), left, currentView.getBottom());
				vf.bringChildToFront(currentView);
				prevView.setVisibility(View.VISIBLE);
			}
			if (flipMode == 1) {
				currentView.layout(left, currentView.getTop(), left + currentView.getWidth(), currentView.getBottom());
				vf.bringChildToFront(currentView);
				nextView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return true;
	}

	/**
	 * シンプルにアニメーションさせる処理
	 * 
	 * @param event
	 */
	public boolean pageFlipWithSimpleAnimation(View v, MotionEvent event) {
		// Local copy, stepped by one and handed to setPages.
		int current_page = DataStore.current_page;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			startX = event.getX();

			return true;
		case MotionEvent.ACTION_UP:
			if (flipTap == false) {
				return true;
			}

			// Without a recognised horizontal swipe, the tap just ends. The flag is cleared again
			// after every horizontal evaluation, so each swipe must set it anew.
			if (DataStore.swipeDirectionIsX == false) {
				flipTap = false;
				return true;
			}
			int diff = (int) (event.getX() - startX);
			boolean isFirstOrLast = false;
			if (diff > 20) {

				// In left-to-right order a right swipe advances. Otherwise a right swipe goes
				// back, and left swipes mirror this.
				if (DataStore.isNextL2R()) {
					// 最後のパートでかつその最後をめくってる。なので終了ダイアログを出す
					if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1 && DataStore.dotbook.current_part.last) {
						showEndDialog();
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showNext();
					current_page++;

					// Stepping to getMaxPage() or below 0 marks a part boundary for setPages.
					if (current_page < DataStore.getMaxPage())
						isFirstOrLast = false;
					else {
						isFirstOrLast = true;
					}
				} else {
					// 最初のパートで最初をめくってる。なのでなにもしない
					if (DataStore.getCurrentPage() <= 0 && DataStore.dotbook.current_part.first == true) {
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showPrevious();
					current_page--;

					if (current_page < 0) {
						isFirstOrLast = true;
					} else
						isFirstOrLast = false;

				}
			} else if (diff < -20) {
				if (DataStore.isNextL2R()) {
					// 最初のパートで最初をめくってる。なのでなにもしない
					if (DataStore.getCurrentPage() <= 0 && DataStore.dotbook.current_part.first == true) {
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showPrevious();
					current_page--;

					if (current_page < 0) {
						isFirstOrLast = true;
					} else
						isFirstOrLast = false;
				} else {
					// 最後のパートでかつその最後をめくってる。なので終了ダイアログを出す
					if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1 && DataStore.dotbook.current_part.last == true) {
						showEndDialog();
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showNext();
					current_page++;

					if (current_page < DataStore.getMaxPage())
						isFirstOrLast = false;
					else {
						isFirstOrLast = true;
					}

				}

			} else {
				// Movement of 20 px or less is no flip, so setPages below is skipped.
				flipTap = false;
			}

			DataStore.swipeDirectionIsX = false;

			if (flipTap) {
				currentView = vf.getCurrentView();
				curIdx = findViewPos(currentView.getId());

				BookView currentBookView = (BookView) currentView;
				ignoreuserinput = true;

				setPages(current_page, isFirstOrLast);

				flipTap = false;
			}
			return true;
		}
		return true;
	}

	void removeBookmark(int bookmarkPosition) {
		// The sync module is told first, using the index before removal. Every later entry then
		// shifts down by one to match, e.g. indices 13 and 14 become 12 and 13 after removing 12.
		sync.removeBookmark(bookmarkContainer.get(bookmarkPosition).correspondingIndexAtSyncModule);
		bookmarkContainer.removeBookmark(bookmarkPosition);
		// 自分で削除した分以降のインデックスを変更
		for (int i = bookmarkPosition, end = bookmarkContainer.size(); i < end; i++) {
			bookmarkContainer.get(i).correspondingIndexAtSyncModule--;
		}
	}

	void removeMarker(int markerPosition) {
		sync.removeMark(markerContainer.get(markerPosition).correspondingIndexAtSyncModule);
		markerContainer.removeMark(markerPosition);
		// 自分で削除した分以降のインデックスを変更
		for (int i = markerPosition, end = markerContainer.size(); i < end; i++) {
			markerContainer.get(i).correspondingIndexAtSyncModule--;
		}
	}

	/**
	 * set book read
	 */
	void setBookRead() {
		int percent = 0;
		if (DataStore.comicmode) {
			percent = (int) (100 * ((float) (DataStore.pageNumber_ComicMode) / (float) (DataStore.dotbook.partsList.list.size() - 1)));
		} else {
			// 最終パートの最終ページなら100%とする
			if (DataStore.dotbook.current_part.last && DataStore.isLastPage()) {
				percent = 100;
			} else {
				percent = DataStore.getCurrentPercent(-1);
			}
		}
		int pageStartOffset = DataStore.convertOffsetToBasePointer(DataStore.getCurrentPageStartOffsetForSyncOffset());

		// ドットブックで返す際に結合コンテンツインデックスへ変更
		String correspondingIndexAtSyncModule = convertToCombinedOffsetForSyncModule(DataStore.pageNumber_ComicMode, pageStartOffset);
		sync.setBookRead(correspondingIndexAtSyncModule, percent, getString(StringRes.vj_sync_contenttype_dotbook));
	}

	public void setCurrentPosition(int value) {
		// SharedPreferenceに保存
		SharedPreferences sharedpref = this.getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putInt("POSITION", value);
		// commit writes synchronously. Both settings share the "LunaViewer_Pref" file.
		editor.commit();
	}

	public void setFontSizeSetting(float value) {
		// SharedPreferenceに保存
		SharedPreferences sharedpref = this.getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putFloat("vj_luna2_font_scale_setting", value);
		editor.commit();
	}

	/**
	 * Rebuilds the neighbour slots as the touch handlers do, then loads the current slot's page.
	 * The accept time is stamped only if no error path returns early.
	 */
	void setPages(int norml_current_page, int partIndex, int pageCodeInPart) {

		DScurPartIndex = DataStore.dotbook.currentPartIndex;

		// 処理していたビューのインデックスを再取得

		currentView = vf.getCurrentView();

		this.curIdx = findViewPos(currentView.getId());

		int current_page = DataStore.current_page;
		if (this.curIdx >= 0) {
			this.preIdx = this.curIdx - 1;
			this.nxtIdx = this.curIdx + 1;

			this.preIdx = this.preIdx < 0 ? (viewOrder.length - 1) : this.preIdx;
			this.nxtIdx = this.nxtIdx < viewOrder.length ? this.nxtIdx : 0;

			this.prevView = vf.findViewById(viewOrder[this.preIdx]);
			this.nextView = vf.findViewById(viewOrder[this.nxtIdx]);

			Bitmap[] using_bitmap = { null, null, null };
			boolean[] isDraw = { true, true, true };
			// Only the current slot gets a page, so the neighbours always stay -1 and are not
			// drawn.
			int[] list_target_page = { -1, -1, -1 };// ページングセクションリストのページ数
			int[] transList = { -1, -1, -1 };// ブックビューインデックス

			int startOffset = ((TChunkItem) DataStore.dotbook.partsList.list.get(partIndex)).chunk.start;
			list_target_page[this.curIdx] = norml_current_page;

			if (list_target_page[this.preIdx] == -1) {
				isDraw[this.preIdx] = false;
			}

			if (list_target_page[this.nxtIdx] == -1) {
				isDraw[this.nxtIdx] = false;
			}

			isDraw[this.curIdx] = true;
			curRatio = 1.0f;
			zoom = false;
			DataStore.initScrollBmpInfo();
			// 空いている描画用画像を割り当てる
			for (int bitmap_index = 0; bitmap_index < DataStore.drawPages_state.length; bitmap_index++) {
				if (using_bitmap[bitmap_index] == null) {
					for (int listId = 0; listId < DataStore.drawPages_state.length; listId++) {
						if (transList[listId] == -1) {
							transList[listId] = bitmap_index;
							using_bitmap[bitmap_index] = DataStore.drawBitmaps[listId];
							break;
						}
					}
				}
			}

			DataStore.drawBitmaps[this.curIdx] = using_bitmap[this.curIdx];
			// パートヒットチェック
			if (dotBookHasReInitiated || DScurPartIndex != partIndex) {
				DataStore.setCurrentPart(partIndex);
				try {
					DataStore.reflowDotbook();
				} catch (LunaUnknownException e) {
					// 未知のエラー
					VIEWER_RESULT_CODE = e.getCode() + 0x10000;
					// さっさと終わる
					exitViewer2(false);
					return;
				} catch (LunaOutOfPageLimitException e) {
					// ページ数の上限を超えた
					VIEWER_RESULT_CODE = 0x10005;
					// 終わる
					exitViewer2(false);
					return;
				}
			}

			// Cleared only after the reflow succeeded.
			if (dotBookHasReInitiated) {
				dotBookHasReInitiated = false;
			}

			// ページセットをしなければいけない
			DataStore.setCurrentPage(null, list_target_page[this.curIdx]);
			((BookView) currentView).setViewPos(this.curIdx);
			DataStore.setCurrentMetaLayer(this.curIdx);
			((BookView) currentView).setPage(list_target_page[this.curIdx], isDraw[this.curIdx]);

			((BookView) currentView).pageindex = list_target_page[this.curIdx];
			DataStore.drawPages_state[this.curIdx].pageNumberInPart = list_target_page[this.curIdx];
			DataStore.drawPages_state[this.curIdx].absOffset = DataStore.dotbook.getPageOffset(list_target_page[this.curIdx]);

			using_bitmap[this.curIdx] = null;

			// ComicModeの際に遷移先のインデックスを取得する。これは同期時に使う。
			if (DataStore.comicmode) {
				if (DataStore.viewmode == 2) {
					// In view mode 2, part p maps to 2p-1, clamped at 0. Part 0 gives 0 and part 3
					// gives 5.
					DataStore.pageNumber_ComicMode = (DataStore.dotbook.currentPartIndex * 2) - 1;
					if (DataStore.pageNumber_ComicMode < 0)
						DataStore.pageNumber_ComicMode = 0;
				} else {
					DataStore.pageNumber_ComicMode = (DataStore.dotbook.currentPartIndex);
				}
			}

			DScurPartIndex = DataStore.dotbook.currentPartIndex;

			// update Java based image mixing
			try {
				if (DataStore.comicmode && DataStore.viewmode == 1) {
					if (DataStore.stockedBitmap == null) {
						// Height is width times width/height. For 1080x1920 the ratio is 0.5625,
						// giving 607 px. The bitmap is created once and reused while non-null.
						float lxpxRatio = DataStore.screen_width / (float) DataStore.screen_height;
						DataStore.stockedBitmap = Bitmap.createBitmap(DataStore.screen_width, (int) (DataStore.screen_width * lxpxRatio), Bitmap.Config.ARGB_8888);
					}
					DataStore.drawPageOnBitmaps(DataStore.stockedBitmap, list_target_page[this.curIdx]);
				} else {
					DataStore.stockedBitmap = null;
					// A fresh copy of the current slot's bitmap is made on every call.
					DataStore.stockedBitmap = Bitmap.createBitmap(DataStore.drawBitmaps[this.curIdx]);
				}
			} catch (OutOfMemoryError oome) {
				// 画像合成に失敗の場合
				VIEWER_RESULT_CODE = 0x10000 + 0x04;
				exitViewer2(false);
				return;
			} catch (Exception e) {
				// 合成に失敗しました
			}

			setupOverlayLayer((BookView) currentView, false);
			currentView.invalidate();
		}
		// Uptime at which page setup finished.
		acceptEventTime = SystemClock.uptimeMillis();
	}
}
