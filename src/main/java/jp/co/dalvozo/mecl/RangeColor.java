package jp.co.dalvozo.mecl;

/**
 * A text range [mStart, mEnd] (inclusive text numbers) drawn in mColor.
 */
public class RangeColor {
	public int mStart;
	public int mEnd;
	public int mColor;
}
