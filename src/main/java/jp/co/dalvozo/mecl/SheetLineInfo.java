package jp.co.dalvozo.mecl;

/**
 * One line or frame line of a sheet, from 9 ints: start x/y, end x/y, width, color, style, draw
 * order and a reserved slot.
 */
public class SheetLineInfo {
	private int startPosX;
	private int startPosY;
	private int endPosX;
	private int endPosY;
	private int lineWidth;
	private int lineColor;
	private int lineStyle;
	private int drawOrder;

	public SheetLineInfo(int[] data, int offset) {
		startPosX = data[offset];
		startPosY = data[offset + 1];
		endPosX = data[offset + 2];
		endPosY = data[offset + 3];
		lineWidth = data[offset + 4];
		lineColor = data[offset + 5];
		lineStyle = data[offset + 6];
		drawOrder = data[offset + 7];
	}

	public int getStartPosX() { return startPosX; }
	public int getStartPosY() { return startPosY; }
	public int getEndPosX() { return endPosX; }
	public int getEndPosY() { return endPosY; }
	public int getLineWidth() { return lineWidth; }
	public int getLineColor() { return lineColor; }
	public int getLineStyle() { return lineStyle; }
	public int getDrawOrder() { return drawOrder; }
}
