/*
 * A page that owns a pen; the second constructor stores a clone of the pen it is given rather than
 * the pen itself.
 */
package jp.co.gartevex.ttt.core7.ns;

public class zPage
{
	public zPen	pen;

	public zPage()
	{
		pen = new zPen();
	}

	public zPage(zPen ps)
	{
		pen = (zPen)ps.clone();
	}
}
