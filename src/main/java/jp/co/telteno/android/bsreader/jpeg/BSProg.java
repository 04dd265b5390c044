/*
 * Reads offsets and strings out of a prog.bin byte array whose layout depends on the file version
 * reported by face. Each lookup calls face.checkFileVersionOver with version pairs, newest first,
 * to choose where a header table sits and how large the records are. It then reads small tables
 * with BSLib: a per-koma section table gives each koma's start, step records follow a fixed koma
 * header, and 4-byte balloon entries follow the last step. The byte array is only read here and is
 * shared with callers through getProgBin; lookups return 0 or null where the version has no such
 * table.
 */
package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;

public class BSProg {

	/**
	 * Byte offsets into the prog.bin header. The koma section table starts at 2 before 2.0, at 6
	 * from 2.0, at 14 from 3.3 and at 22 from 4.0. The URL, caption, hot-rect, safety and
	 * trans-info slots each hold a 4-byte offset to their own table.
	 */
	private static final int KPROG_SECTBL = 2;
	private static final int KPROG20_URLTBL = 2;
	private static final int KPROG20_SECTBL = 6;
	private static final int KPROG33_CAPTBL = 6;
	private static final int KPROG33_HOTRECTTBL = 10;
	private static final int KPROG33_SECTBL = 14;
	private static final int KPROG40_SAFETYTBL = 14;	// for ver.4.0
	private static final int KPROG40_TRANSINFOTBL = 18;	// for ver.4.0
	private static final int KPROG40_SECTBL = 22;		// for ver.4.0
	
	/**
	 * Field offsets inside one koma header. The header is 7 bytes before 2.0, 10 bytes for 2.0 and
	 * 3.3, and 13 bytes from 4.0, and the step records start right after it.
	 */
	public static final int KKOMA_FLG = 0;
	public static final int KKOMA_BKRED = 1;
	public static final int KKOMA_BKGREEN = 2;
	public static final int KKOMA_BKBLUE = 3;
	public static final int KKOMA_IMGWH = 4;
	public static final int KKOMA_STEPCNT = 5;
	public static final int KKOMA_BLNCNT = 6;
	private static final int KKOMA_SIZE = 7;
	
	private static final int KKOMA20_SIZE = 10;
	public static final int KKOMA20_TRANSNO = 7;
	public static final int KKOMA20_TRANSTIME = 8;
	public static final int KKOMA40_TRANSFLG = 10;
	public static final int KKOMA40_SAFETYFRM = 11; // for ver.4.0
	/**
	 * Single-bit values 2, 4, 8 and 16, so several can be combined in one flag value.
	 */
	public static final int KKOMAFLG_AUTOSTEP = 2;
	public static final int KKOMAFLG_NOTBACK = 4;
	public static final int KKOMAFLG_FINISH = 8;
	public static final int KKOMAFLG_NOTNEXT = 16;	// for ver.5.0
	private static final int KKOMA40_SIZE = 13;
	
	/**
	 * Field offsets inside one step record. The record is 8 bytes before 2.0, 12 from 2.0, 14 from
	 * 3.3, 16 from 4.0 and 18 from 5.0. Each newer layout keeps the older fields where they were
	 * and appends its own bytes.
	 */
	public static final int KSTEP_X = 0;
	public static final int KSTEP_Y = 2;
	public static final int KSTEP_FLG = 4;
	public static final int KSTEP_BLN = 5;
	public static final int KSTEP_EVTNO = 6;
	public static final int KSTEP_SCLTIME = 7;
	private static final int KSTEP_SIZE = 8;
	
	private static final int KSTEP20_SIZE = 12; // KSTEP_SIZE + ( 1byte × 4 )
	public static final int KSTEP20_SOUNDNO = 8;
	public static final int KSTEP20_SOUNDFLG = 9;
	public static final int KSTEP20_EVTNO = 10;
	public static final int KSTEP20_EVTPARAM = 11;
	
	private static final int KSTEP33_SIZE = 14;
	public static final int KSTEP33_HOTRECT = 12;
	public static final int KSTEP33_CAPTION = 13;
	
	public static final int KSTEP40_WAITTIME = 14;			// for ver.4.0
	public static final int KSTEP40_EVENTPARAM_HI = 15;		// for ver.4.0
	private static final int KSTEP40_SIZE = 16;				// for ver.4.0
	
	public static final int KSTEP50_EXECEVENT_PARAM = 16;	// for ver.5.0
	public static final int KSTEP50_CASETABLE_ELEMENT_NO = 17;	// for ver.5.0
	private static final int KSTEP50_SIZE = 18;										// for ver.5.0
	
	public static final int KSTEPFLG_UPCAPTION = 1;
	public static final int KSTEPFLG_SNDWAITNEXT = 2;
	public static final int KSTEPFLG_DISKEY = 4;
	
	public static final int KCAP_STR = 6;
	
