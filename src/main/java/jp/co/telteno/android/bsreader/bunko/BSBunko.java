/*
 * Drives a paged viewer: procBunkoview builds display buffers, glyph sheets and helper objects,
 * loads the start page, then polls every 40 ms for transitions, page events, right-scroll,
 * dialogs, auto-steps, keys and option menus until its process entry stops looping, then tears
 * everything down. Each page's bytes are copied into m_pbBunkobin, decrypted and parsed by
 * loadBunkoKoma42 or loadBunkoKoma43, picked once by m_fVT, into header fields and link, string
 * and sound offsets. drawBunko42/43 reread those bytes to paint backgrounds and glyphs into
 * m_BSImage.m_graDisp, which paintBunkoview copies to the canvas. Navigation shares m_nBunkoNo and
 * m_nBunkoLinkIndex.
 */
package jp.co.telteno.android.bsreader.bunko;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSMenuDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.jpeg.BSKomaTrans;
import jp.co.telteno.android.bsreader.resource.ResImage;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.touch.Coordinate;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * ビュワー 文庫クラス
 */
public class BSBunko implements BSDef
{
	/**
	 * コンストラクタ
	 */
	public BSBunko( AbstractBSCanvas aCanvas )
	{
		// Every collaborator is borrowed from the canvas; m_master may end up null, and each use
		// of it in this class checks for that first.
		m_canvas = aCanvas;
		// Assumes the canvas context is an AbstractBSViewer; setupBunkoview uses it for the screen
		// orientation and the configuration-change semaphore.
		m_parent = (AbstractBSViewer)m_canvas.getContext();
		m_face = m_canvas.m_face;
		m_master = (BSComposite)m_canvas.m_master;
		m_error = m_canvas.m_error;
		m_dl = m_canvas.m_dl;
		m_async = m_canvas.m_async;
		m_BSImage = m_canvas.m_BSImage;
		m_Touch = m_canvas.m_Touch;
		m_menu = m_canvas.m_menu;
		m_media = m_canvas.m_media;
	}

	/**
	 * 文庫ビュワーダイアログコマンド選択処理
	 * @return true:コマンド選択あり, false:コマンド選択無し
	 */
	private boolean bunkoDialogSelectedIndex() {
		// -1 means no dialog choice is pending; procBunkoview then goes on to the auto-step and
		// key handling.
		int m_index = m_menu.setDialogSelectedIndex();
		if ( m_index == -1 ) {
			return false;
		}
		
		// The dialog index set by whoever opened the dialog decides how m_index is read: for
		// dialog 9 it is a page number, for dialog 3 only the value 1 is special.
		switch ( m_canvas.getDialogIndex() ) {
		case 3:
			// Choice 1 restarts from page 0; any other choice ends the viewer loop with a true
			// result, so procBunkoview returns true to its caller.
			if ( m_index == 1 ) {
				bunkoPageJump( 0 );
			} else {
				setProcLoop( getProcSP() - 1, false );
				m_fBunkoViewerResult = true;	// 目次ページ戻り
			}
			break;
			
		case 9:
			bunkoPageJump( m_index );
			break;

		case 13:
			setProcLoop( getProcSP() - 1, false );
			m_fBunkoViewerResult = true;
			break;
			
		case 5:
			m_canvas.exit();
			break;
		}
		
		// Runs for every chosen value, including unknown dialog indices, so the screen is redrawn
		// and the dialog state cleared in all cases.
		setUpdate( true );
		
		BSDialog.resetSelectedIndex();
		m_canvas.setDialogIndex( 0 );
		return true;
	}

	/**
	 * 文庫ビュワーページジャンプ処理
	 */
	private void bunkoPageJump( int aPageno ) {
		// Jumping to the page already shown is ignored, so no reload, sound restart or redraw
		// happens.
		if ( aPageno != m_nBunkoNo ) {
			bunkoKomajump( aPageno );
		}
	}

	/**
	 * 文庫ビュワー前ステップ要求処理
	 * @param aContinum 連続モードフラグ(true:連続モード有効)
	 */
	private void bunkoPrevstep( boolean aContinum ) {
		// With no selected link or only the first one (index -1 or 0), or in continuous mode, the
		// step goes to the previous page; otherwise it only moves the link selection back by one.
		if ( ( m_nBunkoLinkIndex <= 0 ) || ( aContinum ) ) {
			m_Touch.setTouchEventEnable( false );
			// Wait-time values 250, 251 and 252 block backward page steps entirely; touch events
			// are still re-enabled afterwards.
			switch ( m_bk_waitTime ) {
			case 252: case 251: case 250:	break;
			default:
				if ( m_nBunkoNo > 0 ) {
					int nNo = m_nBunkoNo - 1;
					// 前ページの取得を開始
					int LoadRet = m_async.asyncGetFile( nNo, true );
					boolean fExists = false;
					switch ( LoadRet ) {
					case 0:
						break;
					case 1:
						fExists = true;
						break;
					default:
						m_error.procError( new BSException( LoadRet ) );
						break;
					}
					if ( fExists ) {
						// bInit true starts the page's right-scroll at its last frame, so stepping
						// back lands at the end of the previous page.
						if ( setupBunkoKoma( nNo, true ) ) {
							// A per-page sound effect takes priority; the page BGM is only set up
							// when no effect was started.
							if ( ! setupBunkoPageSE() ) {
								m_bunkoSnd.setupBunkoPageBgm( m_bk_bgmNo, m_nBunkoBgmCount );
							}
							m_bunkoEvt.setupBunkoWaitTimeAutoStep( m_bk_waitTime, true );
							// Type 1 selects the last link of the new page, type 2 none; see
							// setBunkoHyplinkIndex.
							int aType = aContinum == false ? 1 : 2;		// 連続ステップは開始端にする
							// setupBunkoTurnover gets bInit true, so its effect number is 0 and no
							// transition starts: the page is always drawn and its event started
							// right here.
							if ( ! setupBunkoTurnover( true, aType ) ) {
								setBunkoHyplinkIndex( aType );
								drawBunko( m_BSImage.m_graDisp, false );
								m_bunkoEvt.setupBunkoPageEvent( m_bk_eventNo, m_bk_eventParam );
							}
							setUpdate( true );
						}
					}
				}
			}
			// Touch events stay disabled while the page data is swapped and are re-enabled on
			// every path through this branch.
			m_Touch.setTouchEventEnable( true );
		} else {
			// 前のハイパーリンクに移動
			m_nBunkoLinkIndex--;
			// Only the highlight changes; the page bytes and m_nBunkoNo stay as they are.
			drawBunko( m_BSImage.m_graDisp, false );
			setUpdate( true );
		}
	}

	/**
	 * 文庫ビュワーフレーム移動処理
	 * @return true:フレーム移動あり, false:フレーム移動なし
	 */
	private boolean bunkoTransition() {
		// komaTrans advances the running transition by one step and returns false when none is
		// active, letting procBunkoview go on to the next handler.
		if ( m_bunkoTrans.komaTrans( m_BSImage.m_graDisp ) ) {
			// When this step finished the transition, the link choice saved by
			// setupBunkoTransition is applied, the final page drawn and the page event started.
			if ( ! m_bunkoTrans.isKomaTrs() ) {
				m_Touch.setTouchEventEnable( false );
				setBunkoHyplinkIndex( m_nBunkoTransEndHyplink );
				drawBunko( m_BSImage.m_graDisp, false );
				m_bunkoEvt.setupBunkoPageEvent( m_bk_eventNo, m_bk_eventParam );
				m_Touch.setTouchEventEnable( true );
			}
			setUpdate( true );
			return true;
		}
		return false;
	}

	/**
	 * Bitmap経由で表示用フレームイメージ作成する。再描画時にタイトル選択画面を表示するため、イメージをバックアップしておく
	 * @return true:表示用フレームイメージ作成成功, false:表示用フレームイメージ作成失敗
	 */
	private boolean createBunkoGraphics()
	{
	try {
		// Requests a collection before allocating two full-size display images.
		System.gc();
		// m_imgBf keeps a backup of what is on screen, at display size m_rcDisp.
		m_BSImage.m_imgBf = Image.createImage( m_rcDisp[2], m_rcDisp[3] );
		m_BSImage.m_graBf = m_BSImage.m_imgBf.getGraphics();
		// Without a master, or with master status 0, the title screen is drawn into the backup;
		// otherwise the current display image is copied into it at 100%.
		if ( ( m_master == null ) || ( m_master.getStatus() == 0 ) ) {
			if ( ( m_BSImage.m_imgDisp.getWidth() == m_rcDisp[2] ) && 
					( m_BSImage.m_imgDisp.getHeight() == m_rcDisp[3] ) ) {
				m_canvas.drawTitle( m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp, false );
			} else {
				// When the old display image has another size, the title is drawn at screen size
				// and scaled; e.g. m_nScale 200 gives fZoomPercent = 100 / 200 * 100 = 50.
				Image tmpImgTitle = Image.createImage( m_rcScrDisp[2], m_rcScrDisp[3] );
				Graphics tmpGraTitle = tmpImgTitle.getGraphics();
				m_canvas.drawTitle( tmpGraTitle, m_rcScrDisp, m_rcScrDisp, false );
				float fZoomPercent = 100.0F / m_nScale * 100.0F;
				BSLib.copyScaledOffscr( m_BSImage.m_graBf, m_BSImage.m_imgBf, tmpImgTitle, m_rcDisp, null, fZoomPercent, false, false );
				tmpImgTitle.recycle();
			}
		} else {
			BSLib.copyScaledOffscr( m_BSImage.m_graBf, m_BSImage.m_imgBf, m_BSImage.m_imgDisp, m_rcDisp, null, 100.0F, true, false );
		}
		// 描画用イメージ作成
		m_BSImage.m_imgDisp = Image.createImage( m_rcDisp[2], m_rcDisp[3] );
		m_BSImage.m_graDisp = m_BSImage.m_imgDisp.getGraphics();
		BSLib.copyOffscr( null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false );
	} catch ( Exception e ) {
		// Any exception here makes setupBunkoview fail.
		return false;
	}
		return true;
	}

	/**
	 * コマ描画処理
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunko(Graphics graDst, boolean fScroll) {
		// m_fVT is fixed in setupBunkoview from the file version and selects the byte layout for
		// the whole session.
		if(m_fVT){
			drawBunko43( graDst, fScroll );	// 43フォーマット.
		}
		else{
			drawBunko42( graDst, fScroll );	// 42フォーマット.
		}
	}

	/**
	 *  コマ描画処理
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunko42( Graphics graDst, boolean fScroll ) {
		int nDisp_l, nDisp_t;		// 描画オフセット
		int nOff;					// オフセット
		int nCount;					// カウンタ
		int nLength;				// 長さ

		Image imgStart = null;		// 開始画像
		int nIllust_sx[] = null;	// イラスト画像X位置
		int nIllust_sy[] = null;	// イラスト画像Y位置
		int nIllust_sw[] = null;	// イラスト画像横幅
		int nIllust_sh[] = null;	// イラスト画像縦幅

	try {
		// setupBunkoKoma clears this field before each load, so with no page loaded nothing is
		// drawn, not even the background.
		if ( m_pbBunkobin == null ) {
			return;
		}

		/* 背景クリア */
		BSLib.fillOffscr( null, graDst, m_bk_rgbBack, m_rcDisp, m_rcScrDisp, fScroll );

		/* 配置画像 */
		nOff = 7;
		// Version 4.0 and later insert a frame list of four bytes per entry after the 15-byte
		// header; e.g. 3 frames put the start-image length at 3 * 4 + 15 = 27.
		if ( m_face.checkFileVersionOver( 4, 0 ) ) {
			nOff = BSLib.getByte( m_pbBunkobin, 14 ) * 4 + 15;		// m_frame_list_cnt：フレームリスト数
		}
		// Lengths in this format are two bytes, high byte first.
		int startlen = ((m_pbBunkobin[nOff]&0xFF) * 0x100 + (m_pbBunkobin[nOff+1]&0xFF));
		nOff += 2;
		if ( startlen > 0 ) {
			try {
				// The start image is a sheet of illustrations that glyph codes at or above
				// m_chX.length refer to.
				imgStart = Image.createImage( m_pbBunkobin, nOff, startlen );
			} catch (Exception e) {
				return;
			}
			nOff += startlen;
			// The stored size is in bytes with four per entry, so 40 bytes give 10 entries.
			int illust_size = ((m_pbBunkobin[nOff]&0xFF) * 0x100 + (m_pbBunkobin[nOff+1]&0xFF)) / 4;
			nOff += 2;
			nIllust_sx = new int[illust_size];
			nIllust_sy = new int[illust_size];
			nIllust_sw = new int[illust_size];
			nIllust_sh = new int[illust_size];
			for ( int i = 0; i < illust_size; i++ ) {
				nIllust_sx[i] = (m_pbBunkobin[nOff++] & 0xFF);
				nIllust_sy[i] = (m_pbBunkobin[nOff++] & 0xFF);
				nIllust_sw[i] = (m_pbBunkobin[nOff++] & 0xFF);
				nIllust_sh[i] = (m_pbBunkobin[nOff++] & 0xFF);
				// w,hの最上位bitをxの上位bitとして拡張する
				if( nIllust_sw[i] >= 0x80 ){
					nIllust_sx[i] |= 0x100;
					nIllust_sw[i] -= 0x80;
				}
				if( nIllust_sh[i] >= 0x80 ){
					nIllust_sx[i] |= 0x200;
					nIllust_sh[i] -= 0x80;
				}
			}
		}

