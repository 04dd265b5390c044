/*
 * Loads a document on a background thread and reports progress to a Handler as messages carrying
 * an int under "total". When the viewer's get_data flag is set, it copies the stream to a file,
 * sets the binding direction, handles fonts by the configured policy, sizes the view, reflows and
 * restores the last reading position; otherwise it only reflows and converts the stored position.
 * Font dialogs block this thread by polling the viewer's endAskUser flag until a dialog listener
 * sets it. The finally block sends 20, 21 or 101 unless an emergency stop is set.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import app.reader.ids.StringRes;
import app.book.local.Memo;
import jp.co.gartevex.ttt.configuration.ViewerConfiguration;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadAskUser;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadForce;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationHasResource;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationNoneControl;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.luna.exception.LunaIncorrectCP_MASTER_KEY_Exception;
import jp.co.gartevex.ttt.luna.exception.LunaInvalidTTTException;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

/** 文書を読み込むスレッド. */
class DocumentLoadThread extends Thread {

	/** メッセージ用ハンドラ */
	Handler mHandler;

	/** スレッドの実行状態 */
	// 実行中
	static final int STATE_RUNNING        	= 1;
	// 停止中
	static final int STATE_DONE             = 0;

	/**
	 * Set to STATE_RUNNING at the start of run; the finally block sends the closing message only
	 * while it is still running, so setting STATE_DONE from outside suppresses that message.
	 */
	int mState;

	/** メッセージで送る結果値 */
	int total;

