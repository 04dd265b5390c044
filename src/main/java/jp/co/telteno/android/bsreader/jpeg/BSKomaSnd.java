/*
 * Plays a frame's sound effect. setupKomaSound arms playback for a nonzero sound number, and
 * komaSound plays it once on its next call. startKomaSound loads that sound's section from the
 * frame data and starts the media player.
 */
package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.common.BSMedia;

/************************************************************************
 * コマ内ＳＥ制御
 ***********************************************************************/
public class BSKomaSnd {
	private BSKoma    m_koma = null;    // ﾒｲﾝｸﾗｽ.

	private boolean      m_fStartSnd;      // 再生開始
	private BSMedia m_media = null; // 画像・音のデータ
	/**
	 * コンストラクタ
	 * 
	 * @param k
	 */
	public BSKomaSnd(BSKoma k) {
		super();
		m_koma = k;
		m_media = m_koma.m_media;
	}

	/********************************************************************
	 * 
	 * [概 要] コマ音楽
	 *********************************************************************/
	protected boolean komaSound(int nEventSeNo, int nSeVolume) {
		int nRet = -1;
    	if (m_fStartSnd) {
    		// --------- ＳＥ　＋　再生　＋ 
    		startKomaSound(nEventSeNo, nSeVolume);
	        m_fStartSnd = false;
    		nRet = 0;   // 処理を行う。１回しか来ない。
    	} else {
	        nRet = -1;
    	}
		return nRet == 0;
	}
	/**
	 * セットアップ
	 * 
	 * @param nEventSeNo
	 */
	protected boolean setupKomaSound(int nEventSeNo) {
		m_fStartSnd = false;   // 再生開始
		if (nEventSeNo != 0) {
			m_fStartSnd = true;   // 再生開始
			return true;
		}

		return false;
	}
	
	protected boolean startKomaSound(int nEventSeNo, int nSeVolume) {
		
		boolean bReturn = false;
		if (nEventSeNo != 0) 
		{
			// Sound numbers start at 1, and their sections come after the sheet and balloon
			// sections: 2 sheets, 3 balloons and sound 1 give section 5.
			int nVoice = nEventSeNo + m_koma.getKomaSheetCount() + m_koma.getKomaBlnCnt() - 1; 
			if (m_koma.getSectionKomabin(nVoice))
			{
		        // Bits 0-3 give volume 1-16, and bit 4 replaces it with 255.
		        int nSeData = (nSeVolume & 0x0F) + 1; // ０を利用しない
				if ((nSeVolume & 0x10) != 0)
				{
					nSeData = 255;
				}

				if ( m_media.setupSound( m_koma.getKomasec(), nSeData, false) ) { // 読み込み
					if ( m_media.isSoundEnable() ) 
					{
						m_media.startSound();	// 再生
						bReturn = true;
					}
				}
		        // The section buffer is cleared whether or not setup worked.
		        m_koma.setKomasecNull();	// サウンド用サブバッファのクリア
			}
		} else {
			// Sound number 0 with bit 7 set only stops the sound that is playing.
			if ((nSeVolume & 0x80) != 0)
			{
				// 停止のみ
				m_media.stopSound();	// 音消す
			}
		}
		return bReturn;
	}
	
}
