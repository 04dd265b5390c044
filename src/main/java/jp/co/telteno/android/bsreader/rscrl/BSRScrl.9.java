package jp.co.telteno.android.bsreader.rscrl;
import android.util.Log;
import java.util.concurrent.TimeUnit;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef
{
	private AbstractBSCanvas	m_canvas			= null;
	AbstractBSViewer			m_parent			= null;

	private BSError				m_error				= null;
	private BSFace				m_face				= null;
	private BSComposite			m_master			= null;
	private AbstractBSAsync		m_async				= null;
	private BSCanvasImage		m_BSImage			= null;
	private BSTouch				m_Touch				= null;

	private BSMedia				m_media				= null;

	private int[]				m_rcScrDisp			= new int[4];
	private int[]				m_rcDisp			= new int[4];
	private int[]				m_rcZoomDisp		= new int[4];
	public boolean				m_fEnableOffscr[]	= null;

	private int[][]				m_ptPageOff			= null;
	private int[]				m_nFrameNo			= null;


	private boolean				m_fEvent;						// イベント発行中？
	private int					m_nEventNo;						// イベント番号(エラー時=0)
	private int					m_nEventParam;					// イベント固有の値(実行中のイベントのみ使用)
	private int					m_nEventCount;					// イベント用カウンタ
	private int					m_nEventCount2;					// イベント用カウンタ
	private int					m_nEventTime;
	private int					m_nEventVibration;
	private int					m_nEventcodeId;
	private int					m_nEventcodeParam;
	private int					m_nEventcodeDependFrame;
	private boolean				m_fEventReady;
	private boolean				m_fEventTimerFirst;
	private int					m_nEventBkltSpeed;				// 点滅速度(イベント)
	private int					m_nEventBkltCount;				// 点灯回数(イベント)
	private boolean				m_fEventBkltWithVib;			// バイブ動作と同時に実行？
	private boolean				m_fEventDispDisenable;

	private boolean				m_fRScrlSndEndAutoStep;
	private int					m_nRScrlWaitTimeAutoStep;
	private long				m_lnRScrlSeqScrlIconTime;


	private short[]				m_nSeqscrlIconId			= null;

	public int[][]				m_rcPlaneRect				= null;
	private boolean				m_fRScrlSeqScrl				= false;

	private boolean				m_fRScrlSecScrlBeginMes		= false;
	private boolean				m_fRScrlSecScrlEndMes		= false;


	private boolean				m_fRScrlConstSeqScrl;
	private int[]				m_ptPageOffBkup				= null;
	protected int				m_nFrameNoBkup;

	int							m_nPageNo;
	private int					m_nScale					= 100;
	private int					m_nScaleFit					= 100;
	private int					m_nScaleSave				= 0;
	private int					m_nScaleMinSave				= 0;

	protected boolean			m_fBlnEndKey;
	protected int				m_nBlnEndKey;

	protected int				m_nFrameMax;

	private int[]				m_ptScrlBeginDisp			= null;
	private int[]				m_ptScrlEndDisp				= null;

	private byte[]				m_bInsideFlg				= null;

	private int					m_rgbPageBack;

	private int					m_nPageTrs;
	private int					m_nPageTrsCount;

	private int					m_nRScrlBank;

	private int					m_nScrlCount;
	private int					m_nScrlTime;



	private void setRScrlPlaneFitScale()
	{
		m_Touch.setTouchDragEnable(true);
		int	nNewScaleMIN = getRScrlPageScaleMIN();
		// Without free scrolling, and outside constant sequential scroll, the scale is locked to
		// fit and dragging is disabled.
		if(m_face.isNoFreeScroll() == true && m_fRScrlConstSeqScrl == false)
		{
			m_Touch.setTouchDragEnable(false);
			m_nScale = m_nScaleFit;
			m_canvas.m_nScale = m_nScale;
			BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
		}
		else
		{
			int	nOldScaleMIN = m_canvas.getScaleMIN();
			if(m_nScale > m_nScaleFit)
			{
				// Zooming beyond fit discards any scale saved by setRScrlSmallScale.
				m_nScaleSave = 0;
			}
			else if(m_nScale == m_nScaleFit)
			{
				if(m_nScaleSave != 0)
				{
					m_nScale = m_nScaleSave;
					nOldScaleMIN = m_nScaleMinSave;
					m_nScaleSave = 0;
					setRScrlSmallScale(nNewScaleMIN, nOldScaleMIN);
				}
			}
			else
			{
				setRScrlSmallScale(nNewScaleMIN, nOldScaleMIN);
			}
		}

		// Reaching the minimum scale leaves sequential scroll mode.
		if(m_nScale == nNewScaleMIN)
		{
			if(m_fRScrlSeqScrl == true)
			{
				chgRScrlSeqScrl();
			}
		}

		m_canvas.setScaleMIN(nNewScaleMIN);
	}

	private void setRScrlSecScrlMesable(boolean fEnable)
	{
		// Only a change of mode raises a message flag; passing the current mode does nothing.
		if(fEnable != m_fRScrlSeqScrl)
		{
			if(m_fRScrlSeqScrl == true)
			{
				m_fRScrlSecScrlBeginMes = true;
			}
			else
			{
				m_fRScrlSecScrlEndMes = true;
			}
		}
	}

	private void showMessageConstSeqScrl()
	{
		showMessage(ResourceString.getResString(ResString.RSCRL_SEQSCRL_CONST_MESSAGE));
	}

	private void showMessageSeqScrlEnd()
	{
	}
	private void showMessageSeqScrlStart()
	{
	}

	private void setRScrlSeqScrlIcon(int m_ptDirection)
	{
		if(m_fRScrlSeqScrl == true)
		{
			// The direction icons stay for 1000 ms; one id per direction, four in all.
			m_lnRScrlSeqScrlIconTime = System.currentTimeMillis() + 1000;
			for(int i = 0; i < 4; i++)
			{
				m_nSeqscrlIconId[i] = (short)rscrlSeqscrlVecCalc(i, null, m_ptDirection);
			}
			setUpdate(true);
		}
	}

	private void setRScrlSmallScale(int nNewScaleMIN, int nOldScaleMIN)
	{
		// Maps the distance below fit from the old minimum range onto the new one, rounded. Fit
		// 100, scale 80, new min 40, old min 60: 20*60/40 = 30, so the scale becomes 70.
		int	nScale = (int)(((m_nScaleFit - m_nScale) * (m_nScaleFit - nNewScaleMIN))
						/ (float)(m_nScaleFit - nOldScaleMIN) + 0.5);
		// A result of 0 snaps to fit. The real scale and old minimum are kept so
		// setRScrlPlaneFitScale can restore them while the scale still equals fit.
		if(nScale == 0)
		{
			m_nScaleSave = m_nScale;
			m_nScaleMinSave = nOldScaleMIN;
		}
		else
		{
			m_nScaleSave = 0;
		}
		m_nScale = m_nScaleFit - nScale;
		m_canvas.m_nScale = m_nScale;
		BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
	}

	private void setScroll(boolean isRunning)
	{
		m_canvas.setScroll(isRunning);
	}

	private void setUpdate(boolean fVal)
	{
		m_canvas.setUpdate(fVal);
	}

	private boolean setupRScrlInsideEvent()
	{
		if(m_fRScrlSeqScrl == true)
		{
			return false;
		}

		int	nNum = getScrlInsideEventCount();
		if(nNum == 0)
		{
			return false;
		}

		int[] rcRectRScrl		= new int[4];
		int[] rcRectPage		= new int[4];
		int[] rcRectSection		= new int[4];

		BSLib.setRECT(rcRectRScrl, 0, 0, m_rcZoomDisp[2], m_rcZoomDisp[3]);
		boolean fCodeSet = false;
		m_nEventcodeId = 0;
		m_nEventcodeParam = 0;
		m_nEventcodeDependFrame = 0;
		// Scans from the last event down. A set bit marks an event that already fired, so it is
		// never fired again. A depend-frame match ends the scan.
		for(int i = nNum - 1; i >= 0; --i)
		{
			if(!BSLib.getBit(m_bInsideFlg, 0, i))
			{
				getScrlInsideEventRect(i, rcRectPage);
				rectPageToDisp(rcRectPage, rcRectPage, m_nRScrlBank);

				if(!BSLib.intersectRect(rcRectSection, rcRectRScrl, rcRectPage))
				{
					continue;
				}
				// nSec is the area of the event rectangle and nPage is the area of its visible
				// overlap, despite the names.
				int	nSec = rcRectPage[2] * rcRectPage[3];
				int	nPage = rcRectSection[2] * rcRectSection[3];
				// m_nEventcodeId, m_nEventcodeParam, m_nEventcodeDependFrame を設定する
				getScrlInsideEventCode(i);
				int nDependFrame = m_nEventcodeDependFrame;
				boolean fExecCodeCondition = false;
				if(nDependFrame == 0)
				{
					// 表示範囲に半分以上入ったら実行
					if(nPage >= (nSec / 2))
					{
						fExecCodeCondition = true;
					}
				}
				else
				{
					// The depend frame is stored 1-based and the frame number is 0-based.
					if(m_nFrameNo[m_nRScrlBank] == nDependFrame - 1)
					{
						fExecCodeCondition = true;
					}
				}
				fCodeSet = fExecCodeCondition;
				if(fExecCodeCondition == true)
				{
					BSLib.setBit(m_bInsideFlg, 0, i, true);
					if(nDependFrame != 0)
					{
						break;
					}
				}
			}
		}

		// getScrlInsideEventCode overwrites the code fields for every overlapping candidate, so
		// only the last examined one can fire.
		if(m_nEventcodeId != 0 && fCodeSet == true)
		{
			return setupRScrlevent(m_nEventcodeId, m_nEventcodeParam);
		}

		return false;
	}

	/**
	 * 画面スクロールのセットアップ
	 * @param nMode	0:表示中バンクのコマのスクロール時間 1:裏バンクのコマのスクロール時間 2:コマのスクロール時間を使わない
	 * @return スクロールを開始できればtrue
	 */
	private boolean setupRScrlScroll(int nMode)
	{
		setScroll(false);

		int nRScrlBank = m_nRScrlBank;

		// Banks alternate with ^1. Scrolling needs the other bank's offscreen image ready.
		if(!m_fEnableOffscr[(nRScrlBank ^ 1)])
		{
			return false;
		}

		setupRScrlScrollPage();

		int nLen = BSLib.pointLength(m_ptScrlBeginDisp, m_ptScrlEndDisp);
		m_nScrlCount = 1;
		// Length/4/48, clamped to 4..64. Length 1000 gives 5; anything from about 12288 up gives
		// 64.
		m_nScrlTime = (nLen >> 2) / 48;
		if(m_nScrlTime < 4)
			m_nScrlTime = 4;
		if(m_nScrlTime > 64)
			m_nScrlTime = 64;

		if(nMode != 2)
		{
			int nFrameNo;
			int nFrameTime;

			switch(nMode)
			{
			case 1:
				nFrameNo = m_nFrameNo[(nRScrlBank ^ 1)];
				nFrameTime = getRScrlFrameScrlTime(nFrameNo);
				break;
			case 0:
				nFrameNo = m_nFrameNo[nRScrlBank];
				nFrameTime = getRScrlFrameScrlTime(nFrameNo);
				break;
			default:

				if(m_nScrlTime == 0)
				{
					return false;
				}
				nFrameTime = 1;
				break;
			}

			if(nFrameTime != 0)
			{
				// A nonzero frame time replaces the clamped value unclamped. Frame time 12 gives
				// 1200/48 = 25.
				m_nScrlTime = nFrameTime * 100 / 48;
			}
		}


		closeMainMenu();

		return true;
	}

	/**
	 * 連続スクロール用に現在のページオフセットとコマ番号を退避する
	 */
	private boolean setupRScrlSeqScrl()
	{
		// Saves the offset and frame so sequential scrolling can return to them.
		BSLib.copyPOINT(m_ptPageOffBkup, m_ptPageOff[m_nRScrlBank]);
		m_nFrameNoBkup = m_nFrameNo[m_nRScrlBank];

		return true;
	}

	/**
	 * サウンド終了による自動送りを設定する
	 */
	private void setupRScrlSndEndAutoStep()
	{
		m_fRScrlSndEndAutoStep = false;

		if(m_canvas.isSuspending())
		{
			return;
		}

		// Events 5 and 13 start sounds. Bit 0 of the frame flags makes the frame advance when the
		// sound ends.
		if(m_fRScrlSeqScrl == false && (m_nEventNo == 5 || m_nEventNo == 13))
		{
			int	flg = getRScrlFrameFlg(m_nFrameNo[m_nRScrlBank]);
			if((flg & 1) != 0)
			{
				m_fRScrlSndEndAutoStep = true;
			}
		}
	}



	/**
	 * コマの待ち時間による自動送りの時間を設定する
	 * @param fStep trueの場合は待ち時間を設定しない
	 */
	private void setupRScrlWaitTimeAutoStep(boolean fStep)
	{
		m_nRScrlWaitTimeAutoStep = 0;

		if(fStep == true || m_fRScrlSeqScrl == true)
		{
			return;
		}

		int	nTime = getRScrlFrameWaitTime(m_nFrameNo[m_nRScrlBank]);
		if(nTime != 0)
		{
			// A wait time of 0 means no automatic step. 15 becomes 1500.
			m_nRScrlWaitTimeAutoStep = nTime * 100;
		}
	}

	private boolean setupRScrlballoon(boolean fWithSmallpage)
	{
		// Balloons are skipped while a synchronous operation runs, and for files that fail the
		// version check.
		if(m_parent.isSyncExec() == true)
		{
			return false;
		}
		if(!m_face.checkFileVersionOver(3, 3))
		{
			return false;
		}


		if(!createRScrlballoonList(fWithSmallpage, false))
		{
			return false;
		}

		rscrlBalloonRender();

		m_fBlnEndKey = false;
		m_nBlnEndKey = 0;

		resetKeyCode();


		return true;
	}

	private int setupRScrlballoonSmallPage(int[] rcContent, int[] OUTrcRectBal, int[] OUTrcRectSmallScr)
	{
		BSLib.setRECT(OUTrcRectBal, 0, 0, rcContent[2], rcContent[3]);

		int scale;
		int[] rcRectSmallScr = new int[4];

		boolean fNoFreeScroll = equalRotation();

		if(fNoFreeScroll)
		{
			// At fit scale 100 no zoom is applied. Otherwise the smaller of the width and height
			// ratios is used, so the balloon fits both ways. 480x800 display and 600x400 balloon
			// give 80.
			scale = ((m_nScaleFit != 100) ? Math.min(m_rcDisp[2] * 100 / OUTrcRectBal[2],
					m_rcDisp[3] * 100 / OUTrcRectBal[3]) : 100);

			BSLib.zoomRECT(rcRectSmallScr, rcContent, scale, 0);
		}
		else
		{
			int[] rcSmallScr = new int[4];
			BSLib.setRECT(rcSmallScr, 0, 0, m_face.getClipFrameW(), m_face.getClipFrameH());

			int pageMIN;
			if(rscrlGetPageOverOffset(null, rcSmallScr) == 1)
			{
				// The page overflows the small screen, so the minimum is the smaller ratio of
				// balloon to plane size.
				pageMIN = ((OUTrcRectBal[2] * 100) / m_rcPlaneRect[0][2]);
				int y = ((OUTrcRectBal[3] * 100) / m_rcPlaneRect[0][3]);
				if(pageMIN > y)
				{
					pageMIN = y;
				}
			}
			else
			{
				pageMIN = this.getRScrlPageScaleMIN(rcSmallScr);
			}


			if(pageMIN != 100)
			{
				rcSmallScr[2] = (m_rcPlaneRect[0][2] * pageMIN) / 100;
				rcSmallScr[3] = (m_rcPlaneRect[0][3] * pageMIN) / 100;
				// Centres the scaled plane within the content.
				rcSmallScr[0] = (rcContent[2] - rcSmallScr[2]) / 2;
				rcSmallScr[1] = (rcContent[3] - rcSmallScr[3]) / 2;

				if(!BSLib.intersectRect(OUTrcRectBal, OUTrcRectBal, rcSmallScr))
				{
					// A balloon outside the page area gives scale 0, which tells the caller there
					// is nothing to show.
					return 0;
				}
				scale = ((m_rcDisp[2] * 100 / OUTrcRectBal[2]) < (m_rcDisp[3] * 100 / OUTrcRectBal[3]) ?
																	(m_rcDisp[2] * 100 / OUTrcRectBal[2]) : (m_rcDisp[3] * 100 / OUTrcRectBal[3]));
			}
			else
			{
				scale = 100;
			}


			BSLib.zoomRECT(rcRectSmallScr, OUTrcRectBal, scale, 0);
		}


		// 画面中央に配置する
		OUTrcRectSmallScr[0] = (m_rcScrDisp[2] - rcRectSmallScr[2]) / 2;
		OUTrcRectSmallScr[1] = (m_rcScrDisp[3] - rcRectSmallScr[3]) / 2;
		OUTrcRectSmallScr[2] = rcRectSmallScr[2];
		OUTrcRectSmallScr[3] = rcRectSmallScr[3];


		return scale;
	}

	private boolean setupRScrlevent(int nEventNo, int nEventParam)
	{
		// スタートアップ
		m_fEvent = false;
		m_nEventNo = 0;

		m_nEventParam = 0;
		m_nEventCount = 0;
		m_nEventCount2 = 0;
		m_nEventTime = 0;
		m_nEventVibration = 0;

		m_fEventTimerFirst = false;

		m_nEventBkltSpeed = 0;
		m_nEventBkltCount = 0;
		m_fEventBkltWithVib = false;

		m_fEventDispDisenable = false;

		if(nEventNo != 0)
		{
			m_nEventNo = nEventNo;

			switch(nEventNo)
			{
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
			case 5:
				rscrlSoundEvent(nEventParam, 0);
				break;
			case 7:
			case 17:
			case 18:
				// These events take a 1-based parameter; it is made 0-based, then falls through to
				// store it.
				--nEventParam;
				// 下へ続く
			case 12:
			case 14:
			case 15:
				m_nEventParam = nEventParam;
				m_fEvent = true;
				break;
			case 8:
			case 10:
			case 11:
				m_nEventTime = nEventParam * 100;
				m_fEvent = true;
				break;
			case 9:
				// bit0:バイブ同時実行 bit1-2:点滅速度 bit4-7:点灯回数-1
				m_fEventBkltWithVib   =  BSLib.int2bool((nEventParam & 0x01) >> 0);
				m_nEventBkltSpeed	  = (nEventParam & 0x06) >> 1;
				m_nEventBkltCount = ((nEventParam & 0xf0) >> 4) + 1;

				m_fEvent = true;
				break;
			case 13:
				// The low byte is the first sound argument and the next byte the second. 0x0203
				// gives 3 and 2.
				rscrlSoundEvent(nEventParam & 0xff, (nEventParam >> 8) & 0xff);
				break;
			}

			// Backlight and vibration events are dropped when the device cannot do them; a
			// backlight event with vibration still runs.
			if(m_nEventNo != 0)
			{
				if(m_nEventNo == 9)
				{
					if(m_fEventBkltWithVib == false && m_media.isBacklightEnable() == false)
					{
						m_nEventNo = 0;
					}
				}
				else if(m_nEventNo == 11)
				{
					if(m_media.isVibrationEnable() == false)
					{
						m_nEventNo = 0;
					}
				}
			}
			if(m_nEventNo != 0) {
				m_fEventReady  = true;
				m_fEventTimerFirst = true;
			}
		}

		if(m_nEventNo != 0)
		{
			closeMainMenu();
		}
		return m_fEvent;
	}

	private boolean setupRScrlview()
	{
		m_canvas.setRotationWaitProcess(true);
		m_parent.setScrOrientation(m_BSImage.getOrientation());

		// 画面の構成変更が終わるのを最大3秒待つ
		boolean fAcquired;
		try
		{
			// Used only as a gate: released at once if acquired. On timeout or interrupt the view
			// setup continues anyway.
			fAcquired = m_parent.m_ForceConfigChangeSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS);
		}
		catch(InterruptedException e)
		{
			Log.e(BSRScrl.class.getSimpleName(),
					new StringBuilder("tryAcquire intterupted : ")
					.append(e.getMessage() != null ? e.getMessage() : "Message is null!").toString());
			fAcquired = false;
		}
		if(fAcquired)
		{
			m_parent.m_ForceConfigChangeSemaphore.release();
		}

		if(!initRScrlview())
		{
			return false;
		}

		int nStat = m_async.asyncGetFile(m_nPageNo, false);
		// Status 0 means the file must be waited for and 1 that no wait is needed; anything else
		// is an error.
		if(nStat != 0 && nStat != 1)
		{
			m_error.procError(new BSException(nStat));
			return false;
		}
		if(nStat == 0 && !m_async.asyncWait(m_nPageNo, true, false))
		{
			m_canvas.showProgressBar(false);
			return false;
		}

		if(!setupRScrlPage(m_nPageNo))
		{
			m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
			return true;
		}

		m_canvas.setRotationWaitProcess(false);

		// On the last step the view opens at the last frame instead of the first.
		if(m_master != null && m_master.isLastStep())
		{
			setupRScrlFrame(m_nRScrlBank, m_nFrameMax - 1, 1);
		}
		else
		{
			setupRScrlFrame(m_nRScrlBank, 0, 1);
		}
		setRScrlConstSeqScrl();

		// The current bank is marked ready before rendering so later scrolls can use it.
		m_fEnableOffscr[m_nRScrlBank] = true;
		clearImageDisp();
		renderRScrl(true);
		nextRScrlFrame();

		setupRScrlInsideEvent();
		setupRScrlSndEndAutoStep();
		setupRScrlWaitTimeAutoStep(false);

		if(m_fRScrlSeqScrl)
		{
			m_fRScrlSecScrlBeginMes = true;
		}

		setUpdate(true);

		return true;
	}

	private void setuptouchRScrlPagejumpScroll()
	{
		// Fills the buffer with the page background, then copies the current display into it as
		// the starting image of the jump transition.
		BSLib.fillOffscr(null, m_BSImage.m_graBf, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);
		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp, false);
		m_nPageTrs = 0;
		m_nPageTrsCount = 0;
	}

	private void showMessage(String mes)
	{
		m_canvas.showMessage(mes);
	}

}
