/*
 * Stands in for DRM support with fixed results: initialization reports success, no path counts as
 * protected, a whole-file read returns 1, and an instance's open, read and length all report
 * failure.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.content.Context;

/**
 * ダミークラス。DRMは使用しません
 */
public class DrmUt {
	/**
	 * DRM初期化が行われたかどうか
	 */
	private static boolean initialized = false; 
	
	/**
	 * 保護されたファイルかどうかの判定
	 */
	private static boolean protectedFile = false; 

	/**
	 * Static, so every instance shares it; each constructor and open overwrites it, and nothing in
	 * this class reads it.
	 */
	private static String fileName = null;
	
	static boolean initDrm(Context context) {
		initialized = true;
		return true;
	}
	
	static boolean isProtectedFile(String path) {
		protectedFile = false;
		return protectedFile;
	}
	
	static int readDrmFileAll(Context context, String drmPath, String filename) {
		final int ret = 1; // failed to read.

		return ret;
	}
	
	
	public DrmUt() {
		fileName = null;
	}

	/**
	 * mode is ignored and the result of open is discarded.
	 */
	public DrmUt(String path, String mode) {
		open(path);
	}

	/**
	 * ファイル名を保持する。オープンは常に失敗する
	 * 
	 * @param path 
	 * @return ファイルがオープンできたかどうか
	 */
	public boolean open(String path) {
		fileName = path;

		return false;
	}
	
	public void close() {
	}

	/**
	 * -1 is the value InputStream uses for end of stream.
	 */
	public int read() {
		return -1;
	}
	
	public int read(byte[] b, int offset, int len) {
		return -1;
	}
	
	public int read(byte[] b) {
		return -1;
	}

	public void seek(long pos) {
	}

	public int length() {
		return -1;
	}
}
