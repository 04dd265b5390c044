/*
 * Runs timed page events, auto-advance waits, link tags and a two-stack koma jump history for the
 * bunko reader view. setupBunkoPageEvent starts an event from a number and an attribute. Each
 * later bunkoPageEvent call then advances the vibration or backlight state and drops pending keys.
 * paintBunkoEvent draws the display image shifted by the shake offset, or the off-screen buffer
 * while hidden. execBunkoEvent maps numeric tag ranges to actions; a direct jump pushes the
 * current koma onto the back stack and clears the forward stack, and a history move pops one stack
 * and pushes onto the other.
 */
package jp.co.telteno.android.bsreader.bunko;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

public class BSBunkoEvent implements BSDef {
	
	public static final int BUNKO_HIS_FORE = 0;							//コマジャンプ履歴：進む用
	public static final int BUNKO_HIS_BACK = 1;							//コマジャンプ履歴：戻る用
	public static final int BUNKO_HIS_MAX = 10;							//コマジャンプ履歴：履歴数
	
	private boolean					m_fEvent;							//イベント中
	private int						m_nEventNo;							//イベント番号
	private int						m_nEventTime;						//イベント時間
	private int						m_nEventCount;						//イベント経過時間
	private int						m_nEventCount2;						//バックライト専用
	/**
	 * Shake sign: 1 or -1, flipped each tick while shaking, 0 at rest; paintBunkoEvent doubles it
	 * into a 2-pixel offset.
	 */
	private int						m_nEventVibration;					//枠線の位置
	private boolean					m_fEventTimerFirst;					//最初のタイマー
	private int						m_nEventBkltSpeed;					//バックライト：点滅速度
	private int						m_nEventBkltCount;					//バックライト：点滅回数
	private boolean					m_fEventBkltWithVib;				//バックライト：バイブも動作する
	/**
	 * When true, paintBunkoEvent shows m_imgBf instead of the display image.
	 */
	private boolean					m_fEventDispDisenable;				//バックライト：表示・非表示
	
	private AbstractBSCanvas			m_canvas = null;					//キャンバス
	private BSMedia					m_media = null;						//メディア
	private BSBunko					m_bunko = null;						//文庫モードクラス
	private BSCanvasImage			m_BSImage = null;					//イメージ
	public BSBunkoIllust			m_bunkoIllust = null;				//イラストクラス
	private int arrayBunkoHistoryCount[] = new int[2];					//コマジャンプ履歴カウンタ：0=進む用、1=戻る用
	/**
	 * Each row is a stack whose top is at index arrayBunkoHistoryCount[dir] - 1.
	 */
	private int arrayBunkoHistory[][] = new int[2][BUNKO_HIS_MAX];		//コマジャンプ履歴：0=進む用、1=戻る用
	private int						m_nScale = 100;						//拡大率
	/**
	 * 0 means no auto-advance and 255 means wait for music; any other value is remaining
	 * milliseconds. Values set from auto_step are multiples of 100, so they never collide with
	 * 255.
	 */
	private int						m_nBunkoWaitTimeAutoStep;			//自動ページ送り用：待ち時間[ms]
	
	private int m_rcDisp[] = new int[4];								//表示領域情報
	private int m_rcScrDisp[] = new int[4];								//画面位置

