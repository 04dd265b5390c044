/*
 * Static wrappers over android.util.Log that join their varargs into one message. The d and v
 * methods are gated by the constant DEBUGABLE, which is false, so only the e methods write to the
 * log. The overloads that take a Throwable pass it on, so its stack trace is logged too.
 */
package jp.co.welrirel.util.logger;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * ログをとる。
 */
public class Logger {

	/** デバッグ用であるのを示す。 */
	private final static boolean DEBUGABLE = false;
	/** オブジェクトの区切り文字。 */
	private final static String SPLITTER = " ";

	/** コンストラクタ。 */
	private Logger() {
	}

	public static void d(String tag, Object... args) {
		if (DEBUGABLE) {
			Log.d(tag, makeMsg(args));
		}
	}

	public static void d(String tag, Throwable e, Object... args) {
		if (DEBUGABLE) {
			Log.d(tag, makeMsg(args), e);
		}
	}

	public static void e(String tag, Object... args) {
		Log.e(tag, makeMsg(args));
	}

	public static void e(String tag, Throwable e, Object... args) {
		Log.e(tag, makeMsg(args), e);
	}

	public static void v(String tag, Object... args) {
		if (DEBUGABLE) {
			Log.v(tag, makeMsg(args));
		}
	}

	public static void v(String tag, Throwable e, Object... args) {
		if (DEBUGABLE) {
			Log.v(tag, makeMsg(args), e);
		}
	}

	/**
	 * オブジェクトのログを作成する
	 * 
	 * @param args
	 * @return
	 */
	private static String makeMsg(Object... args) {
		// Null arguments are skipped and add no separator; an array's elements are appended with
		// nothing between them; each non-null argument is followed by one space, e.g. ("a", new
		// int[]{1,2}, null, 3) gives "a 12 3 ".
		StringBuilder sb = new StringBuilder();
		for (Object obj : args) {
			if (obj != null) {
				if (obj.getClass().isArray()) {
					int length = Array.getLength(obj);
					for (int i = 0; i < length; i++) {
						sb.append(Array.get(obj, i));
					}
				} else {
					sb.append(obj.toString());
				}
				sb.append(SPLITTER);
			}
		}
		return sb.toString();
	}
}
