package jp.co.gartevex.ttt.luna;

/**
 * The index into ICON_COLORS is the color ID. Entries are plain 0xRRGGBB values with no alpha, and
 * TTTComment keeps an identical table.
 */
public class TTTBookmark extends TTTBaseReadingAccsesory {
	// ブックマークのアイコンカラーの色。10種類
	public static final int[] ICON_COLORS = {
		0xfc2929,	// 赤
		0xdd6d7d,	// ピンク
		0xd7760d,	// オレンジ
		0xeddb48,	// 黄色
		0x588f33,	// 緑
		0x6daad8,	// 水色	
		0x244686,	// 青
		0xb494c4,	// 紫
		0xe81679,	// マゼンタ
		0xbfb593	// クリーム
	};

	
	public static final int ICON_COLOR_ID_RED = 0;
	public static final int ICON_COLOR_ID_PINK = 1;
	public static final int ICON_COLOR_ID_ORANGE = 2;
	public static final int ICON_COLOR_ID_YELLOW = 3; 
	public static final int ICON_COLOR_ID_GREEN = 4;
	public static final int ICON_COLOR_ID_HONTO_BLUE = 5;
	public static final int ICON_COLOR_ID_BLUE = 6;
	public static final int ICON_COLOR_ID_PURPLE = 7;
	public static final int ICON_COLOR_ID_MAGENTA = 8;
	public static final int ICON_COLOR_ID_CREAM = 9;
	
	public static final int ICON_COLOR_ID_END = 10;
	
	
	//--- static  ---//
	private static int NextIconColor = 0;	// 初期値は赤
	
	//--- instance code ---//
	
	public TTTBookmark(){
		
	}
	
	public TTTBookmark(int offset, int comicPage, String inputDate, int color, int correspondingIndex, boolean contentCompatibility) {
		super();
		
		this.offset = offset;
		this.comicPage = comicPage;
		this.inputDate = inputDate;
		setIconColor(color);	//Integer
		correspondingIndexAtSyncModule = correspondingIndex;
		this.contentCompatibility = contentCompatibility;
	}

	
	/**
	 * @param offset
	 * @param comicPage
	 * @param color
	 */
	public TTTBookmark(int offset, int comicPage, int color) {
		super();
		this.offset = offset;
		this.comicPage = comicPage;
		this.inputDate = null;			//日時は指定しない
		setIconColor(color);		// Integer
		contentCompatibility = true;
	}
	
	public static int getColor(int id)
	{
		// id must be 0 to 9. Any other value throws ArrayIndexOutOfBoundsException.
		return ICON_COLORS[id];
	}
	
	
	/**
	 * 現在のアイコンカラーIDを返し、次回のIDに進める.
	 * @return カラーID.
	 */
	public static int getNextIconColorID() {
		// Returns the stored value, then advances. After initiateNextIconColor(10) the stored value is 0, so the
		// first call returns 0 (red).
		int current = NextIconColor;
		NextIconColor += 1;							// 次回の呼び出しに向けてカラーインデックスを+1
		if (NextIconColor >= 10) {					// ICON_COLOR_ID_ENDに達したらICON_COLOR_ID_RED（0番）に戻す
			NextIconColor = 0;
		}
		
		return current;
	}
	
	/**
	 * アクティビティの開始時の初期化.
	 * @param defaultColorID
	 */
	public static void initiateNextIconColor(int defaultColorID)
	{
		// IDs of 9 or more wrap to 0. Otherwise ID + 1 is stored; for example, 4 stores 5, and the
		// next getNextIconColorID returns 5.
		if (defaultColorID >= ICON_COLOR_ID_CREAM) 			//ICON_COLOR_ID_END -1 以上だったらICON_COLOR_ID_REDをセット
			NextIconColor = ICON_COLOR_ID_RED;
		else
			NextIconColor = defaultColorID + 1;		//0 <= NextIconColor <= ICON_COLOR_ID_CREAM;の値
	}
	
	@Override
	public void setIconColor(int color) {
		this.color = color;
		int i = 0;
		//color値からcolorIDを選定　（NextIconColorIDが使われなかったときにIconColorIDが設定されるように）
		while(i < ICON_COLORS.length){
			// Only an exact match sets colorID. A value with alpha bits, or one not in the table,
			// leaves colorID as it was.
			if(color == ICON_COLORS[i]) {
				this.colorID = i;
				break;
			}
			i++;
		}
	}
	
	@Override
	public void setIconColorID(int colorID)
	{
		this.color = ICON_COLORS[colorID];
		this.colorID = colorID;
	}
	
}
