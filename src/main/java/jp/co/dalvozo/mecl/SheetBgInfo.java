package jp.co.dalvozo.mecl;

/**
 * A character or frame background, from 15 ints: left, top, right, bottom, color, alpha, the
 * corner radii (left-top, right-top, right-bottom, left-bottom; x then y) and a reserved slot.
 */
public class SheetBgInfo {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int bgColor;
	private int bgAlpha;
	private final int[] radius = new int[8];

	public SheetBgInfo(int[] data, int offset) {
		left = data[offset];
		top = data[offset + 1];
		right = data[offset + 2];
		bottom = data[offset + 3];
		bgColor = data[offset + 4];
		bgAlpha = data[offset + 5];
		System.arraycopy(data, offset + 6, radius, 0, 8);
	}

	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getRight() { return right; }
	public int getBottom() { return bottom; }
	public int getBgColor() { return bgColor; }
	public int getBgAlpha() { return bgAlpha; }
	public int getRadiusLeftTopX() { return radius[0]; }
	public int getRadiusLeftTopY() { return radius[1]; }
	public int getRadiusRightTopX() { return radius[2]; }
	public int getRadiusRightTopY() { return radius[3]; }
	public int getRadiusRightBottomX() { return radius[4]; }
	public int getRadiusRightBottomY() { return radius[5]; }
	public int getRadiusLeftBottomX() { return radius[6]; }
	public int getRadiusLeftBottomY() { return radius[7]; }
}