		/* クリッピング */
		BSLib.clipOffscr( graDst, 0, 0, m_rcDisp[2], m_rcDisp[3], m_rcDisp, m_rcScrDisp, m_rcRealDisp, fScroll );

		int __rc1[] = new int[4];
		int __rc2[] = new int[4];
		int __rc3[] = new int[4];

		BSLib.setRECT( __rc1, 0, 0, m_rcDisp[2], m_rcDisp[3] );

		/* 背景画像描画 */
		nCount = m_pbBunkobin[nOff++] & 0xFF;
		for ( int i = 0; i < nCount; i++ ) {
			nDisp_l = m_pbBunkobin[nOff++] & 0xFF;
			nDisp_t = m_pbBunkobin[nOff++] & 0xFF;
			// 8ドット単位座標
			if( m_face.checkFileVersionOver( 4, 0 ) ){
				// In right-scroll mode (swap 2) of 4.0+ files positions are in 8-pixel units; e.g.
				// x byte 12 becomes 96.
				if( m_bk_swapXY == 2 ){
					nDisp_l <<= 3;
					nDisp_t <<= 3;
				}
			}
			nLength = ((m_pbBunkobin[nOff]&0xFF) * 0x100 + (m_pbBunkobin[nOff+1]&0xFF));
			nOff += 2;
			int __ofs[] = new int[2];
			// Subtracts the current right-scroll offset so backgrounds move with the scroll.
			m_bunkoRScrl.getFcimgoff( __ofs );
			int __disp_l = ( nDisp_l - __ofs[0] );
			int __disp_t = ( nDisp_t - __ofs[1] );
			
			// Without a cache each image is decoded, drawn and recycled on every redraw; the cache
			// exists only when loadBunkoKoma42 saw swap 2.
			if ( m_BSImage.m_imgRSImgcash == null ) {
				Image imgBack;
				try {
					imgBack = Image.createImage( m_pbBunkobin, nOff, nLength );
				} catch (Exception e) {
					System.gc();
					return;
				}
				nOff += nLength;
				BSLib.setRECT( __rc2, __disp_l, __disp_t, imgBack.getWidth(), imgBack.getHeight() );
				// Only the part inside the display rectangle __rc1 is drawn; __rc3 receives the
				// intersection, and its offset from __rc2 picks the source region.
				if ( BSLib.intersectRect( __rc3, __rc1, __rc2 ) != false ) {
					graDst.drawRegion( imgBack, ( __rc3[0] - __rc2[0] ), ( __rc3[1] - __rc2[1] ), __rc3[2], __rc3[3],
							0, __rc3[0], __rc3[1], Graphics.LEFT | Graphics.TOP );
				}
				imgBack.recycle();
			} else {
				// The image bytes are skipped even when the cached copy is drawn, so nOff stays
				// aligned for the following sections.
				nOff += nLength;
				BSLib.setRECT( __rc2, __disp_l, __disp_t,
						m_BSImage.m_imgRSImgcash[i].getWidth(), m_BSImage.m_imgRSImgcash[i].getHeight() );
				if ( BSLib.intersectRect( __rc3, __rc1, __rc2 ) != false ) {
					graDst.drawRegion( m_BSImage.m_imgRSImgcash[i], ( __rc3[0] - __rc2[0] ), ( __rc3[1] - __rc2[1] ), __rc3[2], __rc3[3],
							0, __rc3[0], __rc3[1], Graphics.LEFT | Graphics.TOP );
				}
			}
		}

		/* 吹き出し画像描画 */
		nCount = m_pbBunkobin[nOff++] & 0xFF;
		for ( int i = 0; i < nCount; i++ ) {

			// Each balloon origin is read as y then x; its glyphs then advance downward from it.
			nDisp_t = m_pbBunkobin[nOff++] & 0xFF;
			nDisp_l = m_pbBunkobin[nOff++] & 0xFF;

			nLength = m_pbBunkobin[nOff++] & 0xFF;	// m_sbl_cnt：吹き出し要素数
			for( int j = 0; j < nLength; j++ ) {		// m_sbl_list：吹き出し座標リスト
				// Each glyph entry is 16 bits: code in the top 10 bits, x offset in bits 3-5, y
				// offset in bits 0-2; e.g. 0x0093 gives code 2, ax 2, ay 3.
				int xy = ( m_pbBunkobin[nOff++] & 0xFF ) * 0x100;
				xy += m_pbBunkobin[nOff++] & 0xFF;
				int code = ( xy >> 6 );			// 文字コード
				int ax = ( xy >> 3 ) & 0x7;
				int ay = xy & 0x7;
				// ax and ay both 7 mark an extended entry: two more bytes give x, whose top bit
				// adds 0x400 to the code, and a full-byte y.
				if ( ( ax == 0x7 ) && ( ay == 0x7 ) ) {
					// 拡張座標(2byte追加)
					int bx = m_pbBunkobin[nOff++] & 0xFF;
					ay = m_pbBunkobin[nOff++] & 0xFF;
					if ( bx >= 0x80 ) {
						code += 0x400;
					}
					ax = bx % 0x80;
				}
				// ay 2 is the neutral step, so ay 3 moves one pixel down and ay 0 two pixels up.
				int dy = ay - 2;

				/* 文字画像データ */
				int sx, sy, sw, sh;				// クリッピング情報
				int sdx, sdy;					// 描画位置
				Image chImg;
				// Codes below the table size are character glyphs: m_chX / 240 picks the sheet and
				// the remainder is x inside it, e.g. 496 gives sheet 2, x 16. Higher codes index
				// the start-image illustration table.
				if ( code < m_chX.length ) {
					chImg = m_BSImage.m_chImg[m_chX[code] / 240];
					sx = m_chX[code] % 240;
					sy = m_chY[code];
					sw = m_chW[code];
					sh = m_chH[code];
				} else {
					chImg = imgStart;
					sx = nIllust_sx[code-m_chX.length];		// 文字画像イメージの読み取り開始座標(始点)
					sy = nIllust_sy[code-m_chX.length];
					sw = nIllust_sw[code-m_chX.length];		// 文字画像イメージの横幅
					sh = nIllust_sh[code-m_chX.length];		// 文字画像イメージの縦幅
				}
				// In swap mode 0 glyphs are placed as read; in other modes x and y, and the clip
				// width and height, are exchanged.
				if ( m_bk_swapXY == 0 ) {
					sdx = nDisp_l + ax;
					sdy = nDisp_t + dy;
					// クリッピング
					BSLib.clipOffscr( graDst, sdx, sdy, sw, sh, m_rcDisp, m_rcScrDisp, m_rcRealDisp, fScroll );
				} else {
					sdx = nDisp_t + dy;
					sdy = nDisp_l + ax;
					// クリッピング
					BSLib.clipOffscr( graDst, sdx, sdy, sh, sw, m_rcDisp, m_rcScrDisp, m_rcRealDisp, fScroll );
				}
				// フォント転送
				graDst.drawImage( chImg, sdx - sx, sdy - sy, Graphics.LEFT | Graphics.TOP );

				// The next glyph starts below this one, by its y step plus its height.
				nDisp_t = nDisp_t + dy + sh;
			}
		}

		/* クリッピング解除 */
		BSLib.clipOffscr( graDst, null, m_rcDisp, m_rcScrDisp, m_rcRealDisp, fScroll );
		if ( imgStart != null ){
			try {
				// The start image is decoded per redraw and released here.
				imgStart.getBitmap().recycle();
			} catch (Exception ignore) { /* ignore */ }
		}

