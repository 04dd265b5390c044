/*
 * Same shape as the strings record, with no methods, so callers assign every field.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvTextRec
{
	public long count;
	public long param1;
	public long param2;
	public long[] params;
	public ttvDataUnits[] strings;
}
