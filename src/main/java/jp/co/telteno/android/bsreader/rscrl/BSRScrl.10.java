package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements			BSDef
{
	// フィールド
	private AbstractBSCanvas				m_canvas			= null;			// 自身を所有するキャンバス
	private BSFace							m_face				= null;			// 読み取り定義
	private BSComposite						m_master			= null;			// マスタクラス
	private BSCanvasImage					m_BSImage			= null;			// イメージの管理
	private BSTouch							m_Touch				= null;			// タッチ管理
	private ExtentionPage					m_rscrlExtentionPage = null;		// ページ拡大表示

	public  boolean							m_fUseRSImgcash		= false;		// RSイメージキャッシュに利用可能

	private boolean							m_fLeftBinding;						// 左綴じ
	private boolean							m_fScrollBack;						// スクロール戻り指定

	private int[]							m_rcScrDisp			= new int[4];	// 見開きディスプレイ
	private int[]							m_rcDisp			= new int[4];	// シングルディスプレイ
	private int[][]							m_ptPageOff			= null;			// ページオフセット位置
	private byte[]							m_pbPage			= null;			// ページ面構築に必要なデータ
	private int[]							m_nFrameNo			= null;			// 現在フレーム
	private int[]							m_nPlaneAtr			= null;			// プレーンアトリビュート
	/**
	 * Index 0 is the block column and index 1 is the block row being rendered.
	 */
	private int[]							m_nPlaneRenderCount	= null;			// プレーンレンダリングステータス(カウンタ×２)
	private int[]							m_nPlaneRenderOff	= null;			// プレーンレンダリングステータス(オフセット×２)
	private int[]							m_ptPageOffBkup		= null;

	/**
	 * 見開き閲覧関連
	 */
	private boolean							m_fWithSmallpage;					// 小ページ指定時見開き閲覧
	private boolean							m_fRScrlConstSeqScrl;				// 見開きシーケンスフレーム表示固定(1:表示固定 0:可変)
	private boolean							m_fRScrlSeqScrl		= false;		// 見開きシーケンスフレーム処理中(1 処理中 0 処理終了)
	private int								m_nBlockW;							// 1頁のブロック数(横方向)
	private int								m_nBlockH;							// 1頁のブロック数(縦方向)
	private int								m_nPlaneRenderStep;					// プレーンレンダリングステップ 0:ヘッダ読み、1:ブロック画像生成、2:ブロックの貼り付け 99:終了
	private boolean							m_fRScrlSecScrlBeginMes = false;	// 見開き閲覧開始メッセージ
	private int								m_nRScrlBank;						// 見開きバンク
	private int								m_nTblOff;							// ブロックオフセットテーブルのオフセット
	private int								m_nTblSize;							// ブロックオフセットテーブルのサイズ
	private int								m_nBlkOff;							// ブロックのイメージのオフセット
	private int								m_nBlkSize;							// ブロックのイメージのサイズ

	/**
	 * フレームシーケンス関連
	 */
	protected int							m_nFrameMax;						// 全フレーム数
	protected int							m_nFrameNoBkup;

	/**
	 * ターンページ関連
	 */
	int										m_nPageNo;							// 現在のページ番号
	private int								m_nPageTrs;							// ターンページ指定(1 nextPage, 2 prevPage, 0 none)
	private int								m_nPageTrsCount;					// ターンページカウンタ
	private int								m_rgbPageBack;						// 面外の背景色

	/**
	 * 改ページバルーン関連
	 */
	public  int[][]							m_rcPlaneRect	= null;				// ページプレーン領域
	public  int								m_nBalloonListCount;				// バルーンリスト数
	public  int								m_nBalloonIndex;					// バルーンリスト選択
	private byte[]							m_bBalloonAtr	= null;				// バルーンアトリビュート
	private byte[]							m_bBalloonParam	= null;				// バルーンアトリビュートパラメータ
	private int								m_nExpandBallonNo;					// 拡大表示中のバルーン

	/**
	 * ズーム関連
	 */
	private int[]							m_rcZoomPlaneRect	= null;			// ズームページプレーン領域
	private int [] 							m_rcZoomDisp		= new int[4];	// 現在ズーム表示位置
	private byte[]							m_pbZoomPage		= null;			// ページ面構築に必要なデータ
	private int[]							m_szZoomBlock		= null;			// ブロックサイズ
	private int								m_nZoomPage;						// 縮小表示するページ(-1:なし)
	private int								m_nScale			= 100;			// ズーム尺度(%)
	private int								m_nScaleFit			= 100;			// フィット時尺度(%)

	/**
	 * イベントコード関連
	 */
	private int								m_nEventcodeId;						// イベントコード id
	private int								m_nEventcodeParam;					// イベントコード param
	private int								m_nEventcodeDependFrame;			// イベントコードの依存フレーム

	private boolean touchRScrlPagejump() {					// タッチリスナ 種別： RScrl ターンページ

		if( m_Touch.isTouchStart()) return false;

		BSDialog dialog = m_canvas.m_dialog;

		// ダイアログ表示中の場合は処理しない
		if (dialog != null && dialog.isShowing()) {

			// Both flags are cleared so a tap made while the dialog was open is not acted on after
			// it closes.
			m_Touch.m_fTouchPrev = false;
			m_Touch.m_fTouchNext = false;

			return false;

		}

		// ページ遷移指定されていない場合
		if(m_Touch.m_fTouchPrev==false && m_Touch.m_fTouchNext==false) {

			// 縮小表示のとき
			if(m_nZoomPage>=0){

				// A tap with no direction while a zoomed-out page is pending rebuilds that page,
				// cancels any turn and clears the pending page number.
				createZoomPage( m_nZoomPage );

 				this.m_nPageTrs = 0;

				m_nZoomPage = -1;

				// 再描画
				setUpdate( true );

				return true;

			}

		}else{

			// ズーム表示位置の境界からはみ出した分をページオフセットにする
			int[] rscrlPageOff = new int[2];
			int[] disp = new int[4];

			BSLib.copyRECT(disp, m_rcZoomDisp);

			// Clamp the zoom view to the page edges first, so the offset stored for the bank stays
			// inside the plane before the page changes.
			rscrlGetPageEdgePos( m_rcPlaneRect[0], disp, m_ptPageOff[m_nRScrlBank], rscrlPageOff );		// DispとOffsetの境界を見極める
			rscrlGetPageOverOffset( rscrlPageOff, disp );												// 境界からはみ出した領域をOffsetとする

			setPageOffset( rscrlPageOff, m_nRScrlBank );


			// ページ拡大表示中は元に戻す
			if( ExtentionPage.rscrlIsExpandingPage( m_rscrlExtentionPage ) ){

				rscrlExpandPageRestore( );

			}else{

				this.setuptouchRScrlPagejumpScroll();

				// 前ページ方向のタッチ
				if( m_Touch.m_fTouchPrev ) {
					// The turn animation is queued only when prevRScrlPage returns false. Value 2
					// plays the previous-page transition and 1 the next-page one, and left binding
					// swaps them so the motion follows the reading direction.
					if( prevRScrlPage() == false ) {
						this.m_nPageTrs = 2;
						// 左綴じモード時は移動方向反転
						if( m_fLeftBinding ) this.m_nPageTrs = 1;
					}
				}
				// 次ページ方向のタッチ
				else {
					if( nextRScrlPage() == false ) {
						this.m_nPageTrs = 1;
						// 左綴じモード時は移動方向反転
						if( m_fLeftBinding ) this.m_nPageTrs = 2;
					}
				}
			}
			m_Touch.m_fTouchPrev	= false;
			m_Touch.m_fTouchNext	= false;
		}
		return touchRScrlPagejumpScroll();
	}


	private boolean touchRScrlPagejumpScroll() {
		//
		// ページスクロールアニメーション
		//

		if(this.m_nPageTrs==0)return false;			// none

		/*スクロールの終了ステータスセット*/
		if( m_nPageTrsCount >= 500 ){
			this.m_nPageTrs = 0;
			/*オプションメニューを表示*/
			setOptionMenuVisible(true);
			this.m_Touch.setTouchEventEnable( true );															//イベントキューを有効にする
			return false;
		}
		/*スクロールの開始ステータスセット*/
		if(m_nPageTrsCount==0){
			// Touch input and the option menu stay disabled for the whole animation, and both are
			// restored only in the end branch.
			this.m_Touch.setTouchEventEnable( false );															//イベントキューを無効にする
			/*オプションメニューを非表示*/
			setOptionMenuVisible(false);
		}

		// Starting from 0, the counter reaches 120, 240, 360, 480 and 600, so there are five
		// transition frames before the call that sees 600 >= 500 ends the animation. The start
		// branch only runs while the counter is 0.
		m_nPageTrsCount	+=	120;

		if(this.m_nPageTrs==1){
			rscrlNextTransition( m_BSImage.m_graDisp );
		}else if(this.m_nPageTrs==2){
			rscrlPrevTransition( m_BSImage.m_graDisp );
		}

		return true;
	}

	private void wideResImageTurn(){

		// Each call rotates the images again, so this must run only once per set of resource
		// images.
		if(!(m_master!=null	&&m_master.chkFormFirstEnd(3))
				&& m_face.isWideMode()){
			System.gc();
			wideResImageTurn( 2 );		// ResImage.RS_FSPAGE_L

			wideResImageTurn( 3 );		// ResImage.RS_FSPAGE_R

			wideResImageTurn( 4 );		// ResImage.RS_FSCUR_D

			wideResImageTurn( 5 );		// ResImage.RS_FSCUR_L

			wideResImageTurn( 6 );		// ResImage.RS_FSCUR_R

			wideResImageTurn( 7 );		// ResImage.RS_FSCUR_U

			wideResImageTurn( 8 );		// ResImage.RS_FSTURN_LD

			wideResImageTurn( 9 );		// ResImage.RS_FSTURN_LU

			wideResImageTurn( 10 );		// ResImage.RS_FSTURN_RD

			wideResImageTurn( 11 );		// ResImage.RS_FSTURN_RU

			wideResImageTurn( 12 );		// ResImage.RS_SCALE_UP_ON

			wideResImageTurn( 13 );		// ResImage.RS_SCALE_UP_OFF

			wideResImageTurn( 14 );		// ResImage.RS_SCALE_DOWN_ON

			wideResImageTurn( 15 );		// ResImage.RS_SCALE_DOWN_OFF

		}

	}

	private void wideResImageTurn( int type ){

		Image tempImage;

		// The rotated copy has to be made before the source is recycled, because the copy is built
		// from it.
		tempImage = Image.createImage(m_BSImage.m_resImg[type], 270.f );

		m_BSImage.m_resImg[type].recycle();

		m_BSImage.m_resImg[type]=null;

		m_BSImage.m_resImg[type]=tempImage;


	}

	/**
	 * 見開き閲覧中のON/OFF fRScrlSecScrl
	 */
	public boolean	chgRScrlSeqScrl(){

		/*フリースクロール不可の場合は見開き閲覧を開始しない*/
		if(!m_fRScrlSeqScrl) {
			if(m_face.isNoFreeScroll()) {
				return false;
			}
		}


		if( m_fRScrlSeqScrl == false ){

			if( setupRScrlSeqScrl() ){
				m_fRScrlSeqScrl = true;
				m_fRScrlSecScrlBeginMes = true;									// 見開きメッセージ
				setUpdate( true );												// 再描画
				return true;
			}

		}else{

			if( !m_fRScrlConstSeqScrl ){

				this.exitRScrlSeqScrl( );										// 終了スクロールアニメーション(見開きシーケンス関数)

				m_fRScrlSeqScrl = false;

				return true;

			}

		}

		return false;

	}

	/**
	 * 表示領域を背景色で塗りつぶす
	 */
	public void clearImageDisp()
	{
		BSLib.fillOffscr( null, m_BSImage.m_graOff, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );
		BSLib.fillOffscr( null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );
	}

	/**
	 * 見開き表示 描画セットアップ
	 */
	protected boolean createRSImage2( boolean redraw )
	{
		return createRSImage2( m_pbZoomPage, m_rcZoomPlaneRect, m_szZoomBlock, redraw );
	}

	protected boolean createRSImage2( byte[] rscrlPage, int[] plane, int[] block, boolean redraw )
	{

		int		zoomTilePercent;
		int[]	offset = new int[2];

		// Once the whole page has been assembled, rendering is skipped and success is reported at
		// once.
		if( m_fUseRSImgcash ) return true;
		if( m_nPlaneRenderStep == 99 ) return false;

		// Each call runs one step: 0 locates the next block, 1 decodes it, 2 pastes it and returns
		// to 0. The caller must keep calling, and true is returned only after a block has been
		// pasted. Step 99 stops all further work and keeps returning false.
		switch(m_nPlaneRenderStep){
		//===========================================================================
	case 0:
	//===========================================================================
			try {

				zoomTilePercent			= block[0];

				// Ceiling division gives the number of blocks needed to cover the plane. For
				// example, a plane 1000 wide with blocks 256 wide needs (1000 + 255) / 256 = 4
				// columns, and the last one is partial.
				m_nBlockW				= (plane[2] + (zoomTilePercent-1)) / zoomTilePercent;

				zoomTilePercent			= block[1];

				m_nBlockH				= (plane[3] + (zoomTilePercent-1)) / zoomTilePercent;

				m_nTblOff				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											0 );								// ブロックのイメージテーブルのオフセット

				m_nTblSize				= 0;
				if( m_nTblOff != 0 ){
				m_nTblSize				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											1 ) - m_nTblOff;					// ブロックのイメージテーブルのサイズ
				}

				// Entries 0 and 1 of the offset table bound the shared table data. Block entries
				// start at index 1 in row-major order, so block (col 2, row 1) with 4 columns uses
				// index 4*1 + 2 + 1 = 7, and its size is entry 8 minus entry 7.
				m_nBlkOff				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											m_nBlockW * m_nPlaneRenderCount[1] + m_nPlaneRenderCount[0] + 1 );					// ブロックのイメージのオフセット
				m_nBlkSize				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											m_nBlockW * m_nPlaneRenderCount[1] + m_nPlaneRenderCount[0] + 2 ) - m_nBlkOff;	// ブロックのイメージのサイズ

				zoomTilePercent	= block[0];
				offset[0]		= zoomTilePercent * m_nPlaneRenderCount[0];

				zoomTilePercent	= block[1];
				offset[1]		= zoomTilePercent * m_nPlaneRenderCount[1];

                BSLib.setPOINT( m_nPlaneRenderOff, offset[0], offset[1] );																								// 説明:現在レンダリングの開始点(Point0)

				m_nPlaneRenderStep++;

				return false;

			} catch(Exception e) {
				m_fUseRSImgcash = false;
			}

			// A failure while locating a block ends rendering for good.
			m_nPlaneRenderStep = 99;

			return false;
	//===========================================================================
	case 1:
	//===========================================================================
			try {

				System.gc();

				// The table data, when present, is put in front of the block bytes so the pair
				// decodes as one image.
				byte[] bs = new byte[m_nTblSize + m_nBlkSize];

				if(m_nTblSize>0){
				System.arraycopy(rscrlPage, m_nTblOff, bs, 0, m_nTblSize);
				}

				System.arraycopy(rscrlPage, m_nBlkOff, bs, m_nTblSize, m_nBlkSize);		// ブロックを1つ分だけコピー

				m_BSImage.m_imgCash	= Image.createImage(bs, 0, bs.length );

				m_nPlaneRenderStep++;

				return false;

			} catch(Exception e) {
				m_fUseRSImgcash = false;
				if(m_BSImage.m_imgCash !=null){
					m_BSImage.m_imgCash.recycle();
					m_BSImage.m_imgCash	= null;
				}
				m_nPlaneRenderStep = 99;

				return false;
			}
	//===========================================================================
	case 2:
	//===========================================================================
			try {

				int[] srcRect = new int[4];		// ブロック画像全体の矩形

				BSLib.setRECT( srcRect, 0, 0, m_BSImage.m_imgCash.getWidth(), m_BSImage.m_imgCash.getHeight() );

				// ブロック画像を現在のレンダリング開始点へ貼り付け
				BSLib.copyOffscr( null, m_BSImage.m_imgCash, m_nPlaneRenderOff, m_BSImage.m_graRSPage, srcRect, plane, false );

				if( m_BSImage.m_imgCash != null ){

					m_BSImage.m_imgCash.recycle();
					m_BSImage.m_imgCash	= null;

				}

				// Advances column first and wraps to the next row at m_nBlockW. A row count
				// reaching m_nBlockH means every block has been pasted.
				if( m_nPlaneRenderCount[0] + 1 < m_nBlockW )	m_nPlaneRenderCount[0]++;
				else{
					m_nPlaneRenderCount[0] = 0;
					m_nPlaneRenderCount[1]++;
				}

				paintRSImageable( redraw );

				if(m_nPlaneRenderCount[1]>=m_nBlockH){
					m_fUseRSImgcash = true;
					paintRSImageable( redraw );					// 描画終了
				}

				m_nPlaneRenderStep = 0;
				m_nBlkOff	= 0;
				m_nBlkSize	= 0;

				System.gc();

				return true;

			} catch(Exception e) { }

			m_fUseRSImgcash = false;

			if(m_BSImage.m_imgCash !=null){
				m_BSImage.m_imgCash.recycle();
				m_BSImage.m_imgCash	= null;
			}

			m_nPlaneRenderStep = 99;

			return false;

		}

		return false;

	}


	/**
	 * 見開き表示 バルーン画像セットアップ
	 */
	protected boolean createRSImgBallon()
	{
		if( m_BSImage.m_imgBalloon != null ) {
			m_BSImage.m_imgBalloon.recycle();
			m_BSImage.m_graBallon = null;
		}

		// The balloon parameter is used as the plane index, so it must be a valid row of
		// m_rcPlaneRect.
		int			planeNo	= m_bBalloonParam[m_nBalloonIndex];
		int			rectW	= m_rcPlaneRect[planeNo][2];
		int			rectH	= m_rcPlaneRect[planeNo][3];

		System.gc();

		m_BSImage.m_imgBalloon = Image.createImage(rectW, rectH);
		m_BSImage.m_graBallon  = m_BSImage.m_imgBalloon.getGraphics();

		boolean isSucceed = createRSImage(m_BSImage.m_graBallon, m_BSImage.m_imgBalloon, planeNo);
		if( isSucceed == false ) {
			if( m_BSImage.m_imgBalloon != null ){
				m_BSImage.m_imgBalloon.recycle();
				m_BSImage.m_graBallon	= null;
			}
		}
		return isSucceed;

	}

	/*
	 * ページ描画セットアップ
	 */
	protected boolean createRSImgPage()
	{
		if( m_BSImage.m_imgRSPage != null ) {
			m_BSImage.m_imgRSPage		= null;
			m_BSImage.m_graRSPage		= null;
		}

		int		plane	= 0;
		int		rectW	= m_rcPlaneRect[plane][2];
		int		rectH	= m_rcPlaneRect[plane][3];


		System.gc();
		System.gc();

		m_BSImage.m_imgRSPage = Image.createImage(rectW, rectH);
		m_BSImage.m_graRSPage  = m_BSImage.m_imgRSPage.getGraphics();

		boolean isSucceed = createRSImage(m_BSImage.m_graRSPage, m_BSImage.m_imgRSPage, plane);

		if( !isSucceed ) {

			if( m_BSImage.m_imgRSPage != null ) m_BSImage.m_graRSPage = null;

		}else{

			// This flag marks the page image as complete, so createRSImage2 stops rendering
			// blocks.
			m_fUseRSImgcash = true;

		}

		return isSucceed;

	}

	/**
	 *
	 * 現在の表示領域にあるバルーン領域のリストの生成
	 *
	 * return	true : リストあり false リストなし
	 */
	public boolean createRScrlballoonList(boolean isSmallpageMode, boolean isOminous)
	{

		int[] rcIntersect	= new int[4];	// 重なり領域
		int[] rcFrm		= new int[4];
		int[] rect		= new int[4];
		int[] rcZoom    = new int[4];		// 現在ズーム表示位置

		m_fWithSmallpage = isSmallpageMode;

		/**
		 * 現在のズーム表示位置を取得
		 */
        BSLib.copyRECT( rcZoom, m_rcZoomDisp );									// ズーム表示位置

        // 表示領域をページ基点の領域に変換
        BSLib.setRECT( rect, 0, 0, rcZoom[2], rcZoom[3] );
		// Event rectangles are in page coordinates, so the view is converted before intersecting.
		rectDispToPage( rect, rect, m_nRScrlBank );

		m_nBalloonListCount	= 0;
		m_nBalloonIndex		= 0;

		int		eventMax	= this.getScrlClickEventCount();

		int		rcScrollRectArea;												// イベント領域の面積
		int		rcZoomRectArea;													// ズーム表示領域の面積
		int		rcFrmIntersectArea;												// 重なり領域の面積

				for( int eventIndex = 0; eventIndex < eventMax; eventIndex++ ){

					getScrlClickEventRect( eventIndex, rcFrm );				// フレーム矩形データ部取得

					if( BSLib.intersectRect(rcIntersect, rect, rcFrm)==true ){

						rcScrollRectArea	= rcFrm[2] * rcFrm[3];
						rcZoomRectArea		= rcZoom[2] * rcZoom[3];
						rcFrmIntersectArea	= rcIntersect[2] * rcIntersect[3];

						if( getScrlClickEventCode( eventIndex ) ){

							int		ballonGene		= this.m_nEventcodeDependFrame;

							// 小ページモードの場合
							if( isSmallpageMode ){

								// In small-page mode only events tied to frame 255 qualify, and
								// only the first match is added.
								if( ballonGene == 255 ){

									// With isOminous set, the first qualifying event returns true
									// without finishing the list, so the list count may be
									// partial.
									if(isOminous) return true;
									addRScrlballoonList( eventIndex, m_nEventcodeId, m_nEventcodeParam );

									break;

								}

							}else if( ballonGene != 255 ){

								boolean isOutside;		// リストの対象外

								// A nonzero ballonGene is a 1-based frame number. While that frame
								// is shown, any overlap counts. On other frames the event is
								// dropped at or beyond fit scale, or when less than half of its
								// area is visible.
								if( ( ballonGene != 0 ) && ( m_fRScrlSeqScrl == false ) ){

									if( m_nFrameNo[m_nRScrlBank] == ballonGene - 1 ){

										// 依存フレーム表示中は少しでも重なれば対象
										isOutside = rcFrmIntersectArea <= 0;

									}else{

										isOutside = ( m_nScaleFit <= m_nScale ) || ( rcFrmIntersectArea < ( rcScrollRectArea / 2 ) );

									}

								}else{

									// イベント領域とズーム表示領域のどちらの半分にも満たない場合は対象外
									isOutside = ( rcFrmIntersectArea < ( rcScrollRectArea / 2 ) ) && ( rcFrmIntersectArea < ( rcZoomRectArea / 2 ) );

								}

								if( !isOutside ){
									if(isOminous) return true;
									addRScrlballoonList( eventIndex, m_nEventcodeId, m_nEventcodeParam );
									// The list is capped at 108 entries.
									if(m_nBalloonListCount==108) break;
								}

							}

						}

					}

				}

			m_nExpandBallonNo = 0;

		return ( ( m_nBalloonListCount != 0 )?true:false );

	}

	/**
	 * ページオフセットを移動させ、その位置で再描画する
	 */
	public void dragScrollRScrlRender(int[] pageOff, int nRScrlBank, boolean isNeedUpdate)
	{

		// 回転中は処理しない
		if( m_canvas.isRotationExec() ) return;

		int[] rscrlPageOff = new int[2];

		BSLib.copyPOINT( rscrlPageOff, pageOff );

		// The display is cleared first so areas uncovered by the new offset show the page
		// background.
		BSLib.fillOffscr( null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );				//ディスプレイ背景初期化

		// ページオフセット移動
		setPageOffset( rscrlPageOff, nRScrlBank );

		renderRScrl( isNeedUpdate );

		repaint();

	}

	/**
	 * ドラッグスクロール後の最終スクロール位置で再描画し、現在フレームを更新する
	 *
	 * ページ取得できなければフレームは更新しない
	 *
	 */
	public void dragScrollRScrlRenderEnd(int[] pageOff, int nRScrlBank)
	{

		dragScrollRScrlRender(pageOff, nRScrlBank, true);

		if( m_pbPage == null ) return;

		// 現在フレーム取得
		m_nFrameNo[m_nRScrlBank] = getPeriStepRScrlSeqScrl( );

		return;

	}

	/**
	 * ズーム終了処理
	 */
	public void exitRScrlZoom()
	{

		int[] zoomDisp = new int[4];
		int[] rscrlPageOff = new int[2];

		BSLib.copyRECT( zoomDisp, m_rcZoomDisp );

		// When the zoom view has reached a spread edge, the clamped offset drives a frame change
		// plus scroll animation 3. Otherwise the frame advances in place and the view is
		// re-rendered.
		if( rscrlGetPageEdgePos( m_rcPlaneRect[0], zoomDisp, m_ptPageOff[m_nRScrlBank], rscrlPageOff ) ){

			// 見開きの端に到達している場合はページオフセットを見開きの領域にする
			rscrlGetPageOverOffset( rscrlPageOff, zoomDisp );

			nextRScrlFrame2( rscrlPageOff, getPeriStepRScrlSeqScrl() );

			if( setupRScrlScroll( 3 ) ){
				setScroll( true );
				m_fScrollBack	= false;
			}

		}else{

			nextRScrlFrame();
			this.renderRScrl( true );

		}

		//タッチ操作中でなかったら縮小表示ページを判定する
		if( m_Touch.m_fTouchPrev==false && m_Touch.m_fTouchNext==false ){
			m_nZoomPage = chkZoomPage(m_nScale);
		}

	}

	/**
	 * 現在バルーンアトリビュート取得
	 */
	public int getBalloonAtr()
	{
		return m_bBalloonAtr[m_nBalloonIndex];
	}

	/**
	 * 現在バルーンパラメータ取得
	 */
	public int getBalloonParam()
	{
		return m_bBalloonParam[m_nBalloonIndex];
	}

	/**
	 * ページ表示枠取得
	 */
	public int[] getDisp()
	{
		// Returns a new array, so callers can change it without touching the field.
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcDisp);
		return rect;
	}

	/**
	 * 次に表示される見開きのフレーム取得
	 */
	public void getNextStepRScrlSeqScrl( ){

		if( m_pbPage == null ) return;

		// 次に表示されるフレーム取得
		m_nFrameNoBkup = this.getPeriStepRScrlSeqScrl( );

					// At the last frame the index stays put rather than passing m_nFrameMax.
					if( m_nFrameNoBkup + 1 >= 0 && m_nFrameNoBkup + 1 < m_nFrameMax ){

						m_nFrameNoBkup ++;

					}

		this.getRScrlFramePoint( m_nFrameNoBkup, m_ptPageOffBkup );

		return;

	}

	public int getPageBackColor()
	{
		return m_rgbPageBack;
	}

	/**
	 * ページオフセット取得
	 */
	public int[] getPageOffset(int rScrlBank)
	{
		int[] off = new int[2];
		BSLib.copyPOINT(off, m_ptPageOff[rScrlBank]);
		return off;
	}

	/**
	 * プレーン取得
	 */
	public int[] getPagePlane(int rScrlBank)
	{
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcPlaneRect[rScrlBank]);
		return rect;
	}

	public int getPlaneAtr(int plane)
	{
		return m_nPlaneAtr[plane];
	}

	public int getRScrlBank()
	{
		return m_nRScrlBank;
	}

	public int getRScrlFrameNo(int rScrlBank)
	{
		return m_nFrameNo[rScrlBank];
	}

	public int getRScrlPageNo() {
		return m_nPageNo;
	}

	/**
	 * フィット尺度でのズームオフセット取得
	 */
	public void getRScrlZoomFitOffset(int scale, int[] pageOff, int[] fitOff)
	{
		int[] zoomDisp = new int[4];
		int[] off = new int[2];

		// This works on a local copy, so pageOff is left as passed.
		BSLib.copyPOINT( off, pageOff );

		BSRScrlZoom.getRScrlZoomOffset( off, m_rcDisp, scale, m_nScaleFit );
		BSLib.zoomScrtoDisp( zoomDisp, m_rcDisp, m_nScaleFit, 0 );

		rscrlGetPageEdgePos( m_rcPlaneRect[0], zoomDisp, off, off );
		rscrlGetPageOverOffset( off, zoomDisp );

		BSLib.copyPOINT( fitOff, off );
	}

	public int getScale()
	{
		return m_nScale;
	}

	/**
	 * 見開き画像表示枠取得 現在バンクを基点としていないので使うときには注意
	 */
	public int[] getScrDisp()
	{
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcScrDisp);
		return rect;
	}

	public boolean getUseRSImgcash()
	{
		return this.m_fUseRSImgcash;
	}

	public boolean getWithSmallpage() {
		return m_fWithSmallpage;
	}

	/**
	 * ズーム表示枠取得
	 */
	public int[] getZoomDisp()
	{
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcZoomDisp);
		return rect;
	}
}
