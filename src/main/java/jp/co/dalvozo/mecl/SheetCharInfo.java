package jp.co.dalvozo.mecl;

/**
 * One laid-out character of a sheet, read from 21 ints that the engine fills per character:
 * textNo, charCode, charKind, charType, posX, posY, sizeW, sizeH, color, colorMode, shade, weight,
 * italic, skewMode, rotation, textDir, extraFlagA, extraFlagB, normal and two reserved slots.
 */
public class SheetCharInfo {
	private int textNo;
	public int charCode;
	public int charKind;
	public int charType;
	public int posX;
	public int posY;
	private int charSizeW;
	private int charSizeH;
	public int color;
	public int colorMode;
	public int shade;
	public int weight;
	public int italic;
	public int skewMode;
	public int rotation;
	private int textDir;
	public int extraFlagA;
	public int extraFlagB;
	private int normal;

	public SheetCharInfo(int[] data, int offset) {
		textNo = data[offset];
		charCode = data[offset + 1];
		charKind = data[offset + 2];
		charType = data[offset + 3];
		posX = data[offset + 4];
		posY = data[offset + 5];
		charSizeW = data[offset + 6];
		charSizeH = data[offset + 7];
		color = data[offset + 8];
		colorMode = data[offset + 9];
		shade = data[offset + 10];
		weight = data[offset + 11];
		italic = data[offset + 12];
		skewMode = data[offset + 13];
		rotation = data[offset + 14];
		textDir = data[offset + 15];
		extraFlagA = data[offset + 16];
		extraFlagB = data[offset + 17];
		normal = data[offset + 18];
	}

	public int getTextNo() { return textNo; }

	public int getCharSizeW() { return charSizeW; }

	public int getCharSizeH() { return charSizeH; }

	public int getTextDir() { return textDir; }

	public boolean isNormal() { return normal != 0; }
}
