package jp.co.telteno.android.bsreader.common;

import jp.co.telteno.android.bsreader.terminal.BSTerminalInfo;

public class BSObfuscate implements BSDef{
	private static boolean	m_fObfuscate = false;			// 難読化されているか
	private static int		m_nObfuscateTblIndex;		// 使用するテーブルのインデックス
	
	/** 4.2のファイル解除を行う
	 * @param bin			対象データ
	 * @param nOffStart		処理を開始するオフセット値
	 * @param nOffset		データ先頭に達するまでのオフセット値
	 * @param nOffEnd		処理を終了するオフセット値
	 */
	private static void _fileDecryption42(byte[] bin,int nOffStart,int nOffset,int nOffEnd){
		try{
			// 5*1024 = 5120, and the loop stops after index 5119. With nOffStart 8 it decodes j =
			// 8..5119 and leaves the rest; if nOffStart is already past 5119 the check never
			// matches and the loop runs to nOffEnd.
			int	nLoopEnd = 5*1024;
			for(int j = nOffStart; j < nOffEnd; j++){
				// Reads at nOffset + j, so nOffStart and nOffEnd count from the data start and
				// nOffset shifts the whole window.
				int nData = BSLib.getByte(bin,nOffset+j);
				nData = byteDecryption(nData);
				BSLib.setByte(bin, nOffset+j,(byte)nData);
				if (j + 1 == nLoopEnd){
					break;
				}
			}
	    } catch (Exception e) {
	    }
	}
	/** ISMARTのファイル解除を行う
	 * @param bin
	 * @param nOffStart		処理を開始するオフセット値
	 * @param nOffEnd		処理を終了するオフセット値
	 */
	private static void _fileDecryptionJ43(byte[] bin,int nOffStart,int nOffEnd){
		try{
			int	nLoopEnd = 5*1024;
	
			// The region is a run of chunks, each a 4-byte length followed by that many encoded
			// bytes; a zero length ends the run.
			for(int j = nOffStart; j < nOffEnd; ){
				int	nDecLen = BSLib.getInt(bin,j);
				if (nDecLen == 0){
					break;
				}
				j += 4;
				for(int i = 0; i < nDecLen; i++){
					int nData = BSLib.getByte(bin, j+i);
					nData = byteDecryption(nData);
					BSLib.setByte(bin, j+i,(byte)nData);
					// Only the first 5120 bytes of a chunk are decoded, but j still advances by
					// the full length so the next chunk header is found.
					if (i + 1 == nLoopEnd){
						break;
					}
				}
				j += nDecLen;
			}
	    } catch (Exception e) {
	    }
	}

	/** REFLOWのファイル解除を行う
	 * @param prheadData	対象データ
	 * @param nOffStart		処理を開始するオフセット値
	 * @param nOffEnd		処理を終了するオフセット値
	 */
	private static void _fileDecryptionR43(byte[] prheadData,int nOffStart,int nOffEnd){
		try{
			int	nLoopEnd = 5*1024;
			// The int at 0 locates a header whose field at +8 points to a plane count followed by
			// that many 4-byte plane offsets.
			int ntmpOffset = BSLib.getInt(prheadData,0);	
			int dwOff = BSLib.getInt(prheadData,ntmpOffset + 8);
			int	nCnt = BSLib.getInt(prheadData,dwOff);
			// Rejects a negative offset or count, or a count whose offset table would run past the
			// array; for a 100-byte array with dwOff 60, at most (100-60-4)/4 = 9 planes pass.
			if (dwOff < 0 || nCnt < 0 || nCnt > (prheadData.length - dwOff - 4) / 4){
				return;
			}
			int[]	pdwPlaneArray = new int[nCnt];
			int dwScrlPlaneOfst = dwOff + 4;
			for(int i = 0; i < nCnt; i++,dwScrlPlaneOfst += 4){
				pdwPlaneArray[i] = BSLib.getInt(prheadData,dwScrlPlaneOfst);
				// Each plane header holds source width and height at +8 and +10, and block width
				// and height at +12 and +14.
				int wSrcImgW = BSLib.getShort(prheadData,pdwPlaneArray[i] + 8);
				int wSrcImgH = BSLib.getShort(prheadData,pdwPlaneArray[i] + 10);
				int	wBlkImgW = BSLib.getShort(prheadData,pdwPlaneArray[i] + 12);
				int wBlkImgH = BSLib.getShort(prheadData,pdwPlaneArray[i] + 14);
				// Ceiling division gives the block count: source width 1000 with block width 256
				// gives (1000+255)/256 = 4. A zero block size throws here, and the catch ends the
				// whole pass.
				int wBlkImgWCnt = (wSrcImgW + wBlkImgW - 1) / wBlkImgW;
				int wBlkImgHCnt = (wSrcImgH + wBlkImgH - 1) / wBlkImgH;
				// The block-offset table holds entries 0 and 1, which bound the compression header
				// (skipped when entry 0 is 0), and entries n+1 and n+2, which bound block n.
				int dwNum1 = getRScrlPlaneBlkimgOffDec(i,0, pdwPlaneArray, prheadData);
				int nDecLen = (dwNum1 == 0)? 0 : getRScrlPlaneBlkimgOffDec(i, 1, pdwPlaneArray, prheadData) - dwNum1;
				if(nDecLen > 0){
					// 圧縮ヘッダ
					for(int k = 0; k < nDecLen; k++){
						int nData = BSLib.getByte(prheadData,(dwNum1+k));
						nData = byteDecryption(nData);
						BSLib.setByte(prheadData, (dwNum1+k),(byte)nData);
						if (k + 1 == nLoopEnd){
							break;
						}
					}
				}
				// n counts blocks across all rows in row-major order, so in a 4-wide grid the
				// first block of row 2 is n = 4.
				for(int yy = 0,n = 0; yy < wBlkImgHCnt; yy++){
					for(int xx = 0; xx < wBlkImgWCnt; xx++){	
						dwNum1 = getRScrlPlaneBlkimgOffDec(i,n + 1,pdwPlaneArray,prheadData);
						nDecLen = getRScrlPlaneBlkimgOffDec(i,n + 2,pdwPlaneArray,prheadData) - dwNum1;
						for(int k = 0; k < nDecLen; k++){
							int m = dwNum1 + k;
							// Applies the same bit mapping as byteDecryption, written inline on
							// the raw array.
							int nData = prheadData[m] & 0x00ff;
							int	tmpData = 0;
							int obfuscateTable[] = BSTerminalInfo.getObfusvateTable(m_nObfuscateTblIndex);
							for(int i2 = 0; i2 < 8; i2++){
								if ((nData & (1 << obfuscateTable[i2])) != 0) {
									tmpData |= (1 << i2);
								}
							}
							prheadData[m] = (byte)tmpData;
							if (k + 1 == nLoopEnd){
								break;
							}
						}
						n++;
					}
					// ブロック行ごとにスリープ
					Thread.sleep(40);
				}
			}
	    } catch (Exception e) {
	    }
	}
	
