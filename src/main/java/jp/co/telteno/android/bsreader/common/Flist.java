/*
 * Holds a ZBM2 header's inner and outer page bit lists, plus one cached pack file for each list.
 * It maps a page number to its pack file and to its entry in that pack. Page numbers of 10000 or
 * more address the outer list, with 10000 removed before indexing. A caller finds the pack start
 * with getPackFileNo, loads the pack with setPackPageData, then reads pages with getPageData;
 * isPackPage tells whether a load can be skipped.
 */
package jp.co.telteno.android.bsreader.common;

/** Flistのクラスとします
 * 外部Flistのフラグが立っている場合は追加で外部FLISTの情報も取得する
 */
public class Flist implements BSDef{
	private byte flistArray[]           = null;//内部flist
	private byte extentionFlistArray[]  = null;//外部flist
	private int nowPackPageNo           = -1;  //現在の内部flistのパックファイルNo
	private int nowExtentionPackPageNo  = -1;  //現在の外部flistのパックファイルNo
	private byte packPageData[]         = null;//内部flist用 現在読み込んでいるパックファイル
	private byte extentionPackPageData[]= null;//外部flist用 現在読み込んでいるパックファイル
	private int	targetPackNo            = 0;   //パックファイルNo

	/** ZBM２ヘッダからFLISTを取得する
	 * 内部FLISTと、外部FLISTを取得します。
	 * @param zbmData ZBM２のヘッダ
	 * @param blistEx 外部FLISTも取得するか
	 * @return FLISTがあれば、FLISTクラスを返す。なければnull
	 */
	public static Flist getFLIST(byte[] zbmData ,boolean blistEx){
		Flist retFlist = null;
		
		int zbmPos = BSLib.getInt(zbmData, 0);//内部FLIST位置
		int flag = BSLib.getInt(zbmData, 8);
		// Flag bit 0x4000 in the int at offset 8 marks a list, and without it the result is null.
		// The list offset sits 28 bytes past the position read from offset 0.
		if((flag & 0x4000) != 0){
			int flistPos = BSLib.getInt(zbmData, zbmPos+4+24);
			if(flistPos < 0 || flistPos > zbmData.length - 2)return null;
			int numInnerFlist = BSLib.getUShort(zbmData,flistPos);
			if(numInnerFlist <= 0)return null;
			// The 2-byte count is a byte length. It must be positive and fit after the count
			// field, otherwise the result is null.
			if(numInnerFlist > zbmData.length - flistPos - 2)return null;
			retFlist = new Flist();
			//内部flistセット
			retFlist.setFlistArray(getFlistBit(zbmData, flistPos + 2 ,numInnerFlist));
			//外部flistセット
			if(blistEx == true){
				// The outer list follows the inner bytes directly, with its own 2-byte count. If
				// that count is missing or too large, the outer list stays null and the inner list
				// is still returned.
				flistPos = flistPos + numInnerFlist + 2;
				int numExFlist = (flistPos <= zbmData.length - 2) ? BSLib.getUShort(zbmData,flistPos) : 0;
				if(numExFlist > 0 && numExFlist <= zbmData.length - flistPos - 2){
					retFlist.setExtentionFlistArray(getFlistBit(zbmData,flistPos+2,numExFlist));
				}
			}
		}
		return retFlist;
	}

	/** 指定されたデータからFLISTのビット列としてセットします
	 * @param zbmData 
	 * @param startBitFlag 開始位置
	 * @param bitNum
	 * @return
	 */
	private static byte[] getFlistBit(byte[] zbmData,int startBitFlag,int bitNum) {
		byte[] retData = new byte[bitNum];
		System.arraycopy(zbmData, startBitFlag, retData, 0, bitNum);
		return retData;
	}

	/** 指定されたページ番号のパックファイル番号を遡って取得します
	 * @param pageNo 読みたいページ登録番号
	 * @return
	 */
	public int getPackFileNo(int pageNo){
		//指定されたフラグが内部のFLISTであれば内部FLISTの情報を使用する
		byte[] pBit = flistArray;
		if(pageNo >= 10000){
			//外部FLIST
			pBit = extentionFlistArray;
		}
		//最大で指定ページを減らして処理を続ける
		int startPageNo = 0;
		if(pageNo >= 10000){
			//外部FLIST
			startPageNo = pageNo - 10000;
		}else{
			//内部FLIST
			startPageNo = pageNo;
		}
		int i;
		// Scans back from the page to the nearest set bit, which marks the first page of its pack.
		// With bits at 0 and 5, page 7 gives 5, and page 10007 gives 10005 on the outer list. If
		// no bit is set, i ends at -1, giving -1 or 9999.
		for(i = startPageNo; i >= 0; i--){
			if(BSLib.getBit(pBit,0, i) == true){
				break;
			}
		}
		if(pageNo >= 10000){
			return i + 10000;
		}else{
			return i;
		}
	}
	
