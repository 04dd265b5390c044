package jp.co.telteno.android.bsreader.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import jaldefen.gradia.Gradia;

import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.graphics.Font;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.terminal.BSTerminalInfo;

/**
 * These are static helpers for little-endian and big-endian byte access, rectangles held as int[4]
 * {x,y,w,h}, zoom percentages, drawing with offsets, and optional Gradia native scaling guarded by
 * m_lockGradia.
 */
public class BSLib implements BSDef {
	/**
	 * Only transition IDs below this count are looked up in TRS_LEFT_ID. Larger IDs pass through
	 * unchanged.
	 */
	private static final int TRS_ID_CNT = 147;
	/**
	 * Index 0 is the most significant bit, so bit 0 of a byte is 0x80.
	 */
	private static final int[] BITMASK = { 0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1 };	// big endian
	// 左綴じ時のトランジションID置換テーブル
	private static final short[] TRS_LEFT_ID = {
		0, 0, 5, 4, 2, 3, 6, 10, 9, 7, 8, 0, 0, 15, 13, 16, 14, 20, 19, 17, 18,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 147, 51, 0, 54, 53,
		85, 9, 84, 86, 65, 64, 63, 66, 77, 76, 75, 78, 79, 80, 81, 82, 61, 60, 59, 62, 73, 72, 71, 74, 56, 57, 55,
		58, 67, 68, 69, 70, 88, 149, 90, 89, 92, 91, 93, 94, 95, 151, 97, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 112,
		111, 109, 110, 116, 115, 113, 114, 0, 0, 122, 121, 120, 119, 0, 0, 0, 0, 152, 153, 131, 132, 129, 130, 137,
		138, 133, 134, 139, 140, 135, 136, 144, 143, 141, 142, 145, 146
	};

	
	/**
	 * 配列を０で埋め尽くす.
	 * 
	 * @param buf 配列
	 * @param start 開始位置
	 * @param len 長さ
	 */
	public static void zeroByte(byte[] buf, int start, int len) {
		// There is no bounds check. start+len must lie within buf, and a len of 0 or less writes
		// nothing.
		int count = 0;
		while (count < len) {
			buf[start + count] = 0;
			++count;
		}
	}
	
	/**
	 * Stringのnewを行う. 文字コードが使用できない場合はnullを返す
	 * @param data 取り込むデータ
	 * @param offset 開始オフセット
	 * @param length 取り込む文字数 or byte数
	 * @param fromData 文字コードを指定して変換する
	 * @return generated String
	 */
	public static String newString(byte[] data, int offset, int length, boolean fromData) {
		// スマートフォン以外の端末ではMS932を使用する
		String charset = fromData ? (!BSTerminalInfo.isSmartphone(BSObfuscate.getObfuscateTblIndex()) ? "MS932" : null) : "UTF-8";
		// With fromData set on a smartphone, charset is null and the bytes are decoded with the
		// platform default.
		return newString(data, offset, length, fromData, charset);
	}
	
