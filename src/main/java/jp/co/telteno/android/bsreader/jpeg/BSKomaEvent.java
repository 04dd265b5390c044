/*
 * Runs the single event attached to a frame. setupKomaEvent decodes the event number and the step
 * parameter. URL, phone, mail, sound and condition-flag events act at once; the others arm a timed
 * event. komaEvent then moves a timed event on by one step per call, counting each call as 100 ms
 * for shaking and 50 ms for the backlight. Shaking offsets the picture and can vibrate the device,
 * and the backlight event switches between the display image and an offscreen copy. paintKomaEvent
 * draws from the shared fields m_nEventVibration and m_fEventDispDisenable.
 */
package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

/*
 * 1コマ内イベント制御 BSKomaクラスから呼び出される場合もある。
 */
public class BSKomaEvent implements BSDef {
	private AbstractBSCanvas m_canvas = null;// ﾒｲﾝｸﾗｽ
	private BSCanvasImage    m_BSImage = null; // アプリ毎サブクラス
	private BSKoma           m_koma = null;// ﾒｲﾝｸﾗｽ
	private BSMedia          m_media = null; // 画像・音のデータ
	// ディスプレイ
	private int   m_rcDisp[] = null;
	/**
	 * The constructor fills both rectangles through getAllDispSize, and every BSLib copy call gets
	 * them unchanged.
	 */
	private int   m_rcScrDisp[] = null;
	private int   m_nScale = 100;
	// イベント
	private boolean m_fEvent;         // イベント中
	/**
	 * 0 means the frame has no event.
	 */
	private int     m_nEventNo;       // イベントNo
	private boolean m_fEventTimerFirst; // タイマ初回
	/**
	 * Length of a shake in ms; for the backlight it is the length of one phase, read from
	 * BKLT_SPDTBL on the first tick.
	 */
	private int     m_nEventTime;     // イベント時間
	/**
	 * Elapsed ms, raised on each komaEvent call and set back to 0 at each backlight phase change.
	 */
	private int     m_nEventCount;    // イベントカウンタ
	/**
	 * Number of backlight phases done; each flash is two phases.
	 */
	private int     m_nEventCount2;   // イベントカウンタ
	/**
	 * +1 or -1 while shaking, flipped on each tick, and 0 at rest; paintKomaEvent doubles it to
	 * get a pixel offset.
	 */
	private int     m_nEventVibration;   // バイブレーションイベントの振動方向
	// バックライトイベント
	private int     m_nEventBkltSpeed;   // バックライト速度
	private int     m_nEventBkltCount;   // バックライト回数
	private boolean m_fEventBkltWithVib; // 振動タイミングを合わせる
	/**
	 * When true, paintKomaEvent shows m_imgBf in place of m_imgDisp.
	 */
	private boolean m_fEventDispDisenable; // 白黒表示

