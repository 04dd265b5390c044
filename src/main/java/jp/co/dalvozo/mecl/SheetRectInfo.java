/*
 * Copies one framed-rectangle record out of the engine's flat int array, starting at offset, into
 * fields that plain getters return unchanged.
 */
package jp.co.dalvozo.mecl;

/**
 * A framed rectangle, from 18 ints: left, top, right, bottom, line width, color, style, draw
 * order, rect type, the corner radii (left-top, right-top, right-bottom, left-bottom; x then y)
 * and a reserved slot.
 */
public class SheetRectInfo {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int lineWidth;
	private int lineColor;
	private int lineStyle;
	private int drawOrder;
	private int rectType;
	/**
	 * Holds the corner radii as x,y pairs in the order left-top, right-top, right-bottom,
	 * left-bottom, so corner k keeps x at index 2k and y at 2k+1.
	 */
	private final int[] radius = new int[8];

	public SheetRectInfo(int[] data, int offset) {
		left = data[offset];
		top = data[offset + 1];
		right = data[offset + 2];
		bottom = data[offset + 3];
		lineWidth = data[offset + 4];
		lineColor = data[offset + 5];
		lineStyle = data[offset + 6];
		drawOrder = data[offset + 7];
		rectType = data[offset + 8];
		// Takes data[offset+9] through data[offset+16]; with offset 36 that is data[45] to
		// data[52]. data[offset+17] is never read. A record cut short makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(data, offset + 9, radius, 0, 8);
	}

	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getRight() { return right; }
	public int getBottom() { return bottom; }
	public int getLineWidth() { return lineWidth; }
	public int getLineColor() { return lineColor; }
	public int getLineStyle() { return lineStyle; }
	public int getDrawOrder() { return drawOrder; }
	public int getRectType() { return rectType; }
	public int getRadiusLeftTopX() { return radius[0]; }
	public int getRadiusLeftTopY() { return radius[1]; }
	public int getRadiusRightTopX() { return radius[2]; }
	public int getRadiusRightTopY() { return radius[3]; }
	public int getRadiusRightBottomX() { return radius[4]; }
	public int getRadiusRightBottomY() { return radius[5]; }
	public int getRadiusLeftBottomX() { return radius[6]; }
	public int getRadiusLeftBottomY() { return radius[7]; }
}