	public static final int SCALETRANS_FLG=0;		// unsigned char	スケール座標変換フラグ(0なら未使用、1なら全スライド分処理する)
	public static final int SCALETRANS_TIME_A = 1;	// unsigned char	縦横のスケール時間(処理フレーム＋１数になる)
	public static final int SCALETRANS_RECT_A = 2;	// SWFRect		縦横のスケール開始枠
	public static final int SCALETRANS_TIME_B = 10;	// unsigned char	奥行き移動の移動時間(処理フレーム＋１数になる)
	public static final int SCALETRANS_RECT_B = 11;	// SWFRect		奥行き移動の開始枠
	
	public static final int TRANSFLG_LOOP = 15;		// unsigned char	セリフループフラグ(0:なし)
	
	/**
	 * One safety frame record is 5 bytes: two 2-byte coordinates and a 1-byte pivot.
	 * SAFETY_FRMREC_SIZE is the stride used by getProgKomaSafetyFrameOff.
	 */
	public static final int SAFETY_FRMREC_X = 0;		// s16	セーフティ領域枠のＸ座業
	public static final int SAFETY_FRMREC_Y = 2;		// s16	セーフティ領域枠のＹ座業
	public static final int SAFETY_FRMREC_PIPOT = 4;	// u8	セーフティ領域枠のピポット
	public static final int SAFETY_FRMREC_SIZE = 5;	// セーフティ領域枠の全体サイズ
	
	/************* キャプションデータ関係オフセット ***************/
	public static final int KCAP_FONT = 0;	// キャプションフォントインデックス
	public static final int KCAP_FORE_RGB = 0;		// キャプションRGB(前景色RGB)
	public static final int KCAP_BACK_RGB = 3;		// キャプションRGB(背景色RGB)
	
	public static final int KCAP_SLIDE_SPD = 8;	// キャプションスライド速度
	public static final int KCAP_STEP_CNT = 8;		// キャプションステップ数
	public static final int KHOTRECT_SHOW_SPD = 8;	// ホットスポット枠のキャプション同期は独自領域を使う
	
	/**
	 * face answers the version checks that pick every layout below, and progBin is the whole prog
	 * file that all offsets index into.
	 */
	private BSFace face = null;
	private byte[] progBin = null;
	
	/***********************************************************************************
	 * コンストラクタ
	 * 
	 * @param face
	 * @param data
	 ***********************************************************************************/
	public BSProg(BSFace face, byte[] data) {
		this.face = face;
		this.progBin = data;
	}

	/**
	 * get UrlData(prog.bin)offset
	 * @param no 0以上
	 * @return URLデータのオフセット
	 */
	private int getProgUrlOff(int no) {
		// Reads the URL table offset from header byte 2, then the no-th 4-byte entry. Example:
		// with the table at 100 and no 3, it reads bytes 112 to 115. When the 2.0 check fails, the
		// result is 0.
		int diff = 0;

		if(face.checkFileVersionOver(2, 0)  == true){
			int no0=0;
			// URLテーブル全体のオフセットを取得
			no0 = BSLib.getInt(progBin, KPROG20_URLTBL);

			// URL位置を取得
			diff = BSLib.getInt(progBin, no0 + (no << 2));
		}

		return diff;
	}
	
	/**
	 * progファイルを返却する
	 * @return
	 */
	public byte[] getProgBin(){
		return progBin;
	}

	/**
	 * キャプションデータのオフセットを取得する
	 * @param no 0以上
	 * @return offset
	 */
	public int getProgCaptionOff(int no) {
		// Same two-step lookup as for URLs, with the caption table offset at header byte 6. The
		// result is 0 unless the 3.3 check passes.
		int diff = 0;

		if (face.checkFileVersionOver(3, 3) == true) {
			int capNo = 0;
			capNo = BSLib.getInt(progBin, KPROG33_CAPTBL);

			// キャプション位置を取得
			diff = BSLib.getInt(progBin, capNo + (no << 2));
		}
		return diff;
	}

	/**
	 * ホットスポット枠データのオフセットを取得する
	 * @param no 0以上
	 * @return offset
	 */
	public int getProgHotRectOff(int no) {
		// The hot-rect table offset sits at header byte 10 and holds 4-byte entries. The result is
		// 0 unless the 3.3 check passes.
		int diff = 0;
		if (face.checkFileVersionOver(3, 3) == true) {
			diff = BSLib.getInt(progBin, KPROG33_HOTRECTTBL);

			// ホットスポット枠位置を取得
			diff = BSLib.getInt(progBin, diff + (no << 2));
		}
		return diff;
	}

	/**
	 * コマデータのオフセットを取得する
	 * @param no 0以上
	 * @return offset
	 */
	public int getProgKomaOff(int no) {
		// Checks run newest first and the first match returns. Example: in a 4.0 file, koma 2
		// reads a 3-byte entry at 22 + 6 = 28, while before 2.0 it reads a 2-byte entry at 2 + 4 =
		// 6.
		int diff = 0;

		if(face.checkFileVersionOver(4, 0) == true){
			diff = BSLib.getInt24(progBin, KPROG40_SECTBL + (no * 3));
			return diff;
		}
		
		if(face.checkFileVersionOver(3, 3) == true){
			diff = BSLib.getInt24(progBin, KPROG33_SECTBL + (no * 3));
			return diff;
		}

		if(face.checkFileVersionOver(2, 0)  == true){
			diff = BSLib.getUShort(progBin, KPROG20_SECTBL + (no << 1));
		}else{
			diff = BSLib.getUShort(progBin, KPROG_SECTBL + (no << 1));
		}

		return diff;
	}
	
