package jp.co.dalvozo.mecl;

/**
 * A web page placed on a sheet (HTML or fixed-layout page): its place (1 int) and two sources.
 */
public class SheetWPageInfo {
	private int placeWPage;
	private String pSrc;
	private String pSrc2;

	public SheetWPageInfo(int[] data, int offset, String[] strings, int stringOffset) {
		placeWPage = data[offset];
		pSrc = strings[stringOffset];
		pSrc2 = strings[stringOffset + 1];
	}

	public int getPlaceWPage() { return placeWPage; }
	public String getpSrcString() { return pSrc; }
	public String getpSrc2String() { return pSrc2; }
}
