/*
 * Copies one audio record out of the engine's flat arrays: eight ints from data starting at
 * offset, and one name from strings at stringOffset, which is indexed on its own and not derived
 * from offset.
 */
package jp.co.dalvozo.mecl;

/**
 * Embedded audio on a sheet, from 8 ints (textNo, x, y, width, height, autoplay, controls, loop)
 * and the audio file name.
 */
public class SheetAudioInfo {
	private int textNo;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private boolean bAutoplay;
	private boolean bControls;
	private boolean bLoop;
	private String pAudio;

	public SheetAudioInfo(int[] data, int offset, String[] strings, int stringOffset) {
		textNo = data[offset];
		posX = data[offset + 1];
		posY = data[offset + 2];
		width = data[offset + 3];
		height = data[offset + 4];
		// Any nonzero int counts as true, so 1 and -1 both turn autoplay on; the same holds for
		// controls and loop.
		bAutoplay = data[offset + 5] != 0;
		bControls = data[offset + 6] != 0;
		bLoop = data[offset + 7] != 0;
		pAudio = strings[stringOffset];
	}

	public int getTextNo() { return textNo; }
	public int getPosX() { return posX; }
	public int getPosY() { return posY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public boolean isbAutoplay() { return bAutoplay; }
	public boolean isbControls() { return bControls; }
	public boolean isbLoop() { return bLoop; }
	public String getpAudio() { return pAudio; }
}
