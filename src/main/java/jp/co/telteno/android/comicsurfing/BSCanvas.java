/*
 * Drives the viewer screen. The main constructor builds all helper objects in init and then starts
 * a background thread running run. That thread loops: title processing, setupView, then one viewer
 * chosen by mode (2 frame, 3 continuous scroll, 4 bunko). It repeats while the viewer returns true
 * and the app is not finishing. Afterwards it frees resources, maps any stored exception to a
 * result code and finishes the parent activity. The fields m_koma, m_rscrl and m_bunko are
 * non-null only while their viewer runs, which cancelSndEndAutoStep and setScrollMillis rely on.
 * setSuspend and setResume share m_suspend_time to measure pauses.
 */
package jp.co.telteno.android.comicsurfing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import app.reader.ids.BackgroundResources;
import app.reader.ids.DimenResIds;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bunko.BSBunko;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSTitle;
import jp.co.telteno.android.bsreader.common.OptionMenuSetting;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.graphics.Font;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.jpeg.BSKoma;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;
import jp.co.telteno.android.bsreader.resource.ResImage;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.rscrl.BSRScrl;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.comicsurfing.dl.BSAsync;
import jp.co.telteno.android.comicsurfing.dl.BSDL;
import jp.co.telteno.android.comicsurfing.menu.MenuMove;
import jp.co.telteno.android.comicsurfing.phase2.BSMainMenu;
import lombok.SneakyThrows;

/**
 * ビューワーCanvasクラス.
 * <p>
 * <p>
 */
public final class BSCanvas extends AbstractBSCanvas implements Runnable, BSDef{


	public BSReader				m_parent			= null;					// 親Activity
	public BSKeyEvent			m_key				= null;					// KEYイベント
	public boolean				m_initFlag			= false;				// 初期化ステータス.

	/**
	 * Indexed 0 to 2 and created with sizes 15, 25 and 20 in init.
	 */
	private Font[]				m_font				= new Font[3];			// フォント
	/**
	 * Each height is the font height plus one, computed once in init.
	 */
	private int[]				m_nFntH				= new int[3];			// フォント高さ


	public	int					m_nParamScale 		= 99;					// 拡大縮小率
	/**
	 * Set when suspending, used on resume to compute the pause length, then reset to 0.
	 */
	private long				m_suspend_time		= 0L;					// ポーズ時間

	//======================================================================
	/**
	 * コンストラクタ.
	 * <p>
	 */
	public BSCanvas( Context context ) {
		// This constructor runs neither init nor the thread, so m_key, m_Touch and the other
		// helpers stay null.
		super(context);
	}

	public BSCanvas(BSReader parent, String Instring) {
		super(parent);
		this.setFocusableInTouchMode(true);
		m_parent = parent;

		// init must finish before the thread starts, because run uses m_title, m_face and m_async.
		// If init throws, the thread is never started.
		this.init( Instring );

		// The run loop keeps going as long as m_runner is non-null.
		m_runner = new Thread( this );
		m_runner.start();

	}

	//======================================================================
	/**
	 * オプションメニュー表示可能確認.
	 * @return 処理終了.<br>
	 */
	private boolean chkOptionMenuVisible() {

		if(! isOptionMenuVisible() ) {
			return false;
		}

		// In continuous-scroll mode, a touch drag in progress hides the menu.
		if(m_face.getViewerMode() == 3) {
			// 連続ビューアー表示時、
			if (m_Touch.m_syncRScrlProc.getTouchDrag()) {
				return false;
			}
		}
		// Disabled keys and active scrolling also hide the menu.
		if (isDisenableKey()) {
			return false;
		}
		if(isScroll()) {
			return false;
		}
		return true;
	}

	//======================================================================
	/**
	 * 初期化.
	 * <p>
	 */
	@SneakyThrows
	private void init( String instr ) {
		// The catch only rethrows; @SneakyThrows lets checked exceptions escape without being
		// declared.
		try{
			//--------------------------------------
			//	ビットマップ
			//--------------------------------------
			m_BSImage.initDisplay(m_parent);

			//--------------------------------------
			//	フォント
			//--------------------------------------
			m_font[0] = new Font(15);
			m_font[1] = new Font(25);
			m_font[2] = new Font(20);
			for(int i = 0 ; i < 3 ; i++){
				m_nFntH[i] = m_font[i].getHeight() + 1;
			}

			//--------------------------------------
			//	リソースセット
			//--------------------------------------
			getResource();

			// タッチイベントを有効にする
			setClickable(true);

			// Until this is assigned, onTouchEvent returns false.
			m_Touch = new BSTouch(this);

			// エラー
			m_error = new BSError(this);
			// ダイアログ関係
			m_dialog = new BSDialog(this);

			// 移動メニュー
			m_move = new MenuMove(this);
			// メディア処理
			m_media = new BSMedia(this);


			// ダウンロードLIB
			m_dl = new BSDL(instr, this);
			// 非同期
			m_async = new BSAsync(this, (BSDL) m_dl);

			// BSKeyEvent casts the canvas context to a viewer, so it needs a context of that type.
			m_title = new BSTitle(this);
			m_key   = new BSKeyEvent(this);
			m_mainMenu = new BSMainMenu(this);



			//--------------------------------------
			//	依存初期化
			//--------------------------------------
			// グラデーションを初期化.
			BSLib.initGradia( true );

			// キャンバス背景色
			setBackgroundColor( Color.BLACK );

		} catch (Exception e) {
			throw e;
		}
	}