	/**
	 * Stringのnewを行う. 文字コードが使用できない場合はnullを返す
	 * @param data 取り込むデータ
	 * @param offset 開始オフセット
	 * @param length 取り込む文字数 or byte数
	 * @param fromData 文字コードを指定して変換する
	 * @param charset 文字コード（null→そのままロード）
	 * @return generated String
	 */
	public static String newString(byte[] data, int offset, int length, boolean fromData, String charset) {
		String res = null;
		try {
			// Any exception, including an unknown charset or a bad range, is swallowed and null is
			// returned. Callers must handle null.
			res = charset != null && fromData ? new String(data, offset, length, charset) : new String(data, offset, length);
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * Gradia導入処理
	 * @param is_org Gradiaを使用する
	 */
	public static void initGradia(boolean is_org) {
		// Any existing instance is destroyed first. destroyGradia also clears m_isGradia, so the
		// test below depends only on is_org.
		synchronized(m_lockGradia) {
			destroyGradia();
			
			if(is_org && !m_isGradia) {
				// Once a link error has been recorded, no creation is tried again. Nothing in this
				// class resets the flag.
				if(!ableGradia()) {
					return;
				}
				// The ABI is recorded even if creation fails, so getAbi can report it.
				ABI abi = m_abi = checkAbi();

				// Gradiaの初期化
				try {
					int ordinal = abi.ordinal();
					// For ABI ordinals not listed here, m_gradia stays -1 and Gradia stays off.
					if(ordinal != 2) {
						if(ordinal == 3 || ordinal == 4 || ordinal == 5) {
							m_gradia = Gradia.create(0);
						}
					} else {
						m_gradia = Gradia.create(0);
						// NEON非対応の場合は使用しない
						if((m_neon = Gradia.isNEONsupport()) != 1) {
							Gradia.destroy(m_gradia);
							m_gradia = -1;
						}
					}
				} catch(UnsatisfiedLinkError e) {
					// Link errors are caught so a missing native library turns Gradia off instead
					// of ending the process.
					m_exceptionOccured = true;
					e.printStackTrace();
				} catch(NoClassDefFoundError e) {
					m_exceptionOccured = true;
					e.printStackTrace();
				}
				
				// Handles are non-negative. -1 means no instance.
				if(m_gradia >= 0) {
					m_isGradia = true;
				}
			}
		}
	}
	
	private static final int BUILD_VERSION_CODES_GRADIA = 8;
	
	
	/**
	 * Gradia使用中フラグ
	 */
	private static volatile boolean m_isGradia = false;
	/**
	 * This lock serialises create, destroy, prepare and scale, so an instance cannot be destroyed
	 * while a draw is using it.
	 */
	private static final Object m_lockGradia = new Object();

	/**
	 * Gradiaのインスタンス
	 */
	private static volatile int m_gradia = -1;
	
	/**
	 * ネイティブライブラリの読み込み失敗フラグ
	 */
	private static volatile boolean m_exceptionOccured = false;
	
	/**
	 * しきい値
	 */
	private static int m_threshold = 16;
	
	/**
	 * 有効しているABI
	 */
	private static ABI m_abi = ABI.UNKNOWN;
	

	/**
	 * Gradiaの使用可否
	 * @return ライブラリ読み込み失敗時はfalseを返す
	 */
	private static boolean ableGradia() {
		return !m_exceptionOccured;
	}
	
	/**
	 * Gradiaの終了処理
	 */
	public static void destroyGradia() {
		synchronized(m_lockGradia) {
			if(m_isGradia) {
				// A negative result is only logged. The state is cleared either way.
				int ret = Gradia.destroy(m_gradia);
				
				if(ret < 0) {
					Log.e("BS", "destroyGradia:" + ret + ", instance:" + m_gradia);
				}
				m_gradia = -1;
				m_isGradia = false;
				m_threshold = -1;
			}
		}
	}
	
	/**
	 * Gradia利用可否
	 * @return true:利用可
	 */
	public static boolean isGradia() {
		return m_isGradia;
	}


	/**
	 * Rect範囲分のイメージのストレッチを行う
	 * 
	 * @param srcImage ソース画像
	 * @param sx ソース画像内座標
	 * @param sy   〃 
	 * @param sw 転送範囲
	 * @param sh   〃
	 * @param destImage 転送先画像
	 * @param dx 転送範囲（表示範囲）
	 * @param dy   〃
	 * @param dw   〃
	 * @param dh   〃
	 * @return 処理結果（true:成功　false:失敗）
	 */
	static private boolean drawGradiaImage(Bitmap srcImage, int sx, int sy, int sw, int sh, Bitmap destImage, int dx, int dy, int dw, int dh) {
		synchronized(m_lockGradia) {
			boolean ret = true;
			// prepare must succeed before scale. A negative result from either makes this return
			// false, and the callers then fall back to the Matrix path.
			int result = Gradia.prepare(
					m_gradia,
					srcImage,
					sx, sy, sw, sh,
					0, 2,
					0, 2, m_threshold, 0
			);
			
			if(result < 0) {
				Log.e("BS", "drawGradiaImage prepare:" + result);
				ret = false;
			} else {
				result = Gradia.scale(
					m_gradia,
					destImage,
					dx, dy, dw, dh
				);
				if(result < 0) {
					Log.e("BS", "drawGradiaImage scale:" + result);
					ret = false;
				}
			}
			
			return ret;
		}
	}
	
	/**
	 * サスペンド処理
	 * @param ms 待ち時間（mSec）
	 */
	public static void runnerWait(long ms) {
		// An interrupt ends the sleep early and is swallowed, and the thread's interrupt flag is
		// left cleared.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			
		}
	}
	
	/**
	 * デバッグ出力の最大バイト数
	 */
	static final int MAX_PRINT_LENGTH = 32;

	/**
	 * バイト配列をデバッグ出力する
	 * @param tag ログタグ
	 * @param buffer 出力対象
	 */
	public static void dbgPrintbyte(String tag, byte[] buffer) {
		dbgPrintbyte(tag, buffer, 0);
	}

	/**
	 * バイト配列をデバッグ出力する
	 * @param tag ログタグ
	 * @param buffer 出力対象
	 * @param offset 開始位置
	 */
	public static void dbgPrintbyte(String tag, byte[] buffer, int offset) {
		int length = buffer.length;
		Log.d(tag, "buffer.length = " + length);
		if(length - offset > MAX_PRINT_LENGTH) {
			length = offset + MAX_PRINT_LENGTH;
			Log.d(tag, "\u30d0\u30c3\u30d5\u30a1\u30fc\u304c\u5927\u304d\u3059\u304e\u308b\u305f\u3081\u3001\u51fa\u529b\u3092["
					+ offset + "]\uff5e[" + length + "]\u307e\u3067\u306b\u5236\u9650\u3057\u307e\u3059");
		}
		if(length < MAX_PRINT_LENGTH) {
			length = buffer.length;
		}
		StringBuilder builder = new StringBuilder(960);
		for(; offset < length; offset++) {
			builder.append(tag);
			builder.append("buffer[");
			builder.append(offset);
			builder.append("] = ");
			// Hex is written without zero padding: 0x0A prints as "a".
			builder.append(Integer.toString(buffer[offset] & 0xff, 16));
			builder.append("\n");
		}
		Log.d(tag, builder.toString());
	}

	/***
	 * ShortのbyteArray化
	 * @param buf 確保済みのkeyMacroBuff
	 * @param offset byteの書き込み開始位置
	 * @param sht ショート値
	 */
	public final static void setShort(byte[] buf, int offset, short sht) {
		// Little-endian, low byte first: 0x1234 is stored as 0x34, 0x12.
		buf[offset] = (byte) (sht & 0xFF);
		buf[offset + 1] = (byte) ((sht & 0xFF00) >> 8);
	}

	
	/**
	 * 符号なしbyteの読み込み
	 * 
	 * @param contents バイトデータ
	 * @param offset インデックス.
	 * @return int
	 */
	public static int getByte(final byte[] contents, final int offset) {
		// The mask yields 0 to 255 instead of a signed byte.
		return contents[offset] & 0xFF;
	}
	
	/**
	 * 指定ビットの取得
	 * 
	 * @param buff 対象となる配列
	 * @param off 対象offset
	 * @param idx bitを参照するindex
	 * @return ビットが立っていればtrue
	 */
	public static boolean getBit(byte[] buff, int off, int idx) {
		// Example: idx 10 reads byte off+1 with mask BITMASK[2] = 0x20.
		return (buff[off + (idx >> 3)] & BITMASK[idx & 7]) != 0;
	}
	
	
	/***
	 * Shortの読み込み
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return short
	 */
	public static int getShort(byte[] buf, int offset) {
		// Little-endian. The short cast sign-extends: bytes FF FF give -1, while getUShort gives
		// 65535.
		int ret = (0x00FF & buf[offset])
				| ((0x00FF & buf[offset + 1]) << 8);
		return (short) ret;
	}
	
	
	/***
	 * unsignedShortの読み込み
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return int (unsigned short)
	 */
	public static int getUShort(byte[] buf, int offset) {
		int ret = (0x00FF & buf[offset])
				| ((0x00FF & buf[offset + 1]) << 8);
		return ret;
	}
	/***
	 * Shortの読み込み(バイト順反転)
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return short
	 */
	public static int getShortR(byte[] buf, int offset) {
		// Big-endian: bytes 12 34 give 0x1234.
		int ret = (0x00FF & buf[offset+1])
				| ((0x00FF & buf[offset]) << 8);
		return (short) ret;
	}

	
	/***
	 * UnsignedShortの読み込み(バイト順反転)
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return int (unsigned short)
	 */
	public static int getUShortR(byte[] buf, int offset) {
		int ret = (0x00FF & buf[offset+1])
				| ((0x00FF & buf[offset]) << 8);
		return ret;
	}
	
	/***
	 * Intの読み込み
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return int
	 */
	public static int getInt(byte[] buf, int offset) {
		// Little-endian. All four bytes are used, so the sign comes from buf[offset+3].
		int ret = (0x000000FF & buf[offset])
				| ((0x000000FF & buf[offset + 1]) << 8)
				| ((0x000000FF & buf[offset + 2]) << 16)
				| ((0x000000FF & buf[offset + 3]) << 24);
		return ret;
	}
	/***
	 * Int24の読み込み
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return int
	 */
	public static int getInt24(byte[] buf, int offset) {
		// The result is always 0 to 0xFFFFFF, with no sign extension.
		int ret = (0x000000FF & buf[offset])
				| ((0x000000FF & buf[offset + 1]) << 8)
				| ((0x000000FF & buf[offset + 2]) << 16);
		return ret;
	}
	
	/***
	 * Intの読み込み(バイト順反転)
	 * @param buf buffer
	 * @param offset int 開始位置
	 * @return int
	 */
	public static int getIntR(byte[] buf, int offset) {
		// Big-endian: buf[offset] is the most significant byte.
		int ret = (0x000000FF & buf[offset+3])
				| ((0x000000FF & buf[offset + 2]) << 8)
				| ((0x000000FF & buf[offset + 1]) << 16)
				| ((0x000000FF & buf[offset]) << 24);
		return ret;
	}
	 
	/**
	 * カラーモードに入力された色をセットする
	 * 
	 * @param g グラフィックス
	 * @param rgb（ARGB）
	 */
	public static void setColorRGB(Graphics g, int rgb) {
		// The shift is arithmetic, so alpha bytes 0x80 to 0xFF come out negative (0xFF gives -1).
		// Alpha 0 is passed on as 255 (opaque).
		int alph = rgb >> 24;
		// This swaps the lowest and third bytes and drops the alpha byte. Example: 0x00112233
		// becomes 0x00332211.
		rgb = (rgb & 0xFF00 | (rgb & 0xFF) << 16
				| ((rgb & 0xFF0000) >> 16));
		g.setColor(rgb, (0 == alph ? 255 : alph));
	}
	 
	/**
	 * booleanの読み込み
	 * 
	 * @param contents バイトデータ
	 * @param offset インデックス
	 * @return boolean 読み込まれた値
	 */
	public static boolean getBoolean(final byte[] contents, final int offset) {
		// Any nonzero byte reads as true.
		return !(0 == contents[offset]) ? true : false;
	}
	 
	/**
	 * 32ビットintの数列をまとめて転記する.
	 * 
	 * @param dst コピー先
	 * @param src データ
	 */
	public static void copyRECT(int[] dst, int[] src) {
		dst[0] = src[0];
		dst[1] = src[1];
		dst[2] = src[2];
		dst[3] = src[3];
	}
	
	/**
	 * 32ビットintの数列をまとめて転記する. (POINT用)
	 * 
	 * @param dst コピー先
	 * @param src データ
	 */
	public static void copyPOINT(int[] dst, int[] src) {
		dst[0] = src[0];
		dst[1] = src[1];
	}
	
	/**
	 * RECTの数値をセットする
	 * @param dst コピー先
	 * @param x 対象矩形
	 * @param y 〃
	 * @param width 〃
	 * @param height 〃
	 */
	public static void setRECT(int[] dst, int x, int y, int width, int height) {
		dst[0] = x;
		dst[1] = y;
		dst[2] = width;
		dst[3] = height;
	}

	
	/**
	 * POINTの数値をセットする
	 * @param dst コピー先
	 * @param x 対象座標
	 * @param y 〃
	 */
	public static void setPOINT(int[] dst, int x, int y) {
		dst[0] = x;
		dst[1] = y;
	}
	
	/**
	 * 座標の一致判定を行う
	 * @param rectA 対象座標
	 * @param rectB 対象座標
	 * @return true:一致　false:不一致
	 */
	public static boolean equalPOINT(int[] rectA, int[] rectB) {
		return ((rectA[0] == rectB[0]) && (rectA[1] == rectB[1]));
	}

	/**
	 * サイズの数値をセットする
	 * @param dst コピー先
	 * @param width 幅
	 * @param height 高さ
	 */
	public static void setSIZE(int[] dst, int width, int height) {
		dst[0] = width;
		dst[1] = height;
	}
	

	

	/**
	 * 矩形を拡げる
	 * 
	 * @param dst 格納先
	 * @param rect0 元の矩形
	 * @param rect1 追加する矩形 {x,y,width,height}
	 */
	static public void unionRect(int[] dst, int[] rect0, int[] rect1) {
		unionRect(dst, rect0, rect1[0], rect1[1], rect1[2], rect1[3]);
	}
	
	/**
	 * 長方形の拡張処理
	 * 
	 * @param dst 格納先
	 * @param rect1 元の矩形
	 * @param x0 追加する矩形
	 * @param y0 〃
	 * @param cx0 〃
	 * @param cy0 〃
	 */
	static public void unionRect(int[] dst, int[] rect1, int x0, int y0, int cx0, int cy0) {
		// A negative added width or height leaves dst unchanged.
		if (0 > cx0 || 0 > cy0) {
			return;
		}
		// A temporary array is used so that dst may be the same array as rect1.
		int[] rect = new int[4];

		// A negative width in rect1 means it is empty on this axis, so the added rectangle's span
		// is taken as it is.
		if (0 > rect1[2]) {
			rect[0] = x0;
			rect[2] = cx0;
		} else {
			// x座標が小さい方を採用する
			if (rect1[0] < x0) {
				rect[0] = rect1[0];
			} else {
				rect[0] = x0;
			}

			// Example: {10,10,20,20} joined with {25,5,10,10} gives x 10, width 35-10 = 25, y 5,
			// height 30-5 = 25.
			if ((rect1[0] + rect1[2]) > (x0 + cx0)) {
				// The width is cast through short, so the result is held to the 16-bit range.
				rect[2] = (short) ((rect1[0] + rect1[2]) - rect[0]);
			} else {
				rect[2] = (short) ((x0 + cx0) - rect[0]);
			}
		}
		if (0 > rect1[3]) {
			rect[1] = y0;
			rect[3] = cy0;
		} else {
			if (rect1[1] < y0) {
				rect[1] = rect1[1];
			} else {
				rect[1] = y0;
			}

			if ((rect1[1] + rect1[3]) > (y0 + cy0)) {
				rect[3] = (short) ((rect1[1] + rect1[3]) - rect[1]);
			} else {
				rect[3] = (short) ((y0 + cy0) - rect[1]);
			}
		}

		copyRECT(dst, rect);
	}




	/**
	 * 取り込み領域と指定領域の重なりを判定する
	 * @param dest 重なり領域の格納先
	 * @param crect 転送元領域 (0:x, 1:y, 2:width, 3:height)
	 * @param srect 比較領域 (0:x, 1:y, 2:width, 3:height)
	 * @return true:重なっている　false:重なっていない
	 */
	public final static boolean intersectRect(int[] dest, int[] crect, int[] srect) {
		// Edges that only touch do not count: {0,0,10,10} and {10,0,5,5} give false. Example of an
		// overlap: {0,0,10,10} and {5,5,10,10} give {5,5,5,5}.
		boolean ret = false;
		int dx = (crect[0] >= srect[0]) ? crect[0] : srect[0];
		int dy = (crect[1] >= srect[1]) ? crect[1] : srect[1];
		int dl = (crect[0] + crect[2]) > (srect[0] + srect[2]) ? (srect[0] + srect[2]) : (crect[0] + crect[2]);
		int dt = (crect[1] + crect[3]) > (srect[1] + srect[3]) ? (srect[1] + srect[3]) : (crect[1] + crect[3]);

		if(dx >= dl) {
			return ret;
		}
		if(dy >= dt) {
			return ret;
		}
		// dest is written only on overlap and only from locals, so it may be one of the inputs.
		dest[0] = dx;
		dest[1] = dy;
		dest[2] = dl - dx;
		dest[3] = dt - dy;
		ret = true;
		return ret;
	}
	
	/**
	 * dstRectからsrcRect分を除いたものを求める。領域の切り分け。<BR>
	 * 領域が複数に分かれる場合があるので、配列destRectに変更リストを返す。
	 * 
	 * @param srcRect 除く四角領域
	 * @param dstRect 対象矩形
	 * @param destRect 分割後の領域（[領域][0:x,1:y,2:w,3:h]）
	 * @param k destRectへの格納開始位置
	 * @return 領域数
	 */
	public final static int diffRect(final int[] srcRect, final int[] dstRect, int[][] destRect, int k) {
		int[] iRect = new int[4];
		int cnt = 0;
		int mode = 1;
		boolean isRet = false;
		isRet = intersectRect(iRect, srcRect, dstRect);

		if( isRet ) {
			// The intersection only chooses the branch. The splitting works from the whole
			// dstRect.
			iRect[0] = dstRect[0];
			iRect[1] = dstRect[1];
			iRect[2] = dstRect[2];
			iRect[3] = dstRect[3];

			// 左側のnot着色領域取得処理
			if( ( iRect[0] < srcRect[0] ) && ( srcRect[0] <= ( iRect[0] + iRect[2] ) ) ) {
				// destRect needs free rows from k to k+3 for the left, right, top and bottom
				// strips.
				destRect[cnt+k][0] = iRect[0];
				destRect[cnt+k][1] = iRect[1];
				destRect[cnt+k][2] = ( srcRect[0] - iRect[0] );
				destRect[cnt+k][3] = iRect[3];
				mode = 1;
				if( destRect[cnt+k][2] <= 0 || destRect[cnt+k][3] <= 0 ) { // ミス処理
					mode = 0;
				}
				else {
					cnt++;
					// After the left strip, the remaining rectangle starts at srcRect's x, so the
					// top and bottom strips do not overlap it.
					iRect[2] = ( iRect[2] - ( srcRect[0] - iRect[0] ) );
					iRect[0] = srcRect[0];
				}
			}
			else {
				mode = 0;
			}
			// 右側のnot着色領域取得処理
			if( ( iRect[0] < ( srcRect[0] + srcRect[2] ) ) && ( ( srcRect[0] + srcRect[2] ) <= ( iRect[0] + iRect[2] ) ) ) {
				destRect[cnt+k][0] = srcRect[0] + srcRect[2];
				destRect[cnt+k][1] = iRect[1];
				destRect[cnt+k][2] = ( ( iRect[0] + iRect[2] ) - ( srcRect[0] + srcRect[2] ) );
				destRect[cnt+k][3] = iRect[3];
				mode++;
				if( destRect[cnt+k][2] <= 0 || destRect[cnt+k][3] <= 0 ) { // ミス処理
					mode--;
				}
				else {
					cnt++;
					iRect[2] = ( ( srcRect[0] + srcRect[2] ) - iRect[0] );
				}
			}
			// 上側のnot着色領域取得処理
			if( ( iRect[1] < srcRect[1] ) && ( srcRect[1] <= ( iRect[1] + iRect[3] ) ) ) {
				destRect[cnt+k][0] = iRect[0];
				destRect[cnt+k][1] = iRect[1];
				destRect[cnt+k][2] = iRect[2];
				destRect[cnt+k][3] = ( srcRect[1] - iRect[1] );
				mode++;
				if( destRect[cnt+k][2] <= 0 || destRect[cnt+k][3] <= 0 ) { // ミス処理
					mode--;
				}
				else {
					cnt++;
					iRect[3] = ( iRect[3] - ( srcRect[1] - iRect[1] ) );
					iRect[1] = srcRect[1];
				}
			}
			// 底側のnot着色領域取得処理
			if( ( iRect[1] <= ( srcRect[1] + srcRect[3] ) ) && ( ( srcRect[1] + srcRect[3] ) < ( iRect[1] + iRect[3] ) ) ) {
				destRect[cnt+k][0] = iRect[0];
				destRect[cnt+k][1] = srcRect[1] + srcRect[3];
				destRect[cnt+k][2] = iRect[2];
				destRect[cnt+k][3] = ( ( iRect[1] + iRect[3] ) - ( srcRect[1] + srcRect[3] ) );
				mode++;
				if( destRect[cnt+k][2] <= 0 || destRect[cnt+k][3] <= 0 ) { // ミス処理
					mode--;
				}
				else {
					cnt++;
					iRect[3] = ( ( srcRect[1] + srcRect[3] ) - iRect[1] );
				}
			}
		}
		else { // 領域とコンポジットエリアが全く交差しない場合は、領域そのものを設定
			// With no overlap, dstRect is copied whole into destRect[k].
			destRect[cnt+k][0] = dstRect[0];
			destRect[cnt+k][1] = dstRect[1];
			destRect[cnt+k][2] = dstRect[2];
			destRect[cnt+k][3] = dstRect[3];
		}

		return mode;
	}

	
	/**
	 * 2点間の距離を求める（4倍スケール）
	 * 
	 * @param pointA 計測座標A
	 * @param pointB 計測座標B
	 * @return 間隔
	 */
	static public int pointLength(int[] pointA, int[] pointB) {
		int ret = 0;
		int length1 = 0;
		int length2 = 0;
		// The result is in quarter units: points 3 and 4 apart give sqrt(12² + 16²) = 20.
		long xmoji = (pointB[0] - pointA[0]) * 4;
		if (xmoji > 65535) {
			xmoji = 65535;
		}
		long ymoji = (pointB[1] - pointA[1]) * 4;
		if (ymoji > 65535) {
			ymoji = 65535;
		}
		length1 = (int) xmoji;
		length2 = (int) ymoji;
		ret = (int) Math.sqrt((length1 * length1 + length2 * length2));
		return ret;
	}

	/**
	 * Intのbool変換
	 * @param n int値
	 * @return 結果
	 */
	public static boolean int2bool(int n) {
		return ((n == 0 ? false : true));
	}
	
	/**
	 * boolのint変換
	 * @param n bool値
	 * @return 結果
	 */
	public static int bool2int(boolean n) {
		return ((n ? 1 : 0));
	}
	

	/**
	 * 画像を拡大縮小して描画する
	 * @param g 転送先グラフィックス
	 * @param src 転送元画像
	 * @param area 描画オフセット
	 * @param src_rect 転送元領域
	 * @param des_rect 転送先領域
	 * @param zoom_rate 拡縮率(%)
	 * @param bSoft Trueの時は単純拡大縮小
	 */
	static public void copyWide(Graphics g, Image src, int[] area, int[] src_rect, int[] des_rect, float zoom_rate, boolean bSoft) {
		int src_x = src_rect[0];
		int src_y = src_rect[1];
		int src_width = src_rect[2];
		int src_height = src_rect[3];
		int des_x = des_rect[0];
		int des_y = des_rect[1];
		int des_width = des_rect[2];
		int des_height = des_rect[3];
		
		if (area != null) {
			des_x += area[0];
			des_y += area[1];
		}
		if(bSoft) {
			g.drawRegionScaleSize(src, src_x, src_y, src_width, src_height, 0, des_x, des_y, des_width, des_height, Graphics.LEFT | Graphics.TOP);
		} else {
			boolean ret = m_isGradia;
			// A bitmap whose getConfig is null skips Gradia.
			if(src.getBitmap().getConfig() == null) { // Gradiaが非対応なら
				ret = false;
			}
			System.gc();

			if(ret) {
				// The output is RGB_565, so alpha is dropped. It is recycled after drawing whether
				// or not the scale succeeded.
				Bitmap output = Bitmap.createBitmap(des_width, des_height, Bitmap.Config.RGB_565);
				ret = drawGradiaImage(src.getBitmap(), src_x, src_y, src_width, src_height, output, 0, 0, des_width, des_height);
				if(!ret) {
					
				} else {
					g.drawRegion(output, des_x, des_y);
				}
				output.recycle();
			}
			if(!ret) {
				Matrix matrix = new Matrix();
				// 指定された拡縮率でサイズ変更
				float scaleW = zoom_rate / 100;
				float scaleH = zoom_rate / 100;
				matrix.postScale(scaleW, scaleH); 
				Bitmap output = Bitmap.createBitmap(src.getBitmap(), src_x, src_y, src_width, src_height, matrix, true);
				g.drawRegion(output, des_x, des_y);
			}
		}
	}

	/**
	 * 座標を表示倍率から原寸に戻す（切り上げ）
	 */
	static private void zoomScrtoOff(int[] dest, int[] area, int zoomScale) {
		// Dividing by the percentage and rounding up: 101 at 200% gives ceil(50.5) = 51.
		dest[0] = (int)(Math.ceil((float)(area[0] * 100) / (float)zoomScale));
		dest[1] = (int)(Math.ceil((float)(area[1] * 100) / (float)zoomScale));
	}
	
	/**
	 * A zoomScale of 0 leaves dest unchanged. Mode 0, or a mode equal to isZoom, converts; any
	 * other mode copies.
	 */
	static public void zoomScrtoPoint(int[] dest, int[] area, int zoomScale, int zoomMode) {
		if(zoomScale != 0) {
			if ((isZoom(zoomScale) == zoomMode) || (zoomMode == 0)) {
				zoomScrtoOff(dest, area, zoomScale);
			} else {
				// copyRECT copies four elements, so both arrays need length 4 or more even for a
				// point.
				copyRECT(dest, area);
			}
		}
	}
	
	/**
	 * 矩形を表示倍率から原寸に戻す（切り上げ）
	 */
	static private void zoomScrtoDisp(int []drect, int []srect, int ratioZoom) {
		drect[0] = (int )(Math.ceil((float )(srect[0] * 100) / (float )ratioZoom));
		drect[1] = (int )(Math.ceil((float )(srect[1] * 100) / (float )ratioZoom));
		drect[2] = (int )(Math.ceil((float )(srect[2] * 100) / (float )ratioZoom));
		drect[3] = (int )(Math.ceil((float )(srect[3] * 100) / (float )ratioZoom));
	}
	 
	static public void zoomScrtoDisp(int []drect, int []srect, int ratioZoom, int mode) {
		if (ratioZoom == 0)
			return;
		if ((isZoom(ratioZoom) == mode) || (mode == 0))
			zoomScrtoDisp(drect, srect, ratioZoom);
		else
			copyRECT(drect, srect);
	}
	 
	 
	/**
	 * srcに格納されている値をzoom比率分拡大してrect領域に転記する.
	 * 
	 * @param rect 格納領域
	 * @param src 比較対象領域
	 * @param zoom 比率
	 */
	static private void zoomRECT(int[] rect, int[] src, int zoom) {
		// The result truncates toward zero: 33 at 150% gives 49.5, stored as 49. The reverse
		// conversions round up.
		rect[0] = (int)(src[0] * zoom / 100.0f);
		rect[1] = (int)(src[1] * zoom / 100.0f);
		rect[2] = (int)(src[2] * zoom / 100.0f);
		rect[3] = (int)(src[3] * zoom / 100.0f);
	}

	/**
	 * 指定比率に基づく矩形を得る.
	 * 
	 * @param rect 格納用
	 * @param src 比較対象矩形
	 * @param zoom 比率
	 * @param mode 対象とする拡縮種別（0:すべて）
	 */
	static public void zoomRECT(int[] rect, int[] src, int zoom, int mode) {
		if (zoom == 0)
			return;
		if ((isZoom(zoom) == mode) || (mode == 0))
			zoomRECT(rect, src, zoom);
		else
			copyRECT(rect, src);
	}

	/**
	 * srcに格納されている座標をzoom比率分拡大してrect領域に転記する.
	 * ただの座標の場合はWidth,Heightの計算が変なので行わない.
	 * 
	 * @param rect 格納領域
	 * @param src 比較対象領域
	 * @param zoom 比率
	 */
	static private void zoomPOINT(int[] rect, int[] src, int zoom) {
		rect[0] = (int)(src[0] * zoom / 100.0f);
		rect[1] = (int)(src[1] * zoom / 100.0f);
	}

	
	/**
	 * zoom領域を元に原寸、縮小、拡大の判定を行う.拡大縮小等の処理を行う場合は前処理として使用する.
	 * 
	 * @param zoom 拡大率の格納領域
	 * @return -1:未設定 1:原寸 2:拡大 3:縮小
	 */
	static public int isZoom(int zoom) {
		// A negative zoom falls through to 3.
		if (zoom == 0) {
			return -1;
		}

		if (zoom == 100) {
			return 1;
		}

		if (zoom > 100) {
			return 2;
		} else {
			return 3;
		}
	}

	
	/**
	 * 指定比率に基づく座標点を得る.
	 * 
	 * @param rect 格納用
	 * @param src 比較対象座標点
	 * @param zoom 比率
	 * @param mode 対象とする拡縮種別（0:すべて）
	 */
	static public void zoomPOINT(int[] rect, int[] src, int zoom, int mode) {
		if (zoom == 0)
			return;
		if ((isZoom(zoom) == mode) || (mode == 0))
			zoomPOINT(rect, src, zoom);
		else
			copyPOINT(rect, src);
	}
	
	/**
	 * srectの領域を0xFFFFFF("ホワイト")の色で塗りつぶす.
	 * 
	 * @param srect 格納領域
	 */
	static public void clrOffscr(int[] srect, Graphics g, int[] offscr, int[] area, boolean bOffsetOpe) {
		// Alpha 0 is turned into 255 by setColorRGB, so this fills with opaque white.
		fillOffscr(srect, g, 0x00FFFFFF, offscr, area, bOffsetOpe);
	}
	
	/**
	 * 画像をコピーし、範囲内をバックライト状態にする.
	 * 
	 * @param g 転送元画像
	 * @param work 転送先グラフィックス（nullの場合は作成する）
	 * @param srect 格納領域データ
	 * @param screen_info 描画領域
	 */
	static public void backlightOffscr(Image g, Graphics work, int[] srect, int[] screen_info) {
		Graphics target = work;
		if (work == null) {
			target = Image.createImage(srect[2], srect[3]).getGraphics();
		}
		// 画像をコピー
		copyOffscr(null, g, null, target, srect, screen_info, false);
		// バックライト状態に
		fillOffscr(null, target, Integer.MIN_VALUE, srect, screen_info, false);
	}
	
	/**
	 * srectの領域を任意の色で塗りつぶす.
	 * 
	 * @param clip 塗りつぶし領域
	 * @param fColor ARGB値
	 */
	static public void fillOffscr(int[] clip, Graphics g, int fColor, int[] offscr, int[] area, boolean bOffsetOpe) {
		if (g == null)
			return;
		
		int dx, dy, dw, dh;
		int[] work1 = new int[4];
		int[] work2 = new int[4];
		int[] work3 = new int[4];
		
		// With bOffsetOpe set, the bound is area itself and the clip is shifted by area's origin.
		// Otherwise the bound is offscr's size and the clip is used as given.
		if(bOffsetOpe) {
			copyRECT(work1, area);
		} else {
			setRECT(work1, 0, 0, offscr[2], offscr[3]);
		}
		
		// A null clip means the whole area size from 0,0.
		if (clip == null) {
			setRECT(work2, 0, 0, area[2], area[3]);
		} else {
			copyRECT(work2, clip);
		}

		// オフセットを加算
		if(bOffsetOpe) {
			work2[0] += area[0];
			work2[1] += area[1];
		}

		
		// When the clip and the bound do not overlap, nothing is drawn.
		if(intersectRect(work3, work1, work2)) {
			dx = work3[0];
			dy = work3[1];
			dw = work3[2];
			dh = work3[3];
		} else {
			return;
		}
		
		setColorRGB(g, fColor);
		g.fillRect(dx, dy, dw, dh);
	}
	
	
	// ------------------------------------------------------------------------
	// ▲グラフィック関連
	// ------------------------------------------------------------------------

	

	
	/**
	 * イメージの拡大縮小処理を行う.
	 * 失敗時(対応していない拡大率の場合等)は標準APIを使ってもよい
	 * 
	 * @param g グラフィックス
	 * @param dest 転送先イメージ
	 * @param src 転送元イメージ
	 * @param rect 転送先領域 {x,y,width,height}
	 * @param work 転送元領域 {x,y,width,height}
	 * @param zoom_rate zoom率
	 * @param is_soft Trueの時は単純拡大縮小
	 */
	static public void copyScaledOffscr(Graphics g, Image dest, Image src, int[] rect, int[] work, float zoom_rate, boolean is_soft, boolean is_popup) {
		copyScaledOffscr(g, dest, src, rect, work, zoom_rate, zoom_rate, is_soft, is_popup);
	}
	
	
	/**
	 * イメージの拡大縮小処理を行う.
	 * 失敗時(対応していない拡大率の場合等)は標準APIを使ってもよい
	 * 
	 * @param g グラフィックス
	 * @param dest 転送先イメージ
	 * @param src 転送元イメージ
	 * @param rect 転送先領域 {x,y,width,height}
	 * @param work 転送元領域 {x,y,width,height}
	 * @param zoom_x x軸zoom率
	 * @param zoom_y y軸zoom率
	 * @param is_soft Trueの時は単純拡大縮小
	 */
	static public void copyScaledOffscr(Graphics g, Image dest, Image src, int[] rect, int[] work, float zoom_x, float zoom_y, boolean is_soft, boolean is_popup) {
		if(g == null || (src == null)) {
			return;
		}
		
		if(rect[2] <= 0 || rect[3] <= 0) {
			return;
		}
		
		int[] local_rect = new int[4];
		int[] local_work = new int[4];
		
		// With is_popup set, the rect's position is used. Otherwise drawing starts at 0,0 with the
		// rect's size.
		if(is_popup) {
			copyRECT(local_rect, rect);
		} else {
			setRECT(local_rect, 0, 0, rect[2], rect[3]);
		}
		
		// A null work means the whole source image.
		if(work == null) {
			setRECT(local_work, 0, 0, src.getWidth(), src.getHeight());
		} else {
			copyRECT(local_work, work);
		}
		
		if(is_soft) {
			g.drawRegionScaleSize(src, local_work, local_rect);
		} else {
			boolean ret = m_isGradia;
			// Both bitmaps need a non-null Config for Gradia.
			if(src.getBitmap().getConfig() == null || dest.getBitmap().getConfig() == null) { // Gradiaが非対応なら
				ret = false;
			}

			if(ret) {
				// Gradia writes into dest's bitmap directly, not through g.
				ret = drawGradiaImage(src.getBitmap(), local_work[0], local_work[1], local_work[2], local_work[3], dest.getBitmap(), local_rect[0], local_rect[1], local_rect[2], local_rect[3]);
			}
			// The fallback draws through g at local_rect's origin, scaled by zoom_x and zoom_y,
			// not by the rect size.
			if(!ret) {
				System.gc();
				Matrix matrix = new Matrix();
				// 指定された拡縮率でサイズ変更
				float scaleW = zoom_x / 100;
				float scaleH = zoom_y / 100;
				matrix.postScale(scaleW, scaleH); 
				Bitmap output = Bitmap.createBitmap(src.getBitmap(), local_work[0], local_work[1], local_work[2], local_work[3], matrix, true);
				g.drawRegion(output, local_rect[0], local_rect[1]);
			}
		}
	}
	
	/**
	 * アンカーを考慮してイメージを描画する.
	 * 
	 * @param g グラフィックス
	 * @param src 描画イメージ
	 * @param pos_x 描画座標
	 * @param pos_y 〃
	 * @param aFlg アンカー
	 * @param work_x オフセットX
	 * @param work_y オフセットY
	 * @param work true:オフセットあり
	 */
	static public void putResImage(Graphics g, Image src, int pos_x, int pos_y, int aFlg, int work_x, int work_y, boolean work) {
		if(g == null) {
			return;
		}
		int width = src.getWidth();
		int height = src.getHeight();
		int x = pos_x;
		int y = pos_y;
		// アンカー基準に計算
		if (0 != (aFlg & 1)) {
			x = (x - (width / 2));
		}
		if (0 != (aFlg & 2)) {
			x -= width;
		}

		if (0 != (aFlg & 0x10)) {
			y = (y - (height / 2));
		}
		if (0 != (aFlg & 0x20)) {
			y -= height;
		}
		
		// オフセットの加算
		if(work) {
			x += work_x;
			y += work_y;
		}
		g.drawImage(src, x, y, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * アンカーを考慮して文字列を描画する.
	 * 
	 * @param g グラフィックス
	 * @param str 文字列
	 * @param color ARGB値
	 * @param pos_x 描画座標
	 * @param pos_y 〃
	 * @param aFlg アンカー（0x40:太字）
	 * @param font フォント
	 * @param work_x オフセットX
	 * @param work_y オフセットY
	 * @param work true:オフセットあり
	 */
	static public void putString(Graphics g, String str, int color, int pos_x, int pos_y, int aFlg, Font font, int work_x, int work_y, boolean work) {
		if(str == null || g == null) {
			return;
		}
		int width = font.stringWidth(str);
		// The +1 makes the height used for anchoring one dot taller than the font height.
		int height = font.getHeight() + 1;
		// アンカー基準に計算
		if (0 != (aFlg & 1)) {
			pos_x -= width / 2;
		}
		if (0 != (aFlg & 2)) {
			pos_x -= width;
		}
		if (0 != (aFlg & 0x10)) {
			pos_y -= height / 2;
		}
		if (0 != (aFlg & 0x20)) {
			pos_y -= height;
		}
		
		// オフセットの加算
		if(work) {
			pos_x += work_x;
			pos_y += work_y;
		}
		g.setFont(font);
		setColorRGB(g, color);
		g.drawString(str, pos_x, pos_y, Graphics.LEFT | Graphics.TOP);
		// 1ドットずらして重ね描きし太字にする
		if (0 != (aFlg & 0x40)) {
			g.drawString(str, pos_x + 1, pos_y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	
	/**
	 * 画像の転送を行う.（オフセットをあわせて）
	 * 
	 * @param clip 転送元領域
	 * @param src 転送元イメージ
	 * @param des 転送先座標
	 * @param g グラフィックス
	 * @param work 作業領域
	 * @param area 描画領域
	 * @param add true:オフセットあり
	 */
	static public void copyOffscr(int[] clip, Image src, int[] des, Graphics g, int[] work, int[] area, boolean add) {
		int tx, ty, tw, th;

		if(src != null && g != null) {
			int[] tmp_rect0 = new int[4];
			int[] tmp_rect1 = new int[4];
			int[] tmp_rect2 = new int[4];
			int[] tmp_rect3 = new int[4];
			
			// 呼び出し元の指定が範囲指定かどうかで変更
			if (clip == null) {
				setRECT(tmp_rect0, 0, 0, work[2], work[3]);
			} else {
				copyRECT(tmp_rect0, clip);
			}
			if (des == null) {
				setRECT(tmp_rect1, 0, 0, tmp_rect0[2], tmp_rect0[3]);
			} else {
				setRECT(tmp_rect1, des[0], des[1], tmp_rect0[2], tmp_rect0[3]);
			}
			// 描画領域に一致した範囲の中から描画が不可能な部分をマイナスする
			setRECT(tmp_rect2, 0, 0, area[2], area[3]);
			
			if (!intersectRect(tmp_rect3, tmp_rect2, tmp_rect0)) {
				return;
			}
			else {
				// 格納している矩形を着色しようとする領域との重複を判定し、重複していた場合は重複した範囲を抽出する。
				if (tmp_rect0[0] < tmp_rect3[0]) {
					tmp_rect1[2] -= ((tmp_rect3[0] - tmp_rect0[0]));
					tmp_rect1[0] += (tmp_rect3[0] - tmp_rect0[0]);
					tmp_rect0[2] = tmp_rect1[2];
					tmp_rect0[0] = tmp_rect3[0];
				}
				if (tmp_rect0[2] > tmp_rect3[2]) {
					tmp_rect0[2] = tmp_rect3[2];
					tmp_rect1[2] = tmp_rect0[2];
				}
				if (tmp_rect0[1] < tmp_rect3[1]) {
					tmp_rect1[3] -= ( tmp_rect3[1] - tmp_rect0[1] );
					tmp_rect1[1] += (tmp_rect3[1] - tmp_rect0[1] );
					tmp_rect0[3] = tmp_rect1[3];
					tmp_rect0[1] = tmp_rect3[1];
				}
				if (tmp_rect0[3] > tmp_rect3[3]) {
					tmp_rect0[3] = tmp_rect3[3];
					tmp_rect1[3] = tmp_rect0[3];
				}
				// The second pass clamps the shifted destination against the area the same way,
				// trimming the source to match.
				if (!intersectRect(tmp_rect3, tmp_rect2, tmp_rect1)) {
					return;
				}
				else {
					// 格納している矩形を着色しようとする領域との重複を判定し、重複していた場合は重複した範囲を抽出する。
					if (tmp_rect1[0] < tmp_rect3[0]) {
						tmp_rect0[2] -= ((tmp_rect3[0] - tmp_rect1[0]));
						tmp_rect1[2] = tmp_rect0[2];
						tmp_rect0[0] += ( tmp_rect3[0] - tmp_rect1[0] );
						tmp_rect1[0] = tmp_rect3[0];
					}
					if (tmp_rect1[2] > tmp_rect3[2]) {
						tmp_rect1[2] = tmp_rect3[2];
						tmp_rect0[2]= tmp_rect1[2];
					}
					if (tmp_rect1[1] < tmp_rect3[1]) {
						tmp_rect0[3] -= ( tmp_rect3[1] - tmp_rect1[1] );
						tmp_rect1[3] = tmp_rect0[3];
						tmp_rect0[1] += ( tmp_rect3[1] - tmp_rect1[1] );
						tmp_rect1[1] = tmp_rect3[1];
					}
					if (tmp_rect1[3] > tmp_rect3[3]) {
						tmp_rect1[3] = tmp_rect3[3];
						tmp_rect0[3] = tmp_rect1[3];
					}
				}
			}

			tx = tmp_rect1[0];
			ty = tmp_rect1[1];
			tw = tmp_rect0[2];
			th = tmp_rect0[3];
			
			// 転送量が無ければ何もしない
			if(tw <= 0 || th <= 0) {
				return;
			}
			
			// The area origin is added only after clipping, so all clipping above works in
			// area-local coordinates.
			if(add) {
				tx += area[0];
				ty += area[1];
			}
			g.drawRegion(src, tmp_rect0[0], tmp_rect0[1],
					tmp_rect0[2], tmp_rect0[3], 0, tx, ty, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	
	/**
	 * Rect範囲分のイメージを拡大縮小して表示する.
	 * @param g グラフィックス
	 * @param offscr 画像
	 * @param display_x 表示座標
	 * @param image_x 画像座標
	 * @param org_x オフセットX
	 * @param org_y オフセットY
	 * @param add true:オフセットあり
	 */
	static public void scaledOffscr(Graphics g, Image offscr, int display_x, int display_y, int display_w, int display_h, int image_x, int image_y, int image_w, int image_h, int org_x, int org_y, boolean add) {
		if(g == null) {
			return;
		}
		if(offscr == null || display_w <= 0 || display_h <= 0 || image_w <= 0 || image_h <= 0) {
			return;
		}
		
		int x = display_x;
		int y = display_y;
		if(add) {
			x += org_x;
			y += org_y;
		}
		
		g.drawRegionScaleSize(offscr, image_x, image_y, image_w, image_h, 0, x, y, display_w, display_h, Graphics.LEFT | Graphics.TOP);
	}
	
	// ------------------------------------------------------------------------
	// ▼メモリ関連
	// ------------------------------------------------------------------------
	/**
	 * 配列にデータfillを行う.
	 * 
	 * @param buff 対象となる配列
	 * @param fill 配列中に格納する値
	 */
	public static void arraysFill(byte[] buff, int fill) {
		int i = buff.length;
		while (--i >= 0) {
			buff[i] = (byte) fill;
		}
	}
	
	
	/**
	 * リソースイメージキャッシュをリリースする.
	 * 
	 * @param  r_image イメージキャッシュデータ
	 */
	public static void releaseRSImgcash(Image[] r_image) {
		if(r_image != null) {
			for(int i = 0; i < r_image.length; i ++) {
				try {
					if(r_image[i] != null) {
						r_image[i].recycle();
						r_image[i] = null;
					}
				} catch (Exception e) {
	
				}
			}
			System.gc();
		}
	}	

	/**
	 * short配列のfillを行う.
	 * 
	 * @param buff 対象となる配列
	 * @param fill 配列中に格納する値
	 * @param count 領域数
	 */
	public static void shortfill(short[] buff, short fill, int count) {
		if (count > 0) {
			buff[0] = fill;
		}

		// Each copy doubles the filled prefix. For count 5 it copies 1, then 2, then 1 element, so
		// the cost is about log2(count) arraycopy calls. A count of 0 or less writes nothing.
		for (int done = 1; done < count; done *= 2) {
			System.arraycopy(buff, 0, buff, done, ((count - done) < done) ? (count - done) : done);
		}
	}
	
	
	/**
	 * byte配列にデータfillを行う.
	 * 
	 * @param buff 対象となる配列
	 * @param fill 配列中に格納する値
	 * @param count 領域数
	 */
	public static void bytefill(byte[] buff, byte fill, int count) {
		if (count > 0) {
			buff[0] = fill;
		}

		// This uses the same doubling fill as shortfill. buff must hold at least count elements.
		for (int done = 1; done < count; done *= 2) {
			System.arraycopy(buff, 0, buff, done, ((count - done) < done) ? (count - done) : done);
		}
	}
	
	/**
	 * 配列の指定範囲にデータfillを行う.
	 * 
	 * @param buff データ格納先
	 * @param start 開始位置
	 * @param end  終了位置
	 * @param fill 配列中に格納する値
	 */
	public static void arraysFill(byte[] buff, int start, int end, int fill) {
		// end is exclusive. When start is at or past end, nothing is written.
		while (start < end) {
			buff[start++] = (byte) fill;
		}
	}
	
	 

	/**
	 * 絶対値を求める.
	 * 
	 * @param x 対象値
	 * @return ABS(x)
	 */
	public static int ABS(int x) {
		// Integer.MIN_VALUE has no positive counterpart and is returned unchanged.
		if (x < 0) {
			return (x * ((int) -1));
		}
		return x;
	}
	
	
	// ------------------------------------------------------------------------
	// ▼通信
	// ------------------------------------------------------------------------
	/***
	 * byteの書き込み
	 * @param buf 確保済みのバッファ
	 * @param offset byteの書き込み開始位置
	 * @param bt 書き込む値
	 */
	public static void setByte(byte[] buf, int offset, byte bt) {
		buf[offset] = bt;
	}
	
	
	/**
	 * 文字列中の「\r\n」「\n」の表記を改行に置き換える
	 * @param str 対象文字列
	 * @return 置換後の文字列
	 */
	public static String replaceCRLFString(String str) {
		String ret = new String();
		int i = 0, length = str.length();
		
		for(; i < length; ) {
			// This matches the literal two-character sequences, not control characters. The
			// four-character form is tested first so it becomes a single newline.
			if(i < length -3 && str.charAt(i) == '\\' && str.charAt(i + 1) == 'r' && str.charAt(i + 2) == '\\' && str.charAt(i + 3) == 'n') {
				ret += "\n";
				i += 4;
			} else if(i < length -1 && str.charAt(i) == '\\' && str.charAt(i + 1) == 'n') {
				ret += "\n";
				i += 2;
			} else {
				ret += str.charAt(i);
				i += 1;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * ヘッダの終端(CRLFCRLF)を判定する
	 * @param s 判定対象
	 * @param offset 開始位置
	 * @return ヘッダ終端ならTrue
	 */
	public static boolean isEndOfSessionHeader(String s, int offset) {
		// Four characters are needed from offset.
		if(s.length() - offset < 4) {
			return false;
		}
		
		boolean flag = true;
        if(s.charAt(offset) != 0x0D) {
        	flag = false;
        } else if(s.charAt(offset + 1) != 0x0A) {
        	flag = false;
        } else if(s.charAt(offset + 2) != 0x0D) {
        	flag = false;
        } else if(s.charAt(offset + 3) != 0x0A ) {
        	flag = false;
        }
		
		return flag;
	}
	
	/**
	 * ヘッダの終端(CRLFCRLF)を判定する
	 * @param buffer 判定対象
	 * @param offset 開始位置
	 * @param len データ長
	 * @return ヘッダ終端ならTrue
	 */
	public static boolean isEndOfSessionHeader(byte[] buffer, int offset, int len) {
		// len is the total data length, not a count from offset.
		if(len - offset < 4) {
			return false;
		}
		
		boolean flag = true;
        if(buffer[offset] != 0x0D) {
        	flag = false;
        } else if(buffer[offset + 1] != 0x0A) {
        	flag = false;
        } else if(buffer[offset + 2] != 0x0D) {
        	flag = false;
        } else if(buffer[offset + 3] != 0x0A ) {
        	flag = false;
        }
		
		return flag;
	}
	
	/**
	 * CRLFの位置を検索する
	 * @param s 判定対象
	 * @param from 開始位置
	 * @return CRの位置（見つからない場合は-1）
	 */
	public static int distanceOfCRLF(String s, int from) {
		// This returns the index of the CR in s, not a distance from from.
		int pos = s.indexOf(0x0D, from);
		if(pos < 0 || pos + 1 >= s.length() || s.charAt(pos + 1) != 0x0A) {
			pos = -1;
		}
		
        return pos;
	}
	
	/**
	 * CRLFの位置を検索する
	 * @param buffer 判定対象
	 * @param from 開始位置
	 * @return 開始位置からの距離（見つからない場合は-1）
	 */
	public static int distanceOfCRLF(byte[] buffer, int from) {
		int pos = -1;
		
		// The loop stops one short of the end so i+1 stays in range. The result is relative: a
		// CRLF at 7 with from 5 gives 2.
		for(int i = from; i < buffer.length - 1; i ++) {
			if(buffer[i] != 0x0D) {
				continue;
			}

			if(buffer[i + 1] != 0x0A) {
				continue;
			}
			
			pos = i - from;
			break;
		}
		
        return pos;
	}

	
	/**
	 * 有効なABI
	 * @return ABI
	 */
	@TargetApi(21)
	private static ABI checkAbi() {
		ABI ret = ABI.UNKNOWN;
		
	    String s = ret.getName();
		
		// SUPPORTED_ABIS needs API 21. Only the first (primary) ABI is matched, ignoring case.
		// With no match, the result is UNKNOWN.
		String[] s_abi = Build.SUPPORTED_ABIS;
		s = s_abi[0];
		
		for(ABI abi : ABI.values()) {
			if(abi.getName().equalsIgnoreCase(s)) {
				ret = abi;
				break;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * 選択したABI
	 * @return ABI
	 */
	public static String getAbi() {
		String res = m_abi.getName();
		// The NEON result is appended only for ARMEABI_V7A.
		if(m_abi.equals(ABI.ARMEABI_V7A)) {
			res = new StringBuilder().append(res).append("(NEON:").append(m_neon).append(")").toString();
		}
		return res;
	}
	
	
	/**
	 * NEONの有無
	 */
	private static int m_neon = -1;
	
	
	/**
	 * 50%または100の倍数ならtrueで返却。
	 * @param zoom ズーム値
	 * @return 整数倍率ならtrue
	 */
	public static boolean isZoomIntegral(int zoom) {
		boolean res = false;
		// 0 gives false. 50 and any multiple of 100, negatives included, give true. 150 gives
		// false.
		if(zoom == 0) {
		} else if(zoom == 50) {
			res = true;
		} else if ((zoom % 100) == 0) {
			res = true;
		}
		return res;
	}
	
	
	/**
	 * 矩形の枠を描画する.
	 * 
	 * @param clip 描画矩形
	 * @param g グラフィックス
	 * @param fColor ARGB値
	 * @param offscr 画像領域
	 * @param area 描画領域
	 * @param bOffsetOpe true:オフセットあり
	 */
	public static void frameOffscr(int[] clip, Graphics g, int fColor, int[] offscr, int[] area, boolean bOffsetOpe) {
		if (g == null)
			return;
		
		int dx, dy, dw, dh;
		int[] work1 = new int[4];
		int[] work2 = new int[4];
		int[] work3 = new int[4];
		
		if(bOffsetOpe) {
			copyRECT(work1, area);
		} else {
			setRECT(work1, 0, 0, offscr[2], offscr[3]);
		}
		
		if (clip == null) {
			setRECT(work2, 0, 0, area[2], area[3]);
		} else {
			copyRECT(work2, clip);
		}

		// オフセットを加算
		if(bOffsetOpe) {
			work2[0] += area[0];
			work2[1] += area[1];
		}

		
		if(intersectRect(work3, work1, work2)) {
			dx = work2[0];
			dy = work2[1];
			dw = work2[2];
			dh = work2[3];
		} else {
			return;
		}
		
		setColorRGB(g, fColor);
		g.drawRect(dx, dy, dw, dh);
	}
	
	 
	 
	/**
	 * 線を描画する.
	 * 
	 * @param x0 始点
	 * @param y0 〃
	 * @param x1 終点
	 * @param y1 〃
	 * @param g グラフィックス
	 * @param fColor ARGB値
	 * @param workX オフセットX
	 * @param workY オフセットY
	 * @param bOffsetOpe true:オフセットあり
	 */
	public static void lineOffscr(int x0, int y0, int x1, int y1, Graphics g, int fColor, int workX, int workY, boolean bOffsetOpe) {
		if (g == null)
			return;
		
		if(bOffsetOpe) {
			x0 += workX;
			x1 += workX;
			y0 += workY;
			y1 += workY;
		}
		setColorRGB(g, fColor);
		g.drawLine(x0, y0, x1, y1);
	}
	 
	
	// ------------------------------------------------------------------
	// ▼Graphics拡張処理
	// ------------------------------------------------------------------
	/**
	 * 描画領域を設定する.
	 * 
	 * @param g ペン
	 * @param area クリップ領域
	 * @param isScroll true:オフセットを加える
	 */
	public static void clipOffscr(Graphics g, int[] area, int[] work, int[] View, int[] disp, boolean isScroll) {
		// A null area passes a zero size, which resets the clip to the full surface.
		if(area != null) {
			clipOffscr(g, area[0], area[1], area[2], area[3], work, View, disp, isScroll);
		} else {
			clipOffscr(g, 0, 0, 0, 0, work, View, disp, isScroll);
		}
	}
	
	
	/**
	 * 描画領域を設定する.
	 * 
	 * @param g ペン
	 * @param x X座標
	 * @param y Y座標
	 * @param width 幅
	 * @param height 高さ
	 * @param isScroll true:オフセットを加える
	 */
	public static void clipOffscr(Graphics g, int x, int y, int width, int height, int[] work, int[] View, int[] disp, boolean isScroll) {
		if(g == null) {
			return;
		}
		
		// The View origin is added only for a real clip. A zero or negative size clips to disp
		// when scrolling and to work otherwise.
		if(width > 0 && height > 0) {
			if(isScroll) {
				x += View[0];
				y += View[1];
			}
			g.setClip(x, y, width, height);
		} else {
			int w, h;
			if(isScroll) {
				w = disp[2];
				h = disp[3];
			} else {
				w = work[2];
				h = work[3];
			}

			g.setClip(0, 0, w, h);
		}
	}
	
	/**
	 * ON:ビットを設定、立てる OFF:ビットを設定、下げる
	 * 
	 * @param buff 対象となる配列
	 * @param off  対象offset
	 * @param idx bitを参照するindex
	 * @param flg パラメータ
	 */
	public static void setBit(byte[] buff, int off, int idx, boolean flg) {
		if (flg) {
			buff[off + (idx >> 3)] |= BITMASK[idx & 7];
		} else {
			// XOR with 0xFF clears only the chosen bit. The compound assignment narrows the result
			// back to byte.
			buff[off + (idx >> 3)] &= BITMASK[idx & 7] ^ 0xFF;
		}
	}
	
	/**
	 * 配列を0で埋め尽くす.<BR>
	 * 
	 * @param buff 対象となる配列
	 */
	public static void resetArray(int[] buff) {
		if (null == buff) {
			return;
		}
		int i = 0;
		int hi = buff.length;
		while (i < hi) {
			buff[i] = 0;
			i++;
		}
	}
	

	
	/**
	 * 配列のfillを行う.
	 * 
	 * @param buff 対象となる配列
	 * @param fill 配列中に格納する値
	 */
	public static void arraysFill(int[] buff, int fill) {
		int i = buff.length;

		while (--i >= 0) {
			buff[i] = fill;
		}
	}
	
	/**
	 * トランジションIDを取得する
	 * @param isLeft 左綴じ
	 * @param id トランジションID
	 * @return 左綴じの場合は置換後のID
	 */
	public static int getTransitionId(boolean isLeft, int id) {
		// Only left binding maps an ID. Right binding returns id unchanged.
		return id < TRS_ID_CNT && isLeft ? (int) TRS_LEFT_ID[id] : id;
	}
	
	/**
	 * ファイル名を作成する
	 * @param type 種別
	 * @param no 番号
	 * @param master マスター情報
	 * @return ファイル名
	 */
	public static String mkFileName(int type, int no, BSMaster master) {
		return mkFileName(type, no, master, null);
	}
	
	/**
	 * ファイル名を作成する
	 * @param type 種別
	 * @param no 番号
	 * @param master マスター情報
	 * @param name 種別0の場合のファイル名
	 * @return ファイル名
	 */
	public static String mkFileName(int type, int no, BSMaster master, String name) {
		String fileName;
		switch(type) {
		case 0:
			fileName = name != null ? mkFileNameHeader(type, name, master) : null;
			break;
		case 2:
		case 4:
			fileName = mkFileNameHeader(type, "k", master) + numToStrWithZero(no, 4);
			break;
		case 3:
			// Numbers of 10000 and up lose 10000 and get four digits: with segment 7, 10012 gives
			// "page0007_0012.bin" and 12 gives "page0007_012.bin".
			if(no >= 10000) {
				no -= 10000;
				fileName = mkFileNameHeader(type, "page", master) + numToStrWithZero(no, 4);
			} else {
				fileName = mkFileNameHeader(type, "page", master) + numToStrWithZero(no, 3);
			}
			break;
		default:
			fileName = null;
			break;
		}
		return fileName != null ? fileName + ".bin" : null;
	}
	
	/**
	 * ファイル名の先頭部分を作成する
	 * @param type 種別
	 * @param prefix 先頭文字列
	 * @param master マスター情報
	 * @return ファイル名の先頭部分
	 */
	private static String mkFileNameHeader(int type, String prefix, BSMaster master) {
		// Without a master, the prefix is returned with no segment number and no underscore.
		if(master != null) {
			prefix = prefix + numToStrWithZero(master.getSegmentNo(), 4);
			if(type == 2 || type == 3 || type == 4) {
				prefix = prefix + "_";
			}
		}
		return prefix;
	}
	
	/**
	 * 数値をゼロ埋めした文字列にする
	 * @param num 数値
	 * @param digits 桁数
	 * @return 文字列
	 */
	public static String numToStrWithZero(int num, int digits) {
		// A number wider than digits keeps its leading part in the first group: 12345 with 4
		// digits gives "12345". With digits of 1 or less, the number is written as it is.
		int div = 1;
		for(int i = 0; i < digits - 1; i++) {
			div *= 10;
		}
		StringBuilder builder = new StringBuilder();
		for(; div != 0; div /= 10) {
			builder.append(num / div);
			num %= div;
		}
		return builder.toString();
	}
	
	/**
	 * ステップ表示のプレビュー位置を求める
	 * @param size プレビューサイズ
	 * @param safeRect 表示可能領域
	 * @param baseRect 基準領域
	 * @param pivot 基準位置
	 * @param dst 位置の格納先
	 * @return 領域が有効ならtrue
	 */
	public static boolean calcStepPreviewBounds(int[] size, int[] safeRect, int[] baseRect, int pivot, int[] dst) {
		int[] stepRect = new int[4];
		// Any zero width or height returns false and leaves dst unchanged. Only dst[0] and dst[1]
		// are written.
		if(safeRect[2] != 0 && safeRect[3] != 0 && baseRect[2] != 0 && baseRect[3] != 0) {
			getStepRectFromPipot(size, baseRect, pivot, stepRect);
			dst[0] = adjustStepRectFromSafety(stepRect[0], stepRect[2], safeRect[0], safeRect[2]);
			dst[1] = adjustStepRectFromSafety(stepRect[1], stepRect[3], safeRect[1], safeRect[3]);
			return true;
		}
		return false;
	}
	
	/**
	 * 基準位置から矩形を求める
	 * @param size サイズ
	 * @param base 基準領域
	 * @param pivot 基準位置
	 * @param dst 格納先
	 */
	private static void getStepRectFromPipot(int[] size, int[] base, int pivot, int[] dst) {
		dst[2] = size[2];
		dst[3] = size[3];
		// Centring uses integer division: base width 101 with size 50 gives an offset of 25. An
		// unknown pivot leaves the position at 0,0.
		switch(pivot) {
		case 0: // 中央
			dst[0] = (base[2] - dst[2]) / 2 + base[0];
			dst[1] = (base[3] - dst[3]) / 2 + base[1];
			break;
		case 1: // 右中央
			dst[0] = base[0] + base[2] - dst[2];
			dst[1] = (base[3] - dst[3]) / 2 + base[1];
			break;
		case 2: // 右上
			dst[0] = base[0] + base[2] - dst[2];
			dst[1] = base[1];
			break;
		case 3: // 上中央
			dst[0] = (base[2] - dst[2]) / 2 + base[0];
			dst[1] = base[1];
			break;
		case 4: // 左上
			dst[0] = base[0];
			dst[1] = base[1];
			break;
		case 5: // 左中央
			dst[0] = base[0];
			dst[1] = (base[3] - dst[3]) / 2 + base[1];
			break;
		case 6: // 左下
			dst[0] = base[0];
			dst[1] = base[1] + base[3] - dst[3];
			break;
		case 7: // 下中央
			dst[0] = (base[2] - dst[2]) / 2 + base[0];
			dst[1] = base[1] + base[3] - dst[3];
			break;
		case 8: // 右下
			dst[0] = base[0] + base[2] - dst[2];
			dst[1] = base[1] + base[3] - dst[3];
			break;
		default:
			break;
		}
	}
	
	/**
	 * 表示可能領域に収まるよう位置を補正する
	 * @param pos 位置
	 * @param size サイズ
	 * @param safePos 表示可能領域の位置
	 * @param safeSize 表示可能領域のサイズ
	 * @return 補正後の位置
	 */
	private static int adjustStepRectFromSafety(int pos, int size, int safePos, int safeSize) {
		int end = pos + size;
		int safeEnd = safePos + safeSize;
		// When the size fits, the position is moved onto the safe range. Example: pos 90, size 20,
		// safe 0 to 100 gives 80.
		if(size < safeSize) {
			if(pos < safePos) {
				pos += safePos - pos;
				return pos;
			}
			if(end <= safeEnd) {
				return pos;
			}
		} else {
			int overEnd = 0;
			int overStart = pos > safePos ? ABS(safePos - pos) : 0;
			if(end < safeEnd) {
				overEnd = ABS(safePos - pos);
			}
			if(overStart != 0) {
				pos += safePos - pos;
				return pos;
			}
			if(overEnd == 0) {
				return pos;
			}
		}
		pos += safeEnd - end;
		return pos;
	}
}
