package jp.co.dalvozo.mecl;

import android.graphics.Rect;

/**
 * An image on a sheet, from 16 ints (textNo, x, y, width, height, align, fit mode, group mode,
 * view mode, line text, spread position, transition count, view position, fit large, anchor id,
 * caption flag) and the image file name. A caption flag of 1 makes the engine return the caption
 * text and its elements on first use.
 */
public class SheetImgInfo {
	private final MeCL engine;
	private final boolean mihiraki;
	private final int index;
	private int textNo;
	private int imgPosX;
	private int imgPosY;
	private int width;
	private int height;
	private int align;
	private int fitmode;
	private int groupmode;
	private int viewmode;
	private int linetext;
	private int spreadPos;
	private int transitionNum;
	private int viewPosition;
	private int bFitLarge;
	private int anchorID;
	private int captionFlag;
	private String pImgFile;
	private Rect drawRect = null;
	private String capString = null;
	private boolean captionLoaded = false;

	public SheetImgInfo(MeCL engine, boolean mihiraki, int index, int[] data, int offset,
			String[] strings, int stringOffset) {
		this.engine = engine;
		this.mihiraki = mihiraki;
		this.index = index;
		textNo = data[offset];
		imgPosX = data[offset + 1];
		imgPosY = data[offset + 2];
		width = data[offset + 3];
		height = data[offset + 4];
		align = data[offset + 5];
		fitmode = data[offset + 6];
		groupmode = data[offset + 7];
		viewmode = data[offset + 8];
		linetext = data[offset + 9];
		spreadPos = data[offset + 10];
		transitionNum = data[offset + 11];
		viewPosition = data[offset + 12];
		bFitLarge = data[offset + 13];
		anchorID = data[offset + 14];
		captionFlag = data[offset + 15];
		pImgFile = strings[stringOffset];
	}

	public int getTextNo() { return textNo; }
	public int getImgPosX() { return imgPosX; }
	public int getImgPosY() { return imgPosY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getAlign() { return align; }
	public int getFitmode() { return fitmode; }
	public int getGroupmode() { return groupmode; }
	public int getViewmode() { return viewmode; }
	public int getLinetext() { return linetext; }
	public int getSpreadPos() { return spreadPos; }
	public int getTransitionNum() { return transitionNum; }
	public int getViewPosition() { return viewPosition; }
	public int getbFitLarge() { return bFitLarge; }
	public int getAnchorID() { return anchorID; }
	public String getpImgFile() { return pImgFile; }
	public boolean isMihiraki() { return mihiraki; }

	public Rect getImgRect() {
		return new Rect(imgPosX, imgPosY, imgPosX + width, imgPosY + height);
	}

	public Rect getDrawRect() { return drawRect; }

	public void setDrawRect(Rect rect) { drawRect = rect; }

	public String getCapString() {
		if (captionFlag != 0 && !captionLoaded) {
			capString = engine.getImgCaption(index);
			captionLoaded = true;
		}
		return capString;
	}

	// Caption lines, rectangles, backgrounds and gaiji are drawn by the engine into the caption
	// pixels (MeCL.drawCaption); none is handed out as a separate element.
	public int getCapLineCount() { return 0; }
	public SheetLineInfo getCapLineInfo(int index) { return null; }
	public int getCapRectCount() { return 0; }
	public SheetRectInfo getCapRectInfo(int index) { return null; }
	public int getCapCharBgCount() { return 0; }
	public SheetBgInfo getCapCharBgInfo(int index) { return null; }
	public int getCapGaijiCount() { return 0; }
	public SheetGaijiInfo getCapGaijiInfo(int index) { return null; }
}
