/*
 * Holds parser state. clone gives the copy its own chunk and head objects, so moving their bounds
 * does not touch the original.
 */
package jp.co.gartevex.ttt.core7.ns;

/* シンタックス解析 ステートマシン用ステート */
public class zInk implements Cloneable 
{
	public int	tagNum = 0;
	public int overrun = 0;
	public int tateyoko = 0;
	public int stat = 0;
	public zChunk chunk = new zChunk();			// ステートマシンが見ているもの
	public zChunk head = new zChunk();
	public int paramPtr = 0;					// 解析途中のパラメータリスト
	public Object paramArray = null;

	@Override
	public Object clone()
	{
		try {
			// The shallow copy still shares paramArray and the char arrays the chunks point into.
			zInk ink = (zInk) super.clone();
			ink.chunk = new zChunk();
			ink.chunk.Copy(this.chunk);
			ink.head = new zChunk();
			ink.head.Copy(this.head);
			return ink;
		} catch (CloneNotSupportedException e) {
			// NOTREACHED
			throw new InternalError(e.getMessage());
		}
	}
}
