/*
 * Rewrites machine-dependent Shift-JIS double-byte codes in a byte array in place. convert walks
 * the bytes, joins each candidate lead and trail byte into one code, and _convert looks that code
 * up in newJIS and returns the entry at the same index of ms932.
 */
package jp.co.gartevex.ttt.core7.ns;

/**
 * 機種依存文字コード対応表。
 * 
 */
public class CodeTabelMachineDependentCharacters {

	private static final int[] ms932 = { 
		 
	};
	private static final int[] newJIS = {  
	};

	private static int _convert( final int old) {
		int index, length;
		length = ms932.length;
		for (index = 0; index < length; ++index) {
			if (newJIS[index] == old) {
				return ms932[index];
			}
		}
		// 0 means not found, and the caller then leaves the bytes unchanged.
		return 0;
	}
	
	/**
	 * SJISの機種依存文字をMS932に変換します。
	 * 
	 * @param mes 変換の原本。引数として渡された原本が直接書き換えられます。
	 */
	public static void convert( final byte[] mes ) {
		int index, cd, head, last;
		if ( mes == null ) return;
		last = mes.length-1;
		// Stopping before the last byte keeps index + 1 in bounds; a lone final byte is never read
		// as a lead byte.
		for (index = 0; index < last; ++index) {
			head = (mes[index] & 0xff);
			if ((0x81 <= head && head <= 0x9f) || 0xe0 <= head) {
				if (0x84 <= head && head <= 0x88) {
					cd = (mes[index] << 8) & 0xff00;
					cd |= mes[index + 1] & 0xff;

					if (0x84c0 <= cd && cd <= 0x889e) {
						if(( cd = _convert(cd)) != 0) {
							mes[index] = (byte) ((cd & 0xff00) >> 8);
							mes[index + 1] = (byte) (cd & 0xff);
						}
					}
				}
				// Skips the trail byte of every double-byte character, so a trail byte is never
				// mistaken for a lead byte.
				++index;
			}
		}
	}

}