	final LunaViewer lunaViewer;
	/**
	 * コンストラクタです．
	 *
	 * @param lunaViewer [LunaViewer]クラスのオブジェクト
	 * @param mHandler [Handler]クラスのオブジェクト
	 */
	DocumentLoadThread(LunaViewer lunaViewer,Handler mHandler){
		this.lunaViewer = lunaViewer;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		// 0 means success and -1 means failure; 101 is reported as a stop in the finally block,
		// and any other nonzero value ends with message 21.
		int retval = 0;
		// 実行中へ
		setState(STATE_RUNNING);

		// メッセージ送出
		sendMsg(0);

		try {
			if(lunaViewer.get_data){
				// A nonzero result here skips all loading, so the thread ends with message 21, or
				// 101 if that is the value returned.
				retval = lunaViewer.stream2file(lunaViewer.context);
			}
			if (retval == 0) {
				// The key is built from the last two path segments: for ".../abc/123" it is
				// "abc_123.kumi_direction". A URI with fewer than two segments throws an index
				// error, which the generic catch turns into result code 131071.
				String idDir[] = lunaViewer.uristr.split("/");

				if (lunaViewer.get_data) {
					if (DataStore.initDotbook()) {
						int DotBookStroke;
						// A stored direction for this book is used as the binding; otherwise the
						// default is stored under the key and used, except that binding 1 is used
						// when dotbook is null.
						if (DataStore
								.isAvailableKumiKey(idDir[idDir.length - 2] + "_"
										+ idDir[idDir.length - 1]
										+ ".kumi_direction")) {
							DotBookStroke = DataStore
									.getKumiDirection(idDir[idDir.length - 2] + "_"
											+ idDir[idDir.length - 1]
											+ ".kumi_direction");
							DataStore.setBinding(DotBookStroke);
						} else {
							if (DataStore.dotbook == null) {
								DataStore
										.setKumiDirection(idDir[idDir.length - 2]
												+ "_" + idDir[idDir.length - 1]
												+ ".kumi_direction",
												DataStore.getDotBookDefaultStroke());
								DotBookStroke = 1;
								DataStore.setBinding(DotBookStroke);
							} else {
								DataStore
										.setKumiDirection(idDir[idDir.length - 2]
												+ "_" + idDir[idDir.length - 1]
												+ ".kumi_direction",
												DataStore.getDotBookDefaultStroke());
								DotBookStroke = DataStore.getDotBookDefaultStroke();
								DataStore.setBinding(DotBookStroke);
							}
						}

						// フォントダウンロード処理.
						if(( ViewerConfiguration.FONT_CONFIG.getClass() != FontConfigurationNoneControl.class) ){
							if(ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadForce.class){
								if (!DataStore.isDownloadShuei()) {
									sendMsg(4);//フォント強制ダウンロード
									if(DataStore.downloadFont(lunaViewer.getString(StringRes.vj_font_downloadurl)) < 0){
										if( ViewerConfiguration.FONT_CONFIG.isNotifyUserOfMissingFont() ) {
												// The flag is cleared before the message is sent so
												// that a true left over from an earlier dialog
												// cannot end the wait at once.
												lunaViewer.endAskUser = false;//フォントのダウンロードに失敗..アラートダイアログの表示.
												sendMsg(5);//フォントダウンロード失敗.
												// Polls every 500 ms until the OK listener sets
												// endAskUser; the flag is cleared again afterwards
												// so the next dialog waits too. If sleep is
												// interrupted, the catch below records failure with
												// retval -1.
												do{
													Thread.yield();
													Thread.sleep(500);
												}while(lunaViewer.endAskUser == false);//ok押されるまで待つ.
												lunaViewer.endAskUser = false;
												if(ViewerConfiguration.FONT_CONFIG.isShutDownCaseMissingFont()){
													// Setting -1 skips font initialisation and leads to
													// the early return below.
													retval = -1;
												}
										}
									}
								}
								if( retval != -1){
									DataStore.initFonts(false);// フォント初期化.
								}
							}else if(ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadAskUser.class){
								if (!DataStore.isDownloadShuei()) {
									//ダウンロード促すメッセージ表示.
									lunaViewer.endAskUser = false;
									sendMsg(3);
									do{
										Thread.yield();
										Thread.sleep(500);
									}while(lunaViewer.endAskUser == false);//ok押されるまで待つ.
									lunaViewer.endAskUser = false;
									// A download is tried only when requestFontDounload is true
									// after the dialog; otherwise fonts are initialised without
									// one.
									if(lunaViewer.requestFontDounload){
										sendMsg(4);//フォントダウンロード.
										if(DataStore.downloadFont(lunaViewer.getString(StringRes.vj_font_downloadurl)) < 0){
											if( ViewerConfiguration.FONT_CONFIG.isNotifyUserOfMissingFont() ) {
												lunaViewer.endAskUser = false;//フォントのダウンロードに失敗..アラートダイアログの表示.
												sendMsg(5);//フォントダウンロード失敗.
												do{
													Thread.yield();
													Thread.sleep(500);
												}while(lunaViewer.endAskUser == false);//ok押されるまで待つ.
												lunaViewer.endAskUser = false;
												if(ViewerConfiguration.FONT_CONFIG.isShutDownCaseMissingFont()){
													retval = -1;
												}
											}
										}
									}

								}
								if( retval != -1){
									DataStore.initFonts(false);// フォント初期化.
								}
							}else if(ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationHasResource.class){
								// This policy passes true to initFonts, where the download
								// policies pass false.
								DataStore.initFonts(true);// フォント初期化.
							}
						}

						// With -1 the thread may show message 6 and wait for OK, then returns; the
						// finally block still runs and sends 21.
						if(retval == -1){//フォント進行不可能なら終了する.
							if( ViewerConfiguration.FONT_CONFIG.isShutDownCaseMissingFont() ) {
										lunaViewer.endAskUser = false;
										sendMsg(6);
										do {
											Thread.yield();
											Thread.sleep(500);
										} while (lunaViewer.endAskUser == false);
										lunaViewer.endAskUser = false;
							}
							return;
						}

						// After a stop request the finally block sends 101, because isThreadStop
						// is checked there again.
						if (DataStore.isThreadStop() == true){
							return;		// 停止要求があれば終了.
						}

						DataStore.setFontDotbook();
						// Message 2 follows font setup, before the comic mode and the view size
						// are decided.
						sendMsg(2);

						DataStore.decideComicMode(); // コミック読み込み判断.

						int displayDirection;
						// When Viewer_UI is 0, the orientation is requested and the display is
						// measured; otherwise the size stored in DataStore is used as it is.
						if(lunaViewer.Viewer_UI == 0){
							if (DataStore.comicmode == false) {
								displayDirection = Orientation.getOrientationSetting(lunaViewer.context);
							} else {
								displayDirection = Orientation
										.getOrientationSettingForComic(lunaViewer.context);
							}

							// -1 means there is no orientation setting: nothing is requested and
							// portrait is assumed for the size calculation.
							if(displayDirection != -1){
								lunaViewer.setRequestedOrientation(displayDirection);
							}else{
								displayDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							}

							// The display size is read only after a one-second pause that follows
							// the orientation request.
							Thread.sleep(1000);

							WindowManager wm = (WindowManager) lunaViewer.context
									.getSystemService(Context.WINDOW_SERVICE);
							Display display = wm.getDefaultDisplay();
							int screen_width = display.getWidth();
							int screen_height = display.getHeight();

							// Swaps the sides so they match the orientation: a 720x1280 reading in
							// landscape becomes 1280x720. The height then loses systemBarHeight,
							// and the staircase flag passed on is true only for comics on devices
							// that are not tablets of 7.0 with forceMihirakiOnLandscape off.
							if (displayDirection == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
								// 横向きでは幅のほうを大きくする.
								if (screen_width < screen_height) {
									screen_width = display.getHeight();
									screen_height = display.getWidth();
								}
							} else {
								// 縦向きでは高さのほうを大きくする.
								if (screen_height < screen_width) {
									screen_width = display.getHeight();
									screen_height = display.getWidth();
								}
							}
							//階段表示するか否か.
							DataStore.setViewSize(screen_width,
									(screen_height - lunaViewer.systemBarHeight),
									!DataStore.isTabletDevice(7.0) &&
									!DataStore.forceMihirakiOnLandscape &&
									DataStore.comicmode);


						} else {
							DataStore.setViewSize(DataStore.screen_width,
									DataStore.screen_height,
									!DataStore.isTabletDevice(7.0) &&
									!DataStore.forceMihirakiOnLandscape &&
									DataStore.comicmode);//階段表示の判断.
						}
						// beforFirstReflow runs before the reflow, whose result becomes retval, so
						// a nonzero reflow result ends the thread with 21 or 101.
						DataStore.beforFirstReflow();
						retval = DataStore.reflowDotbook();			// リフロー開始.
						// ID 引き継ぎよみこみ
						Memo memo = lunaViewer.sync.getBookRead();// 最後のメモ.
						int pointer = 0;
						if ((memo != null && memo.getModified() != null)&&
								(DataStore.checkContentTypeIsCompatibleWithLunaAndroid(memo.getText()))) {
							String temststrintg = memo.getModified();
							// The modified string is left-padded with zeros to 32 characters: its
							// first 16 digits are the comic page and the rest is the pointer. For
							// example "30000000000000123" gives page 3 and pointer 123. Non-digits
							// or values too large for an int throw here, and the generic catch
							// records code 131071.
							String paddingstr = String.format("%32s",
									temststrintg)// 　32文字に満たない場合、前に空白を足す.
									.replace(' ', '0');// 空白を'0'に変換.

							String startstr = paddingstr.substring(0, 16); //スタート、前半の16文字.
							String endstr = paddingstr.substring(16, paddingstr.length());// 終わり、

							// Memoから作成.
							DataStore.pageNumber_ComicMode = Integer.parseInt(startstr);
							pointer = Integer.parseInt(endstr);
							pointer = DataStore.convertBasePointerToOffset(pointer);
						} else {
							DataStore.pageNumber_ComicMode = 0;	// 最初のページを指し示す.
							pointer = 0;	// 最初のページを指し示す.
						}
						// ポインターが無くページ番号だけある場合は、ページ番号からポインターを求める.
						if (pointer == 0 && DataStore.pageNumber_ComicMode != 0
								&& DataStore.comicmode == true) {
							// In view mode 2 the page becomes a two-page unit: page 5 gives 5/2 +
							// 5%2 = 3, and page 4 gives 2.
							int chunkposition = DataStore.pageNumber_ComicMode;
							if(DataStore.viewmode == 2){
								chunkposition = DataStore.pageNumber_ComicMode /2 + DataStore.pageNumber_ComicMode % 2;// 2ページ単位の位置に変換.
							}
							pointer = DataStore.getComicPageOffset(chunkposition); // ポインター.
						}

						// A negative pointer is clamped to 0, the first page.
						if (pointer < 0) {
							pointer = 0;
						}
						lunaViewer.content_position = pointer;
					}else{
						return;//繰り返し読み込みのストップ.
					}
				}else{
					// Without get_data it only lays out again with the stored size and converts
					// the existing content_position to the new layout.
					DataStore.decideComicMode(); //　コミック読み込み判断.
					DataStore.setViewSize(DataStore.screen_width,
							DataStore.screen_height,
							!DataStore.isTabletDevice(7.0) &&
							!DataStore.forceMihirakiOnLandscape &&
							DataStore.comicmode);//階段表示の判断.
					DataStore.beforFirstReflow();
					retval = DataStore.reflowDotbook();			// リフロー開始.
					int ctxtpos = DataStore.convertOffset(lunaViewer.content_position);// ポインター.
					if(ctxtpos < 0){
						ctxtpos = 0;
					}
					lunaViewer.content_position = ctxtpos;
				}
			}

		} catch (InterruptedException ie) {
			LunaViewer.log.e("InterruptedException(" + ie.getMessage() + ")");
			retval = -1;// エラー終了として扱う.
		} catch(OutOfMemoryError oe){
			// Each failure sets VIEWER_RESULT_CODE and retval -1, so the closing message is 21:
			// 65537 to 65541 for the known cases, 65536 plus the code for unknown exceptions and
			// 131071 for any other exception.
			LunaViewer.VIEWER_RESULT_CODE = 65540;
			retval = -1;
		} catch (LunaIncorrectCP_MASTER_KEY_Exception e) {
			LunaViewer.VIEWER_RESULT_CODE = 65537;
			retval = -1;
		} catch (LunaInvalidTTTException e) {
			LunaViewer.VIEWER_RESULT_CODE = 65538;
			retval = -1;
		} catch (LunaOutOfPageLimitException e) {
			LunaViewer.VIEWER_RESULT_CODE = 65541;
			retval = -1;
		} catch (LunaUnknownException e) {
			LunaViewer.log.e("Exception(" + e.getMessage() + ")");
			LunaViewer.VIEWER_RESULT_CODE = 65536 + e.getCode();
			retval = -1;
		} catch (Exception e) {
			LunaViewer.log.e("Exception(" + e.getMessage() + ")");
			LunaViewer.VIEWER_RESULT_CODE = 131071;
			retval = -1;
		} finally {
			// Under an emergency stop no closing message is sent; the thread only ends the
			// DataStore thread and marks itself done.
			if (!DataStore.isThreadEstop()) {
				if (mState == DocumentLoadThread.STATE_RUNNING) {// 処理途中で止められる場合を考慮
					// 終了時
					total = (retval == 0) ? 20
							: 21;
					// 101 from the reflow or a pending stop request overrides 20 and 21, so the
					// handler sees a stop rather than a success or a failure.
					if(retval == 101)
					{
						total = 101;
					}
					if(DataStore.isThreadStop() == true)
					{
						total = 101;
					}
					DataStore.endThread();
					sendMsg(total);
					setState(DocumentLoadThread.STATE_DONE);
				}
			} else {
				DataStore.endThread();
				setState(DocumentLoadThread.STATE_DONE);
			}
		}
	}

	/**
	 * メッセージを送信します。
	 * @param total メッセージの"total"に入れる値.
	 */
	public void sendMsg(int total) {
		// Packs the value under the key "total" in a Bundle and posts it, so the Handler runs on
		// its own looper thread rather than on this one.
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("total", total);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * ステータスを設定する。
	 *
	 * @param state 状態。
	 */
	public void setState(int state) {
		mState = state;
	}
}
