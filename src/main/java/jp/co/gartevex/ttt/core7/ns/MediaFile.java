/*
 * Loads numbered media records (pictures, text, HTML and sound data) from a book file by seeking
 * to a header base offset plus each record's own offset, then undoes a byte-level XOR scramble
 * when bit 0 of the record's optionBits is set. The scramble depends on the static magicNumber,
 * which setMasterKeyValue derives from a master key, so that call has to come before any decode.
 * The header's shared reader p_header.f is opened on first use and reused after that. The purge
 * methods clear per-record cache fields, and setSoundFile keeps its last written record in static
 * lastPN so repeats are skipped.
 */
package jp.co.gartevex.ttt.core7.ns;

import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

public class MediaFile {

	/**
	 * Logger shared by every instance, tagged with the simple class name.
	 */
	private static final Tlog log = new Tlog(MediaFile.class.getSimpleName());

	private static final short dbscramblemask0[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	// XOR マスク（データブロック用）
	private static final short dbscramblemask[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	private static final short dbscramblemask1[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	// XOR マスク（ipmm_scramble 用）
	private static final short scramblemask[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Static and shared by all instances. setMasterKeyValue sets it, and dbscrambleBlk5 adds it to
	 * the buffer size to choose the starting mask slot. It stays 0 until a non-empty key is set.
	 */
	public static long magicNumber = 0;

	/**
	 * Record index last written by setSoundFile. initSoundFile puts back this all-ones value so
	 * the next call writes again.
	 */
	private static long lastPN = 0xFFFFFFFFL;

	/**
	 * Returns a scrambled copy of the whole array and leaves the input untouched. For a given size
	 * and key the mask sequence does not depend on the data, so a second call on the result
	 * restores the original bytes. Any exception, such as null input, is logged and gives null.
	 */
	public byte[] dataWithEncyptData(byte[] pData) {
		int lSize = pData.length;
		byte[] pSrc = null;

		try {
			// データバッファ作成
			pSrc = new byte[lSize];
			System.arraycopy(pData, 0, pSrc, 0, lSize);

			dbscrambleBlk5(pSrc, lSize);

		} catch (Exception e) {
			pSrc = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("dataWithEncyptData: "), log);
		}

		return pSrc;
	}

	/**
	 * Works like dataWithEncyptData but copies and scrambles only the first lSize bytes. If lSize
	 * is larger than the array, arraycopy throws and the result is null.
	 */
	byte[] dataWithEncyptPData(byte[] pData, int lSize) {
		byte[] pSrc = null;
		try {

			pSrc = new byte[lSize];

			System.arraycopy(pData, 0, pSrc, 0, lSize);

			dbscrambleBlk5(pSrc, lSize);
		}
		catch (Exception e) {
			pSrc = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("dataWithEncyptPData() :"), log);
		}

		return pSrc;
	}

	// 日付変換
	public Date date(String dateString) {
		Date date = null;

		try {
			// A trailing 'Z' is rewritten as the "GMT" zone name so the zone field can parse it.
			// On an empty string, indexOf and length-1 are both -1, so substring(0,-1) throws and
			// the method returns null.
			if (dateString.indexOf('Z') == dateString.length() - 1) {
				dateString = dateString.substring(0, dateString.length() - 1);
				dateString += "GMT";
			}

			// A new formatter is built on each call, and a parse failure is logged and returns
			// null.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZZZ");
			date = sdf.parse(dateString);

		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("date: "), log);
		}

		return date;
	}

	public void dbscrambleBlk5(byte[] pData, int size) {

		// The start slot depends on both the buffer length and the key checksum. For example, size
		// 10 with magicNumber 0 and the eight-entry mask starts at slot 10 % 8 = 2.
		int position = (int) (size + magicNumber);
		int mask_len = dbscramblemask.length;
		int len = size;
		int i, i2;

		// i and i2 advance together, so byte k is XORed with mask[(position + k) % mask_len].
		for (i = 0, i2 = 0; i < len; i2++) {
			int target = pData[i] & 0xff;

			target = (short) (target ^ dbscramblemask[(position + i2) % mask_len]);
			pData[i++] = (byte) (target & 0xff);
		}
	}

	/**
	 * Reads size bytes from the already-open reader at an absolute offset into pTarget. It returns
	 * bytes read minus size, which is 0 on a full read and negative when fewer bytes came back. A
	 * null reader returns 1 and an exception returns 11.
	 */
	public int floaddata(BookReader fh, int offset, int size, byte[] pTarget) {
		int len = size;
		int res;

		if (fh == null)
			return 1;

		try {
			fh.seek(offset);
			res = fh.read(pTarget, 0, len);

		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("loaddata(): "), log);
			return 11;
		}

		return res - len;
	}

