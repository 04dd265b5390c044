/*
 * Has no methods; callers fill the count, parameters and string entries directly.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvStringsRec
{
	public long count;
	public long param1;
	public long param2;
	public long[] params;
	public ttvDataUnits[] strings;
}
