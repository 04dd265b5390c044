/*
 * A chunk marks the range from start up to end, with end exclusive, inside a char array. Copying a
 * chunk shares the same array rather than duplicating it.
 */
package jp.co.gartevex.ttt.core7.ns;

/* Chunk */

public class zChunk
{
	public int start = 0;
	public int end = 0;
	public Object data = null;

	/* 初期化 */
	public zChunk()
	{
		start = 0;
		end = 0;
		data = null;
	}

	public zChunk(zChunk src)
	{
		start = src.start;
		end = src.end;
		data = src.data;
	}

	public zChunk(char[] chunk, int st, int ed)
	{
		data = chunk;
		start = st;
		end = ed;
	}

	/**
	 * offset must have at least two entries: the start, then the end.
	 */
	public zChunk(char[] chunk, int[] offset)
	{
		data = chunk;
		start = offset[0];
		end = offset[1];
	}

	/* コピー */
	public zChunk Copy(zChunk chunk)
	{
		this.start = chunk.start;
		this.end = chunk.end;
		this.data = chunk.data;
		return this;
	}

	@Override
	public String toString()
	{
		// data must be a char array, and start through end must lie within it, with start no
		// greater than end.
		return new String((char[])data, start, end - start);
	}
}
