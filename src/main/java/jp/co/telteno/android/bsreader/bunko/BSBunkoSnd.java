/*
 * Plays bookmark-page BGM and sound effects. BGM clips sit in a buffer set by setBunkoBgm, and SE
 * clips sit in the bunko binary from a given offset; both are runs of blocks, each a 4-byte length
 * followed by that many bytes. The lookup helpers walk these blocks to find a 1-based clip.
 * Starting an SE moves the playing BGM number into a resume slot, and resumeBunkoBgm restarts that
 * BGM once the player is no longer looping or has been released. 0 means no BGM, and 255 means
 * stop.
 */
package jp.co.telteno.android.bsreader.bunko;

import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;

/**
 * しおりサウンド制御
 */
public class BSBunkoSnd{

	/**
	 * Number of the BGM now playing, 1-based; 0 when none.
	 */
	private int		m_nBunkoPlayBgmNo;
	private int		m_nBunkoPlayBgmResumeNo;
	private int		m_nBunkoSEDataSize;
	private int		m_nBunkoBgmDataSize;
	private int		m_nBunkoBgmDataOff;
	private int		m_nBunkoSEDataOff;
	private BSMedia		m_media = null;
	private BSBunko		m_bunko = null;
	private byte[]		m_pbBunkoBgm = null;
	
	//====================================//
	//コンストラクタ
	//====================================//
	public BSBunkoSnd(BSBunko bunko){
		this.m_bunko = bunko;
		m_media = bunko.m_media;
	}
	
	//====================================//
	//Get / Set 
	//====================================//
	/**
	 * 指定しおりページのBGM 開始オフセットアドレス保存設定
	 */
	private boolean getBunkoBgmDataOff(int no, int cnt) {
		int nOff = 0;
		int nSize;
		try{
			if (null==m_pbBunkoBgm) {
				return false;
			}
			// Walks the blocks: with sizes 100 and 50, block 0 has its data at 4, and block 1 has
			// its length at 104 and its data at 108.
			for (int i=0; i<cnt; i++) {
				nSize = BSLib.getInt(m_pbBunkoBgm, nOff);
				nOff+=4;
				// Stops on a negative length or one that runs past the buffer.
				if (nSize < 0 || nSize > m_pbBunkoBgm.length - nOff) {
					return false;
				}
				if (i==no) {
					m_nBunkoBgmDataOff = nOff;
					m_nBunkoBgmDataSize = nSize;
					return true;
				}
				nOff += nSize;
			}
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * 指定しおりページのSE 開始オフセットアドレス保存設定
	 */
	private boolean getBunkoSEDataOff(int off, int cnt, int no) {
		int nOff = off;
		int nSize;
		try{
			// Offset 0 means the bunko has no SE table.
			if (0==nOff) {
				return false;
			}
			for (int i=0; i<cnt; i++) {
				if(m_bunko.isVT()) {
					nSize = BSLib.getInt(m_bunko.getBunkobin(), nOff);
				} else {
					nSize = BSLib.getIntR(m_bunko.getBunkobin(), nOff);
				}
				nOff += 4;
				if (nSize < 0 || nSize > m_bunko.getBunkobin().length - nOff) {
					return false;
				}
				if (i==no) {
					m_nBunkoSEDataOff = nOff;
					m_nBunkoSEDataSize = nSize;
					return true;
				}
				nOff += nSize;
			}
		}catch(Exception e){
		}
		return false;
	}
	//
	//しおりページのBGM 演奏番号の取出し 
	//
	public int getBunkoPlayBgmNo(){
		return m_nBunkoPlayBgmNo;
	}
	//====================================//
	//メソッド 
	//====================================//
	/**
	 * しおりページSE再生のＢＧＭ再開処理
	 */
	protected void  resumeBunkoBgm(int maxcnt) {
		if(m_nBunkoPlayBgmResumeNo!=0 && 
				m_nBunkoPlayBgmResumeNo!=255){
			// Resumes only when the player is not looping or has been released, so the SE can
			// finish first.
			if (m_media.getPlayloop()<=0 || m_media.isReleasePlayer()) {
				setupBunkoPageBgm(m_nBunkoPlayBgmResumeNo, maxcnt);
				m_nBunkoPlayBgmResumeNo = 0;
			}
		}
	}
	//------------------------------------//
	//しおりサウンドデータ格納
	//------------------------------------//
	public void setBunkoBgm(byte[] ref){
		m_pbBunkoBgm = ref;
	}
	//------------------------------------//
	//しおりページＢＧＭのセットアップ
	//------------------------------------//
	protected boolean setupBunkoPageBgm(int no,int maxcnt){
		if(no!=0){
			if (no!=255) {
				// Asking for the BGM that is already playing does nothing and returns false; no-1
				// converts the number to the 0-based block index.
				if(no!=m_nBunkoPlayBgmNo){
					if(getBunkoBgmDataOff(no-1, maxcnt)){
						if(null==m_pbBunkoBgm) return false;
						byte pbWkMdls[] = new byte[m_nBunkoBgmDataSize];
						System.arraycopy(m_pbBunkoBgm, m_nBunkoBgmDataOff, 
								pbWkMdls, 0, pbWkMdls.length);
						if (m_media.setupSound(pbWkMdls, 255, false)) {
							if (m_media.isSoundEnable()) {
								m_media.startSound();
							}
							m_nBunkoPlayBgmNo = no;
							return true;
						}
					}
				}
			} else {
				//しおりページbgm 停止指定
				m_media.stopSound();
				m_nBunkoPlayBgmNo = 0;
				m_nBunkoPlayBgmResumeNo = 0;
			}
		}
		return false;
	}
	//------------------------------------//
	//しおりページＳＥのｾｯﾄｱｯﾌﾟ
	//------------------------------------//
	protected boolean setupBunkoPageSE(int off, int maxcnt, byte[] pbImg, int nImgOff){
		if(nImgOff != 0){
			// SE descriptor byte: bit 7 is loop, bits 4 to 6 are the SE number, and bits 0 to 3
			// are the channel minus one; 0x93 gives loop, SE 1, channel 4.
			int no = (nImgOff&0x70)>>4;
			int ch = (nImgOff&0xf)+1;
			boolean loop = (0 != (nImgOff&0x80)) ? true : false;
			return setupBunkoSE(off, maxcnt, no, ch, loop);
		}
		return false;
	}
	protected boolean setupBunkoSE(int off, int maxcnt, int no, int ch, boolean loop) {
		if (getBunkoSEDataOff(off, maxcnt, no-1)) {
			byte pbWkMdls[] = new byte[m_nBunkoSEDataSize];
			System.arraycopy(m_bunko.getBunkobin(), m_nBunkoSEDataOff, pbWkMdls, 0, pbWkMdls.length);
			// The BGM is handed to the resume slot before sound is checked, so it is untracked
			// even if the SE does not start.
			if(m_nBunkoPlayBgmNo!=0) {
				m_nBunkoPlayBgmResumeNo = m_nBunkoPlayBgmNo;
				m_nBunkoPlayBgmNo = 0;
			}
			if (m_media.isSoundEnable()) {
				if (m_media.setupSound(pbWkMdls, ch, loop)) {
					m_media.startSound();
					return true;
				}
			}
		}
		return false;
	}

}