	//======================================================================
	/**
	 * タイトル/ねっと情報処理.
	 * <p>
	 * @param proctitled 処理済み.<br>
	 * @return true=処理終了, false=処理中.<br>
	 */
	private boolean procTitle(boolean proctitled) {

		if(! m_title.procTitle(proctitled)) {
			return false;
		}
		return true;
	}

	//======================================================================
	/**
	 * 各設定を行う.
	 * <p>
	 */
	private void setupView() {

		//--------------------------------------
		//	ビューアーサイズセット
		//--------------------------------------
		m_BSImage.setDisplaySize(m_face);

		//--------------------------------------
		//	ビューワーの拡大縮小率を取得
		//--------------------------------------
		m_nScale = m_BSImage.getScale();

		//--------------------------------------
		//	メニュー
		//--------------------------------------
		m_menu = new BSMenu(this, m_face);

		//--------------------------------------
		//	ダウンロード種別セット
		//--------------------------------------
		m_dl.setFace(m_face);

		// The async loader gets the viewer mode and file count of the current face.
		m_async.setFaceInfo(m_face.getViewerMode(), m_face.getFileMax());
	}

	/**
	 * 音声終了時の自動ページ送りを解除する.
	 * <p>
	 */
	public void cancelSndEndAutoStep() {
		// Keys are re-enabled first. The fields are copied to locals because the run thread nulls
		// them when a viewer ends, which avoids a null between the check and the call.
		setDisenableKey( false );
		BSKoma koma = m_koma;
		BSRScrl rscrl = m_rscrl;
        // Frame mode takes precedence; the scroll viewer is only touched when no frame viewer
        // exists.
        if( null != koma ) {
        	// 自動ページ送り解除
            koma.setKomaSndEndAutoStep( false );
        }else{
        	if( null != rscrl ) {
        		// 自動ページ送り解除
	            rscrl.setRScrlSndEndAutoStep( false );
	        }
        }
	}
	
	//======================================================================
	/**
	 * Canvas画面破棄.
	 * <p>
	 */
	public void exitCanvas() {

		// ビットマップ解放
		if(m_BSImage != null) {
			// Releases all held bitmaps before the gradient and canvas are cleared.
			m_BSImage.recycleALLImages();	// リソースも解放
		}

		BSLib.destroyGradia();
		clearALLCanvas();

		// 初期化フラグON
		m_initFlag = true;
	}


	//======================================================================
	/**
	 * リソースのセット.
	 * <p>
	 */
	public void getResource() {

		Resources res = m_parent.getResources();

		// Sized to the ResImage count; indices 0 to 15 are filled in ResImage order, and any later
		// slots stay null.
		m_BSImage.m_resImg = new Image[ResImage.values().length];
		
		// 添字は ResImage の並び順
		m_BSImage.m_resImg[0]	= Image.createImage(res,BackgroundResources.v_c_bsr_p0);
		m_BSImage.m_resImg[1]	= Image.createImage(res,BackgroundResources.v_c_bsr_p21);

		m_BSImage.m_resImg[2]	= Image.createImage(res,BackgroundResources.v_c_bsr_p22);
		m_BSImage.m_resImg[3]	= Image.createImage(res,BackgroundResources.v_c_bsr_p23);
		m_BSImage.m_resImg[4]	= Image.createImage(res,BackgroundResources.v_c_bsr_p24);
		m_BSImage.m_resImg[5]	= Image.createImage(res,BackgroundResources.v_c_bsr_p25);
		m_BSImage.m_resImg[6]	= Image.createImage(res,BackgroundResources.v_c_bsr_p26);
		m_BSImage.m_resImg[7]	= Image.createImage(res,BackgroundResources.v_c_bsr_p27);
		m_BSImage.m_resImg[8]	= Image.createImage(res,BackgroundResources.v_c_bsr_p28);
		m_BSImage.m_resImg[9]	= Image.createImage(res,BackgroundResources.v_c_bsr_p29);
		m_BSImage.m_resImg[10]	= Image.createImage(res,BackgroundResources.v_c_bsr_p30);
		m_BSImage.m_resImg[11]	= Image.createImage(res,BackgroundResources.v_c_bsr_p31);
		
		m_BSImage.m_resImg[12]	= Image.createImage(res,BackgroundResources.v_c_bsr_scale_up_on);
		m_BSImage.m_resImg[13]	= Image.createImage(res,BackgroundResources.v_c_bsr_scale_up_off);
		m_BSImage.m_resImg[14]	= Image.createImage(res,BackgroundResources.v_c_bsr_scale_down_on);
		m_BSImage.m_resImg[15]	= Image.createImage(res,BackgroundResources.v_c_bsr_scale_down_off);

		// オプションメニュー画像(ResOptionMenu の並び順、画像なし)
		m_BSImage.m_OptionMenuImg = new Image[ResOptionMenu.values().length];

		// The dimension is in pixels and is truncated to int.
		setInch((int)getResources().getDimension(DimenResIds.v_c_bsr_inch));
	}

