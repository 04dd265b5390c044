/*
 * Two static helpers that do no work: initDrm always returns true and readDrmFile always returns
 * 1, whatever the arguments.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;

import jp.co.gartevex.ttt.core7.ns.Tlog;

public class DrmUt {
	private static Tlog log = new Tlog( "DrmUt");

	static boolean initDrm( Context context) {
		return true;
	}

	static int readDrmFile( Context context, String fn, String password) {
		return 1;
	}

};
