package jp.co.telteno.android.bsreader.rscrl;

import app.util.CommonUtils;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef {

	/**
	 * キャンバス
	 */
	private AbstractBSCanvas m_canvas = null;

	/**
	 * BSView
	 */
	AbstractBSViewer m_parent = null;

	/**
	 * エラーコントロール
	 */
	private BSError m_error = null;

	/**
	 * ファイルアクセスコントロール
	 */
	private BSFace m_face = null;

	/**
	 * 非同期処理コントロール
	 */
	private AbstractBSAsync m_async = null;

	/**
	 * 画像コントロール
	 */
	private BSCanvasImage m_BSImage = null;

	/**
	 * タッチイベント管理
	 */
	private BSTouch m_Touch = null;

	/**
	 * メニュー、ダイアログ管理
	 */
	private BSMenu m_menu = null;

	/**
	 * 現在のページ番号
	 */
	int m_nPageNo;

	/**
	 * 拡張ページコントロール
	 */
	private ExtentionPage m_rscrlExtentionPage = null;

	/**
	 * 描画領域矩形、ページ展開領域矩形
	 */
	private int[] m_rcScrDisp = new int[4];
	private int[] m_rcDisp = new int[4];

	/**
	 * ズーム後の描画領域矩形
	 */
	private int[] m_rcZoomDisp = new int[4];

	/**
	 * ページオフスクリーン有効フラグ 中央、次
	 */
	public boolean[] m_fEnableOffscr = null;

	/**
	 * 次に表示するページのオフセット位置
	 */

	private int[][] m_ptPageOff = null;

	/**
	 * フレーム番号
	 */
	private int[] m_nFrameNo = null;

	/**
	 * 表示中のバンク
	 */
	private int m_nRScrlBank;

	/**
	 * バルーン現在のフレーム
	 */
	public int m_nBalloonIndex;

	/**
	 * バルーン ループ数
	 */
	public int m_nBalloonListCount;

	/**
	 * バルーンイベント
	 */
	private byte[] m_bBalloonList = null;

	/**
	 * バルーン終端キー発生フラグ
	 */
	protected boolean m_fBlnEndKey;

	/**
	 * バルーン終端キーコード
	 */
	protected int m_nBlnEndKey;

	/**
	 * 素材として使用するコンテンツサイズ
	 */
	private int m_nMaterialSize = 0;

	/**
	 * 素材として使用するコンテンツ
	 */
	private byte[] m_pbMaterialbuf = null;

	/**
	 * 各状態を示すフラグまとめ
	 */
	private byte[] m_bInsideFlg = null;

	/**
	 * ページ表示領域 ページ単位の快適スクロール領域を考慮しないページ矩形
	 */
	public int[][] m_rcPlaneRect = null;

	/**
	 * 快適スクロール中か否か
	 */
	private boolean m_fRScrlSeqScrl = false;

	/**
	 * 快適スクロールの全体制御で終点に達した
	 */
	private boolean m_fRScrlSecScrlEndMes = false;

	/**
	 * 快適スクロールの全体制御で起点に達した
	 */
	private boolean m_fRScrlSecScrlBeginMes = false;
	private boolean m_fEventReady; // イベント前処理済み

	/**
	 * レイアウト保存ズーム率
	 */
	private int m_nScale = 100;

	/**
	 * フィットズーム率
	 */
	private int m_nScaleFit = 100;

	/**
	 * 快適スクロールアイコンを自動制御で表示した時点
	 */
	private long m_lnRScrlSeqScrlIconTime;

	/**
	 * ビューワの結果
	 */
	private boolean m_fRScrlViewerResult = false;

	/**
	 * 左綴じ
	 */
	private boolean m_fLeftBinding;

	/**
	 * ページ関係の拡張イベント呼出
	 */
	private int m_nExpandBallonNo;

	/**
	 * 選択肢の処理
	 * 
	 * @return true 状態変化あり false 状態変化なし
	 */
	private boolean rscrlDialogSelectedIndex() {
		BSDialog dialog = m_canvas.m_dialog;
		// While a dialog is showing, pending keys, option menu codes and touch page turns are
		// discarded. This still counts as a state change.
		if (dialog != null && dialog.isShowing()) {
			// ダイアログ表示状態でこのメッソドに来ているということはダイアログ＆オプションメニュー以外のキーはキャンセル
			m_canvas.resetActionOptionMenuCode();
			m_canvas.resetKeyCode();
			m_Touch.m_fTouchPrev = false;
			m_Touch.m_fTouchNext = false;
			return true;
		}

		int process = m_menu.setDialogSelectedIndex();

		// -1 means nothing was selected, so dialog state is left untouched.
		if (process != -1) {
			int dialogIndex = m_canvas.getDialogIndex();
			switch (dialogIndex) {
			case 5: // 終了ダイアログ
				// リーダーをシャットダウンする
				m_canvas.exit();
				break;

			case 3:
				if (process == 1) {
					// 先頭ページへ
					if (rscrlPagejump(0) != true) {
						setProcLoop(getProcSP() - 1, false);
					}
				} else {
					// 制御に戻る
					setProcLoop(getProcSP() - 1, false);
					m_fRScrlViewerResult = true;
				}
				break;

			case 9: // ページジャンプ
				// 指定ページへ移動する
				rscrlPagejump(process);
				break;

			case 13:
				// 制御に戻る
				setProcLoop(getProcSP() - 1, false);
				m_fRScrlViewerResult = true;
				break;
			}

			// Every handled selection redraws and clears the dialog index and selection, even for
			// unknown dialog indexes.
			setUpdate(true);

			// 選択インデックスをリセットする
			BSDialog.resetSelectedIndex();
			// ダイアログ変数のリセット
			m_canvas.setDialogIndex(0);
			return true;
		}

		return false;
	}

	/**
	 * ページ展開
	 * 
	 * @param id
	 *            ページ展開ID
	 */
	private void rscrlExpandPage(int id) {

		// 作成するIDが、存在しないIDなら、中止
		if (m_rscrlExtentionPage == null || id > m_rscrlExtentionPage.getExtentionPageCount()) {
			return;
		}

		// 回転処理中は処理しない
		if (m_canvas.isRotationExec()) {
			return;

		}

		// Captured before the page changes so a switch into or out of sequential scroll can raise
		// the begin or end message flag.
		boolean isScalingSeqScrl = m_fRScrlSeqScrl;

		// Rotation wait and disabled touch bracket the whole change. Both are released at the end
		// even when scaling fails.
		m_canvas.setRotationWaitProcess(true);


		m_Touch.setTouchEventEnable(false);

		// 状態を退避する
		System.arraycopy(m_bInsideFlg, 0, m_rscrlExtentionPage.insideFlagBackUp,
				(m_rscrlExtentionPage.getExpandPageIndex()) * 108, 108);
		int index = m_rscrlExtentionPage.getIndex();

		// 現在のバルーンイベントを退避
		m_rscrlExtentionPage.clickEventgBackUp[index] = m_bBalloonList[m_nBalloonIndex];

		// フレームインデックスを退避
		int frameindex = m_nFrameNo[m_nRScrlBank];
		m_rscrlExtentionPage.setScalingFrameNo(index, frameindex);

		int[] pageoffset = new int[2];

		BSLib.copyPOINT(pageoffset, this.m_ptPageOff[m_nRScrlBank]);

		saveOffsetBookmark(m_nFrameNo[m_nRScrlBank], pageoffset);
		BSLib.copyPOINT(m_rscrlExtentionPage.scalingOffset[index], pageoffset);

		// 拡大すると言う段取りでＩＤを進める
		m_rscrlExtentionPage.setExpandPageNumber(m_rscrlExtentionPage.getExpandPageIndex(), id - 1);
		m_rscrlExtentionPage.incrementExpandPageIndex();

		// 現在の拡張ページの一枚絵を作成
		if (rscrlScalingPage(m_rscrlExtentionPage.getExpandPageNo(m_nPageNo), false)) {
			setupRScrlFrame(m_nRScrlBank, 0, 1);
			setRScrlConstSeqScrl();
			// 有効化
			m_fEnableOffscr[m_nRScrlBank] = true;

			// ページ表示
			renderRScrl(true);
			nextRScrlFrame();
			// イベント検出
			setupRScrlInsideEvent();
			// セットアップと共にＳＥ再生とオートステップング処理があったりするので、リセット
			setupRScrlSndEndAutoStep();
			setupRScrlWaitTimeAutoStep(false);

			if(isScalingSeqScrl!=m_fRScrlSeqScrl){
				if(m_fRScrlSeqScrl){
					m_fRScrlSecScrlBeginMes=true;
				}else{
					m_fRScrlSecScrlEndMes=true;
				}
			}
			
			setUpdate(true);
		}
		m_Touch.setTouchEventEnable(true);
		m_canvas.setRotationWaitProcess(false);
	}

	/**
	 * 復旧
	 */
	private void rscrlExpandPageRestore() {
		// リストア
		boolean isScalingSeqScrl = m_fRScrlSeqScrl;
		if (!ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
			return;
		}

		// 回転処理中は処理しない
		if (m_canvas.isRotationExec()) {
			return;
		}

		m_canvas.setRotationWaitProcess(true);
		m_Touch.setTouchEventEnable(false);

		// 展開を一段戻す
		m_rscrlExtentionPage.decrementExpandPageIndex();
		int scalepageno = m_rscrlExtentionPage.getExpandPageNo(m_nPageNo);

		// The zoom page is used only when the restore lands back on the real current page.
		if (rscrlScalingPage(scalepageno, (scalepageno == m_nPageNo))) {

			// 内包イベントの状態を復元する
			System.arraycopy(m_rscrlExtentionPage.insideFlagBackUp,
					(m_rscrlExtentionPage.getExpandPageIndex()) * 108, m_bInsideFlg, 0,
					108);
			int index = m_rscrlExtentionPage.getIndex();
			// The balloon event saved on expand comes back as the expand balloon number, not into
			// m_bBalloonList.
			m_nExpandBallonNo = m_rscrlExtentionPage.clickEventgBackUp[index];

			// フレームインデックスを復元
			int frameIndex = m_rscrlExtentionPage.getScalingFrameNo(index);

			int[] pageOffset = new int[2];
			// 退避したオフセットを復元
			BSLib.copyPOINT(pageOffset, m_rscrlExtentionPage.scalingOffset[index]);

			// 見る位置を変更
			getRScrlOrientationOffset(frameIndex, pageOffset, pageOffset);
			BSRScrlZoom.getRScrlZoomOffset(pageOffset, m_rcDisp, m_nScaleFit, m_nScale);
			rscrlGetPageEdgePos(m_rcPlaneRect[0], m_rcZoomDisp, pageOffset, pageOffset);
			rscrlGetPageOverOffset(pageOffset, m_rcZoomDisp);

			// フレームのセットアップ
			setPageOffset(pageOffset, m_nRScrlBank);

			setupRScrlFrame(m_nRScrlBank, frameIndex, 0);
			setRScrlConstSeqScrl();
			m_fEnableOffscr[m_nRScrlBank] = true;
			// フレームのレンダリング
			renderRScrl(true);

			nextRScrlFrame();
			// イベント検出
			setupRScrlInsideEvent();

			// セットアップと共にＳＥ再生とオートステップング処理があったりするので、リセット
			setupRScrlSndEndAutoStep();
			setupRScrlWaitTimeAutoStep(false);

			if(isScalingSeqScrl!=m_fRScrlSeqScrl){
				if(m_fRScrlSeqScrl){
					m_fRScrlSecScrlBeginMes=true;
				}else{
					m_fRScrlSecScrlEndMes=true;
				}
			}
			
			// このイベントのときだけバルーンリセット
			if (createRScrlballoonList(false, true)) {
				m_fBlnEndKey = true;
				m_nBlnEndKey = 105;
			}
		}

		m_Touch.setTouchEventEnable(true);
		m_canvas.setRotationWaitProcess(false);

	}


	/**
	 * フレーム境界位置への変位
	 * 
	 * @param nFrm
	 *            フレーム番号
	 * @param ptPageOff
	 *            フレーム矩形
	 * @param ptPoint
	 *            算出した位置
	 */
	private void rscrlGetFrameEdgePos(int nFrm, int[] ptPageOff, int[] ptPoint) {

		// Zeroed first so an nFrm outside 0..3 yields (0,0).
		ptPoint[0] = ptPoint[1] = 0;

		int[] rcZoomDisp = new int[4];
		BSLib.copyRECT(rcZoomDisp, this.m_rcZoomDisp);

		switch (nFrm) {
		case 0:// 右上
			// 右端：フレーム右位置−ページ幅
			ptPoint[0] = ptPageOff[0] + ptPageOff[2] - rcZoomDisp[2];
			// 上端：ページ左上位置
			ptPoint[1] = ptPageOff[1];
			break;
		case 1:// 左上
			// 左上：ページ左上位置
			ptPoint[0] = ptPageOff[0];
			ptPoint[1] = ptPageOff[1];
			break;
		case 2:// 左下
			// 左端：ページ左上位置
			ptPoint[0] = ptPageOff[0];
			// 下端：フレーム底位置−ページ高さ
			ptPoint[1] = ptPageOff[1] + ptPageOff[3] - rcZoomDisp[3];
			break;
		case 3:// 右下
			ptPoint[0] = ptPageOff[0] + ptPageOff[2] - rcZoomDisp[2];
			ptPoint[1] = ptPageOff[1] + ptPageOff[3] - rcZoomDisp[3];
			break;
		}
		return;
	}

	/**
	 * メールイベント
	 * 
	 * @param nBtnNo
	 */
	private void rscrlMailToEvent(int nBtnNo) {
		if (getScrlMatrial(nBtnNo)) {
			String mailTo = null;
			try {
				// Decoded with the platform default charset. On failure nothing is sent, but the
				// buffer is released either way.
				mailTo = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
			}
			if (mailTo != null) {
				m_menu.mailTo(mailTo);
			}
			m_pbMaterialbuf = null;
		}
	}

	/**
	 * 次のバルーンページを表示する
	 * 
	 * @return true 次のバルーンあり false 次のバルーンなし
	 */
	private boolean rscrlNextBalloon() {
		BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		// The offscreen is copied back before the index moves. At the end the index is left equal
		// to the count.
		if (++m_nBalloonIndex == m_nBalloonListCount) {
			return false;
		}
		setUpdate(true);

		// バルーン表示
		rscrlBalloonRender();

		return true;
	}

	/**
	 * 右開きの時の次のページ変更を行う。トランジションの種類と処理はBSCanvasと合わせること
	 * 
	 * @param g
	 */
	private void rscrlNextTransition(Graphics g) {
		// ワイドモード以外
		if (!m_face.isWideMode()) {
			rscrlTransition_058(g);
		} else {
			rscrlTransition_086(g);
		}
	}

	/**
	 * 指定ページへ移動する
	 * 
	 * @param pageno
	 *            移動先ページ
	 * @return ページジャンプの成否
	 */
	private boolean rscrlPagejump(int pageno) {

		// Jumping to the current page is refused unless the file has exactly one page.
		if (pageno != m_nPageNo || m_face.getFileMax() == 1) {
			return rscrlPagejump(pageno, 0, null);
		}

		return false;
	}

	private boolean rscrlPagejump(int pageno, int frame, int[] ptPageOff) {
		return rscrlPagejump(pageno, frame, ptPageOff, false);
	}

	/**
	 * 指定ページへ移動する
	 * 
	 * @param pageno
	 *            移動先ページ
	 * @param frame
	 *            フレーム番号
	 * @param ptPageOff
	 *            ページオフセット
	 * @param fLastCheck
	 *            オフセットを使わず快適スクロール定型設定も行わない
	 * @return ページジャンプの成否
	 */
	private boolean rscrlPagejump(int pageno, int frame, int[] ptPageOff, boolean fLastCheck) {

		m_canvas.setRotationWaitProcess(true);

		m_Touch.setTouchEventEnable(false);

		setOptionMenuVisible(false);

		boolean isScalingSeqScrl = m_fRScrlSeqScrl;
		int result = m_async.asyncGetFile(pageno, false);
		// 次のページを作成
		if (result != 0 && result != 1) {
			m_error.procError(new BSException(result));
			return false;
		}

		if (result == 0) {
			// アニメーション
			m_canvas.showProgressBar(true);
			if (!m_async.asyncWait(pageno, true)) {
				m_canvas.showProgressBar(false);
				m_Touch.setTouchEventEnable(true);
				return false;
			}
		}
		m_canvas.showProgressBar(false);
		// ページデータのセットアップ
		if (!setupRScrlPage(pageno)) {
			m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
			return false;
		}
		// フレームのセットアップ
		if (ptPageOff == null || fLastCheck) {
			setupRScrlFrame(m_nRScrlBank, frame, 1);
		} else {
			BSLib.copyPOINT(m_ptPageOff[m_nRScrlBank], ptPageOff);
			setupRScrlFrame(m_nRScrlBank, frame, 0);
		}

		if (!fLastCheck) {
			setRScrlConstSeqScrl();
		}
		m_fEnableOffscr[m_nRScrlBank] = true;

		clearImageDisp();

		// フレームのレンダリング
		renderRScrl(true);

		nextRScrlFrame();

		setupRScrlInsideEvent();

		setupRScrlSndEndAutoStep();
		setupRScrlWaitTimeAutoStep(false);
		// 快適スクロール中の場合のみ、快適スクロールを再設定する
		if (m_fRScrlSeqScrl) {
			if (!setupRScrlSeqScrl()) {
				m_fRScrlSeqScrl = false;
			}
		}

		setRScrlSecScrlMesable(isScalingSeqScrl);

		setUpdate(true);

		m_Touch.setTouchEventEnable(true);

		m_canvas.setRotationWaitProcess(false);

		return true;
	}

	/**
	 * 電話イベント
	 * 
	 * @param nBtnNo
	 */
	private void rscrlPhoneToEvent(int nBtnNo) {
		if (getScrlMatrial(nBtnNo)) {
			String phoneTo = null;
			try {
				phoneTo = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
			}
			if (phoneTo != null) {
				m_menu.phoneTo(phoneTo);
			}
			m_pbMaterialbuf = null;
		}
	}

	/**
	 * 前のバルーンページを表示する
	 * 
	 * @return true 前のバルーンあり / false 前のバルーンなし
	 */
	private boolean rscrlPrevBalloon() {
		// At the start the index is left at -1.
		if (--m_nBalloonIndex == -1) {
			return false;
		}
		setUpdate(true);

		// バルーン表示
		rscrlBalloonRender();

		return true;
	}

	/**
	 * 左開きの時の前のへページ変更を行う。トランジションの種類と処理はBSCanvasと合わせること
	 * 
	 * @param g
	 */
	private void rscrlPrevTransition(Graphics g) {
		// ワイドモード以外
		if (!m_face.isWideMode()) {
			rscrlTransition_070(g);
		} else {
			rscrlTransition_082(g);
		}
	}

	/**
	 * 指定ページを拡大縮小したページとして作成する
	 * 
	 * @param pageno
	 *            作成するページ
	 * @param fZoom
	 *            ズームページを使用するか
	 * @return 作成の成否
	 */
	private boolean rscrlScalingPage(int pageno, boolean fZoom) {
		if (!createRScrlScalingPage(pageno, fZoom)) {
			return false;
		}

		// ズーム率のチェック
		int chkZoom = chkZoomPage(m_nScale);
		// A zoom page is built only when requested and the scale check returns a positive rate.
		if (fZoom && chkZoom > 0) {
			createZoomPage(chkZoom);
		} else {
			createRSImgPage();
		}
		clearImageDisp();

		// フレームバンク修正
		m_nRScrlBank = 0;
		m_fEnableOffscr[1] = false;
		m_fEnableOffscr[0] = false;

		setScroll(false);

		m_fEventReady = false;
		m_lnRScrlSeqScrlIconTime = 0;
		return true;
	}

	/**
	 * シークバーで選択されたページへ移動する
	 * 
	 * @return true 移動した false 移動していない
	 */
	private boolean rscrlSeekBarSelectedIndex() {
		boolean result = true;
		if (m_parent.isMainMenuVisible() && m_parent.isSeekMove() && m_parent.getTargetPage() > -1) {
			if (rscrlPagejump(m_parent.getTargetPage())) {
				m_canvas.m_mainMenu.updatePage();
				m_canvas.m_mainMenu.updateSeekBar(m_parent.getTargetPage());
				setUpdate(true);
			} else {
				m_parent.setSeekMove(false);
				result = false;
			}
		} else {
			result = false;
		}
		// The seek request is cleared on every path so it is handled once.
		m_parent.setSeekMove(false);
		return result;
	}

	/**
	 * 快適スクロールでの横滑り移動
	 * 
	 * @param nAlign
	 *            移動後に揃える方向
	 * @param nMove
	 *            移動する方向
	 * @param ptPageOff
	 *            移動後のオフセット
	 * @param bank
	 *            対象バンク
	 * @return true 移動した false 端に達している
	 */
	private boolean rscrlSeqscrlSlideScrl(int nAlign, int nMove, int[] ptPageOff, int bank) {
		int[] rcPlane = new int[4];
		int posX = m_ptPageOff[bank][0];
		int posY = m_ptPageOff[bank][1];
		BSLib.copyRECT(rcPlane, m_rcPlaneRect[0]);
		int zoomWidth = m_rcZoomDisp[2];
		int zoomHeight = m_rcZoomDisp[3];

		// 移動量 拡大時は倍率に応じて小さくする
		int step;
		if (m_nScale > 100) {
			// The step shrinks as zoom grows so screen distance stays about equal: 200% gives 110.
			// At 100% both branches give 220.
			step = 22000 / m_nScale;
		} else {
			step = 220;
		}

		switch (nMove) {
		case 0:
			// Returns false only when already at the edge. A partial step is clamped to the edge
			// below and still counts as a move.
			if (posX + zoomWidth >= rcPlane[0] + rcPlane[2]) {
				return false;
			}
			posX += step;
			if (posX + zoomWidth >= rcPlane[0] + rcPlane[2]) {
				posX = rcPlane[0] + rcPlane[2] - zoomWidth;
			}
			break;
		case 1:
			if (posY <= rcPlane[1]) {
				return false;
			}
			posY -= step;
			if (posY <= rcPlane[1]) {
				posY = rcPlane[1];
			}
			break;
		case 2:
			if (posX <= rcPlane[0]) {
				return false;
			}
			posX -= step;
			if (posX <= rcPlane[0]) {
				posX = rcPlane[0];
			}
			break;
		case 3:
			if (posY + zoomHeight >= rcPlane[1] + rcPlane[3]) {
				return false;
			}
			posY += step;
			if (posY + zoomHeight >= rcPlane[1] + rcPlane[3]) {
				posY = rcPlane[1] + rcPlane[3] - zoomHeight;
			}
			break;
		}

		// When the plane is narrower than the zoomed view, the position comes from
		// CommonUtils.centerPos instead of an edge.
		switch (nAlign) {
		case 0:
			if (rcPlane[2] >= zoomWidth) {
				posX = rcPlane[0] + rcPlane[2] - zoomWidth;
			} else {
				posX = CommonUtils.centerPos(rcPlane[2], zoomWidth, 2, rcPlane[0]);
			}
			break;
		case 1:
			if (rcPlane[3] >= zoomHeight) {
				posY = rcPlane[1];
			} else {
				posY = CommonUtils.centerPos(rcPlane[3], zoomHeight, 2, rcPlane[1]);
			}
			break;
		case 2:
			if (rcPlane[2] < zoomWidth) {
				posX = CommonUtils.centerPos(rcPlane[2], zoomWidth, 2, rcPlane[0]);
			} else {
				posX = rcPlane[0];
			}
			break;
		case 3:
			if (rcPlane[3] >= zoomHeight) {
				posY = rcPlane[1] + rcPlane[3] - zoomHeight;
			} else {
				posY = CommonUtils.centerPos(rcPlane[3], zoomHeight, 2, rcPlane[1]);
			}
			break;
		}

		// A null ptPageOff only tests whether a slide is possible; nothing is written.
		if (ptPageOff != null) {
			BSLib.setPOINT(ptPageOff, posX, posY);
		}
		return true;
	}

	/**
	 * 快適スクロールの移動方向を決定して移動量を算出する
	 * 
	 * @param nVec
	 *            移動方向
	 * @param ptPageOff
	 *            移動後のオフセット
	 * @param bank
	 *            対象バンク
	 * @return 0 移動可 1 移動不可 2,3 横滑り移動 4 横滑り移動不可
	 */
	private int rscrlSeqscrlVecCalc(int nVec, int[] ptPageOff, int bank) {
		int dir;
		// ワイドモードでは方向を回転させる
		if (m_face.isWideMode()) {
			// + binds tighter than &, so this is (nVec + 1) & 3: in wide mode the direction turns
			// one quarter, e.g. 3 becomes 0.
			dir = nVec + 1 & 3;
		} else {
			dir = nVec;
		}

		if (!rscrlSeqscrlVecScrl(dir, ptPageOff, bank)) {
			// Only directions 0 and 2 fall back to a slide. 1 and 3 report 1, and any other value
			// reports 0 even though nothing moved.
			switch (nVec) {
			case 0:
			case 2:
				break;
			case 1:
			case 3:
				return 1;
			default:
				return 0;
			}

			if (!m_fLeftBinding) {
				// Right binding slides to dir + 1 and aligns to the opposite side dir + 2; for dir
				// 0 that is move 1, align 2.
				if (!rscrlSeqscrlSlideScrl(dir + 2 & 3, dir + 1 & 3, ptPageOff, bank)) {
					return 4;
				}
				return 2;
			}
			// Left binding slides the other way, dir + 3 (e.g. 3 for dir 0), with the same
			// opposite-side alignment.
			if (!rscrlSeqscrlSlideScrl(dir + 2 & 3, dir + 3 & 3, ptPageOff, bank)) {
				return 4;
			}
			return 3;
		}
		return 0;
	}

}
