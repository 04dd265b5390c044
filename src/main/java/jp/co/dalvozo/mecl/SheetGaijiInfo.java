package jp.co.dalvozo.mecl;

/**
 * An external character (gaiji) image on a sheet, from 8 ints (textNo, x, y, width, height,
 * anchor id, color, reserved) and the image file name.
 */
public class SheetGaijiInfo {
	private final MeCL engine;
	private int textNo;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int anchorID;
	private int color;
	private String pImgFile;

	public SheetGaijiInfo(MeCL engine, int[] data, int offset, String[] strings, int stringOffset) {
		this.engine = engine;
		textNo = data[offset];
		posX = data[offset + 1];
		posY = data[offset + 2];
		width = data[offset + 3];
		height = data[offset + 4];
		anchorID = data[offset + 5];
		color = data[offset + 6];
		pImgFile = strings[stringOffset];
	}

	public int getTextNo() { return textNo; }
	public int getPosX() { return posX; }
	public int getPosY() { return posY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getAnchorID() { return anchorID; }
	public String getpImgFile() { return pImgFile; }

	/**
	 * A gaiji inside a link takes the engine's link color; others keep their own color.
	 */
	public int getColorByAnchorID() {
		return anchorID > 0 ? engine.getLinkColor() : color;
	}
}
