/*
 * Enumerates solution options; DEFAULT is the only constant.
 */
package jp.co.telteno.android.bsreader.common;

/**
 * オプションで存在する選択肢
 */
public enum SolutionOptions {
	DEFAULT
}