	/** REFLOWのファイル解除を行う
	 * @param bin			対象データ
	 * @param nOffStart		処理を開始するオフセット値
	 * @param nOffEnd		処理を終了するオフセット値
	 */
	private static void _fileDecryptionR50(byte[] bin,int nOffStart,int nOffEnd){
		// Each record is a 4-byte length and a body. The body is copied out so _fileDecryptionR43
		// reads offsets relative to the record start, then the decoded bytes are copied back.
		int nPrHdCount = getScalingPageCount(bin);
		int[] prhLen = new int[nPrHdCount];
		int[] prhOff = new int[nPrHdCount];
		int dwPrHdOffset = 0;
		for(int i = 0; i < nPrHdCount; i++){
			prhLen[i] = BSLib.getInt(bin,dwPrHdOffset);
			dwPrHdOffset += 4;
			prhOff[i] = dwPrHdOffset;
			byte[] prheadData = new byte[prhLen[i]];
			System.arraycopy(bin, dwPrHdOffset, prheadData, 0, prhLen[i]);
			_fileDecryptionR43(prheadData, prhOff[i], prhLen[i]);
			System.arraycopy(prheadData, 0, bin, dwPrHdOffset, prhLen[i]);
			dwPrHdOffset += prhLen[i];
		}
	}
	
