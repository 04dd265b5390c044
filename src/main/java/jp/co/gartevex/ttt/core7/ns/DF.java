package jp.co.gartevex.ttt.core7.ns;

import java.util.zip.CRC32;

/**
 * Helpers of the legacy ".book" (T-Time) container and its text markup: the protect data of the
 * file header, the property items that follow it, the block unscrambling with the content
 * provider's master key, the shop check, and the tag scanners used while typesetting.
 *
 * Layout read here and by LegacyDotBook (all ints big-endian):
 * - FileHeader (see FileHeader.Load); its "ex" area holds "id=..;msg=..;name=.." scrambled with
 *   DotbookProp's mask.
 * - property items at GetHeaderSize() + p0, (headerSize - GetHeaderSize()) bytes: records of
 *   [id u8][length u8][bytes], an id of 0 ends them.
 * - block directory at headerSize + p0: [count], then count entries of [name 32 bytes
 *   Windows-31J, NUL padded][offset from file start][size].
 */
public class DF {

	/** Value of ckGetValue when the parameter is missing or not a number. */
	public static final int ERROR_VALUE = -1;

	/** XOR mask of the text blocks; a placeholder, like MediaFile's masks. */
	private static final short textscramblemask[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Scramble offset taken from the master key (CRC32), 0 when no key is given, as
	 * MediaFile.magicNumber is for the newer format.
	 */
	static long masterKeyValue = 0;

	public static void setMasterKeyValue(byte[] masterKey) {
		long value = 0;
		if (masterKey != null && masterKey.length > 0) {
			CRC32 sum = new CRC32();
			sum.update(masterKey);
			value = sum.getValue();
		}
		masterKeyValue = value;
	}

	/**
	 * Undoes the text scrambling of a block as MediaFile.dbscrambleBlk5 does for the newer format:
	 * type 0 is plain text, any other type XORs each byte with the mask, starting at the position
	 * that the block's length and the master key value give. The mask is a placeholder in this
	 * tree (as MediaFile's are), so scrambled text stays unreadable and readText refuses it with
	 * the master key error.
	 */
	public static void TVUnScramble(byte[] data, int len, int type) {
		if (type == 0 || data == null) {
			return;
		}
		long position = len + masterKeyValue;
		int maskLen = textscramblemask.length;
		for (int i = 0; i < len && i < data.length; i++) {
			data[i] ^= (byte) textscramblemask[(int) ((position + i) % maskLen)];
		}
	}

	/**
	 * True when the book may be opened in the given shop: a book without a shop id in its protect
	 * data is open to every shop, otherwise the ids must match.
	 */
	public static boolean checkShopID(String path, String shopID) {
		DotbookProp prop = new DotbookProp();
		prop.LoadDotbookProp(path);
		String id = prop.id();
		if (id.length() == 0) {
			return true;
		}
		return id.equals(shopID);
	}

	/**
	 * Value of "key=value" in a ';' separated C string, searched from idx up to len (at most 255
	 * chars). An absent key gives "". DotbookProp passes the string from ex[4] with idx 4, so the
	 * protect data start at ex[8].
	 */
	public static String tvGetCStr255(char[] s, int idx, int len, String key) {
		int p = Math.max(0, idx);
		int end = Math.min(len, s.length);
		while (p < end) {
			int itemEnd = p;
			while (itemEnd < end && s[itemEnd] != ';' && s[itemEnd] != 0) {
				itemEnd++;
			}
			String item = new String(s, p, itemEnd - p);
			int eq = item.indexOf('=');
			if (eq > 0 && item.substring(0, eq).trim().equals(key)) {
				String value = item.substring(eq + 1);
				return value.length() > 255 ? value.substring(0, 255) : value;
			}
			if (itemEnd < end && s[itemEnd] == 0) {
				break;
			}
			p = itemEnd + 1;
		}
		return "";
	}

	/** Reads size bytes at offset, or null when the file is shorter. */
	public static byte[] ReadDF3(BookReader reader, int offset, int size) {
		if (size <= 0) {
			return null;
		}
		byte[] data = new byte[size];
		reader.seek(offset);
		if (reader.read(data, 0, size) != size) {
			return null;
		}
		return data;
	}

	/**
	 * Copies the first property item whose id, masked, equals id into zbuf (cut to its length).
	 * Returns 0 when found and -1 otherwise.
	 */
	public static int GetZItem(byte[] dat, long id, long mask, byte[] zbuf) {
		int p = 0;
		while (p + 1 < dat.length) {
			int itemId = dat[p] & 0xff;
			int len = dat[p + 1] & 0xff;
			if (itemId == 0) {
				break;
			}
			if ((itemId & mask) == id) {
				System.arraycopy(dat, p + 2, zbuf, 0, Math.min(len, Math.min(zbuf.length, dat.length - p - 2)));
				return 0;
			}
			p += 2 + len;
		}
		return -1;
	}

	/**
	 * Finds the parameter name="value" (quotes optional) inside the tag text [start, end). On
	 * success param holds the value's start and end and true is returned.
	 */
	public static boolean ckGetParam(char[] p, int start, int end, String name, int[] param) {
		int n = name.length();
		for (int i = start; i + n < end; i++) {
			// a parameter name follows a blank
			if (p[i] != ' ' && p[i] != '\t' && p[i] != '\r' && p[i] != '\n') {
				continue;
			}
			int q = i + 1;
			if (!new String(p, q, n).equalsIgnoreCase(name)) {
				continue;
			}
			q += n;
			while (q < end && p[q] == ' ') {
				q++;
			}
			if (q >= end || p[q] != '=') {
				continue;
			}
			q++;
			while (q < end && p[q] == ' ') {
				q++;
			}
			int vs;
			int ve;
			if (q < end && (p[q] == '"' || p[q] == '\'')) {
				char quote = p[q];
				vs = q + 1;
				ve = vs;
				while (ve < end && p[ve] != quote) {
					ve++;
				}
			} else {
				vs = q;
				ve = vs;
				while (ve < end && p[ve] != ' ' && p[ve] != '>' && p[ve] != '/') {
					ve++;
				}
			}
			param[0] = vs;
			param[1] = ve;
			return true;
		}
		return false;
	}

	/**
	 * Number held by a parameter, decimal or hexadecimal ("0x..", "#.."), or ERROR_VALUE.
	 */
	public static int ckGetValue(char[] p, int start, int end, String name) {
		int[] param = new int[] {0, 0};
		if (!ckGetParam(p, start, end, name, param) || param[1] <= param[0]) {
			return ERROR_VALUE;
		}
		String value = new String(p, param[0], param[1] - param[0]).trim();
		try {
			if (value.startsWith("0x") || value.startsWith("0X")) {
				return Integer.parseInt(value.substring(2), 16);
			}
			if (value.startsWith("#")) {
				return Integer.parseInt(value.substring(1), 16);
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return ERROR_VALUE;
		}
	}

	/** True when a value from ckGetValue is usable, false for ERROR_VALUE. */
	public static boolean ckErrorVal(int value) {
		return value != ERROR_VALUE;
	}

	/** Position of s (case-insensitive) in [start, limit), or limit when it is not there. */
	public static int ckTextScan(char[] p, int start, int limit, String s) {
		int n = s.length();
		for (int i = start; i + n <= limit; i++) {
			if (new String(p, i, n).equalsIgnoreCase(s)) {
				return i;
			}
		}
		return limit;
	}

	/** Position of the '>' that closes the tag at pos, or end when the tag is not closed. */
	public static int ckTagTail(char[] p, int pos, int end) {
		int i = pos;
		while (i < end && p[i] != '>') {
			i++;
		}
		return i;
	}
}