	/** 指定したページ登録番号のデータを取得します
	 * 既にキャッシュしたデータがわかるので、登録番号からデータを引き当ててページデータを返します
	 * @param pageNo ページ登録番号
	 * @return 指定したページのページデータ
	 */
	public byte[] getPageData(int pageNo){
		byte[] retData = null;
		byte[] pPackData  = packPageData;
		int nPackPageNo   = nowPackPageNo;
		int nowEntry      = 0;
		if(pageNo >= 10000){
			//外部FLIST
			pPackData  = extentionPackPageData;
			nPackPageNo= nowExtentionPackPageNo;
			pageNo -= 10000;
			nowEntry = 0;
		}else{
			//内部FLIST
			pPackData  = packPageData;
			nPackPageNo= nowPackPageNo;
			nowEntry = 0;
		}
		if(pPackData == null)return retData;
		boolean bHit = false;
		// Entry k of the pack is page nPackPageNo + k, so with a pack starting at page 5, page 7
		// is the third entry. Each entry is a 4-byte size followed by its bytes.
		int nextPos = 4;// 最初のエントリは0または不定値なので飛ばす
		int nDataSize = 0;
		int	nMax = pPackData.length;
		while(nextPos + 4 <= nMax){
			// エントリサイズ取得
			nDataSize = BSLib.getInt(pPackData,nextPos);
			// A zero size, or one that overruns the pack, ends the search with a null result; a
			// hit returns a copy of the entry bytes.
			if(nDataSize == 0)break;
			nextPos += 4;//データ位置に合わせる
			// エントリ範囲チェック
			if(nDataSize < 0 || nDataSize > nMax - nextPos) break;
			// ポイントが指定されたエントリに到着した
			if(nPackPageNo + nowEntry == pageNo){
				bHit = true;
				break;
			}
			nowEntry++;// エントリ加算
			nextPos += nDataSize;
		}
		if(bHit == true){
			retData = new byte[nDataSize];
			System.arraycopy(pPackData, nextPos, retData, 0, nDataSize);
		}
		return retData;
	}

	/** ターゲットのページ番号を返します
	 * @return
	 */
	public int getTargetPageNo(){
		return targetPackNo;
	}

	//指定したページ番号のデータを現在キャッシュしている場合trueを返す
	public boolean isPackPage(int pageNo){
		// Compares only with the first page of the cached pack, so other pages inside that pack
		// return false.
		if(pageNo >= 10000){
			//外部FLIST
			if(pageNo - 10000 == nowExtentionPackPageNo )return true;
		}else{
			//内部FLIST
			if(pageNo == nowPackPageNo )return true;
		}
		return false;
	}

	/** 外部FLISTをセットします
	 * @param extentionBit
	 */
	public void setExtentionFlistArray(byte extentionBit[]){
		extentionFlistArray = extentionBit;
	}

	/** 内部FLISTをセットします
	 * @param insideBit
	 */
	public void setFlistArray(byte insideBit[]){
		flistArray = insideBit;
	}

	/** パックファイルのページ番号をセットします
	 * 外部FLISTでは10000+
	 * @param packFileNo
	 */
	public void setNowPackPageNo(int packFileNo) {
		// Stored without the 10000 offset for the outer list, matching how isPackPage and
		// getPageData compare.
		if(packFileNo >= 10000){
			//外部FLIST
			nowExtentionPackPageNo = packFileNo - 10000;
		}else{
			//内部FLIST
			nowPackPageNo = packFileNo;
		}
	}
	

	/** パックファイルからデータを読み込みキャッシュします
	 * @param packFileNo
	 * @param data
	 */
	public void setPackPageData(int packFileNo,byte[] data){
		if(packFileNo >= 10000){
			//外部FLIST
			extentionPackPageData = data;
		}else{
			//内部FLIST
			packPageData = data;
		}
		// The cached bytes and their starting page are updated together, keeping getPageData's
		// entry count aligned.
		setNowPackPageNo(packFileNo);
	}

	/** 特定のページ番号を取得させるようにする
	 * @param no ターゲットのページ番号
	 */
	public void setTargetPageNo(int no){
		// Kept apart from the cached pack numbers and returned unchanged by getTargetPageNo.
		targetPackNo = no;
	}
}
