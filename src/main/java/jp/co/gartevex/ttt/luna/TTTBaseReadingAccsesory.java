/*
 * Holds the position, timestamps, icon colour and edit state shared by reading annotations such as
 * bookmarks and comments, whose subclasses fill the protected fields directly. Position fields
 * start at -1 to mean unset, and state records whether the item was edited or deleted.
 */
package jp.co.gartevex.ttt.luna;

public class TTTBaseReadingAccsesory {
	
	private int state;
	public static final int STATE_NONE = 0;			//何もなし
	public static final int STATE_EDITED = 1;		//書き換わった
	public static final int STATE_DELETED = 2;		//削除された
	
	public int correspondingIndexAtSyncModule;		// 同期モジュールのインデックス
	protected int offset;	//レイアウトバイト位置
	protected int part;
	protected int comicPage;	//漫画のページ位置
	protected String inputDate;	//ブックマークの時刻
	protected String updateDate;
	
	protected boolean contentCompatibility;	//互換性　
	
	//paint関係
	protected int color;	//アイコンのカラー値。INTEGER
	protected int colorID;	//カラーのID.0-9.
	
	public TTTBaseReadingAccsesory()
	{
		state = STATE_NONE;
		// -1 is the unset value for this index and for the three positions below.
		correspondingIndexAtSyncModule = -1;
		offset = -1;
		part = -1;
		comicPage = -1;
		inputDate = null;
		updateDate = null;
		// colorID is not set here, so it keeps Java's default of 0.
		color = 0;
		contentCompatibility = false;
	}
	
	public void clearState()
	{
		state = STATE_NONE;
	}
	public int getComicPage()
	{
		return comicPage;
	}
	public boolean getContentCompatibility()
	{
		return contentCompatibility;
	}
	public int getIconColor()
	{
		return color;
	}
	public int getIconColorID()
	{
		return colorID;
	}
	public String getInputDate()
	{
		// Returns a copy, so inputDate must already be set; the String copy constructor throws
		// NullPointerException on null.
		return new String(inputDate);
	}
	public int getOffset()
	{
		return offset;
	}
	public int getPart()
	{
		return part;
	}
	
	public int getState()
	{
		return state;
	}
	public String getUpdateDate()
	{
		// Same as getInputDate: updateDate must be non-null before this is called.
		return new String(updateDate);
	}
	
	public void setComicPage(int value)
	{
		comicPage = value;
	}
	public void setIconColor(int value)
	{
		
	}
	public void setIconColorID(int value)
	{
		
	}
	public void setInputDate(String date)
	{
		// Stores a copy; date must not be null.
		inputDate = new String(date);
	}
	public void setOffset(int value)
	{
		offset = value;
	}
	public void setPart(int value)
	{
		part = value;
	}
	public void setState(int value)
	{
		state = value;
	}
	public void setUpdateDate(String date)
	{
		updateDate = new String(date);
	}
}