	/**
	 * Returns data record aPN_H, located relative to offset_rsrc and decoded if flagged. An index
	 * at or past count gives null, and any failure is logged and gives null.
	 */
	public byte[] getDotBookHTMLMedia(ttvDotBookHeader_ex p_header, long aPN_H,
			ttvDataRec media) {
		byte[] pData = null;

		try {
			if (aPN_H >= media.count) {
				return null;
			}

			int size = (int) media.data[(int) aPN_H].size;

			pData = new byte[size];

			if (p_header.f == null) {
				p_header.f = new BookReader(p_header.path, "r");
			}

			floaddata(p_header.f,
					(int) (p_header.offset_rsrc + media.data[(int) aPN_H].offset), size, pData);

			if ((media.data[(int) aPN_H].optionBits & 1) != 0) {
				// 暗号化されている
				dbscrambleBlk5(pData, size);

			}
		} catch (Exception e) {
			pData = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("getDotBookHTMLMedia: "), log);
		}

		return pData;
	}

	/**
	 * An out-of-range index is clamped to the last picture instead of being rejected: with count
	 * 5, index 9 reads record 4. A non-null cache is returned as it is. Otherwise the bytes are
	 * read from offset_media plus the record offset and decoded if flagged. With count 0 the clamp
	 * gives index -1, the array access throws, and the result is null.
	 */
	public byte[] getDotBookMedia(ttvDotBookHeader_ex p_header, long aPN_H, ttvPicsRec media) {
		byte[] pData = null;

		try {

			int size;

			if (aPN_H >= media.count) {
				aPN_H = media.count - 1;
			}

			size = (int) media.pics[(int) aPN_H].size;

			if (media.pics[(int) aPN_H].cache != null) {
				pData = (byte[]) media.pics[(int) aPN_H].cache;
			} else {

				pData = new byte[size];

				media.pics[(int) aPN_H].cache = null;

				if (p_header.f == null) {
					p_header.f = new BookReader(p_header.path, "r");
				}

				floaddata(p_header.f,
						(int) (p_header.offset_media + media.pics[(int) aPN_H].offset),
						size, pData);

				if ((media.pics[(int) aPN_H].optionBits & 1) != 0) {
					// 暗号化されている
					dbscrambleBlk5(pData, size);

				}

			}
		} catch (Exception e) {
			pData = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("getDotBookMedia: "), log);

		}

		return pData;
	}

	/**
	 * Reads from the file every time, whatever the cache holds, with the same index clamping as
	 * getDotBookMedia. The record's cache field is left as it was.
	 */
	public byte[] getDotBookMediaCache(ttvDotBookHeader_ex p_header, long aPN_H,
			ttvPicsRec media) {
		byte[] pData = null;

		try {

			int size;

			if (aPN_H >= media.count) {
				aPN_H = media.count - 1;
			}

			Object pOld = media.pics[(int) aPN_H].cache;

			size = (int) media.pics[(int) aPN_H].size;

			pData = new byte[size];

			if (p_header.f == null) {
				p_header.f = new BookReader(p_header.path, "r");
			}

			floaddata(p_header.f,
					(int) (p_header.offset_media + media.pics[(int) aPN_H].offset), size,
					pData);

			if ((media.pics[(int) aPN_H].optionBits & 1) != 0) {

				// 暗号化チェック
				// 暗号化されている
				dbscrambleBlk5(pData, size);

			}

		} catch (Exception e) {

			pData = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("getDotBookMediaCache: "), log);

		}

		return pData;

	}

	/**
	 * Reads through loaddata, which opens path for this one read, using a caller-supplied base
	 * offset. The bytes are returned without unscrambling, whatever the record's flag bit.
	 */
	public byte[] getDotBookMediaWithPath(String path, int aPN_H, ttvPicsRec media, int offset)
	{
		byte[] pData = null;

		try {

			int size;

			if (aPN_H >= media.count) {
				aPN_H = (int) media.count - 1;
			}

			size = (int) media.pics[aPN_H].size;

			pData = new byte[size];

			loaddata(path, (int) (offset + media.pics[aPN_H].offset), size,
					pData);

		}

		catch (Exception e) {
			pData = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("getDotBookMediaWithPath: "), log);
		}

		return pData;
	}

	/**
	 * Same steps as getDotBookHTMLMedia, but the base offset is offset_media.
	 */
	public byte[] getDotBookTextMedia(ttvDotBookHeader_ex p_header, long aPN_H,
			ttvDataRec media) {
		byte[] pData = null;

		try {

			if (aPN_H >= media.count) {
				return null;
			}

			int size = (int) media.data[(int) aPN_H].size;

			pData = new byte[size];

			// 未オープンならオープン
			if (p_header.f == null) {
				p_header.f = new BookReader(p_header.path, "r");
			}

			floaddata(p_header.f,
					(int) (p_header.offset_media + media.data[(int) aPN_H].offset),
					size, pData);

			if ((media.data[(int) aPN_H].optionBits & 1) != 0) {
				// 暗号化されている
				dbscrambleBlk5(pData, size);
			}

		} catch (Exception e) {
			pData = null;
			CommonUtils.logErrorMessage(e, new StringBuilder("getDotBookTextMedia: "), log);
		}

		return pData;
	}

	/**
	 * Resets the marker so the next setSoundFile call writes its file even for the same index.
	 */
	public void initSoundFile() {
		lastPN = 0xffffffffL;
	}

	/**
	 * XOR with a running position that starts at size and, after each byte, advances by that
	 * byte's plaintext value. In the encode branch that is the byte before the XOR, and in the
	 * decode branch the byte after it. Both sides therefore advance the same way, and decode
	 * inverts encode. Example: size 3 and a plain byte 5 use slot 3 % 8, then position becomes 8.
	 */
	public void ipmm_scramble(byte[] pData, int size, boolean isEnc) {

		int len;
		int position = size;
		int i = 0, i2 = 0;

		// len equals size, so each loop runs exactly size times over bytes 0..size-1; i2 only
		// counts iterations.
		len = size;
		int target;
		int mask_len = scramblemask.length;

		if (isEnc) {
			// 暗号化
			for (i2 = size; i2 < len + size; i2++) {
				target = pData[i];
				target &= 0xff;
				int plain = target;

				target = (short) (target ^ scramblemask[position % mask_len]);
				pData[i++] = (byte) (target & 0xff);
				position += plain;
			}
		} else {
			// 復号

			for (i2 = size; i2 < len + size; i2++) {

				target = pData[i];
				target &= 0xff;
				target = (short) (target ^ scramblemask[position % mask_len]);
				pData[i++] = (byte) (target & 0xff);
				position += (int) target;

			}

		}
	}

	/**
	 * Opens its own reader on path, seeks, reads and closes it. It returns bytes read minus size,
	 * or -1 on an exception.
	 */
	public int loaddata(String path, int offset, int size, byte[] pTarget) {

		int len = size;
		int res;
		BookReader fh = null;

		try {
			fh = new BookReader(path, "r");

			fh.seek(offset);
			res = fh.read(pTarget, 0, len);

			fh.close();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("loaddata(): "), log);
			return -1;
		}
		return res - len;
	}

	/**
	 * Drops each cache reference among the first count data records. A null list or a null array
	 * returns without doing anything.
	 */
	public void purgeDotBookDataCache(ttvDataRec media) {
		try {
			if (media == null) {
				return;
			}
			if (media.data == null) {
				return;
			}

			for (int i = 0; i < (int) media.count; i++) {
				if (media.data[i].cache != null) {
					media.data[i].cache = null;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("purgeDotBookDataCache: "), log);
		}
	}

	/**
	 * Clears the cached bytes of a single picture. Unlike getDotBookMedia, an out-of-range index
	 * is ignored rather than clamped.
	 */
	public void purgeDotBookMedia(ttvDotBookHeader_ex p_header, long aPN_H,
			ttvPicsRec media) {

		if (media == null) {
			return;
		}

		if (aPN_H >= media.count) {
			return;
		}

		if (media.pics[(int) aPN_H].cache != null) {
			media.pics[(int) aPN_H].cache = null;
		}

	}

	/**
	 * Same as purgeDotBookDataCache, but for picture records.
	 */
	public void purgeDotBookMediaCache(ttvPicsRec media) {
		try {
			if (media == null) {
				return;
			}
			if (media.pics == null) {
				return;
			}

			for (int i = 0; i < (int) media.count; i++) {
				if (media.pics[i].cache != null) {

					media.pics[i].cache = null;

				}

			}

		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("purgeDotBookMediaCache: "), log);
		}
	}

	public boolean rStrCmp(char[] pSrc, int pos, int len, char[] pWord) {
		return false;
	}

	public long rStrLong(char[] pSrc, int pos, int len) {
		return 0;
	}

	/**
	 * The CRC32 of the key becomes magicNumber, and a null or empty key resets it to 0. The field
	 * is static, so the change applies to every instance.
	 */
	public void setMasterKeyValue(byte pMasterKey[]) {
		long value = 0;

		if ((pMasterKey != null) && (pMasterKey.length > 0)) {

			CRC32 sum = new CRC32();
			sum.update(pMasterKey);
			value = sum.getValue();
		}

		magicNumber = value;
	}

	/**
	 * Decodes one sound record and writes it to Filename. Returns 0 on success, or when aPN_H
	 * equals lastPN, in which case reading and writing are both skipped. Returns -1 for an empty
	 * list, an out-of-range index or any exception.
	 */
	public int setSoundFile(ttvDotBookHeader_ex p_header, long aPN_H,
			ttvDataRec media, String Filename) {
		int size;
		byte[] pData = null;
		BookReader fh = null;
		try {
			// ターゲットがない
			if (media.count < 1 || aPN_H >= media.count) {
				return -1;
			}

			if (aPN_H == lastPN) {
				return 0;
			}

			size = (int) media.data[(int) aPN_H].size;

			pData = new byte[size];

			if (p_header.f == null) {
				p_header.f = new BookReader(p_header.path, "r");
			}

			floaddata(p_header.f,
						(int) (p_header.offset_media + media.data[(int) aPN_H].offset),
						size, pData);
	
			if ((media.data[(int) aPN_H].optionBits & 1) != 0) {
				// 暗号化されている
				dbscrambleBlk5(pData, size);
			}
			
			// lastPN is updated only after the write and close succeed, so a failed write is
			// retried on the next call.
			fh = new BookReader(Filename, "rw");
			fh.write(pData, 0, size);
			fh.close();
	
			lastPN = aPN_H;
			
		}
		catch(Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("setSoundFile: "), log);
			return -1;
		}
		
		return 0;
		
		
	}

}