		// Link boxes are painted over the text last, on every redraw.
		drawBunkoHyperlinkBox( graDst, fScroll );

	} catch ( Exception e ) { /* */ }
	}

	/**
	 * コマ描画処理（43ファイル用）
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunko43( Graphics graDst, boolean fScroll ){
		try {
			if( m_pbBunkobin == null ) {
				return;
			}
			int img_off_rc[] = new int[4];
			// In zoom mode 3 the offscreen buffer is sized via zoomScrtoDisp and later enlarged
			// with copyWide; otherwise it matches m_rcDisp.
			if ( BSLib.isZoom(m_nScale) == 3 ) {
				BSLib.zoomScrtoDisp( img_off_rc, m_rcDisp, m_nScale, 3 );
			} else {
				BSLib.copyRECT( img_off_rc, m_rcDisp );
			}
			// The buffer is allocated once and reused for every page; it is only created when
			// missing.
			if ( m_BSImage.m_imgOff == null || m_BSImage.m_graOff == null ) {
				m_BSImage.m_imgOff = Image.createImage( img_off_rc[2], img_off_rc[3] );
				m_BSImage.m_graOff = m_BSImage.m_imgOff.getGraphics();
			}
		
			/* 背景クリア */
			BSLib.fillOffscr( null, graDst, m_bk_rgbBack, m_rcDisp, m_rcScrDisp, fScroll );
			/* オフスクリーン背景クリア */
			BSLib.fillOffscr( null, m_BSImage.m_graOff, m_bk_rgbBack, img_off_rc, img_off_rc, fScroll );

			/* サイズ互換性考慮 */
			int nVerMajor = BSLib.getByte( m_pbBunkobin, 0 );
			
			/* 配置画像 */
			int nOff, nLength, nBackImgCnt;
			Image imgStart = null;		// 開始画像
			int nIllust_sx[] = null;	// イラスト画像X位置
			int nIllust_sy[] = null;	// イラスト画像Y位置
			int nIllust_sw[] = null;	// イラスト画像横幅
			int nIllust_sh[] = null;	// イラスト画像縦幅

			// The header matches the 42 layout with the frame list always present. Major version
			// byte 0 below 6 means two-byte lengths, 6 and above four-byte lengths.
			nOff = BSLib.getByte(m_pbBunkobin, 14) * 4 + 15;		// m_frame_list_cnt：フレームリスト数
			if ( nVerMajor < 6 ) {
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
				nOff += 2;
			} else {
				nLength = BSLib.getInt( m_pbBunkobin, nOff );
				nOff += 4;
			}
			if ( nLength > 0 ) {
				try {
					imgStart = Image.createImage( m_pbBunkobin, nOff, nLength );
				} catch (Exception e) {
					return;
				}
				nOff += nLength;
				// Unlike the 42 format this is an entry count, not a byte size.
				int illust_size = BSLib.getUShort(m_pbBunkobin, nOff); 
				nOff += 2;
				nIllust_sx = new int[illust_size];
				nIllust_sy = new int[illust_size];
				nIllust_sw = new int[illust_size];
				nIllust_sh = new int[illust_size];
				for ( int i = 0; i < illust_size; i++ ) {
					nIllust_sx[i] = BSLib.getByte( m_pbBunkobin, nOff++ );
					nIllust_sy[i] = BSLib.getByte( m_pbBunkobin, nOff++ );
					nIllust_sw[i] = BSLib.getByte( m_pbBunkobin, nOff++ );
					nIllust_sh[i] = BSLib.getByte( m_pbBunkobin, nOff++ );
					// Version 6+ entries carry two extra bytes whose nibbles add four high bits to
					// x, y, w and h; e.g. ext1 0x12 adds 0x100 to sx and 0x200 to sy.
					if ( nVerMajor >= 6 ) {
						int ext1 = BSLib.getByte( m_pbBunkobin, nOff++ );
						int ext2 = BSLib.getByte( m_pbBunkobin, nOff++ );
						int extXY = ext1;
						nIllust_sx[i] = nIllust_sx[i] + ( ( extXY & 0xf0 ) << 4 );
						nIllust_sy[i] += ( extXY & 0x0f ) << 8;
						nIllust_sw[i] += ( ext2 & 0xf0 ) << 4;
						nIllust_sh[i] += ( ext2 & 0x0f ) << 8;
					}
				}
			}

			int __rc1[] = new int[4];
			int __rc2[] = new int[4];
			int __rc3[] = new int[4];

			// All background drawing goes to the offscreen buffer, clipped to its full size.
			BSLib.setRECT( __rc1, 0, 0, img_off_rc[2], img_off_rc[3] );
			BSLib.clipOffscr( m_BSImage.m_graOff, __rc1, img_off_rc, m_rcScrDisp, m_rcRealDisp, fScroll );
			
			/* 背景画像描画 */
			nBackImgCnt = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			int ofs[] = new int[2];
			for ( int i = 0; i < nBackImgCnt; i++ ) {
				// Positions here are signed two-byte values, so a background may start left of or
				// above the buffer.
				int nDisp_l = BSLib.getShort( m_pbBunkobin, nOff );
				nOff += 2;
				int nDisp_t = BSLib.getShort( m_pbBunkobin, nOff );
				nOff += 2;
				if ( nVerMajor < 6 ) {
					nLength = BSLib.getUShort( m_pbBunkobin, nOff );
					nOff += 2;
				} else {
					nLength = BSLib.getInt( m_pbBunkobin, nOff );
					nOff += 4;
				}
				m_bunkoRScrl.getFcimgoff( ofs );
				int __disp_l = ( nDisp_l - ofs[0] );
				int __disp_t = ( nDisp_t - ofs[1] );
				if ( m_BSImage.m_imgRSImgcash == null ) {
					Image imgBack;
					try {
						imgBack = Image.createImage( m_pbBunkobin, nOff, nLength );
					} catch (Exception e) {
						return;
					}
					nOff += nLength;

					BSLib.setRECT( __rc2, __disp_l, __disp_t, imgBack.getWidth(), imgBack.getHeight() );
					if ( BSLib.intersectRect( __rc3, __rc1, __rc2 ) != false ) {
						m_BSImage.m_graOff.drawRegion( imgBack, ( __rc3[0] - __rc2[0] ), ( __rc3[1] - __rc2[1] ), __rc3[2], __rc3[3],
								0, __rc3[0], __rc3[1], Graphics.LEFT | Graphics.TOP );
					}
					imgBack.recycle();
				} else {
					nOff += nLength;
					BSLib.setRECT( __rc2, __disp_l, __disp_t,
							m_BSImage.m_imgRSImgcash[i].getWidth(), m_BSImage.m_imgRSImgcash[i].getHeight() );
					if ( BSLib.intersectRect( __rc3, __rc1, __rc2 ) != false ) {
						m_BSImage.m_graOff.drawRegion( m_BSImage.m_imgRSImgcash[i],
								( __rc3[0] - __rc2[0] ), ( __rc3[1] - __rc2[1] ), __rc3[2], __rc3[3],
								0, __rc3[0], __rc3[1], Graphics.LEFT | Graphics.TOP );
					}
				}
			}

			// ハイパーリンク情報の読み飛ばし
			int nLinkCount = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			// Link, string and sound sections were indexed by loadBunkoKoma43; here they are only
			// skipped to reach the glyph stream. A link is a box count, eight bytes per box and a
			// two-byte code.
			if ( nLinkCount > 0 ) {
				for ( int i = 0; i < nLinkCount; i++ ) {
					int nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
					nOff++;
					nOff += nBoxNum * 8 + 2;
				}
			}

			// 文字列情報の読み飛ばし
			int nStrCount = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			for ( int i = 0; i < nStrCount; i++ ) {
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
				nOff += 2;
				nOff += nLength;
			}

			// 吹き出し発声情報の読み飛ばし
			int nSndCount = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			for ( int i = 0; i < nSndCount; i++ ) {
				nLength = BSLib.getInt( m_pbBunkobin, nOff );
				nOff += 4;
				nOff += nLength;
			}

			/* 文字描画開始位置 */
			int nDisp_l, nDisp_t;
			// Glyphs start at the clip-frame height in wide mode with swap 0, at the clip-frame
			// width in normal mode with swap 0, and at 0,0 in other swap modes.
			if ( m_face.isWideMode() ) {
				if ( m_bk_swapXY == 0 ) {
					nDisp_t = m_face.getClipFrameH();
				} else {
					nDisp_t = 0;
				}
				nDisp_l = 0;
			} else if ( m_bk_swapXY == 0 ) {
				nDisp_l = m_face.getClipFrameW();
				nDisp_t = 0;
			} else {
				nDisp_t = 0;
				nDisp_l = 0;
			}

			while ( true ) {
				// The glyph stream is a run of two-byte codes ended by 0xFFFF; the top two bits
				// pick the command.
				int code = BSLib.getUShort( m_pbBunkobin, nOff );
				nOff += 2;
				if ( code == 0xFFFF ) {
					// 終端
					BSLib.clipOffscr( m_BSImage.m_graOff, null, img_off_rc, m_rcScrDisp, m_rcRealDisp, fScroll );
					// Only this end marker copies the offscreen buffer to graDst and draws the
					// link boxes.
					if ( imgStart != null ) {
						imgStart.recycle();
					}
					if ( BSLib.isZoom( m_nScale ) == 3 ) {
						boolean fCanvasScroll = m_canvas.isScroll();
						BSLib.copyWide( graDst, m_BSImage.m_imgOff, null, img_off_rc, m_rcDisp, m_nScale, fCanvasScroll );
					} else {
						BSLib.copyOffscr( null, m_BSImage.m_imgOff, null, graDst, img_off_rc, m_rcScrDisp, fScroll );
					}
					drawBunkoHyperlinkBox( graDst, fScroll );
					return;
				}
				int nType = code & 0xC000;
				// Absolute position: bits 11-13 of the code become bits 8-10 of y above the next
				// byte, and the low 11 bits are x; e.g. 0x1805 followed by 0x20 gives y 800, x 5.
				if ( nType == 0 ) {
					// 絶対座標指定
					nDisp_t = ( code & 0x3800 ) >> 3 | BSLib.getByte( m_pbBunkobin, nOff );
					nOff++;
					nDisp_l = code & 0x7FF;
				} else if ( nType == 0x4000 ) {
					// 相対座標移動(7bit符号付き)
					int dx = ( code & 0x3F80 ) >> 7;
					if ( ( dx & 0x40 ) != 0 ) {
						dx -= 128;
					}
					nDisp_l += dx;
					int dy = code & 0x7F;
					if ( ( dy & 0x40 ) != 0 ) {
						dy -= 128;
					}
					nDisp_t += dy;
				} else {
					if ( nType == 0x8000 ) {
						// 相対座標移動(4bit符号付き)付き文字
						int nMove = BSLib.getByte( m_pbBunkobin, nOff );
						nOff++;
						int dx = ( nMove & 0xF0 ) >> 4;
						if ( ( dx & 8 ) != 0 ) {
							dx -= 16;
						}
						nDisp_l += dx;
						int dy = nMove & 0xF;
						if ( ( dy & 8 ) != 0 ) {
							dy -= 16;
						}
						nDisp_t += dy;
					}

					/* 文字画像データ */
					int nChar = code & 0x3FFF;
					int sx, sy, sw, sh;
					Image chImg;
					if ( nChar < m_chX.length ) {
						chImg = m_BSImage.m_chImg[m_chX[nChar] / m_face.getClipFrameW()];
						sx = m_chX[nChar] % m_face.getClipFrameW();
						sy = m_chY[nChar];
						sw = m_chW[nChar];
						sh = m_chH[nChar];
					} else {
						chImg = imgStart;
						sx = nIllust_sx[nChar - m_chX.length];
						sy = nIllust_sy[nChar - m_chX.length];
						sw = nIllust_sw[nChar - m_chX.length];
						sh = nIllust_sh[nChar - m_chX.length];
					}
					BSLib.clipOffscr( m_BSImage.m_graOff, nDisp_l, nDisp_t, sw, sh, img_off_rc, m_rcScrDisp, m_rcRealDisp, fScroll );
					m_BSImage.m_graOff.drawImage( chImg, nDisp_l - sx, nDisp_t - sy, Graphics.LEFT | Graphics.TOP );

					// 次の文字位置
					if ( m_face.isWideMode() ) {
						if ( m_bk_swapXY == 0 ) {
							nDisp_t -= sh;
						} else {
							nDisp_l += sw;
						}
					} else {
						if ( m_bk_swapXY == 0 ) {
							nDisp_t += sh;
						} else {
							nDisp_l += sw;
						}
					}
				}
			}
		} catch ( Exception e ) { /* */ }
	}

	/**
	 * ゲージ描画
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunkoGauge( Graphics graDst, boolean fScroll )
	{
		// No gauge is shown in right-scroll mode (swap 2).
		if ( m_bk_swapXY == 2 ) {
			return;
		}

		int nFrameNo;
		int nFrameMax;
		int nPosX, nPosY, nAnchor;
		int nLineX1, nLineY1, nLineX2, nLineY2;
		int DRSm_scale = m_nScale;
		int rcPanel[] = new int[4];
		int rcGauge[] = new int[4];

		/* ゲージ座標取得 */
		nFrameNo = m_nBunkoNo;
		// Last page index; forced to 1 for a single-page book so the division below has a nonzero
		// divisor, which keeps that gauge at its start.
		nFrameMax = m_face.getFileMax() - 1;
		if ( nFrameMax == 0 ) {
			nFrameMax = 1;
		}
		BSLib.zoomRECT( rcPanel, m_rcDisp, DRSm_scale, 2 );
		BSLib.copyRECT( rcGauge, m_rcScrDisp );
		if ( ! m_face.isWideMode() ) {
			// Progress scales with the page; e.g. panel width 480 at page 10 of 21 pages gives 480
			// * 10 / 20 = 240.
			int nWidth = rcPanel[2] * nFrameNo / nFrameMax;
			if ( m_bk_swapXY == 0 ) {
				nPosX = rcPanel[2] - nWidth;			// 右から進む
			} else {
				nPosX = nWidth;							// 左から進む
			}
			nPosY = rcPanel[3];
			nLineX1 = 0;
			nLineY1 = rcGauge[3];
			nLineX2 = rcGauge[2];
			nLineY2 = rcGauge[3];
			nAnchor = 33;
		} else {
			int nHeight = rcPanel[3] * nFrameNo / nFrameMax;
			if ( m_bk_swapXY == 0 ) {
				nPosY = rcPanel[3] - nHeight;			// 下から進む
			} else {
				nPosY = nHeight;						// 上から進む
			}
			nPosX = rcPanel[2];
			nLineX1 = rcGauge[2];
			nLineY1 = 0;
			nLineX2 = rcGauge[2];
			nLineY2 = rcGauge[3];
			nAnchor = 18;
		}

		// Draws the gauge marker, then a line along the panel edge in BK_GAUGE_COL.
		BSLib.putResImage( graDst, m_BSImage.m_resImg[ResImage.TXT_GAUGE.ordinal()], nPosX, nPosY, nAnchor, rcGauge[0], rcGauge[1], fScroll );
		/* 外枠描画 */
		BSLib.lineOffscr( nLineX1, nLineY1, nLineX2, nLineY2, graDst, BK_GAUGE_COL, rcGauge[0], rcGauge[1], fScroll );
	}

	/**
	 * ハイパーリンクBox描画
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunkoHyperlinkBox( Graphics graDst, boolean fScroll ) {
	try {
		// Nothing is drawn when no link is selected (-1).
		if ( ( m_nBunkoLinkIndex < 0 ) || ( m_nBunkoLinkIndex >= m_nBunkoLinkCount ) ) {
			return;
		}
		// A frame is drawn around the selected link; only when it is a real link, not the offset-0
		// placeholder, are the boxes of all links filled.
		if ( drawBunkoHyperlinkRect( graDst, fScroll ) ) {
			for( int i = 0; i < m_nBunkoLinkCount; i++ ) {
				drawBunkoHyperlinkFill( i, graDst, fScroll );
			}
		}
	} catch ( Exception e ) { /* */ }
	}

	/**
	 * ハイパーリンクBox中塗り処理
	 * @param nCurLinkIdx 対象ハイパーリンクインデックス
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 */
	private void drawBunkoHyperlinkFill( int nCurLinkIdx, Graphics graDst, boolean fScroll ) {
		int nBoxNum;
		// Offset 0 marks the placeholder slot added on page 0, which has no boxes.
		int nOff = m_nBunkoLinkAdr[nCurLinkIdx];
		if ( nOff == 0 ) {
			return;
		}
		int rc[] = new int[4];
		nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		// Each box is eight bytes read by getBunkoHyperlinkBox; boxes with zero width or height
		// are skipped.
		for ( int i = 0; i < nBoxNum; i++ ) {
			getBunkoHyperlinkBox( rc, nOff );
			if ( ( rc[2] > 0 ) && ( rc[3] > 0 ) ) {
				BSLib.fillOffscr( rc, graDst, 0x330000FF, m_rcDisp, m_rcScrDisp, fScroll );
			}
			nOff += 8;
		}
	}

	/**
	 * ハイパーリンクBox枠描画処理
	 * @param graDst 描画先グラフィックス
	 * @param fScroll スクロール描画フラグ
	 * @return true:枠描画実行, false:リンク情報無し
	 */
	private boolean drawBunkoHyperlinkRect( Graphics graDst, boolean fScroll ) {
		int nBoxNum;
		int nOff = m_nBunkoLinkAdr[m_nBunkoLinkIndex];
		if ( nOff == 0 ) return ( false );
		int rc[] = new int[4];
		nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		for ( int i = 0; i < nBoxNum; i++ ) {
			getBunkoHyperlinkBox( rc, nOff );
			if ( ( rc[2] > 0 ) && ( rc[3] > 0 ) ) {
				BSLib.frameOffscr( rc, graDst, 0xFF, m_rcDisp, m_rcScrDisp, fScroll );
			}
			nOff += 8;
		}
		return ( true );
	}

	/**
	 * 文庫ビュワー終了処理
	 */
	private void exitBunkoview()
	{
		// Stops sound first, then polls every 40 ms until downloading is over; an interrupt ends
		// the wait early.
		if ( m_media != null ) {
			m_media.stopSound();
		}
		// ダウンロード処理の終了を待つ
		while ( m_dl.isDLFlag() ) {
			try {
				Thread.sleep( 40L );
			} catch (Exception e) { break; }	
		}
		m_dl.exitDL();
		m_canvas.setOptionMenuVisible( false );
		m_Touch.setTouchDragEnable( true );
		// Re-enables touch drag and disables touch events for whatever runs after the viewer.
		m_Touch.setTouchEventEnable( false );
		m_BSImage.recycleImages();
		// Clears all per-session page data and helpers; setRScrlScrollMillis checks m_bunkoRScrl
		// for null because of this.
		m_pbBunkobin = null;
		m_nBunkoLinkAdr = null;
		m_nBunkoStrAdr = null;
		m_chX = null;
		m_chY = null;
		m_chW = null;
		m_chH = null;
		m_nBunkoKomajumpList = null;
		m_nBunkoBgmCount = 0;
		m_bunkoTrans = null;
		m_bunkoSnd = null;
		m_bunkoEvt = null;
		m_bunkoRScrl = null;
		System.gc();
	}

	/**
	 * ハイパーリンクBox領域設定処理
	 * @param rc 出力座標
	 * @param nOff オフセット
	 */
	private void getBunkoHyperlinkBox( int rc[], int nOff ) {
	try {
		// A box is four two-byte values x, y, w, h; the 43 format reads them with getShort, the 42
		// format with getShortR.
		if(m_fVT){
			rc[0] = BSLib.getShort( m_pbBunkobin, nOff		 ) ;
			rc[1] = BSLib.getShort( m_pbBunkobin, nOff + 2 ) ;
			rc[2] = BSLib.getShort( m_pbBunkobin, nOff + 4 ) ;
			rc[3] = BSLib.getShort( m_pbBunkobin, nOff + 6 ) ;
		}
		else {
			rc[0] = BSLib.getShortR( m_pbBunkobin, nOff );
			rc[1] = BSLib.getShortR( m_pbBunkobin, nOff + 2 );
			rc[2] = BSLib.getShortR( m_pbBunkobin, nOff + 4 );
			rc[3] = BSLib.getShortR( m_pbBunkobin, nOff + 6 );
		}
		// The box is then scaled by the display scale in mode 3, in place.
		BSLib.zoomRECT( rc, rc, m_nScale, 3 );
	} catch (Exception e) {
		// Errors are only logged; rc keeps whatever values it already held, which callers then
		// test for positive width and height.
		Log.e( "getBunkoHyperlinkBox", "m_pbBunkobin=" + (m_pbBunkobin != null) + ", nOff=" + nOff );
	}
	}

	/**
	 *	リンクコード取得
	 * @param	nCurLinkIdx	リンクインデックス
	 */
	private int getBunkoLinkcode( int nCurLinkIdx )
	{
		int nOff;
		int nLinkcode = 0;
		// Returns 0 for no selection, an out-of-range index or the placeholder slot;
		// keyCheckBunkoview runs nothing for 0.
		if ( nCurLinkIdx < 0 ) return ( nLinkcode );
		if ( nCurLinkIdx < m_nBunkoLinkCount ) {
			nOff = m_nBunkoLinkAdr[nCurLinkIdx];
			if ( nOff != 0 ) {
				// Skips the count byte and eight bytes per box to reach the two-byte link code;
				// e.g. 2 boxes put it 17 bytes past the record start.
				nOff += BSLib.getByte( m_pbBunkobin, nOff ) * 8 + 1;
				if ( m_fVT ) {
					nLinkcode = BSLib.getUShort( m_pbBunkobin, nOff );
				}
				else {
					nLinkcode = BSLib.getUShortR( m_pbBunkobin, nOff );
				}
			}
		}
		return ( nLinkcode );
	}

	/**
	 * 現在の処理のスタックポインタを返す
	 * @return スタックポインタ(0から始まる連番)
	 */
	private int getProcSP() {
		return ( m_canvas.getProcSP() );
	}

	/**
	 * 指定処理のループ継続可否を返す
	 */
	private boolean isProcLoop( int aWorking ) {
		return ( m_canvas.isProcLoop( aWorking ) );
	}

	/**
	 * 再描画要求を返す
	 * @return true:再描画要求あり, false:再描画要求なし
	 */
	private boolean isUpdate() {
		return ( m_canvas.isUpdate() );
	}

	/**
	 * キー処理
	 */
	private boolean keyCheckBunkoview() {
		boolean fResult = false;
		int nVkey = m_canvas.getKeyCode();
		// In right-scroll mode keys 101 and 102 first scroll frames; only when setupBunkoRSScrl
		// returns false does the page change, in continuous mode. Other keys in this mode reach
		// only the menu switch below.
		if ( m_bk_swapXY == 2 ) {
			if ( nVkey == 101 ) {
				if ( ! m_bunkoRScrl.setupBunkoRSScrl( m_bk_frameListCnt, true ) ) {
					bunkoPrevstep( true );
				}
				fResult = true;
			} else if ( nVkey == 102 ) {
				if ( ! m_bunkoRScrl.setupBunkoRSScrl( m_bk_frameListCnt, false ) ) {
					bunkoNextstep( true );
				}
				fResult = true;
			}
		} else {
			// For left binding keys 103 and 104 are exchanged before dispatch.
			if ( isLeftBinding.intValue() == 1 ) {
				if ( nVkey == 103 ) {
					nVkey = 104;
				} else if ( nVkey == 104 ) {
					nVkey = 103;
				}
			}

			switch ( nVkey ) {
			case 101:
				bunkoPrevstep( true );
				fResult = true;
				break;
			case 102:
				bunkoNextstep( true );
				fResult = true;
				break;
			case 103:
				bunkoNextstep( false );
				fResult = true;
				break;
			case 104:
				bunkoPrevstep( false );
				fResult = true;
				break;
			
			case 105:					// リンク実行
				// Runs the code of the selected link with the current page number; codes of 0 or
				// below do nothing.
				int	nLinkcode = getBunkoLinkcode( m_nBunkoLinkIndex );
				if ( nLinkcode > 0 ) {
					m_bunkoEvt.execBunkoEvent( nLinkcode, m_nBunkoNo );
				}
				fResult = true;
				break;
			}
		}
		// Menu keys are handled only when the navigation switch did nothing.
		if ( ! fResult ) {
			switch ( nVkey ) {
			case 203:
				int retMainMenu = m_menu.procMainmenu();
				switch( retMainMenu ) {
				case BSMenuDef.RESULT_INDEX:
					int nJumpPage;
					if ( m_master != null ) {
						// With a master, the chosen table page and koma are mapped through it to a
						// page number; otherwise the table page is used directly.
						nJumpPage = m_master.getIndexPageNo( m_face.getViewerMode(), m_menu.getJumpTablePage(), m_menu.getJumpTableKoma() );
					} else {
						nJumpPage = m_menu.getJumpTablePage();
					}
					bunkoPageJump( nJumpPage );
					break;
				case BSMenuDef.RESULT_FIHISH_APPLICATION:
					// Ends the loop with a false result and exits the application.
					m_fBunkoViewerResult = false;
					setProcLoop( getProcSP() - 1, false );
					m_canvas.exit();
					break;
				}
				setUpdate( true );
				fResult = true;
				break;
			case 204:
				if ( ! m_face.isDisenableMoveMenu() ) {
					if ( m_menu.procMovemenu( m_nBunkoNo ) ) {
						setUpdate( true );
					}
				}
				fResult = true;
				break;
			}
		}
		// The key code is reset whatever was handled.
		resetKeyCode();
		return ( fResult );
	}

	/**
	 * 文庫キャラクター・配置情報読み込み(42ファイルフォーマット)
	 * @return true:読み込み成功, false:読み込み失敗
	 */
	private boolean loadBunkoChartbl42() {
		byte[] faceBin = m_face.getFaceBin();
		if ( faceBin == null ) {
			return ( false );
		}
	InputStream iFile = null;					// 入力ストリーム
	try {
		int dwOff;
		// faceBin starts with an offset to a table; the int at that table plus 4 plus 0x20 gives
		// dwOff, the start of this viewer's chunk, and 0 means the chunk is absent.
		dwOff = BSLib.getInt( faceBin, 0 );
		dwOff = BSLib.getInt( faceBin, dwOff + 4 + 0x20 );
		if ( dwOff == 0 ) {
			return ( false );
		}
		// Offsets inside the chunk are relative to dwOff; the illustration count sits at
		// BUNKO_INFO_ILLUSTCNT inside the info block found through dwOff + BUNKO_OFFTBL_INFO.
		m_nBunkoIllustCount = BSLib.getInt( faceBin, BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL_INFO ) + dwOff + BUNKO_INFO_ILLUSTCNT );

		// 文字テーブル展開
		int ctbl_off = BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL_CTBL ) + dwOff;
		int ctbl_size = BSLib.getInt( faceBin, ctbl_off );
		// The character table is a four-byte size followed by that many bytes, read as a stream.
		iFile = new ByteArrayInputStream( faceBin, ctbl_off + 4, ctbl_size );

		int nIllustcount;
		// One byte gives the number of glyph sheets; each sheet is a two-byte size and its encoded
		// image.
		nIllustcount = iFile.read() & 0xff;					// テーブル数
		m_BSImage.m_chImg = new Image[nIllustcount];
		for ( int i = 0; i < nIllustcount; i++ ) {
			int nSize = vyg_read_int( iFile );
			byte[] btImage = new byte[nSize];
			vyg_read_bytes( iFile, btImage, nSize );
			try {
				m_BSImage.m_chImg[i] = Image.createImage( btImage, 0, nSize );
			} catch (Exception e) {
				// A sheet that fails to decode aborts the load, which fails setupBunkoview.
				return ( false );
			}
		}

		int nUseCharNum;
		// The stored value is a byte size of four-byte entries.
		nUseCharNum = vyg_read_int( iFile ) / 4;

		m_chX = new int[nUseCharNum];
		m_chY = new int[nUseCharNum];
		m_chW = new int[nUseCharNum];
		m_chH = new int[nUseCharNum];

		for ( int i = 0; i < nUseCharNum; i++ ) {
			m_chX[i] = (int)( iFile.read() & 0xff );
			m_chY[i] = (int)( iFile.read() & 0xff );
			m_chW[i] = (int)( iFile.read() & 0xff );
			m_chH[i] = (int)( iFile.read() & 0xff );
			// w,hの上位bitをxの上位bitとして拡張する
			if( m_chW[i] >= 0x80 ){
				m_chX[i] |= 0x100;
				m_chW[i] -= 0x80;
			}
			if( m_chH[i] >= 0x80 ){
				m_chX[i] |= 0x200;
				m_chH[i] -= 0x80;
			}
			if( m_chH[i] >= 0x40 ){
				m_chX[i] |= 0x400;
				m_chH[i] -= 0x40;
			}
		}
		m_nBunkoKomajumpList = null;
		m_nBunkoKomajumpListCount = 0;
		// Files from version 3.4 carry a list of two-byte jump pages; older files leave it null,
		// so getBunkoJumpPage returns 0.
		if ( m_face.checkFileVersionOver( 3, 4 ) ) {	// ページ移動識別番号
			m_nBunkoKomajumpListCount = iFile.read() & 0xff;
			if ( m_nBunkoKomajumpListCount > 0 ) {
				m_nBunkoKomajumpList = new int[m_nBunkoKomajumpListCount];
				for ( int i = 0; i < m_nBunkoKomajumpListCount; i++ ) {
					m_nBunkoKomajumpList[i] = vyg_read_int( iFile );
				}
			}
		}
		iFile.close();
		iFile = null;

		/* 編集BGM準備 */
		m_nBunkoBgmCount = 0;
		// 4.0+ chunks may hold BGM data: a count, then per track a four-byte length and its bytes.
		// All tracks are copied as one block to the sound helper, which setupBunkoview must create
		// before this runs.
		if ( m_face.checkFileVersionOver( 4, 0 ) ) {
			int bgm_chunk_off = BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL40_BGM );
			if ( bgm_chunk_off != 0 ) {
				int nBgmOff = bgm_chunk_off + dwOff;
				m_nBunkoBgmCount = BSLib.getInt( faceBin, nBgmOff );
				if ( m_nBunkoBgmCount != 0 ) {
					int bgm_top = nBgmOff + 4;
					int bgm_end = bgm_top;
					for ( int i = 0; i < m_nBunkoBgmCount; i++ ) {
						// e.g. two tracks of 100 and 50 bytes end at bgm_top + 104 + 54.
						bgm_end += BSLib.getInt( faceBin, bgm_end ) + 4;
					}

					byte[] btSound = new byte[bgm_end - bgm_top];
					System.arraycopy( faceBin, bgm_top, btSound, 0, bgm_end - bgm_top );
					m_bunkoSnd.setBunkoBgm( btSound );
				}
			}
		}
		System.gc();
	} catch ( Exception e ) {
		// Any parse error closes the stream and fails the load.
		if ( iFile != null ){
			try {
				iFile.close(); iFile = null;
			} catch ( Exception ex ) { /* */ }
		}
		return ( false );
	}
		return ( true );
	}

	/**
	 * 文庫キャラクター・配置情報読み込み(43ファイルフォーマット)
	 * @return true:読み込み成功, false:読み込み失敗
	 */
	private boolean loadBunkoChartbl43(){
	try {
		byte[] faceBin = m_face.getFaceBin();
		if ( faceBin == null ) {
			return ( false );
		}

		int dwOff = BSLib.getInt( faceBin, 0 );
		dwOff = BSLib.getInt( faceBin, dwOff + 4 + 0x20 );
		if ( dwOff == 0 ) {
			return ( false );
		}
		m_nBunkoIllustCount = BSLib.getInt( faceBin, BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL_INFO ) + dwOff + BUNKO_INFO_ILLUSTCNT );

		// 文字テーブル展開
		int nIllustCount;
		// Skips the four-byte table size and reads straight from faceBin; sheet sizes are four
		// bytes for smartphone data and two bytes otherwise.
		int nOff = BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL_CTBL ) + dwOff + 4;
		nIllustCount = BSLib.getByte( faceBin, nOff );
		nOff++;
		m_BSImage.m_chImg = new Image[nIllustCount];
		for ( int i = 0; i < nIllustCount; i++ ) {
			int nSize;
			if ( m_face.isSmartphone() ) {
				nSize = BSLib.getInt( faceBin, nOff );
				nOff += 4;
			} else {
				nSize = BSLib.getUShort( faceBin, nOff );
				nOff += 2;
			}
			try {
				m_BSImage.m_chImg[i] = Image.createImage( faceBin, nOff, nSize );
			} catch (Exception e) {
				return ( false );
			}
			nOff += nSize;
		}

		int nUseCharNum;
		nUseCharNum = BSLib.getUShort( faceBin, nOff );	// 要素数
		nOff += 2;

		m_chX = new int[nUseCharNum];
		m_chY = new int[nUseCharNum];
		m_chW = new int[nUseCharNum];
		m_chH = new int[nUseCharNum];

		// Smartphone entries have a one-byte x plus two extension bytes whose nibbles add four
		// high bits to x, y, w and h; other entries have a two-byte x and no extension.
		for ( int i = 0; i < nUseCharNum; i++ ) {
			if ( m_face.isSmartphone() ) {
				m_chX[i] = BSLib.getByte( faceBin, nOff );
				nOff++;
			} else {
				m_chX[i] = BSLib.getUShort( faceBin, nOff );
				nOff += 2;
			}
			m_chY[i] = BSLib.getByte( faceBin, nOff );
			nOff++;
			m_chW[i] = BSLib.getByte( faceBin, nOff );
			nOff++;
			m_chH[i] = BSLib.getByte( faceBin, nOff );
			nOff++;
			// 上位4bitの拡張
			if ( m_face.isSmartphone() ) {
				int wxy = BSLib.getByte( faceBin, nOff );
				nOff++;
				int wwh = BSLib.getByte( faceBin, nOff );
				nOff++;
				m_chX[i] += ( wxy & 0xf0 ) << 4;
				m_chY[i] += ( wxy & 0x0f ) << 8;
				m_chW[i] += ( wwh & 0xf0 ) << 4;
				m_chH[i] += ( wwh & 0x0f ) << 8;
			}
		}

		m_nBunkoKomajumpList = null;
		m_nBunkoKomajumpListCount = 0;
		// The jump list is always present here, two bytes per entry.
		m_nBunkoKomajumpListCount = BSLib.getByte( faceBin, nOff );
		nOff++;
		if ( m_nBunkoKomajumpListCount > 0 ) {
			m_nBunkoKomajumpList = new int[m_nBunkoKomajumpListCount];
			for ( int i = 0; i < m_nBunkoKomajumpListCount; i++ ) {
				m_nBunkoKomajumpList[i] = BSLib.getUShort( faceBin, nOff );
				nOff += 2;
			}
		}

		/* 編集BGM準備 */
		m_nBunkoBgmCount = 0;
		// Same BGM walk as the 42 loader; dwOff is advanced in place since nothing reads it
		// afterwards.
		int bgm_chunk_off = BSLib.getInt( faceBin, dwOff + BUNKO_OFFTBL40_BGM );
		if ( bgm_chunk_off != 0 ) {
			dwOff += bgm_chunk_off;
			m_nBunkoBgmCount = BSLib.getInt( faceBin, dwOff );
			if ( m_nBunkoBgmCount != 0 ) {
				dwOff += 4;
				int bgm_off = dwOff;
			
				for ( int i = 0; i < m_nBunkoBgmCount; i++ ) {
					dwOff += ( 4 + BSLib.getInt( faceBin, dwOff ) );
				}
				byte[] btSound = new byte[dwOff-bgm_off];
				System.arraycopy( faceBin, bgm_off , btSound, 0, dwOff-bgm_off );
				m_bunkoSnd.setBunkoBgm( btSound );
			}
		}
		System.gc();

	} catch ( Exception e ) {
		return ( false );
	}
		return ( true );
	}

	/**
	 * 編集イメージ情報読み込み(42ファイルフォーマット)
	 * @param bInit true:前ページからの移動(最終フレームから開始)
	 * @return true:読み取り成功, false:読み取り失敗
	 */
	private boolean loadBunkoKoma42( boolean bInit )
	{
		int i, j;
		int sl;
		int gy;
		int swap;
		int nOff;
		int nLength;
		int nIllustCnt;

	try {
		// Drops any right-scroll image cache of the previous page first.
		releaseRSImgcash();

		swap = BSLib.getByte( m_pbBunkobin, 1 );
		m_bk_swapXY = swap;
		// Binding is decided once, from the first page whose swap is not 2; in wide mode its low
		// bit is flipped, and turnImageTextGauge may rotate the gauge image.
		if ( isLeftBinding == null && swap != 2 ){
			isLeftBinding = m_face.isWideMode() ? swap ^ 1 : swap;
			turnImageTextGauge();
		}

		/* 背景色 */
		m_bk_rgbBack =	BSLib.getByte( m_pbBunkobin, 2 ) |
						BSLib.getByte( m_pbBunkobin, 3 ) << 8 |
						BSLib.getByte( m_pbBunkobin, 4 ) << 16;

		// These fields default to 0 for files before 4.0, which lack those header bytes.
		m_bk_effectNo = 0;
		m_bk_effectTime = 0;
		m_bk_bgmNo = 0;
		m_bk_soundNo = 0;
		m_bk_waitTime = 0;
		m_bk_eventNo = 0;
		m_bk_eventParam = 0;
		m_bk_frameListCnt = 0;
		m_bk_frameListOff = 0;

		nOff = 7;
		if ( m_face.checkFileVersionOver( 4, 0 ) ) {
			m_bk_effectNo = BSLib.getByte( m_pbBunkobin, 7 );
			m_bk_effectTime = BSLib.getByte( m_pbBunkobin, 8 );
			m_bk_bgmNo = BSLib.getByte( m_pbBunkobin, 9 );
			m_bk_soundNo = BSLib.getByte( m_pbBunkobin, 10 );
			m_bk_waitTime = BSLib.getByte( m_pbBunkobin, 11 );
			m_bk_eventNo = BSLib.getByte( m_pbBunkobin, 12 );
			m_bk_eventParam = BSLib.getByte( m_pbBunkobin, 13 );
			m_bk_frameListCnt = BSLib.getByte( m_pbBunkobin, 14 );
			m_bk_frameListOff = 15;
			nOff = m_bk_frameListCnt * 4 + 15;					// m_frame_list_cnt：フレームリスト数
		}

		//	開始画像
		nLength = BSLib.getUShortR( m_pbBunkobin, nOff );
		nOff += 2;
		if ( nLength > 0 ) {
			nOff += nLength;
			//	イラスト座標リスト
			nOff = nOff + 2 + BSLib.getUShortR( m_pbBunkobin, nOff );
		}

		/* 配置画像 */
		nIllustCnt = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		// In right-scroll mode the placement images are decoded once into a cache that drawBunko42
		// reuses on each redraw.
		if ( m_bk_swapXY == 2 ) {
			releaseRSImgcash();
			m_BSImage.m_imgRSImgcash = new Image[nIllustCnt];
		}
		for ( i = 0; i < nIllustCnt; i++ ) {
			nOff += 2;
			nLength = BSLib.getUShortR( m_pbBunkobin, nOff );
			nOff += 2;
			if ( m_BSImage.m_imgRSImgcash != null ) {
				try {
					System.gc();
					m_BSImage.m_imgRSImgcash[i] = Image.createImage( m_pbBunkobin, nOff, nLength );
				} catch ( Exception e ) {
					return ( false );
				}
			}
			nOff += nLength;
		}

		/* 吹き出しリスト */
		nLength = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		for ( i = 0; i < nLength; i++ ) {
			nOff += 2;
			sl = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			for ( j = 0; j < sl; j++ ) {			// m_sbl_list：吹き出し座標リスト
				gy = BSLib.getUShortR( m_pbBunkobin, nOff );
				nOff += 2;
				if ( ( ( gy >> 3 & 0x7 ) == 0x7 ) && ( ( gy & 0x7 ) == 0x7 ) ) {		// 拡張座標
					nOff += 2;
				}
			}
		}

		//	ハイパーリンク情報
		m_nBunkoLinkCount = 0;
		nLength = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		if ( nLength > 0 ) {
			// Page 0 with links gets a placeholder slot 0 with offset 0, so its real links start
			// at index 1.
			if ( m_nBunkoNo == 0 ) {
				m_nBunkoLinkAdr[m_nBunkoLinkCount] = 0;
				m_nBunkoLinkCount++;
			}
			for ( i = 0; i <nLength; i++ ) {
				// Link offsets point at the box count byte; the 256-slot table fits 255 links plus
				// the placeholder.
				m_nBunkoLinkAdr[m_nBunkoLinkCount] = nOff;
				m_nBunkoLinkCount++;
				int nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
				nOff++;
				nOff += nBoxNum * 8 + 2;
			}
		}

		//	文字列情報
		m_nBunkoStrCount = BSLib.getByte( m_pbBunkobin, nOff );
		nOff++;
		for ( i = 0; i < m_nBunkoStrCount; i++ ) {
			// String offsets point at the two-byte length that getBunkoString reads.
			m_nBunkoStrAdr[i] = nOff;
			nLength = BSLib.getUShortR( m_pbBunkobin, nOff );
			nOff += 2;
			nOff += nLength;
		}

		/*	吹き出し発声 */
		m_bk_sndtblCount = 0;
		m_bk_sndtblAdr = 0;
		// Only 4.0+ pages have a sound table; its address is stored but its entries are not
		// skipped, since nothing after them is parsed.
		if ( m_face.checkFileVersionOver( 4, 0 ) ) {
			m_bk_sndtblCount = BSLib.getByte( m_pbBunkobin, nOff );
			m_bk_sndtblAdr = nOff + 1;
		}

		m_bunkoRScrl.resetFcimgoff();	// 右スクロールオフセット初期化
		m_nBunkoRScrlFrameNo = 0;
		// bInit starts at the last frame; e.g. 4 frames give frame 3, and a page with no frames is
		// clamped to 0.
		if ( bInit ) {
			m_nBunkoRScrlFrameNo = m_bk_frameListCnt - 1;
			if ( m_nBunkoRScrlFrameNo < 0 ) {
				m_nBunkoRScrlFrameNo = 0;		// 初期値
			}
		}
		m_bunkoRScrl.bunkoRScrlFramePos( m_bk_frameListCnt, m_nBunkoRScrlFrameNo );
		return ( true );
	} catch ( Exception e ) {
		return ( false );
	}
	}

	/**
	 * 編集イメージ情報読み込み(43ファイルフォーマット)
	 * @param bInit true:前ページからの移動(最終フレームから開始)
	 * @return true:読み取り成功, false:読み取り失敗
	 */
	private boolean loadBunkoKoma43( boolean bInit ) {
		int i;
		int swap;
		int nOff;
		int nLength;
		int nIllustCnt;

		try {
			releaseRSImgcash();

			// The major version decides field widths as in drawBunko43.
			int nVerMajor = BSLib.getByte( m_pbBunkobin, 0 );

			swap = BSLib.getByte( m_pbBunkobin, 1 );
			m_bk_swapXY = swap;
			if ( isLeftBinding == null && swap != 2 ){
				isLeftBinding = m_face.isWideMode() ? swap ^ 1 : swap;
				turnImageTextGauge();
			}

			/* 背景色 */
			m_bk_rgbBack =	BSLib.getByte( m_pbBunkobin, 2 ) |
							BSLib.getByte( m_pbBunkobin, 3 ) << 8 |
							BSLib.getByte( m_pbBunkobin, 4 ) << 16;

			nOff = 7;
			m_bk_effectNo = 0;
			m_bk_effectTime = 0;
			m_bk_bgmNo = 0;
			m_bk_soundNo = 0;
			m_bk_waitTime = 0;
			m_bk_eventNo = 0;
			m_bk_eventParam = 0;
			m_bk_frameListCnt = 0;
			m_bk_frameListOff = 0;

			if ( m_face.checkFileVersionOver( 4, 0 ) ) {
				m_bk_effectNo = BSLib.getByte( m_pbBunkobin, 7 );
				m_bk_effectTime = BSLib.getByte( m_pbBunkobin, 8 );
				m_bk_bgmNo = BSLib.getByte( m_pbBunkobin, 9 );
				m_bk_soundNo = BSLib.getByte( m_pbBunkobin, 10 );
				m_bk_waitTime = BSLib.getByte( m_pbBunkobin, 11 );
				m_bk_eventNo = BSLib.getByte( m_pbBunkobin, 12 );
				m_bk_eventParam = BSLib.getByte( m_pbBunkobin, 13 );
				m_bk_frameListCnt = BSLib.getByte( m_pbBunkobin, 14 );
				m_bk_frameListOff = 15;
				nOff = m_bk_frameListCnt * 4 + 15;					// m_frame_list_cnt：フレームリスト数
			}

			//	開始画像
			if( nVerMajor < 6 ){
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
				nOff += 2;
			}else{
				nLength = BSLib.getInt( m_pbBunkobin, nOff );
				nOff += 4;
			}
			if ( nLength > 0 ) {
				nOff += nLength;
				//	イラスト座標リスト
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
				// Illustration entries are 4 bytes before version 6 and 6 bytes from it.
				nOff = nOff + 2 + ( nVerMajor < 6 ? ( nLength * 4 ) : ( nLength * 6 ) );
			}

			/* 配置画像 */
			nIllustCnt = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			if ( m_bk_swapXY == 2 ) {
				releaseRSImgcash();
				m_BSImage.m_imgRSImgcash = new Image[nIllustCnt];
			}
			for (i = 0; i < nIllustCnt; i++) {
				// Each placement entry starts with two two-byte positions.
				nOff += 4;
				if( nVerMajor < 6 ){
					nLength = BSLib.getUShort( m_pbBunkobin, nOff );
					nOff += 2;
				}else{
					nLength = BSLib.getInt( m_pbBunkobin, nOff );
					nOff += 4;
				}
				if ( m_BSImage.m_imgRSImgcash != null ) {
					try {
						m_BSImage.m_imgRSImgcash[i] = Image.createImage( m_pbBunkobin, nOff, nLength );
					} catch ( Exception e ) {
						return ( false );
					}
				}
				nOff += nLength;
			}

			//	ハイパーリンク情報
			m_nBunkoLinkCount = 0;
			nLength = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			if ( nLength > 0 ) {
				if ( m_nBunkoNo == 0 ) {
					m_nBunkoLinkAdr[m_nBunkoLinkCount] = 0;
					m_nBunkoLinkCount++;
				}
				for ( i = 0; i <nLength; i++ ) {
					m_nBunkoLinkAdr[m_nBunkoLinkCount] = nOff;
					m_nBunkoLinkCount++;
					int nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
					nOff++;
					nOff += nBoxNum * 8 + 2;
				}
			}

			//	文字列情報
			m_nBunkoStrCount = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			for ( i = 0; i < m_nBunkoStrCount; i++ ) {
				m_nBunkoStrAdr[i] = nOff;
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
				nOff += 2;
				nOff += nLength;
			}

			/*	吹き出し発声 */
			m_bk_sndtblCount = 0;
			m_bk_sndtblAdr = 0;
			m_bk_sndtblCount = BSLib.getByte( m_pbBunkobin, nOff );
			nOff++;
			m_bk_sndtblAdr = nOff;
			// Sound entries are a four-byte length and data; each is skipped to finish the walk.
			for ( i = 0; i < m_bk_sndtblCount; i++ ) {
				nLength = BSLib.getInt( m_pbBunkobin, nOff );
				nOff += 4;
				nOff += nLength;
			}

			m_bunkoRScrl.resetFcimgoff();	// 右スクロールオフセット初期化
			m_nBunkoRScrlFrameNo = 0;
			if ( bInit ) {
				m_nBunkoRScrlFrameNo = m_bk_frameListCnt - 1;
				if ( m_nBunkoRScrlFrameNo < 0 ) {
					m_nBunkoRScrlFrameNo = 0;		// 初期値
				}
			}
			m_bunkoRScrl.bunkoRScrlFramePos( m_bk_frameListCnt, m_nBunkoRScrlFrameNo );
			return ( true );
		} catch ( Exception e ) {
			return ( false );
		}
	}

	/**
	 * 目次ページへ移動
	 * @param nPage ページ番号
	 */
	private void moveIndex( int nPage )
	{
		// With a master, the page is mapped by viewer mode and the current segment; otherwise it
		// is used directly.
		if ( m_master != null ) {
			int nSeg = m_master.getSegmentNo();
			nPage = m_master.getIndexPageNo( m_face.getViewerMode(), nSeg, nPage );
		}
		bunkoPageJump( nPage );
	}

	/**
	 * デバッグ表示画像を描画する
	 * @param canvas 描画先キャンバス
	 */
	private void paintDebugview( Graphics canvas )
	{
		// Draws only in debug mode, over the finished frame.
		if ( ! AbstractBSViewer.isDebugMode() ) {
			return;
		}
		canvas.setFont( 25 );
		BSLib.setColorRGB( canvas, 0xFF );
		String strDebug = "";
		strDebug += "Gradia" + " : " + BSLib.isGradia() + ", ";
		strDebug += "ABI" + " : " + BSLib.getAbi();
		canvas.drawString( strDebug, 0, 20 * 2, 0 );
		strDebug = "DisplayScale" + " : " + Integer.toString(m_nScale) + " %";
		canvas.drawString( strDebug, 0, 40 * 2, 0 );
	}

	/**
	 * 右スクロール用画像キャッシュ解放処理
	 */
	private void releaseRSImgcash() {
		// The reference is cleared after release so later loaders and drawBunko42 see no cache.
		BSLib.releaseRSImgcash( m_BSImage.m_imgRSImgcash );
		m_BSImage.m_imgRSImgcash = null;
	}

	/**
	 * 描画オプション判定処理
	 * @param	nScale	表示倍率
	 */
	private boolean renderBunkoOption( int nScale ) {
		// The result goes to copyWide and paintBunkoIllust as their option flag; it is true for
		// integral zoom without Gradia, any zoom mode other than 2, or while a transition, page
		// event, canvas scroll or right-scroll drag is active.
		return ( ( ( ( BSLib.isZoomIntegral( nScale ) ) && ( BSLib.isGradia() == false ) ) ||
				( BSLib.isZoom( m_nScale ) != 2 ) ) || ( m_bunkoTrans.isKomaTrs() ) ||
				( m_bunkoEvt.isKomaEvent() ) || ( m_canvas.isScroll() ) || m_Touch.m_syncRScrlProc.getTouchDrag() );
	}

	/**
	 * 再描画要求処理
	 */
	private void repaint() {
		m_canvas.repaint();
	}

	/**
	 * キーコードリセット処理
	 */
	private void resetKeyCode() {
		m_canvas.resetKeyCode();
	}

	/**
	 * 現在の処理のループ継続可否を設定する
	 * @param aWorking スタックポインタ(0から始まる連番)
	 * @param aLoop ループ継続可否
	 */
	private void setProcLoop( int aWorking, boolean aLoop ) {
		m_canvas.setProcLoop( aWorking, aLoop );
	}

	/**
	 * 再描画要求を設定する
	 * @param aBool true:再描画要求あり, false:再描画要求なし
	 */
	private void setUpdate( boolean aBool ) {
		m_canvas.setUpdate( aBool );
	}

	/**
	 * 指定ページのコマ情報を読み込む
	 * @param bInit true:前ページからの移動(最終フレームから開始)
	 * @return true:読み込み成功, false:読み込み失敗
	 */
	private boolean setupBunkoKoma( int nPage, boolean bInit ) {
		/* 文庫ビュワーイメージを読み込み */
		if ( ( nPage >= 0 ) && ( nPage < m_face.getFileMax() ) ) {
			// The old page is cleared first, so a failed fetch leaves no page and drawing does
			// nothing.
			m_pbBunkobin = null;
			byte[] fileDB = m_dl.getFileDB( nPage );
			if (fileDB == null){
				return false;
			}
			int fileDBLen = fileDB.length;
			// Works on a copy, so the decryption below does not change the array held by the
			// download object.
			m_pbBunkobin = new byte[fileDBLen];
			System.arraycopy( fileDB, 0, m_pbBunkobin, 0, fileDBLen );
			/* 暗号解除 */
			BSObfuscate.fileDecryption( m_face, m_pbBunkobin, 0, 0, 3 );
			// m_nBunkoNo is set before parsing because the loaders add the page-0 link placeholder
			// from it; it stays set even when parsing fails.
			m_nBunkoNo = nPage;
			if ( m_fVT ) {
				if ( ! loadBunkoKoma43( bInit ) ) {
					return ( false );
				}
			} else {
				if ( ! loadBunkoKoma42( bInit ) ) {
					return ( false );
				}
			}
		} else {
			return ( false );
		}
		// A new page starts with no link selected; callers then pick one with
		// setBunkoHyplinkIndex.
		m_nBunkoLinkIndex = -1;
		return ( true );
	}

	/**
	 * ページ毎発声処理セット
	 * @return true:ページ毎発声処理セット成功, false:ページ毎発声処理セット失敗
	 */
	private boolean setupBunkoPageSE() {
		// Returns whether a page sound was started from the table indexed by the loader; callers
		// fall back to the page BGM when it returns false.
		return ( m_bunkoSnd.setupBunkoPageSE( m_bk_sndtblAdr, m_bk_sndtblCount, m_pbBunkobin, m_bk_soundNo ) );
	}

	/**
	 * 画面遷移設定処理
	 * @param graScr 描画先
	 * @param nEffectNo コマエフェクト
	 * @param nTime 速度
	 * @param Type 遷移後のハイパーリンク設定種別
	 * @return true:遷移エフェクト動作設定成功, false:遷移エフェクト動作設定失敗
	 */
	private boolean setupBunkoTransition( Graphics graScr, int nEffectNo, int nTime, int Type )
	{
		// With effect 0 no transition runs and false is returned, telling the caller to draw the
		// page itself.
		m_fBunkoTrs = false;
		if ( nEffectNo != 0 ) {
			// The current screen goes to the back buffer and the new page is drawn into the fore
			// buffer for the transition.
			BSLib.copyOffscr( null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBack, m_rcDisp, m_rcScrDisp, false );
			drawBunko( m_BSImage.m_graFore, false );
			m_fBunkoTrs = m_bunkoTrans.setupKomaTrans( graScr, 0, nEffectNo, nTime, 0, m_bk_rgbBack );
		}
		if ( m_fBunkoTrs ) {
			// The link choice is kept for bunkoTransition to apply when the animation ends.
			m_nBunkoTransEndHyplink = Type;
		}
		return ( m_fBunkoTrs );
	}

	/**
	 * ページ切替エフェクト設定処理
	 * @param bInit true:エフェクト無し
	 * @param nType 遷移後のハイパーリンク設定種別
	 * @return true:遷移エフェクト動作設定成功, false:遷移エフェクト動作設定失敗
	 */
	private boolean setupBunkoTurnover( boolean bInit, int nType )
	{
		// Right-scroll pages never use page-turn effects.
		if ( m_bk_swapXY == 2 ) {
			return ( false );
		}
		int nEffectNo = 0;
		int nTime = 0;
		// The page's own effect is used only when bInit is false and both effect number and time
		// are set.
		if ( ( ! bInit ) && ( m_bk_effectNo != 0 ) && ( m_bk_effectTime > 0 ) ) {
			nEffectNo = m_bk_effectNo;
			nTime = m_bk_effectTime;
		}
		return ( setupBunkoTransition( m_BSImage.m_graDisp, nEffectNo, nTime, nType ) );
	}

	/**
	 * 文庫ビュワー設定処理
	 * @return true:設定成功, false:設定失敗
	 */
	private boolean setupBunkoview() {
		// Order matters: orientation, display sizes and scale must be known before buffers are
		// made, and the sound helper must exist before the character tables load BGM into it.
		m_parent.setScrOrientation( m_BSImage.getOrientation() );
		// コンフィグ変更ロック開始
		boolean isAquired = false;
		try{
			// Acquiring and releasing at once waits up to 3 seconds for a holder of the
			// configuration-change semaphore without keeping it; a timeout is ignored.
			isAquired = m_parent.m_ForceConfigChangeSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS);
		}catch(InterruptedException e){
			Log.e(BSBunko.class.getSimpleName(), "tryAcquire intterupted : " + (e.getMessage()!=null?e.getMessage():"Message is null!") );
		}

		// コンフィグ変更ロック解除
		if( isAquired ){
			m_parent.m_ForceConfigChangeSemaphore.release();
		}
		m_BSImage.getAllDispSize( m_rcDisp, m_rcScrDisp, m_rcRealDisp );
		m_nScale = m_BSImage.getScale();
		if ( ! createBunkoGraphics() ) {
			return ( false );
		}
		m_bunkoTrans = new BSKomaTrans( m_canvas );
		m_bunkoSnd = new BSBunkoSnd( this );
		m_bunkoEvt = new BSBunkoEvent( m_canvas, this );
		m_bunkoRScrl = new BSbunkoRScrl( m_canvas, this );
		if ( m_master == null ) {
			// Without a master the start page is the sync manager's last page, or 0 when it
			// reports -1.
			int nPageno = BSSyncManager.getInstance().getLastPageNo();
			if( nPageno == -1 ){
				nPageno = 0;
			}
			m_nBunkoNo = nPageno;
		}
		m_fVT = false;
		// The format is chosen once per session from the file version.
		if ( m_face.checkFileVersionLarge( 4, 2 ) ) {
			m_fVT = true;
		}
		if(m_fVT){
			if ( ! loadBunkoChartbl43() ) {			// 文庫キャラクター・配置情報読み込み(43ファイルフォーマット)
				return ( false );
			}
		}
		else{
			if ( ! loadBunkoChartbl42() ) {			// 文庫キャラクター・配置情報読み込み(42ファイルフォーマット)
				return ( false );
			}
		}
		m_bunkoEvt.resetBunkoWaitTimeAutoStep();
		// 最初のページの取得を開始
		int LoadRet = m_async.asyncGetFile( m_nBunkoNo, false );
		switch ( LoadRet ) {
		case 0:
			m_async.asyncWait( m_nBunkoNo, true );	// 取得完了を待つ
			break;
		case 1:
			break;
		default:
			m_error.procError( new BSException( LoadRet ) );
			return ( false );
		}
		if ( setupBunkoKoma( m_nBunkoNo, false ) ) {
			if ( ! setupBunkoPageSE() ) {
				m_bunkoSnd.setupBunkoPageBgm( m_bk_bgmNo, m_nBunkoBgmCount );
			}
			m_bunkoEvt.setupBunkoWaitTimeAutoStep( m_bk_waitTime, false );
			// The page's own effect may run; type 2 leaves no link selected after the first page
			// appears.
			if ( ! setupBunkoTurnover( false, 2 ) ) {
				setBunkoHyplinkIndex( 2 );
				drawBunko( m_BSImage.m_graDisp, false );
				m_bunkoEvt.setupBunkoPageEvent( m_bk_eventNo, m_bk_eventParam );
			}
			return ( true );
		}
		return ( false );
	}

	/**
	 * テキストゲージを回転
	 */
	private void turnImageTextGauge() {
		// In wide mode, with no master or chkFormFirstEnd(4) false, the gauge image is replaced by
		// a copy rotated 270 degrees and the old one recycled.
		if( ( m_master == null || m_master.chkFormFirstEnd( 4 ) == false ) && m_face.isWideMode() ){
			Image imgResource;
			imgResource = Image.createImage( m_BSImage.m_resImg[ResImage.TXT_GAUGE.ordinal()], 270.0F );
			m_BSImage.m_resImg[ResImage.TXT_GAUGE.ordinal()].recycle();
			m_BSImage.m_resImg[ResImage.TXT_GAUGE.ordinal()] = null;
			m_BSImage.m_resImg[ResImage.TXT_GAUGE.ordinal()] = imgResource;
		}
	}

	/**
	 * InputStreamから指定したバイト数読み出す。指定したバイト数読み出せなければ例外をスローする。
	 * @param iFile 入力ストリーム
	 * @param btBuff 読み取り先配列
	 * @param nLength 読み取り長さ
	 * @exception IOException 読み取り失敗
	 */
	private void vyg_read_bytes( InputStream iFile, byte [] btBuff, int nLength ) throws IOException
	{
		int nOffset = 0;
		int nReadBytes = 0;
		// Loops because read may return fewer bytes; end of stream before nLength bytes throws
		// IOException. A length of 0 reads nothing.
		while( nLength > 0 ) {
			nReadBytes = iFile.read( btBuff, nOffset, nLength );
			if ( nReadBytes < 0 ) {
				throw new IOException( "read_bytes error" );
			}
			nOffset += nReadBytes;
			nLength -= nReadBytes;
		}
	}

	/**
	 * InputStreamから2Byte(ビッグエンディアン)読み出して返す。
	 * @param iFile 入力ストリーム
	 * @return 読み出した値
	 * @exception IOException 読み取り失敗
	 */
	private int vyg_read_int( InputStream iFile ) throws IOException {
		int ch1, ch2;
		// Reads two bytes high first; a read at end of stream returns -1, which the mask turns
		// into 0xFF, so no exception is raised.
		ch1 = iFile.read() & 0xff;
		ch2 = iFile.read() & 0xff;
		return ( ( ch1 * 256 ) + ( ch2 ) );
	}

	/**
	 * コマ移動要求処理
	 * @param nPageno ページ番号
	 * @return true:コマ移動成功, false:コマ移動失敗
	 */
	protected boolean bunkoKomajump( int nPageno ) {
		// Unlike a page step, a jump waits for the page while its fetch is still running.
		boolean fFlag = false;			// ページジャンプ戻り値
		m_Touch.setTouchEventEnable( false );
		// 対象ページの取得を開始
		int LoadRet = m_async.asyncGetFile( nPageno, false );
		switch ( LoadRet ) {
		case 0:
			m_async.asyncWait( nPageno, true );		// 取得完了を待つ
			break;
		case 1:
			break;
		default:
			m_error.procError( new BSException( LoadRet ) );
			// On a fetch error touch is re-enabled before false is returned.
			m_Touch.setTouchEventEnable( true );
			return ( fFlag );
		}
		if ( setupBunkoKoma( nPageno, false ) ) {
			if ( ! setupBunkoPageSE() ) {
				m_bunkoSnd.setupBunkoPageBgm( m_bk_bgmNo, m_nBunkoBgmCount );
			}
			m_bunkoEvt.setupBunkoWaitTimeAutoStep( m_bk_waitTime, false );
			// The page's own effect may run here; type 2 leaves no link selected.
			if ( ! setupBunkoTurnover( false, 2 ) ) {
				setBunkoHyplinkIndex( 2 );
				drawBunko( m_BSImage.m_graDisp, false );
				m_bunkoEvt.setupBunkoPageEvent( m_bk_eventNo, m_bk_eventParam );
			}
			fFlag = true;
		}
		m_Touch.setTouchEventEnable( true );
		return ( fFlag );
	}

	/**
	 * 文庫ビュワー次ステップ要求処理
	 * @param aContinum 連続モードフラグ(true:連続モード有効)
	 */
	protected void bunkoNextstep( boolean aContinum ) {
		// Outside continuous mode the page's links are visited in order before the page changes;
		// e.g. with 3 links index 1 moves to 2, and index 2 moves to the next page.
		if ( ( m_nBunkoLinkIndex + 1 < m_nBunkoLinkCount ) && ( ! aContinum ) ) {
			// 次のハイパーリンクに移動
			m_nBunkoLinkIndex++;
			drawBunko( m_BSImage.m_graDisp, false );
			setUpdate( true );
		} else {
			m_Touch.setTouchEventEnable( false );
			switch ( m_bk_waitTime ) {
				// Wait-time 254 or 251 blocks forward steps.
				case 254: case 251:
				break;
				default:
					// 次ページが存在する場合
					if ( ( m_nBunkoNo + 1 ) < m_face.getFileMax() ) {
						switch ( m_bk_waitTime ) {
						// Wait-time 253 or 250 on a page with a successor finishes the contents
						// instead of turning the page, as on the last page.
						case 253: case 250:
							m_bunkoEvt.resetBunkoWaitTimeAutoStep();
							m_menu.selContentsFinish();
							break;
						default:
							int nNo = m_nBunkoNo + 1;
							// 次ページの取得を開始
							int LoadRet = m_async.asyncGetFile( nNo, false );
							boolean fExists = false;
							switch ( LoadRet ) {
							case 0:
								break;
							case 1:
								fExists = true;
								break;
							default:
								m_error.procError( new BSException( LoadRet ) );
								break;
							}
							if ( fExists ) {
								if ( setupBunkoKoma( nNo, false ) ) {
									if ( ! setupBunkoPageSE() ) {
										m_bunkoSnd.setupBunkoPageBgm( m_bk_bgmNo, m_nBunkoBgmCount );
									}
									m_bunkoEvt.setupBunkoWaitTimeAutoStep( m_bk_waitTime, false );
									// Non-continuous steps select the first link of the new page,
									// continuous steps none.
									int nEndHyplink = aContinum == false ? 0 : 2;
									if ( ! setupBunkoTurnover( false, nEndHyplink ) ) {
										setBunkoHyplinkIndex( nEndHyplink );
										drawBunko( m_BSImage.m_graDisp, false );
										m_bunkoEvt.setupBunkoPageEvent( m_bk_eventNo, m_bk_eventParam );
									}
									setUpdate( true );
								}
							}
							break;
						}
					} else {
						// 次ページが無い場合
						m_bunkoEvt.resetBunkoWaitTimeAutoStep();
						m_menu.selContentsFinish();
					}
				break;
			}
			m_Touch.setTouchEventEnable( true );
		}
	}

	/**
	 * コマ描画処理
	 */
	protected void drawBunko()
	{
		drawBunko( m_BSImage.m_graDisp, false );
	}

	/**
	 * イラスト数取得処理
	 * @return イラスト数
	 */
	protected int getBunkoIllustCount()
	{
		return ( m_nBunkoIllustCount );
	}

	/**
	 * 文庫ビュワージャンプ先ページ取得処理
	 * @return ジャンプ先ページ(無効時は0)
	 */
	public int getBunkoJumpPage()
	{
		int nPageNO = 0;
		// Returns the first jump entry only when it is not 0xffff and lies from 1 to page count
		// minus 1; e.g. with 10 pages an entry of 12 gives 0.
		if ( ( m_nBunkoKomajumpList != null ) && ( m_nBunkoKomajumpList[0] != 0xffff ) ) {
			if (m_nBunkoKomajumpList[0] < m_face.getFileMax() && m_nBunkoKomajumpList[0] > 0)
				nPageNO = m_nBunkoKomajumpList[0];
		}
		return ( nPageNO );
	}

	/**
	 * ページ番号取得
	 * @return ページ番号
	 */
	public int getBunkoNo()
	{
		return ( m_nBunkoNo );
	}

	/**
	 * 右スクロールフレーム番号取得処理
	 * @return フレーム番号
	 */
	protected int getBunkoRScrlFrameNo()
	{
		return ( m_nBunkoRScrlFrameNo );
	}

	/**
	 * コマ文字列取得処理
	 * @param nIndex インデックス
	 * @return 文字列オブジェクト
	 */
	protected String getBunkoString( int nIndex )
	{
		String strResult = null;
		// An index at or past the count returns null; the bytes after the two-byte length are
		// decoded with the platform default charset, and a decoding error also returns null.
		if ( nIndex < m_nBunkoStrCount ) {
			int nOff = m_nBunkoStrAdr[nIndex];
			int nLength = 0;
			if ( m_fVT ) {
				nLength = BSLib.getUShort( m_pbBunkobin, nOff );
			}
			else {
				nLength = BSLib.getUShortR( m_pbBunkobin, nOff );
			}
			nOff += 2;
			try {
				strResult = new String( m_pbBunkobin, nOff, nLength );
			} catch (Exception e) { /* */ }
		}
		return ( strResult );
	}

	/**
	 * コマ情報取得処理
	 * @return コマ情報
	 */
	protected byte[] getBunkobin()
	{
		return ( m_pbBunkobin );
	}

	/**
	 * フレームリストオフセット取得処理
	 * @return フレームリストオフセット
	 */
	protected int getFrameListOff()
	{
		return ( m_bk_frameListOff );
	}

	/**
	 * 表示方向取得
	 * @return 表示方向
	 */
	protected int getSwapXY() {
		return ( m_bk_swapXY );
	}

	/**
	 * 綴じ方向判定処理
	 * @return true:左綴じ, false:右綴じまたは未設定
	 */
	public boolean isLeftBinding() {
		// null means no page with swap other than 2 has been loaded yet.
		if ( isLeftBinding == null ) {
			return ( false );
		}
		return ( isLeftBinding.intValue() != 0 );
	}

	/**
	 * 43フォーマット判定処理
	 * @return true:43フォーマット, false:42フォーマット
	 */
	protected boolean isVT()
	{
		return ( m_fVT );
	}

	/**
	 * オプションメニュー実行処理(文庫ビュワー)
	 */
	public void optionMenuBunkoview() {
		int nOptionCode = m_canvas.getActionOptionMenuCode();
		// A negative code means no option menu action is pending.
		if ( nOptionCode < 0 ) {
			return;
		}
		final ResOptionMenu[] values = ResOptionMenu.values();
		// The ordinal of values()[n] is n, so the switch is on nOptionCode itself.
		switch ( values[nOptionCode].ordinal() ) {
		case 18:
			if ( ! m_face.isDisenableMoveMenu() ) {
				if ( m_menu.procMovemenu( m_nBunkoNo ) ) {
					setUpdate( true );
				}
			}
    		break;
    	case 17:
			int retMainMenu = m_menu.procMainmenu();
			switch( retMainMenu ) {
			case BSMenuDef.RESULT_INDEX:
				int nJumpPage = m_menu.getJumpTablePage();
				// Unlike the key path, the table page is mapped through moveIndex with the current
				// segment.
				moveIndex( nJumpPage );
				break;
			case BSMenuDef.RESULT_FIHISH_APPLICATION:
				m_fBunkoViewerResult = false;
				setProcLoop( getProcSP() - 1, false );
				m_canvas.exit();
				break;
			}
			setUpdate( true );
			break;
		}
    	m_canvas.resetActionOptionMenuCode();
	}

	/**
	 * 文庫イラスト表示処理
	 * @param canvas 描画先キャンバス
	 * @param fUpdate 描画パラメータ
	 */
	public void paintBunkoIllust( Graphics canvas, int fUpdate )
	{
		if ( m_face.isWideMode() ) {
			// Wide mode rotates the canvas 180 degrees around the real display centre and restores
			// it after drawing.
			canvas.drawCanvasTurn( 180.0f, m_rcRealDisp[2] / 2, m_rcRealDisp[3] / 2 );
		}
		boolean bOPexec = renderBunkoOption( m_nScale );
		m_bunkoEvt.paintBunkoIllust( canvas, fUpdate, bOPexec );
		if ( m_face.isWideMode() ) {
			canvas.drawCanvasRestore();
		}
	}

	/**
	 * 文庫ビュワー表示処理
	 * @param canvas 描画先キャンバス
	 * @param fUpdate 描画パラメータ
	 */
	public void paintBunkoview( Graphics canvas, int fUpdate ) {
		if ( m_face.isWideMode() ) {
			canvas.drawCanvasTurn( 180.0f, m_rcRealDisp[2] / 2, m_rcRealDisp[3] / 2 );
		}
		boolean bOPexec = false;
		// A running page event paints instead of the page image; otherwise the display image is
		// copied with copyWide.
		if ( ! m_bunkoEvt.paintBunkoEvent( canvas, true ) ) {
			bOPexec = renderBunkoOption( m_nScale );
			BSLib.copyWide( canvas, m_BSImage.m_imgDisp, null, m_rcDisp, m_rcScrDisp, m_nScale, bOPexec );
		}

		drawBunkoGauge( canvas, true );
		if ( m_face.isWideMode() ) {
			canvas.drawCanvasRestore();
		}

		/* デバッグ表示 */
		paintDebugview( canvas );
	}

	/**
	 * 文庫ビュワー処理
	 * @return true:目次ページへ戻る, false:文庫ビュワー終了
	 */
	public boolean procBunkoview() {
		// Pushes process 22; getProcSP() - 1 is the loop index used by every call below until
		// popProc.
		m_canvas.pushProc( 22 );
		if ( ! setupBunkoview() ) {
			// A setup failure is reported, but the loop still runs unless the canvas reports the
			// application finishing.
			m_error.procError( new BSException( ErrorCode.ERRCODE_SETUPVIEW ) );
		}
		if ( ! m_canvas.isAppFinish() ) {
			setUpdate( true );
			repaint();
			try {
				setProcLoop( getProcSP() - 1, true );
				m_canvas.setOptionMenuVisible( true );
				m_Touch.setTouchEventEnable( true );
				// Each pass sleeps 40 ms; while suspended it blocks in waitRun.
				while ( isProcLoop( getProcSP() - 1 ) ) {
					if ( m_canvas.isSuspending() ) {
						m_canvas.waitRun();
					} else {
						// Work runs only when no repaint is pending, and the first handler that
						// acts ends the pass: transition, page event, right-scroll, then fetch
						// progress, dialog and auto-step; BGM resume, keys and options run only
						// when none of these acted.
						if ( ! isUpdate() ) {
							if (
									! bunkoTransition()
									&& ! m_bunkoEvt.bunkoPageEvent()
									&& ! m_bunkoRScrl.bunkoRScrlScrl()
									) {
								m_async.fileLD( m_nBunkoNo );
								if ( ! bunkoDialogSelectedIndex() ) {
									if ( ! m_bunkoEvt.bunkoWaitTimeAutoStep() ) {
										m_bunkoSnd.resumeBunkoBgm( m_nBunkoBgmCount );
										keyCheckBunkoview();
										optionMenuBunkoview();
									}
								}
							}
							// When a handler ended the loop the pending repaint is dropped.
							if ( ! isProcLoop( getProcSP() - 1 ) ) {
								setUpdate( false );
							}
							if ( isUpdate() ) {
								repaint();
							}
						}
					}
					Thread.sleep( 40L );
				}
			} catch (InterruptedException e) { /* */ }
		}
		// Runs on every path, including an interrupt and a failed setup.
		exitBunkoview();
		m_canvas.popProc();
		return ( m_fBunkoViewerResult );
	}

	/**
	 * 右スクロール時間設定
	 * @param nAccel スクロール時間(ミリ秒)
	 */
	public void setRScrlScrollMillis( long nAccel ) {
		if ( m_bunkoRScrl != null ) {
			m_bunkoRScrl.setRScrlScrollMillis( nAccel );
		}
	}

	/**
	 * 文庫ビュワーハイパーリンク設定処理
	 * @param nEndHyplink 設定種別(0:先頭, 1:終端, 2:選択無し)
	 */
	void setBunkoHyplinkIndex( int nEndHyplink )
	{
		// Type 0 selects the first link, 1 the last, 2 none; with no links the index stays 0, and
		// type 2 keeps index 0 when slot 0 is the page-0 placeholder.
		m_nBunkoLinkIndex = 0;
		if ( m_nBunkoLinkCount > 0 ) {
			if ( nEndHyplink == 1 ) {		// 終端
				m_nBunkoLinkIndex = m_nBunkoLinkCount - 1;
			} else if ( nEndHyplink == 2 ) {
				if ( m_nBunkoLinkAdr[0] != 0 ) {
					m_nBunkoLinkIndex = -1;
				}
			}
		}
	}

	/**
	 * 右スクロールフレーム番号設定
	 * @param CurFrm フレーム番号
	 */
	protected void setBunkoRScrlFrameNo( int CurFrm )
	{
		m_nBunkoRScrlFrameNo = CurFrm;
	}

	/**
	 * 文庫ビュワー効果音コマ発声処理
	 * @param nIndex コマインデックス
	 * @param nSndCode サウンドコード
	 * @param bSndLoop true:ループ設定, false:ループ非設定
	 * @return true:コマ発声処理成功, false:コマ発声処理失敗
	 */
	protected boolean setupBunkoSE( int nIndex, int nSndCode, boolean bSndLoop ) {
		// Uses the sound table found by the page loader.
		return ( m_bunkoSnd.setupBunkoSE( m_bk_sndtblAdr, m_bk_sndtblCount, nIndex, nSndCode, bSndLoop ) );
	}

	/**
	 * 文庫ビュワータップイベント処理
	 * @param nPos タップ座標
	 * @return タッチ処理結果コード
	 */
	public int touchReleasedBunkoTap( Coordinate nPos )
	{
		// Returns 0 during a page event and after a plain step, 20 when the tap does nothing, 23
		// after a link hit.
		if ( m_bunkoEvt.isEvent() ) {				// ページイベント中はタッチで進まない
			return ( 0 );
		}
		if ( m_bunkoTrans.isKomaTrs() ) {
			return ( 20 );
		}
		// With no links on the page the tap does nothing.
		if ( m_nBunkoLinkCount <= 0 ) {
			return ( 20 );
		}
		if ( m_nBunkoLinkIndex >= 0 ) {
			if ( ( m_nBunkoLinkIndex < 0 ) || ( m_nBunkoLinkIndex >= m_nBunkoLinkCount ) ) {
				return ( 20 );
			}
			// When a real link is selected the tap must hit a box; with no selection or the
			// placeholder selected it steps forward.
			if ( m_nBunkoLinkAdr[m_nBunkoLinkIndex] != 0 ) {
				int rcDisp[] = new int[4];
				// Each box is clipped to this display rectangle, then converted with zoomRECT mode
				// 2 before the hit test against the screen rectangle.
				BSLib.setRECT( rcDisp, 0, 0, m_rcDisp[2], m_rcDisp[3] );
				int nBoxNum;
				for ( int i = 0; i < m_nBunkoLinkCount; i++ ) {
					int nOff = m_nBunkoLinkAdr[i];
					if ( nOff == 0 ) {
						continue;
					}
					int rc[] = new int[4];
					nBoxNum = BSLib.getByte( m_pbBunkobin, nOff );
					nOff++;
					for ( int j = 0; j < nBoxNum; j++ ) {
						getBunkoHyperlinkBox( rc, nOff );
						if ( ( rc[2] > 0 ) && ( rc[3] > 0 ) ) {
							if ( BSLib.intersectRect( rc, rcDisp, rc ) ) {
								BSLib.zoomRECT( rc, rc, m_nScale, 2 );
								if ( nPos.isInsideRect( rc, m_rcScrDisp ) ) {
									// Setting i - 1 and stepping forward selects link i, since i
									// is always below the link count.
									m_nBunkoLinkIndex = i - 1;
									bunkoNextstep( false );
									repaint();
									return ( 23 );
								}
							}
						}
						nOff += 8;
					}
				}
				return ( 20 );
			}
		}
		bunkoNextstep( false );
		repaint();
		return ( 0 );
	}

	/** 文庫イラスト数 */
	private int				m_nBunkoIllustCount;

	/** 文庫リンク数 */
	private int				m_nBunkoLinkCount;

	/** 文庫リンクインデックス */
	private int				m_nBunkoLinkIndex;

	/** 文庫ページ番号 */
	private int				m_nBunkoNo;

	/** 文庫右スクロールフレーム番号 */
	private int				m_nBunkoRScrlFrameNo;

	/** 文庫BGM数 */
	private int				m_nBunkoBgmCount;

	/** 文庫ジャンプリスト数 */
	private int				m_nBunkoKomajumpListCount;

	/** 文庫コマ文字列数 */
	private int				m_nBunkoStrCount;

	/** 文庫フレームリスト数 */
	private int				m_bk_frameListCnt;

	/** 文庫フレームリスト読み取り開始位置 */
	private int				m_bk_frameListOff;

	/** 文庫BGM番号 */
	private int				m_bk_bgmNo;

	/** 文庫ページ切替エフェクト番号 */
	private int				m_bk_effectNo;

	/** 文庫ページ切替エフェクト時間 */
	private int				m_bk_effectTime;

	/** 文庫ページイベント番号 */
	private int				m_bk_eventNo;

	/** 文庫ページイベントパラメータ */
	private int				m_bk_eventParam;

	/** 文庫表示方向 */
	private int				m_bk_swapXY;

	/** 文庫背景色 */
	private int				m_bk_rgbBack;

	/** 文庫効果音番号 */
	private int				m_bk_soundNo;

	/**
	 * Offset of the first entry of the page's sound table in m_pbBunkobin, 0 when absent.
	 */
	private int				m_bk_sndtblAdr;

	/**
	 * Number of entries in that sound table.
	 */
	private int				m_bk_sndtblCount;

	/**
	 * Page wait time from header byte 11; values 250 to 254 block or redirect steps in
	 * bunkoPrevstep and bunkoNextstep, and it is passed to the auto-step helper.
	 */
	private int				m_bk_waitTime;

	/** 文庫ビュワー戻り値(true:目次ページへ戻る, false:終了) */
	private boolean			m_fBunkoViewerResult = false;

	/**
	 * Page transition helper; null after exitBunkoview.
	 */
	private BSKomaTrans		m_bunkoTrans = null;
	/** 文庫トランジションフラグ */
	private boolean			m_fBunkoTrs;
	/** 文庫トランジション終了時ハイパーリンク設定種別 */
	private int				m_nBunkoTransEndHyplink;
	/** 文庫ビュワーBGMクラス */
	protected BSBunkoSnd			m_bunkoSnd = null;
	/** 文庫ビュワーイベントクラス */
	public BSBunkoEvent			m_bunkoEvt = null;
	/** 文庫ビュワー右スクロールクラス */
	private BSbunkoRScrl	m_bunkoRScrl = null;

	private BSMenu			m_menu = null;
	protected BSMedia			m_media = null;

	/** BSキャンバスクラス */
	private AbstractBSCanvas			m_canvas = null;
	/** BSビュワークラス（親） */
	private AbstractBSViewer			m_parent = null;

	/** BSエラークラス */
	private BSError			m_error = null;

	/** BS Face Clazz */
	private BSFace			m_face = null;
	/**
	 * May be null; every use in this class is guarded.
	 */
	private BSComposite		m_master = null;

	/** BSダウンロードクラス */
	private AbstractBSDL			m_dl = null;
	/**
	 * Starts page fetches; result 0 means still fetching, 1 ready, others are error codes.
	 */
	private AbstractBSAsync			m_async = null;

	/** BSイメージクラス */
	private BSCanvasImage			m_BSImage = null;

	/** BSタッチクラス */
	private BSTouch			m_Touch = null;

	/** 文庫ビュワー表示領域 */
	private int				m_rcRealDisp[]	= new int[4];
	/** 文庫ビュワー表示領域 */
	private int				m_rcScrDisp[]	= new int[4];
	/**
	 * Display rectangle as x, y, w, h; drawing uses its width and height.
	 */
	private int				m_rcDisp[]		= new int[4];

	/** 文庫ビュワー表示拡大率 */
	private int				m_nScale = 100;

	/** 文庫コマ情報 */
	private byte [] m_pbBunkobin	= null;

	/** 文庫キャラクターイメージ座標 */
	private int		[] m_chX		= null;
	private int		[] m_chY		= null;
	private int		[] m_chW		= null;
	private int		[] m_chH		= null;	// フォント表示用幅、高さ

	/**
	 * Jump pages from the character table, or null.
	 */
	private int		[] m_nBunkoKomajumpList	= null;

	/** 文庫ビュワーリンクコードオフセット */
	private int[]			m_nBunkoLinkAdr	= new int[256];
	/** 文庫ビュワー文字オフセット */
	private int[]			m_nBunkoStrAdr	= new int[256];

	/** ゲージ枠線色 */
	private static final int	BK_GAUGE_COL		= 0x4C4C4C;
	/**
	 * Offsets inside the chunk at dwOff, used by the character-table loaders.
	 */
	private static final int	BUNKO_INFO_ILLUSTCNT= 4;
	private static final int	BUNKO_OFFTBL40_BGM	= 8;
	private static final int	BUNKO_OFFTBL_CTBL	= 4;
	private static final int	BUNKO_OFFTBL_INFO	= 0;

	/** 43フォーマットフラグ */
	private boolean			m_fVT	= false;
	/**
	 * Left binding decided from the first page whose swap is not 2; null until then.
	 */
	private Integer isLeftBinding = null;
}
