/*
 * Thin wrapper over android.util.Log that sends each message under one tag held per instance; each
 * level method passes straight through to the matching Log call.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.util.Log;

public class Tlog {

	private String tagName = null;

	public static final boolean V = false;
	public static final boolean D = false;
	public static final boolean I = false;
	public static final boolean W = true;
	public static final boolean E = true;

	public Tlog() {
		tagName = "Tlog";
	}

	public Tlog(String tag) {
		// Adds the TL_ prefix, so new Tlog("Net") logs under TL_Net, while the no-argument
		// constructor uses plain Tlog.
		tagName = "TL_" + tag;
	}

	public void setTagname(String tag) {
		// Changes the tag for all later calls on this instance.
		tagName = "TL_" + tag;
	}

	public void v(String msg) {
		Log.v(tagName, msg);
	}

	public void v(String tag, String msg) {
		Log.v(tagName, msg);
	}

	public void d(String msg) {
		Log.d(tagName, msg);
	}

	public void d(String tag, String msg) {
		Log.d(tagName, msg);
	}

	public void i(String msg) {
		Log.i(tagName, msg);
	}

	public void i(String tag, String msg) {
		Log.i(tagName, msg);
	}

	public void w(String msg) {
		Log.w(tagName, msg);
	}

	public void w(String tag, String msg) {
		Log.w(tagName, msg);
	}

	public void e(String msg) {
		Log.e(tagName, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tagName, msg);
	}

}
