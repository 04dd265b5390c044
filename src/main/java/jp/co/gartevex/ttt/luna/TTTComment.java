/*
 * Comment annotation using the same colour table as bookmarks, plus the comment text. A colour is
 * set either by table value, which looks up the matching ID, or by ID, which indexes the table.
 * getNextIconColorID steps a static cycle but always ends by setting and returning
 * ICON_COLOR_ID_HONTO_BLUE, so every colour from getNextIconColor is ICON_COLORS[5].
 */
package jp.co.gartevex.ttt.luna;

public class TTTComment extends TTTBaseReadingAccsesory {
	//=============================================
	//	TTTBookmarkと同じ
	//=============================================
	//colors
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
	//=============================================
	

	//--- instatic communciation code ---//
	private static int NextIconColorID = ICON_COLOR_ID_RED;	// 初期値は赤
	//end communication
	protected String commentString;
		
	
	public TTTComment() {
	}
	
	public TTTComment(int offset, int comicPage, String inputDate, String updateDate, int color, String commentString, boolean contentCompatibility) {
		super();
		this.offset = offset;
		this.comicPage = comicPage;
		this.inputDate = inputDate;
		this.updateDate = updateDate;
		setIconColor(color);
		// commentString must not be null here, since the copy constructor throws on null;
		// setCommentString is the path that accepts null.
		this.commentString = new String(commentString);
		this.contentCompatibility = contentCompatibility;
	}

	/**
	 * @param offset
	 * @param comicPage
	 */
	public TTTComment(int offset, int comicPage, int color, String commentString) {
		super();
		this.offset = offset;
		this.comicPage = comicPage;
		this.inputDate = null;			//日時はnullをセット
		setIconColor(color);	// Integer
		this.commentString = new String(commentString);
		contentCompatibility = true;
	}	
	
	//static methods
	public static int getColor(int colorID) {
		return ICON_COLORS[colorID];
	}
	
	/**
	 * COMMENTカラー一巡.
	 * @param orign 判断
	 * @return
	 */
	public static int getNextIconColor(boolean orign){
		// id is always 5 because of the final assignment in getNextIconColorID, so this returns
		// ICON_COLORS[5].
		int id = getNextIconColorID(orign);
		return ICON_COLORS[id];
	}
	
	/**
	 * コメントのアイコンの色を取得し、次回カラーIDに設定する.
	 * 
	 * @return 色ID
	 */
	public static int getNextIconColorID(boolean orign) {	// returnは次回のアイコンカラーID
		if (orign)
		{
			// With orign true the ID steps through 0 to 9 and wraps back to 0.
			NextIconColorID += 1;							// 次回の呼び出しに向けてカラーインデックスを+1
			if (NextIconColorID >= ICON_COLOR_ID_END) {					//ICON_COLOR_ID_ENDに達したらICON_COLOR_ID_RED（0番）に戻す
				NextIconColorID = ICON_COLOR_ID_RED;
			}	
		}else{
			// With orign false the ID cycles over 1 to 5: for example 5 becomes 6, which is at
			// least ICON_COLOR_ID_BLUE, so it wraps to 1.
			NextIconColorID += 1;
			if (NextIconColorID >= ICON_COLOR_ID_BLUE) {
				NextIconColorID = ICON_COLOR_ID_PINK;
			}
			if (NextIconColorID == ICON_COLOR_ID_RED) {
				NextIconColorID = ICON_COLOR_ID_PINK;// from red to pink
			}
		}
				
		// This replaces whatever either branch computed, so the method returns 5 for both values
		// of orign and leaves the field at 5.
		NextIconColorID = ICON_COLOR_ID_HONTO_BLUE; //常に青を使う
		return NextIconColorID;
	}
	
	/**
	 * アクティビティ開始時の初期化時に呼ばれる.
	 * @param defaultColorID
	 */
	public static void initiateNextIconColor(int defaultColorID, boolean orign){
		// Unlike TTTBookmark, 9 or more stores ICON_COLOR_ID_END (10) instead of 0; smaller IDs
		// store ID plus one, for example 3 stores 4.
		if (defaultColorID >= ICON_COLOR_ID_CREAM) {			//ICON_COLOR_ID_END -1 以上だったらICON_COLOR_ID_ENDをセット
			NextIconColorID = ICON_COLOR_ID_END;
		}else {
			NextIconColorID = defaultColorID + 1;		//0 <= NextIconColor <= ICON_COLOR_ID_CREAM;の値
		}
	}
	
	//public methods
	public String getCommentString() {
		return commentString;
	}
	
	public void setCommentString(String comment) {
		if (comment == null) {
			// null becomes an empty string, so getCommentString does not return null after this
			// call.
			this.commentString = new String();
		}else{
			this.commentString = new String(comment);
		}
	}

	@Override
	public void setIconColor(int color) {
		this.color = color;
		int i = 0;
		//color値からcolorIDを選定　（NextIconColorIDが使われなかったときにIconColorIDが設定されるように）
		while(i < ICON_COLORS.length){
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
		// colorID must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException before
		// either field changes.
		this.color = ICON_COLORS[colorID];
		this.colorID = colorID;
	}

}