	/**
	 * URL文字列を取得する
	 * @param no
	 * @return URL(見つからなければnull)
	 */
	public String getProgUrl(int no) {
		// A URL runs from its own entry to the next entry. Example: entries 100 and 120 give 20
		// bytes. When the table is absent, both offsets are 0, so pos1 <= pos0 and null comes
		// back.
		int pos0 = getProgUrlOff(no);
		int pos1 = getProgUrlOff(no + 1);
		if (pos1 <= pos0) return null; // not found
		String url = null;
		try {
		    // The bytes are decoded with the platform default charset. Any exception, such as an
		    // offset past the array end, leaves url null.
		    url = new String(progBin, pos0, pos1 - pos0);
		} catch (Exception e) {}
		return url;
	}
	
	/**
	 * コマ内のステップデータのオフセットを取得する
	 * @param npcNo
	 * @param stepNo
	 * @return
	 */
	public int getProgKomaStepOff(int npcNo, int stepNo) {
		
		// Result is koma start + header size + step size × stepNo. Example: in a 5.0 file, step 2
		// lies 13 + 18 × 2 = 49 bytes past the koma start.
		int diff = 0;
		int sub = 0;
		
		diff = getProgKomaOff(npcNo);
		
		if (face.checkFileVersionOver(5, 0)  == true) {
			sub = KSTEP50_SIZE * stepNo;
			sub += KKOMA40_SIZE;
			
		}else if(face.checkFileVersionOver(4, 0)  == true){
			sub = KSTEP40_SIZE * stepNo;
			sub += KKOMA40_SIZE;
			
		}else if(face.checkFileVersionOver(3, 3)  == true){
			sub = KSTEP33_SIZE * stepNo;
			sub += KKOMA20_SIZE;
		}else{
			if(face.checkFileVersionOver(2, 0)  == true){
			sub = KSTEP20_SIZE * stepNo;
			sub += KKOMA20_SIZE;
			}else{
			sub = KSTEP_SIZE * stepNo;
			sub += KKOMA_SIZE;
			}
		}
		
		return diff + sub;
	}
	
	/**
	 * コマ内の枠データのオフセットを取得する(ステップデータの後ろに続く)
	 * @param npcNo
	 * @param blnNo
	 * @return
	 */
	public int getKomaBlnOffset(int npcNo, int blnNo) {

		// Skips the header and every step, using the step count byte at koma + 5, then adds 4
		// bytes per balloon. Example: in a 3.3 file with 3 steps, 10 + 14 × 3 = 52, so balloon 1
		// lies at koma + 56.
		int diff = 0;
		int sub = 0;
		
		int stepCnt = 0;
		diff = getProgKomaOff(npcNo);
		
		stepCnt = BSLib.getByte(progBin, diff + KKOMA_STEPCNT);
		
		if (face.checkFileVersionOver(5, 0)  == true) {
			sub = KSTEP50_SIZE * stepCnt;
			sub += KKOMA40_SIZE;
			
		}else if(face.checkFileVersionOver(4, 0)  == true){
			sub = KSTEP40_SIZE * stepCnt;
			sub += KKOMA40_SIZE;
			
		}else if(face.checkFileVersionOver(3, 3)  == true){
			sub = KSTEP33_SIZE * stepCnt;
			sub += KKOMA20_SIZE;
		}else{
			if(face.checkFileVersionOver(2, 0)  == true){
			sub = KSTEP20_SIZE * stepCnt;
			sub += KKOMA20_SIZE;
			}else{
			sub = KSTEP_SIZE * stepCnt;
			sub += KKOMA_SIZE;
			}
		}
		
		sub += blnNo << 2;
		
		return diff + sub;
		
	}
	
	public int getProgKomaSafetyFrameOff(int npcNo, int frmNo){
		// A stored table offset of 0 means there is no safety table, and 0 is returned. Otherwise,
		// records are 5 bytes apart at index npcNo + frmNo; npcNo 1 and frmNo 2 land 15 bytes past
		// the table start.
		int diff = 0;
		if(face.checkFileVersionOver(4, 0)  == true){
			diff = BSLib.getInt(progBin, KPROG40_SAFETYTBL);
			if (diff != 0 )  diff += (npcNo + frmNo) * SAFETY_FRMREC_SIZE;
		}
		return diff;
	}
	
	public int getProgKomaTransInfoOff(int npcNo){
		
		// The trans-info table holds one 4-byte offset per koma. A table offset of 0, or a version
		// before 4.0, yields 0.
		int diff = 0;
		int trnPos = 0;
		
		if(face.checkFileVersionOver(4, 0)  == true){
			
			trnPos = BSLib.getInt(progBin, KPROG40_TRANSINFOTBL);
			
			if (trnPos != 0 )  diff = BSLib.getInt(progBin, trnPos + (npcNo << 2));
			
		}
		return diff;
	}

}