	/** 1バイトを難読化前のデータに戻す。
	 * @param nSrc	難読化されているデータ
	 * @return		難読化解除後のデータ
	 */
	private static int byteDecryption(int	nSrc){
		int	tmpData = 0;
		int obfuscateTable[] = BSTerminalInfo.getObfusvateTable(m_nObfuscateTblIndex);
		for(int i2 = 0; i2 < 8; i2++){
			int nData = (1 << obfuscateTable[i2]);
			if ((nData & nSrc) != 0) {
				tmpData |= (1 << i2);
			}
		}
		return tmpData;
	}
	/** 難読化されているかどうかをチェックする。
	 * @param bin	ファイルデータ
	 * @return		true:正常に処理された false:処理エラー
	 */
	public static boolean  chkObfuscate(byte[] bin) {
		// Cleared first, so a missing marker, an unknown ID or an exception before a table is
		// chosen leaves decoding off.
		m_fObfuscate = false;
		try{
			// Byte 6 equal to 0xFF marks the file as encoded, and byte 7 holds the table ID; an ID
			// of 0 selects no table.
			if (BSLib.getByte(bin,6) == 0xFF){
				int nObfuscateTable = BSLib.getByte(bin,7);
				if (nObfuscateTable != 0){
					int nCount = BSTerminalInfo.getTerminalCount();
					int i;
					for(i = 0;i < nCount; i++){
						// テーブルIDから使用する端末のインデックスを取得
						int nID = BSTerminalInfo.getObfusvateID(i);
						if (nID == nObfuscateTable){
							break;
						}
					}
					// The loop ran past the last terminal, so no terminal carries this ID. This is
					// the only false result; an exception still returns true.
					if (i >= nCount){
						// テーブルIDに対応する端末が示されていない
						return false;
					}
					// テーブルを使用する
					m_fObfuscate = true;
					m_nObfuscateTblIndex = i;
				}
			}
	    } catch (Exception e) {
	    	return true;
	    }
		return true;
	}
	/** ファイルデータを正しいデータに変更する
	 * @param bin		ファイルデータ
	 * @param nOffset	データ先頭のオフセット
	 * @param fType		ファイル種別
	 */
	public static void fileDecryption(BSFace face, byte[] bin,int nOffset,int nOffEnd,int fType){
		if (m_fObfuscate == false){
			return;
		}
		if (bin == null){
			return;
		}
		// An nOffEnd of 0 means decoding runs to the end of bin.
		if (nOffEnd == 0){
			nOffEnd = bin.length;
		}
		switch(fType){
		// Type 1 starts 8 bytes past nOffset, while type 2 decodes from nOffset itself.
		case 1:		// BIN
			_fileDecryption42(bin,8,nOffset,nOffEnd);
			break;
		case 2:
			_fileDecryption42(bin,0,nOffset,nOffEnd);
			break;
		case 3:		// ファイル形態4.2
			// For type 3, files passing checkFileVersionLarge(4, 2) decode by viewer mode: 2 uses
			// chunks, 3 uses plane blocks (or records for version 5.0) and 4 decodes flat. A file
			// equal to 4.2 decodes flat only in mode 3, and every other case is left unchanged.
			if (face.checkFileVersionLarge(4, 2) == true){
				switch(face.getViewerMode()){
				case 2:		// ISMART
					_fileDecryptionJ43(bin,nOffset,nOffEnd);
					break;
				case 3:		// REFLOW
					if (face.checkFileVersionEqual(5, 0)){
						_fileDecryptionR50(bin,nOffset,nOffEnd);
					}
					else{
						_fileDecryptionR43(bin,nOffset,nOffEnd);
					}
					break;
				case 4:
					_fileDecryption42(bin,0,nOffset,nOffEnd);
					break;
				}
			}
			else if (face.checkFileVersionEqual(4, 2) == true){
				if (face.getViewerMode() == 3){
					_fileDecryption42(bin,0,nOffset,nOffEnd);				
				}
			}
			break;
		case 4:		// ZBMファイル
			// Type 4 is decoded only for files passing checkFileVersionLarge(4, 2).
			if (face.checkFileVersionLarge(4, 2) == true){
				_fileDecryption42(bin,0,nOffset,nOffEnd);
			}
			break;
		default:
			break;
		}
		return;
	}

	/** 現状で使用しているテーブルのIndexを取得する
	 * @return	テーブルのIndex
	 */
	public static int		getObfuscateTblIndex(){
		return m_nObfuscateTblIndex;
	}
	/**
	 * Walks the same length-prefixed records as _fileDecryptionR50 without decoding them. rc[0]
	 * holds each record's length and rc[1] its body offset; a first record of length 100 gives
	 * prhOff[0] = 4, and the next length is read at 104, so prhOff[1] = 108.
	 */
	public static Object[]	getR50fileInfo(byte[] prhead){
		int nPrHdCount = getScalingPageCount(prhead);
		int[] prhLen = new int[nPrHdCount];
		int[] prhOff = new int[nPrHdCount];
		int dwPrHdOffset = 0;
		for(int i = 0; i < nPrHdCount; i++){
			prhLen[i] = BSLib.getInt(prhead,dwPrHdOffset);
			dwPrHdOffset += 4;
			prhOff[i] = dwPrHdOffset;
			dwPrHdOffset += prhLen[i];
		}
		Object[] rc = new Object[2];
		rc[0] = prhLen;
		rc[1] = prhOff;
		return rc;
	}


   private static int getRScrlPlaneBlkimgOffDec(int wPrHdIdx,int	dwIdx, int[] arrdwOfst, byte[]  prhead) 
   {
        // Returns entry dwIdx of the plane's 4-byte offset table, which starts 18 bytes into the
        // plane header.
        return BSLib.getInt(prhead,arrdwOfst[wPrHdIdx] + 18 + dwIdx * 4);
    }
	private static int getScalingPageCount(byte[] prhead) 
	{
		// Counts records until it meets a zero size, a negative size or one that overruns the
		// buffer. For a 20-byte buffer whose first size is 8, the next size must be at most 20 -
		// 12 - 4 = 4 to be counted.
		int wCount = 0;
		int	nOffset = 0;
		int	nMax = prhead.length;
		while (nOffset + 4 <= nMax){
			int dwPageSize = BSLib.getInt(prhead,nOffset);
			if (dwPageSize == 0){
				break;
			}
			if (dwPageSize < 0 || dwPageSize > nMax - nOffset - 4){
				break;
			}
			nOffset += dwPageSize + 4;
			wCount++;
		}
		return wCount;
	}	
}
