package jp.co.dalvozo.mecl;

/**
 * Embedded video on a sheet, from 11 ints (textNo, x, y, width, height, spread position, autoplay,
 * controls, loop, two reserved) and two names: the video file and its poster image.
 */
public class SheetVideoInfo {
	private int textNo;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int spreadPos;
	private boolean bAutoplay;
	private boolean bControls;
	private boolean bLoop;
	private String pVideoFile;
	private String pPosterFile;

	public SheetVideoInfo(int[] data, int offset, String[] strings, int stringOffset) {
		textNo = data[offset];
		posX = data[offset + 1];
		posY = data[offset + 2];
		width = data[offset + 3];
		height = data[offset + 4];
		spreadPos = data[offset + 5];
		bAutoplay = data[offset + 6] != 0;
		bControls = data[offset + 7] != 0;
		bLoop = data[offset + 8] != 0;
		pVideoFile = strings[stringOffset];
		pPosterFile = strings[stringOffset + 1];
	}

	public int getTextNo() { return textNo; }
	public int getPosX() { return posX; }
	public int getPosY() { return posY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getSpreadPos() { return spreadPos; }
	public boolean isbAutoplay() { return bAutoplay; }
	public boolean isbControls() { return bControls; }
	public boolean isbLoop() { return bLoop; }
	public String getpVideoFile() { return pVideoFile; }
	public String getpPosterFile() { return pPosterFile; }
}