	public BSKomaEvent(AbstractBSCanvas canvas, BSKoma koma) {
		m_canvas = canvas;
		m_BSImage = m_canvas.m_BSImage;
		m_media = m_canvas.m_media;
		m_koma = koma;
		//
		m_rcDisp = new int[4];
		m_rcScrDisp = new int[4];
		for (int i = 0; i < 4; i++) {
			m_rcDisp[i]    = 0;
			m_rcScrDisp[i] = 0;
		}
		int nDisp[] = new int[4];
		m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, nDisp);
		m_nScale = m_canvas.m_BSImage.getScale();
		// 画面表示用ｵﾌｽｸﾘｰﾝ-01を生成
		m_BSImage.m_imgBf = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
		m_BSImage.m_graBf = m_BSImage.m_imgBf.getGraphics();
	}

	/*
	 * バックライト効果処理
	 */
	private void komaBacklightEvent() {
		int nMax;

		if( m_fEventTimerFirst ) {
			// 初回
			m_fEventTimerFirst = false;
			// バックライト1回分のﾀｲﾑ
			m_nEventTime = BKLT_SPDTBL[m_nEventBkltSpeed];
			// Total blink time is two phases per flash: a table value of 200 with 3 flashes gives
			// 1200 ms, and vibration then runs for 2200 ms.
			nMax = m_nEventTime * m_nEventBkltCount;
			nMax *= 2;
			// バックライトが有効な場合は、開始時に白黒判定し直す
			if (m_media.isBacklightEnable())
			{
				m_fEventDispDisenable = false;
				// The alternate frame is drawn into m_graBf once, at the start, so later ticks
				// only choose which image to paint.
				BSLib.backlightOffscr(	m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
			}
			if(m_media.isVibrationEnable()) {
				if (m_fEventBkltWithVib)
				{
					m_media.startVibration(nMax+1000);
				}
			}
			// 振動を合わせる場合は表示も揺らす
			if (m_fEventBkltWithVib)
			{
				m_nEventVibration = +1;
			}
			// The phase counter is reset here because setupKomaEvent2 leaves it alone.
			m_nEventCount2 = 0x00;	// 初回復帰
		}
		else {
			if (m_fEventBkltWithVib)
			{
				m_nEventVibration *= -1;
			}
		}
		// A phase lasts ceil(m_nEventTime / 50) calls; 200 ms takes 4 calls.
		m_nEventCount += 50;	// サイクル時間50[ms]
		if( m_nEventCount >= m_nEventTime ) {
			m_nEventCount2++;	// 回数ｶｳﾝﾄ
			m_nEventCount = 0;
			// With 2 flashes the flag flips after phases 1, 2 and 3, and the event ends after
			// phase 4.
			if( m_nEventCount2 < m_nEventBkltCount * 2 ) {
				if (m_media.isBacklightEnable())
				{
					// Without backlight support the picture never switches, and only the synced
					// shaking is left.
					m_fEventDispDisenable ^= true;	// 表示切替
				}
			}
			else {
				// 終了
				if(m_media.isVibrationEnable()) {
					if (m_fEventBkltWithVib)
					{
						m_media.stopVibration();
					}
				}
				if (m_media.isBacklightEnable())
				{
				}
				m_fEvent = false;
				// Zeroing the offset stops the picture from being shifted.
				m_nEventVibration = 0;	// 位置復帰
			}
		}
		m_canvas.setUpdate( true );	// 再描画
	    return;
	}
	/*
	 * ﾒｰﾙAPLI
	 */
	private void komaMailTo(int komaStepEvtParam){
		String urlString = m_canvas.m_prog.getProgUrl(komaStepEvtParam);
		// A missing URL for this parameter means nothing is launched.
		if(urlString==null)return;
		m_canvas.m_menu.mailTo(urlString);
		return;
	}



	/*
	 * 音声APLI
	 */
	private void komaPhoneTo(int komaStepEvtParam){
		String urlString = m_canvas.m_prog.getProgUrl(komaStepEvtParam);
		if(urlString==null)return;
		m_canvas.m_menu.phoneTo(urlString);
		return;
	}



	/*
	 * ﾌﾞﾗｳｻﾞAPLI
	 */
	private void komaUrlJump(int komaStepEvtParam){
		String urlString = m_canvas.m_prog.getProgUrl(komaStepEvtParam);
		if (null == urlString)
		{
			return;
		}

		// Extension details are added to the URL only when the frame has extension data and
		// checkFileVersionOver(5,0) holds.
		if(m_koma.m_komaExtensionData != null) {
			if (m_canvas.m_face.checkFileVersionOver(5,0))
			{
				// 拡張データの情報を付ける
				urlString = m_koma.m_komaExtensionData.createSendDataUrl(urlString);
			}
		}

		m_canvas.m_menu.urlJump(urlString);
		return;
	}



	/****************************************************************************
	 * [概 要] 自由振動
	 ***************************************************************************/
	private void komaVibrationEvent(){
		if( m_fEventTimerFirst ) {
			// 初回
			m_fEventTimerFirst = false;
			if(m_media.isVibrationEnable()) {
				// Event 10 shakes only the picture and event 11 only the device; the other shake
				// events do both.
				if (m_nEventNo != 10)
				{	// イベント10は端末を振動させない
					m_media.startVibration(m_nEventTime);
				}
			}
			if (m_nEventNo != 11)	// イベント11は画面を揺らさない
			{
				m_nEventVibration = +1;
			}
		}
		else {
			if (m_nEventNo != 11)	// イベント11は画面を揺らさない
			{
				m_nEventVibration *= -1;
			}
		}
		// Event 1 (500 ms) ends on its fifth call and event 3 (100 ms) on its first.
		m_nEventCount += 100;	// サイクル時間100[ms]
		if( m_nEventTime <= m_nEventCount ) {
			if(m_media.isVibrationEnable()) {
				if (m_nEventNo != 10)
				{	// イベント10は端末を振動させない
					m_media.stopVibration();
				}
			}
			m_fEvent = false;	// 終了
			m_nEventVibration = 0;	// 位置復帰
		}
		m_canvas.setUpdate( true );	// 再描画
	    return;
	}
	/****************************************************************************
	 * [概 要] コマイベントの処理を行う
	 * [解 説] ・自由振動
	 *         ・バックライト
	 *         ・コマジャンプ
	 * [戻り値] イベント中のときtrue
	 ***************************************************************************/
	protected boolean komaEvent() {
		if (m_fEvent) {
			switch( m_nEventNo ) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 8:
			case 10:
			case 11:
				// 自由振動
		    	// オプションﾒﾆｭｰ
		    	m_canvas.setOptionMenuVisible(false);
				komaVibrationEvent();
				break;
		    case 9:
		    	// バックライト
		    	// オプションﾒﾆｭｰ
		    	m_canvas.setOptionMenuVisible(false);
				komaBacklightEvent();
				break;
			case 12:
				// コマジャンプ
				m_fEvent = false;	// イベント終了
				m_koma.resetKomaStepNo();
				m_koma.jpegKomajump(m_koma.getKomaStepEvtParam());
				m_canvas.setUpdate( true );	// 再描画
				break;
			default:
				break;
			}
			// Keys are thrown away on every call while an event runs, so input has no effect until
			// the event ends.
			m_canvas.resetKeyCode();	// ｷｰｸﾘｱ
			return true;
		}
    	// オプションﾒﾆｭｰ
    	m_canvas.setOptionMenuVisible(true);
		// With no event running, the option menu is shown again and false is returned.
		return false;
	}
	/****************************************************************************
	 * [概 要] 現在イベント中か
	 ***************************************************************************/
	public boolean isKomaEvent(){
		return m_fEvent;
	}
	/**　
	 * イベント描画処理
	 */
	protected boolean paintKomaEvent(Graphics g, boolean bFlag){
		// イベント中のみ表示処理
		if( m_fEvent ) {
			switch( m_nEventNo ) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 8:
			case 9:
			case 10:
			case 11:
				// 自由振動・バックライト
				int nSrc[] = new int[2];
				// ワイド表示時は横方向、それ以外は縦方向に揺らす
				if( m_canvas.m_face.isWideMode() ) {
					// nSrc starts at zero, so only one axis moves by ±2 pixels: X in wide mode, Y
					// otherwise.
					nSrc[0] = m_nEventVibration*2;			// 表示位置X
				} else {
					nSrc[1] = m_nEventVibration*2;			// 表示位置Y
				}
				// バックライト用の白黒表示
				if( m_fEventDispDisenable == false ) {
					BSLib.copyWide( g, m_canvas.m_BSImage.m_imgDisp, nSrc, m_rcDisp, m_rcScrDisp, m_nScale, true );
				}
				else {
					// m_imgBf is used only while its graphics exist; otherwise the area is filled
					// with 0x808080.
					if (m_BSImage.m_graBf != null)
					{
						BSLib.copyWide( g, m_BSImage.m_imgBf, nSrc, m_rcDisp, m_rcScrDisp, m_nScale, true );
					} else {
						BSLib.fillOffscr( null, g, 0x808080, m_rcDisp, m_rcScrDisp, bFlag );
					}
				}
				break;
			default:
				// Other running events, such as a pending jump, draw the display with no offset.
				BSLib.copyWide( g, m_canvas.m_BSImage.m_imgDisp,
					null, m_rcDisp, m_rcScrDisp, m_nScale, true );
			}
			return true;
		}

		return false;
	}
	/****************************************************************************
	 * [概 要] セットアップ(白眩イベント以外)
	 * [解 説] 1コマに対して1つ登録されている
	 * [引 数] nEventNo イベントNo
	 * [戻り値] ture セット完了のときtrue
	 ***************************************************************************/
	protected boolean setupKomaEvent(int nEventNo) {
		m_fEvent = false;	// イベント中
		// A frame with hot areas gets no event, and the line above has already cancelled any
		// previous one.
		if( m_koma.isKomaHotRect() ) {
			// ﾎｯﾄｴﾘｱを持っているのでイベントはセットしない
			return false;
		}
		return setupKomaEvent2( nEventNo );
	}
	/****************************************************************************
	 * [概 要] セットアップ(白眩イベント/|コマイベント/以外)
	 * [解 説] 1コマに対して1つ登録されている
	 * [引 数] nEventNo イベントNo
	 * [戻り値] ture セット完了のときtrue
	 ***************************************************************************/
	protected boolean setupKomaEvent2(int nEventNo) {
		// イベントNoセット
		m_fEvent = false;	// イベント中
		// Every field is reset first so nothing from an earlier event carries over; m_nEventCount2
		// is reset later, on the first backlight tick.
		m_nEventNo = 0;	// イベントNo
		m_nEventTime = 0;
		m_nEventCount = 0;
		m_nEventVibration = 0;
		m_nEventBkltSpeed = 0;
		m_nEventBkltCount = 0;
		m_fEventBkltWithVib = false;
		m_fEventDispDisenable = false;
		// Code 0 leaves everything cleared and returns false.
		if (nEventNo == 0) {
			return m_fEvent;
		}
		m_nEventNo      = nEventNo;
		m_fEventTimerFirst = true;
		// ｲﾍﾞﾝﾄ時間
	    int nTime = 0;
	    // ｲﾍﾞﾝﾄﾊﾟﾗﾒｰﾀ
	    int nExParam = m_koma.getKomaStepEvtParam();
		switch( m_nEventNo ) {
		// Fixed lengths: event 1 is 500 ms, 2 is 1000 ms, 3 is 100 ms and 4 is 300 ms.
		case 1:						// 自由振動
			nTime = 500;
			m_nEventTime      = nTime; // イベント時間
			m_fEvent          = true;  // イベント開始
			break;
		case 2:						// 自由振動
			nTime = 1000;
			m_nEventTime      = nTime; // イベント時間
			m_fEvent          = true;  // イベント開始
			break;
		case 3:						// 自由振動
			m_nEventTime      = 100; // イベント時間
			m_fEvent          = true;  // イベント開始
			break;
		case 4:						// 自由振動
			nTime = 300;
			m_nEventTime      = nTime; // イベント時間
			m_fEvent          = true;  // イベント開始
			break;
		// URL, phone and mail events act at once and leave m_fEvent false, so komaEvent has
		// nothing more to do.
		case 7:						// URL
			komaUrlJump(nExParam);
			m_canvas.setUpdate( true );	// 再描画
			break;
		case 8:
		case 10:
		case 11:					// 自由振動(ﾊﾟﾗﾒｰﾀで時間指定)
			nTime = 100;
			// The parameter counts tenths of a second: 15 gives 1500 ms, and 0 ends on the first
			// tick.
			nTime *= nExParam;
			m_nEventTime      = nTime; // イベント時間
			m_fEvent          = true;  // イベント開始
			break;
		case 9:						// バックライト
			// Bit 0 syncs vibration, bits 1-2 pick speed index 0-3, and bits 4-7 give the flash
			// count minus one; 0x13 gives synced, speed 1, 2 flashes.
			m_fEventBkltWithVib = BSLib.int2bool(nExParam & 0x01);
			m_nEventBkltSpeed = (nExParam & 0x06) >>1;
			m_nEventBkltCount = ((nExParam & 0xF0) >>4) + 1;
			m_fEvent          = true;  // イベント開始
			break;
		case 12:					// コマジャンプ
			m_fEvent          = true; // イベント開始
			break;
		case 13:					// コマ音
			// The low byte is the sound number and the next byte the volume flags that BSKomaSnd
			// reads.
			m_koma.m_komaSnd.startKomaSound(nExParam & 0xFF, (nExParam >> 8) & 0xFF);
			break;
		case 15:					// 拡張データの条件フラグ更新
			{
				KomaExtentionData extensionData = m_koma.m_komaExtensionData;
				if (extensionData != null) {
					extensionData.updateConditionFlag(nExParam);
				}
			}
			break;
		case 17:					// 音声
			komaPhoneTo(nExParam);
			m_canvas.setUpdate( true );	// 再描画
			break;
		case 18:	// メール
			komaMailTo(nExParam);
			m_canvas.setUpdate( true );	// 再描画
			break;
		default:
			break;
		}
		// バックライト・振動が無効な端末ではイベントを行わない
		if (m_nEventNo == 9) {
			// A backlight event stays only if it has backlight or synced shaking; event 11 needs
			// vibration because it never moves the picture.
			if (!m_fEventBkltWithVib && !m_media.isBacklightEnable()) {
				m_fEvent = false;
			}
		} else if (m_nEventNo == 11) {
			if (!m_media.isVibrationEnable()) {
				m_fEvent = false;
			}
		}

		return m_fEvent;
	}
}