 	/**
 	 * Reads scale and display rectangles once, then replaces the image's off-screen buffer with
 	 * one sized to the display area (m_rcDisp[2] by m_rcDisp[3]) for backlight flashing.
 	 */
 	public BSBunkoEvent(AbstractBSCanvas canvas,BSBunko bunko)
 	{
 		m_canvas = canvas;
 		m_bunko = bunko;
 		m_media = m_canvas.m_media;
 		m_BSImage = m_canvas.m_BSImage;
 		m_nScale = m_BSImage.getScale();
 		int[] rcWin = new int[4];
 		m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, rcWin);
		m_BSImage.m_imgBf = Image.createImage(m_rcDisp[2],m_rcDisp[3]);
		m_BSImage.m_graBf = m_BSImage.m_imgBf.getGraphics();
 	}
 	
 	private void bunkoBacklightEvent()
 	{
 		int bkltTime = 0;
 		if (m_fEventTimerFirst) {
 			m_fEventTimerFirst = false;
 			// One blink phase lasts the speed-table entry; the vibration spans every phase (count
 			// * 2) plus 1000.
 			bkltTime = BSDef.BKLT_SPDTBL[m_nEventBkltSpeed];
 			m_nEventTime = bkltTime;
 			bkltTime = BSDef.BKLT_SPDTBL[m_nEventBkltSpeed] * m_nEventBkltCount * 2;
 			m_bunko.drawBunko();
 			if (m_media.isBacklightEnable()) {
 				m_fEventDispDisenable = false;
 				// Renders the backlight-off frame into m_graBf once, so later ticks only toggle
 				// which image is painted.
 				BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
 			}
 			if (m_media.isVibrationEnable() && m_fEventBkltWithVib) {
 				bkltTime += 1000;
 				m_media.startVibration(bkltTime);
 			}
 			if (m_fEventBkltWithVib) {
 				m_nEventVibration = 1;
 			}
 			m_nEventCount2 = 0;
 		} else {
 			if (m_fEventBkltWithVib) {
 				m_nEventVibration *= -1;
 			}
 		}
 		// Each call counts as 50 units; when a phase ends, visibility toggles until count * 2
 		// phases have passed, and then the event stops.
 		m_nEventCount += 50;
 		if (m_nEventCount >= m_nEventTime) {
 			m_nEventCount2 += 1;
 			m_nEventCount = 0;
 			if (m_nEventCount2 < (m_nEventBkltCount * 2)) {
 	 			if (m_media.isBacklightEnable()) {
 	 				m_fEventDispDisenable = !m_fEventDispDisenable;
 	 			}
 			} else {
 				if (m_media.isVibrationEnable() && m_fEventBkltWithVib) {
 					m_media.stopVibration();
 				}
 				m_fEvent = false;
 				m_nEventVibration = 0;
 			}
 		}
 		m_canvas.setUpdate(true);		
 	}
 	
 	/**
 	 * Returns true only when the string exists, which execBunkoEvent passes back as the tag's
 	 * result.
 	 */
 	private boolean bunkoMailTo(int mailNo)
 	{
		String mailAdr = m_bunko.getBunkoString(mailNo);
		if(mailAdr != null){
			m_canvas.m_menu.mailTo(mailAdr);
			m_canvas.setUpdate(true);
			return true;
		}
		return false;
 	}
 	
 	private boolean bunkoPhoneTo(int phoneNo)
 	{
		String phoneNum = m_bunko.getBunkoString(phoneNo);
		if(phoneNum != null){
			m_canvas.m_menu.phoneTo(phoneNum);
			m_canvas.setUpdate(true);
			return true;
		}
		return false;
 	}
 	
 	private void bunkoUrlJump(int linkNo)
 	{
		String strUrl = m_bunko.getBunkoString(linkNo);
		if(strUrl != null){
			m_canvas.m_menu.urlJump(strUrl);
			m_canvas.setUpdate(true);
		}
 	}
 	
 	private void bunkoVibrationEvent()
 	{
 		// Event 10 shakes the screen without device vibration, and event 11 vibrates without
 		// shaking.
 		if (m_fEventTimerFirst) {
 			m_fEventTimerFirst = false;
 			m_bunko.drawBunko();
 			if (m_media.isVibrationEnable() && (m_nEventNo != 10)) {
 	 			m_media.startVibration(m_nEventTime);
 			}

 			if (m_nEventNo != 11) {
 	 			m_nEventVibration = 1;
 			}
 		} else {
 			if (m_nEventNo != 11) {
 				m_nEventVibration *= -1;
 			}
 		}
 		// Each call counts as 100 units, so event 1 (500) ends on its fifth call.
 		m_nEventCount += 100;
 		if (m_nEventTime <= m_nEventCount) {
 			if (m_media.isVibrationEnable() && (m_nEventNo != 10)) {
 	 			m_media.stopVibration();
 			}
 			m_fEvent = false;
 			m_nEventVibration = 0;
 		}
 		m_canvas.setUpdate(true);
 	}
 	
 	private int popBunkoHistory(int dir)
 	{
 		int jump;
 		// -1 signals an empty stack to every caller.
 		if (arrayBunkoHistoryCount[dir] == 0) {
 			return -1;
 		}
 		jump = arrayBunkoHistory[dir][arrayBunkoHistoryCount[dir] - 1];
 		arrayBunkoHistoryCount[dir]--;
 		return jump;
 	}
 	
 	private void pushBunkoHistory(int dir, int koma)
 	{
 		int bunko_history_max = 10;
 		// When full, the oldest entry at index 0 is dropped by shifting left; the count stays at
 		// 10.
 		if (arrayBunkoHistoryCount[dir] >= bunko_history_max) {
 	 		for (int nGc = 1; nGc < bunko_history_max; nGc++) {
 	 			arrayBunkoHistory[dir][nGc - 1] = arrayBunkoHistory[dir][nGc];
 	 		}
 	 		arrayBunkoHistory[dir][bunko_history_max - 1] = koma;
 		} else {
 			arrayBunkoHistory[dir][arrayBunkoHistoryCount[dir]] = koma;
 			arrayBunkoHistoryCount[dir] += 1;
 		}
 	}
 	
 	protected boolean bunkoPageEvent()
 	{
 		if (m_fEvent) {
 			switch(m_nEventNo)
 			{
 			case 1:
 			case 2:
 			case 3:
 			case 4:
 				bunkoVibrationEvent();
 				break;
 			case 8:
 			case 10:
 			case 11:
 				bunkoVibrationEvent();
 				break;
 			case 9:
 				bunkoBacklightEvent();
 				break;
 			}
			// Returning true with keys cleared makes the caller skip input for the whole event.
			m_canvas.resetKeyCode();			//イベント中のキー操作は無効にする。
 			return true;
 		}
 		return false;
 	}
 	
 	protected boolean bunkoWaitTimeAutoStep()
 	{
 		if (m_nBunkoWaitTimeAutoStep == 0) {
 			return false;
 		} else if (m_nBunkoWaitTimeAutoStep == 255) {
 			// Music wait holds while a loop count remains and the player is not released.
 			if ((m_media.getPlayloop() > 0) && (!m_media.isReleasePlayer())) {
 				return false;
 			}
 		} else {
	 		// Each call subtracts 40; a 500 wait advances on the 13th call (500 - 13*40 = -20).
	 		m_nBunkoWaitTimeAutoStep -= 40;
 			if (m_nBunkoWaitTimeAutoStep > 0) {
 				return false;
 			}
 		}
		m_nBunkoWaitTimeAutoStep = 0;
	 		
 		m_bunko.bunkoNextstep(true);
 		return true;
 	}
 	
 	protected void clrBunkoHistory(int dir)
 	{
 		if ((dir == BUNKO_HIS_FORE) || (dir == BUNKO_HIS_BACK)) {
 			arrayBunkoHistoryCount[dir] = 0;
 		} else {
 			// Any value other than the two directions clears both stacks.
 			arrayBunkoHistoryCount[BUNKO_HIS_FORE] = 0;
 			arrayBunkoHistoryCount[BUNKO_HIS_BACK] = 0;
 		}
 	}
 	
 	protected boolean execBunkoEvent(int tag,int komanum)
 	{
 		boolean fRet = false;
 		int num = tag - 1;
 		// Tags 1..9999 name koma tag-1. The tag counts as handled even when the target is past
 		// getFileMax or is the current koma and no jump happens.
 		if((1 <= tag) && (tag <= 9999)){
 			if (num < m_canvas.m_face.getFileMax()) {
 				if (num != komanum) {
 					// 通常のページ番号の場合
 					m_bunko.bunkoKomajump(num);
 					m_canvas.setUpdate(true);
 					clrBunkoHistory(BSBunkoEvent.BUNKO_HIS_FORE);
 					pushBunkoHistory(BSBunkoEvent.BUNKO_HIS_BACK, komanum);
 				}
 			}
 			fRet = true;
 		}
 		else if((10001 <= tag) && (tag <= 19999)){				//挿絵変更
 			// For example, tag 10001 selects illustration 0; the illustration object is created on
 			// the first such tag.
 			int num2 = tag - 10001;
 			if (m_bunkoIllust == null) {
 				m_bunkoIllust = new BSBunkoIllust(m_canvas,m_bunko);
 			}
 			m_bunkoIllust.procBunkoIllust(num2);
 			m_canvas.setUpdate(true);
 			fRet = true;
 		}
		else if (tag == 20000) {				//1つ前のページに戻る
			execEventBunkoHistory(BUNKO_HIS_BACK,komanum,false);
			fRet = true;
		}
 		else if (tag == 20001) {			//1つ先のページに進む
 			execEventBunkoHistory(BUNKO_HIS_FORE,komanum,false);
 			fRet = true;
 		}
 		else if ((30001 <= tag)	&&			//URL
 			 (tag <= 30999)) {
 			// bunkoUrlJump returns nothing, so URL tags report true even when no string exists.
 			fRet = true;
 			bunkoUrlJump(tag - 30001);
 		}
 		else if (31000 == tag) {				//BGM停止
 			int bgmno = m_bunko.m_bunkoSnd.getBunkoPlayBgmNo();
 			// Sound stops only when getBunkoPlayBgmNo reports 0.
 			if (bgmno == 0) {
 				m_media.stopSound();
 			}
 			fRet = true;
 		}
 		else if ((31001 <= tag) &&				//SEの再生
 			 (tag <= 31007)) {
 			// Tags 31001..31007 give SE numbers 1..7; tags 31008..31015 give BGM numbers 1..8.
 			fRet = m_bunko.setupBunkoSE(tag - 31001 + 1,1,false);
 		}
 		else if ((31008 <= tag) &&				//BGMの再生
 			 (tag <= 31015)) {
 			fRet = m_bunko.setupBunkoSE(tag - 31008 + 1,1,true);
 		}
		else if ((32000 <= tag) &&				//メール送信
				 (tag <= 32999)) {
				fRet = bunkoMailTo(tag - 32000);
		}
		else if ((33000 <= tag) &&				//電話発信
				 (tag <= 33999)) {
				fRet = bunkoPhoneTo(tag - 33000);
		}
 		else
 		{
 			fRet = false;
 		}
 		return fRet;
 	}

 	/**
 	 * The popped entry is consumed even when no jump follows. fRet allows a jump to the current
 	 * koma, and the true result means a jump happened.
 	 */
 	protected boolean execEventBunkoHistory(int dir,int komanum,boolean fRet)
 	{
 		int jump = popBunkoHistory(dir);
 		boolean fError = false;
 		if ((jump != -1) && (fRet || (jump != komanum))) {
 			m_bunko.bunkoKomajump(jump);
 			m_canvas.setUpdate(true);
 			if (dir == BUNKO_HIS_FORE) {
 				pushBunkoHistory(BUNKO_HIS_BACK, komanum);
 			} else {
 				pushBunkoHistory(BUNKO_HIS_FORE, komanum);
 			}
 			fError = true;
 		}
 		return fError;
 	}
 	
 	public boolean isBackLink()
 	{
 		if (arrayBunkoHistoryCount[BUNKO_HIS_BACK] != 0)
 			return true;
 		else
 			return false;
 	}
 	
 	/**
 	 * Moves the current koma to the forward stack without jumping; the caller performs the jump to
 	 * the returned koma, or gets -1.
 	 */
 	public int getBunkLinkBack(int komanum)
 	{
 		int jump = popBunkoHistory(BUNKO_HIS_BACK);
 		if (jump != -1) {
 			pushBunkoHistory(BUNKO_HIS_FORE, komanum);
 		}
 		return jump;
 	}
 	
 	protected boolean isEvent()
 	{
 		return m_fEvent;
 	}
 	
 	public boolean isKomaEvent()
 	{
 		return m_fEvent;
 	}
 	
 	
 	protected void resetBunkoWaitTimeAutoStep()
 	{
 		m_nBunkoWaitTimeAutoStep = 0;
 	}
 	
 	protected boolean setupBunkoPageEvent(int no,int att)
 	{
 		// Clears every event field before decoding, so event 0 or an unknown number leaves nothing
 		// active.
 		m_fEvent = false;
 		m_nEventNo = 0;
 		m_nEventTime = 0;
 		m_nEventCount = 0;
 		m_nEventVibration = 0;
 		m_nEventBkltSpeed = 0;
 		m_nEventBkltCount = 0;
 		m_fEventBkltWithVib = false;
 		m_fEventDispDisenable = false;
 		
 		if (no != 0) {
 			m_nEventNo = no;
 			m_fEventTimerFirst = true;

 			switch (no) {
 			case 1:
 				m_nEventTime = 500;
 				m_fEvent = true;
 				break;
 			case 2:
 				m_nEventTime = 1000;
 				m_fEvent = true;
 				break;
 			case 3:
 				m_nEventTime = 100;
 				m_fEvent = true;
 				break;
 			case 4:
 				m_nEventTime = 300;
 				m_fEvent = true;
 				break;
 			case 8:
 			case 10:
 			case 11:
 				m_nEventTime = 100 * att;
 				m_fEvent = true;
 				break;
 			case 9:
 				// bit0: バイブ有無、bit1-2: 点滅速度、bit4-7: 点滅回数-1
 				int nVib = att & 1;
 				m_fEventBkltWithVib = BSLib.int2bool(nVib >> 0);
 				m_nEventBkltSpeed = (att & 6) >> 1;
 				m_nEventBkltCount = ((att & 0xf0) >> 4) + 1;
 				m_fEvent = true;
 				break;
 			case 7:
 				// Event 7 acts at once and leaves m_fEvent false, so no timed event follows.
 				bunkoUrlJump(att);
 				break;
 			default:
 				m_fEvent = false;
 				break;
 			}

 			// イベントすべてを実行しない設定の場合にはfalseにする
 			if (m_nEventNo == 9) {
 				if (!m_fEventBkltWithVib && !m_media.isBacklightEnable()) {
	 				m_fEvent = false;
 				}
 			} else {
 	 			if ((m_nEventNo == 11) && (!m_media.isVibrationEnable())) {
	 				m_fEvent = false;
 	 			}
 			}
 		}

 		return m_fEvent;
 	}
 	
 	protected boolean setupBunkoWaitTimeAutoStep(int auto_step,boolean fPage)
 	{
 		m_nBunkoWaitTimeAutoStep = 0;
 		// Values 241..254 and page-mode steps below 241 leave no wait; for example, auto_step 30
 		// gives 3000 ms.
 		if (auto_step == 0) {				// 自動なし
 		} else if (auto_step <= 240) {
 			if (!fPage) {
 				m_nBunkoWaitTimeAutoStep = auto_step * 100;
 				return true;
 			}
 		} else if (auto_step == 255) {		// 音楽待ち
 			if (m_media.isSoundEnable()) {
 				m_nBunkoWaitTimeAutoStep = 255;
 				return true;
 			}
 		}
 		return false;
 	}
 	
 	protected boolean paintBunkoEvent(Graphics g, boolean fForce)
	{
 		if (m_fEvent) {
 			switch (m_nEventNo) {
 			case 1:
 			case 2:
 			case 3:
 			case 4:
 			case 8:
 			case 9:
 			case 10:
 			case 11:
 				int[] pos = new int[2];
 				// The shake moves along x in wide mode and along y otherwise.
 				if(m_canvas.m_face.isWideMode()){
 					pos[0] = (m_nEventVibration * 2);
 				} else {
 					pos[1] = (m_nEventVibration * 2);
 				}
 	 			if (!m_fEventDispDisenable) {
 	 	 			BSLib.copyWide(g,m_canvas.m_BSImage.m_imgDisp, pos, m_rcDisp, m_rcScrDisp, m_nScale, true);
 				} else {
 					if (m_BSImage.m_graBf != null) {
 						BSLib.copyWide(g, m_BSImage.m_imgBf, pos, m_rcDisp, m_rcScrDisp, m_nScale, true);
 					} else {
 	 					// Without buffer graphics, the hidden phase is filled with a flat grey
 	 					// instead.
 	 					BSLib.fillOffscr(null, g, 0x808080, m_rcDisp, m_rcScrDisp, fForce);
 					}
 				}
 				break;
 			default:
 	 			BSLib.copyWide(g, m_canvas.m_BSImage.m_imgDisp, null, m_rcDisp, m_rcScrDisp, m_nScale, true);
 				break;
 			}
 			return true;
 		}
 		return false;
 	}

	/**
	 * m_bunkoIllust must be set first, either by an illustration tag in execBunkoEvent or by
	 * assignment to the public field.
	 */
	public void paintBunkoIllust(Graphics g, int komanum, boolean isBackPage)
	{
		m_bunkoIllust.paintBunkoIllust(g, komanum, isBackPage);
	}
	
	/**
	 * Returns the live arrays; the per-direction counts are not included, so only the first count
	 * entries of each row are in use.
	 */
	public int[][] getBunkoHistoryData(){
		return arrayBunkoHistory;
	}
}
