package jp.co.gartevex.ttt.core7.ns;

// コード(s0212)からUnicode(u0212)への変換表

public final class CodeTable02122 {
	static int[] s0208 = { 

	};
	static final char[] u0208 = { 	

	};

	public static char convert(int chs) {
		int i = 0;
		while (i < s0208.length) {
			if (s0208[i] == chs)
				return u0208[i];
			else
				i++;
		}
		return '\u0000';
	}

}