	//==========================================================================
	/**
	 * オプションメニューを作成.
	 * <p>
	 * @param menu Menuクラス.<br>
	 */
	public void makeOptionsMenu( Menu menu  ) {

		// メニュークリア.
		menu.clear();

		// The menu is cleared first, so the hidden case leaves it empty.
		if(! chkOptionMenuVisible() ) {
			// オプションメニューを表示しない.
			return;
		}

		// Each addOrder slot set to 1 asks OptionMenuSetting to add the item at that ResOptionMenu
		// index; all zeros adds none.
		final int MAXORDER = ResOptionMenu.values().length;
		int[] addOrder = new int[MAXORDER];

		

		// 現在の処理スタックに応じてメニューを設定
		int proc = getProcStack( getProcSP()-1  );
		// The current process is read from the top of the stack, at SP minus 1.
		switch(proc){
			case 3:
			case 36:
				m_parent.setDefultOptionMenu( menu );
				break;
			case 4:
			case 6:
			case 15:
				//--------------------------------
				// 	連続スクロール関連のメニュー
				//--------------------------------
				m_parent.setDefultOptionMenu( menu );
				// These branches use m_rscrl, so they assume the scroll viewer is running.
				if(! m_rscrl.isRScrlSeqScrl() ) {
					// 連続スクロールON
					m_parent.setSequenceOnOptionMenu( menu );
				}else{
					// 連続スクロールOFF
					m_parent.setSequenceOffOptionMenu( menu );
				}
				// Whole-screen view removes the sequence item even when it was just added.
				if(! m_rscrl.isWholeView() ) {
					// [全画面]ボタン 
					m_parent.setWholeOnOptionMenu( menu );
				}else{
					// [通常画面]ボタン 
					m_parent.setWholeOffOptionMenu( menu );
					// [連続スクロール]ボタンを非表示に 
					m_parent.removeSequenceMenu( menu );

				}
				// With constant sequential scroll the sequence item is removed; otherwise no free
				// scroll removes every item.
				if( m_rscrl.isRScrlConstSeqScrl() ) {
					// 常時連続スクロールの場合は、「連続スクロール」を表示しない 					
					m_parent.removeSequenceMenu( menu );
				}else{
					if( m_face.isNoFreeScroll() ) {
						m_parent.removeAllMenu( menu );
					}
				}
				break;
			case 22:
				// Process 22 adds items 17 and 18, and process 23 adds item 8, on top of the
				// default settings.
				addOrder[17] = 1;
				addOrder[18] = 1;
				break;
			case 23:
				addOrder[8] = 1;
				break;
		}
		// 文庫ビューアーの項目(ID は ResOptionMenu の並び順)
		new OptionMenuSetting(m_BSImage).setOptionmenu(menu, addOrder);
	}

	//==========================================================================
	/**
	 * OnKeyDown.
	 *
	 * @param  keyCode  -
	 * @param  event    -
	 * @return 処理可能/不可能なイベント要求を吸い込むか否か.
	 * @see BSKeyEvent#onKeyDown(int, KeyEvent, boolean)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ss = super.onKeyDown(keyCode, event);
		// The key handler gets the super result and may override it.
		ss = m_key.onKeyDown(keyCode, event, ss);
		return ss;
	}

	//======================================================================
	/**
	 * タッチ操作.
	 * <p>
	 * @param MotionEvent.
	 * @return true = 処理した, false = 処理してない.<br>
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// タッチ処理が未生成の場合
		if( m_Touch == null ) {
			return false;
		}
		// All touch handling is delegated once m_Touch exists.
		return m_Touch.onTouchEvent( event );
	}

	//======================================================================
	/**
	 * 解像度が変更されたときに、リサイズする.
	 * <p>
	 */
	public void resetViewSize() {
		// The display is reset first, then the size and scale are read again from the new
		// resolution.
		m_BSImage.resetDisplaySize( m_parent, m_face, true );
		//--------------------------------------
		//	ビューアーサイズセット
		//　→ビットマップ確保後の現在の解像度で設定しなおす
		//--------------------------------------
		m_BSImage.setDisplaySize(m_face);
		//--------------------------------------
		//	ビューワーの拡大縮小率を取得
		//--------------------------------------
		m_nScale = m_BSImage.getScale();
	}

