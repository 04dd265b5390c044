/*
 * Gives one reading interface over a file that is opened either through DrmUt, when
 * DrmUt.isProtectedFile accepts the name, or through a plain RandomAccessFile otherwise. The
 * protect flag set in the constructor sends every later call to one of the two handles. Callers
 * open with the two-argument constructor, position with seek, read bytes or numbers, then close.
 * Each I/O method catches exceptions and returns -1, 0 or nothing instead of throwing, so after a
 * failed open or a close, reads just yield those fallback values.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 機能:DRMのあるファイルから読み込むためのクラス 使用方法はほぼRandomAccessFileと同じ(ＤＲＭ無し） メソッド名が異なるだけ
 *
 */
public class BookReader {
    private RandomAccessFile randomAccessFile = null;
    private DrmUt drmUt = null;
    private String fileName = null;
    /**
     * Picks which handle every method uses; after a successful open only the matching handle is
     * non-null.
     */
    private boolean protect = false;

    /**
     * コンストラクタ
     */
    public BookReader() {
        // Leaves protect false and both handles null, so calls go to the null randomAccessFile,
        // fail inside their try blocks and return fallback values.
        randomAccessFile = null;
        drmUt = null;
        fileName = null;
    }

    /**
     * コンストラクタ
     *
     * @param name ファイル名
     * @param mode オープンタイプ rwを指定できる
     */
    public BookReader(String name, String mode) {
        drmUt = null;
        randomAccessFile = null;
        try {
            if (DrmUt.isProtectedFile(name)) {
                drmUt = new DrmUt(name, mode);
                protect = true;
            } else {
                randomAccessFile = new RandomAccessFile(name, mode);
                protect = false;
            }
            // Set only after the open succeeded, so getName returns null when opening failed.
            fileName = name;
        } catch (Exception e) {
            try {
                // Closes whichever handle was already created before the failure, then drops both
                // so no half-open reader stays usable.
                if (drmUt != null)
                    drmUt.close();
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (Exception e2) {
            }
            drmUt = null;
            randomAccessFile = null;
        }
    }
    // 4バイトのビッグ・エンディアン⇔リトル・エンディアン切り替え
    private int reverseBytes(int i) {
        // Swaps byte order by moving each byte to its mirrored slot, e.g. 0x11223344 becomes
        // 0x44332211; the unsigned shift keeps the top byte from sign-extending.
        return ((i & 0x000000ff) << 24) | ((i & 0xff000000) >>> 24) |
               ((i & 0x00ff0000) >>  8) | ((i & 0x0000ff00) <<  8);
    }
    /**
     * ファイルをクローズする
     *
     */
    public void close() {
        try {
            if (protect) {
                drmUt.close();
            } else {
                randomAccessFile.close();
            }
        } catch (Exception e) {
        }
        // Both handles become null, so any call after close ends in its catch block.
        randomAccessFile = null;
        drmUt = null;
    }

    /**
     * ファイル名を取得する
     *
     * @return ファイル名
     */
    public String getName() {
        return fileName;
    }

    /**
     * ファイルの長さを得る
     *
     * @return ファイルの長さ 失敗時は-1
     */
    public long length() {
        try {
            if (protect) {
                return drmUt.length();
            } else {
                return randomAccessFile.length();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * １バイト読み込み
     *
     * @return １バイトの内容
     */
    public int read() {
        try {
            if (protect) {
                return drmUt.read();
            } else {
                // The plain branch follows RandomAccessFile: 0 to 255, or -1 at end of file;
                // failures also give -1, so callers cannot tell the two apart.
                return randomAccessFile.read();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * データ読み出し
     *
     * @param buff 読み出し用バッファ
     * @return 読み出しデータ長
     */
    public int read(byte[] buff) {
        try {
            if (protect) {
                return drmUt.read(buff);
            } else {
                return randomAccessFile.read(buff);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * データ読み出し
     *
     * @param buff   読み出し用バッファ
     * @param offset 読み出し指定バイト
     * @param len    読み出しデータ長
     * @return 読み出しデータ長
     */
    public int read(byte[] buff, int offset, int len) {
    	// In the plain branch offset indexes into buff, not the file; the file position comes from
    	// seek or earlier reads.
    	int length = 0;
    	long start = System.currentTimeMillis();
        try {
            if (protect) {
                length = drmUt.read(buff, offset, len);
            } else {
                length = randomAccessFile.read(buff, offset, len);
            }
        } catch (Exception e) {
            return -1;
        }
        long finish = System.currentTimeMillis();
        return length;
    }

    /**
     * 浮動小数点数（４バイト）１つを読み出す
     *
     * @return 読み出した浮動小数点数
     */
    public float readFloat() {
        try {
            if (protect) {
                // Decodes 4 bytes big-endian, the ByteBuffer default, which matches the byte order
                // RandomAccessFile.readFloat uses in the other branch.
                byte buff[] = new byte[4];
                drmUt.read(buff);
                ByteBuffer bBuf = ByteBuffer.wrap(buff, 0, 4);
                return bBuf.getFloat();
            } else {
                return randomAccessFile.readFloat();
            }
        } catch (Exception e) {
            // A failed read returns 0, the same as a stored 0.0.
            return 0;
        }
    }

    /**
     * int型数値を１つ読み出す
     *
     * @return 読み出したint型数値
     */
    public int readInt() {
        int val = 0;
        try {
            if (protect) {
                byte buff[] = new byte[4];
                drmUt.read(buff);
                ByteBuffer bBuf = ByteBuffer.wrap(buff, 0, 4);
                return bBuf.getInt();
            } else {
                val = randomAccessFile.readInt();
            }
        } catch (Exception e) {
        	val = 0;
        }
        return val;
    }
    /**
     * リトル・エンディアンのint型数値を１つ読み出す
     *
     * 	@return 読み出したint型数値
     */
    public int readIntR() {
        int val = 0;
        try {
            if (protect) {
                byte buff[] = new byte[4];
                drmUt.read(buff);
                ByteBuffer bBuf = ByteBuffer.wrap(buff, 0, 4);
	            // Both branches give the same value for the same bytes: 01 00 00 00 yields 1.
	            bBuf.order(ByteOrder.LITTLE_ENDIAN);
	            return bBuf.getInt();
            } else {
	            int val2 = randomAccessFile.readInt();
	            // readInt reads 01 00 00 00 big-endian as 0x01000000, and reversing it gives 1.
	            val = reverseBytes(val2);		// 4バイト反転
            }
        } catch (Exception e) {
        	val = 0;
        }
        return val;
    }

    /**
     * short型数値を１つ読み出す
     *
     * @return 読み出したshort型数値
     */
    public short readShort() {
        short val = 0;
        try {
            if (protect) {
                byte buff[] = new byte[2];
                drmUt.read(buff);
                ByteBuffer bBuf = ByteBuffer.wrap(buff, 0, 2);
                // Two bytes, big-endian, as in RandomAccessFile.readShort.
                val = bBuf.getShort();
            } else {
                val = randomAccessFile.readShort();
            }
        } catch (Exception e) {
        	val =0;
        }
        return val;
    }

    /**
     * ファイルの読み込み位置を変更する
     *
     * @param pos 移動先
     */
    public void seek(long pos) {
        try {
            if (protect) {
                // Errors are swallowed, so a caller gets no signal that the seek failed.
                drmUt.seek(pos);
            } else {
                randomAccessFile.seek(pos);
            }
        } catch (Exception e) {
        }
    }

    /**
     * データ書き込み
     *
     * @param buff   書き込みデータ
     * @param offset 書き込み開始位置
     * @param len    書き込みデータ長
     */
    public void write(byte[] buff, int offset, int len) {
        try {
            // Only plain files are written; on a protected file the call does nothing and reports
            // no error.
            if (!protect) {
                randomAccessFile.write(buff, offset, len);
            }
        } catch (Exception e) {
        }
    }
}
