/*
 * Declares four public static three-element int arrays; the fields are implicitly final, but their
 * elements stay writable by any caller.
 */
package jp.co.dalvozo.epub;

/**
 * Fixed entries of three values each.
 */
interface CodeRanges {

	public static int[] firstRange = { 0x0000, 0x00E5, 0x0001 };
	public static int[] secondRange = { 0x00E6, 0x026F, 0x239A };
	public static int[] thirdRange = { 0x0270, 0x0557, 0x39E9 };
	public static int[] fourthRange = { 0x0558, 0x006E, 0x4A05 };
}