	//======================================================================
	/**
	 * ビューアーメイン処理.
	 * <p>
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// proctitled is false only on the first pass, so title processing can tell a first entry
		// from a return.
		boolean	proctitled	= false;						// 処理済み.

		while ( m_runner != null ) {

			boolean	brunko;								// ビューアー終了後に再度選択面へ戻る場合true.

			do {

				// タイトル→メニュー				
				if( !procTitle(proctitled) || isAppFinish() ) {
					// A failed title step or a finishing app leaves the inner loop with no viewer
					// run.
					brunko = false;
					break;
				}

				// 各変数の設定
				setupView();

				// 遷移
				switch (m_face.getViewerMode())
				{
					case 2:		// コマ送りビューアー
						// Each viewer object lives only while its process method runs; the field
						// is nulled afterwards, so other methods see null between viewers.
						m_koma = new BSKoma(this);
						brunko = m_koma.procJpegview();
						m_koma = null;
						break;
					case 3:		// 連続スクロールビューアー
						m_rscrl = new BSRScrl(this);
						brunko = m_rscrl.procRScrlview();
						m_rscrl = null;
						break;
					case 4:		// 文庫ビューアー
						m_bunko = new BSBunko(this);
						brunko = m_bunko.procBunkoview();
						m_bunko = null;
						break;
					default:
						// Any other mode ends the inner loop.
						brunko = false;
						break;
				}

				proctitled = true;

			} while ( brunko && !isAppFinish() );

			// Cleanup runs before the result is set, and it sets m_initFlag.
			this.exitCanvas();
			// ActivityResultにエラーコードを返す
			BSException bs_ex = this.getException();
			// With no stored exception the code is -1. Either way it goes through Phase2CodeMap
			// before setResult.
			int result_code = bs_ex != null 
				? bs_ex.getErrorCode() 
				: -1;

			Integer act_rslt = Phase2CodeMap.codeConversion(result_code);
			m_parent.setResult(act_rslt);
			m_parent.finish();
		}
	}

	/**
	 * 再開時処理.
	 * <p>
	 */
	public void setResume()
	{
		// Does nothing unless setSuspend ran first.
		if(isSuspending()){
			// サスペンド解除.
			setSuspending(false);
			wakeUp();
			// タイトル処理終了後のみ、一時停止時間を設定する
			if( BSTitle.isProcTitleEnd() ) {
				// Example: suspend at 1000 ms and resume at 4000 ms passes 3000. Only bunko mode
				// (4) with a live m_bunko uses the value.
				setScrollMillis( System.currentTimeMillis() - m_suspend_time );
			}
			// Reset so a later pause starts from a fresh time.
			m_suspend_time  = 0L;
		}
	}

	/**
	 * サスペンド時間更新
	 * @param millis
	 */
	public void setScrollMillis( long millis ) {
		// ビューアーが表示されてない時.
		if( m_face == null ) {
			// No face means no viewer has been set up yet.
			return;
		}
		
		if( m_face.getViewerMode() == 4 ) {
			if(m_bunko != null){
				m_bunko.setRScrlScrollMillis( millis );
			}
		}
	}

	//======================================================================
	/**
	 * 一時停止処理.
	 * <p>
	 */
	public void setSuspend()
	{
		// ビューアーサスペンド関数
		if(!isSuspending() && !isAppFinish()){
			// The flag is checked and set first, so repeated calls record only the first suspend
			// time.
			setSuspending(true);
			// サスペンド時の処理.
			// SEのストップ.
			if(m_media != null) {
				m_media.stopSound();
				// バイブ処置.
				m_media.stopVibration();
			}

			if( m_Touch != null ) {
				// タッチドラッグスクロール停止.
				m_Touch.stopTouchDragScrl();
			}

			// メッセージ表示キャンセル
			if( m_dialog != null ) {
				m_dialog.showMessageCancel();
			}

			// 一時停止時間.
			m_suspend_time = System.currentTimeMillis();

			// 音声終了時の自動ページ送り解除
			cancelSndEndAutoStep();
			
			// タイトル処理終了後のみブックマーク処理を行う.
			if( BSTitle.isProcTitleEnd() ) {
				// Bookmarks are saved only after title processing has finished.
				finishAppBookmark();
			}
		}
	}

}
