/*
 * Holds reader display settings: ten strings defaulting to "" and two int flags that start at the
 * OFF codes of OnOffMode and ToggleMode. The accessors named after USER_STATE_TBL columns reuse
 * these same twelve fields rather than adding new ones, so one instance holds either display
 * settings or a user-state row, not both. For example, setSecretPassword writes layout, and
 * getLayout then returns the password. No value is checked or converted.
 */
package app.db.model;

import app.common.OnOffMode;
import app.common.ToggleMode;

/** 表示設定の各項目を保持するモデル */
public class ViewSettings {
	private String   orientation  = "";
	private String   direction    = "";
	private String   color        = "";
	private String   size         = "";
	private String   layout       = "";
	/**
	 * Starts at OnOffMode's OFF code; the same int is read and written as SECRET_FUNCTION_FLAG.
	 */
	private int      speed        = OnOffMode.OFF.getCode();
	/**
	 * Starts at ToggleMode's OFF code; the same int is read and written as SECRET_DISPLAY_FLAG.
	 */
	private int      bookmark     = ToggleMode.OFF.getCode();
	private String   fontName      = "";
	private String   theme         = "";
	private String   lineSpacing   = "";
	private String   margin        = "";
	private String   background    = "";
// -----------------------------------------------------
// 設定値の取得
	public String   getFontName() { return this.fontName; }
	public String   getTheme() { return this.theme; }
	public String   getLineSpacing() { return this.lineSpacing; }
	public String   getMargin() { return this.margin; }
	public String   getBackground() { return this.background; }
	public String   getSize() { return this.size; }
	public String   getColor() { return this.color; }
	public int      getBookmark() { return this.bookmark; }
	public int      getSpeed() { return this.speed; }
	public String   getLayout() { return this.layout; }
	public String   getDirection() { return this.direction; }
	public String   getOrientation() { return this.orientation; }
// -----------------------------------------------------
// 設定値の設定
	public void     setBookmark(int value)    { this.bookmark = value; }
	public void     setFontName(String value) { this.fontName = value; }
	public void     setSpeed(int value)   { this.speed = value; }
	public void     setTheme(String value)   { this.theme = value; }
	public void     setLineSpacing(String value)   { this.lineSpacing = value; }
	public void     setMargin(String value)   { this.margin = value; }
	public void     setBackground(String value)   { this.background = value; }
	public void     setSize(String value)   { this.size = value; }
	public void     setColor(String value)   { this.color = value; }
	public void     setLayout(String value) { this.layout = value; }
	public void     setDirection(String value)   { this.direction = value; }
	public void     setOrientation(String value) { this.orientation = value; }
// -----------------------------------------------------
// USER_STATE_TBL の列名による取得・設定（列順: USER_ID, SYNC_DATE, MY_LIST_SYNC_DATE,
// LAST_UPDATE_DATE, SECRET_PASSWORD, SECRET_FUNCTION_FLAG, SECRET_DISPLAY_FLAG, EXTENSION01-05）
	public String   getSecretPassword() { return this.layout; }
	public int      getSecretFunctionFlag() { return this.speed; }
	public int      getSecretDisplayFlag() { return this.bookmark; }
	public void     setUserId(String value) { this.orientation = value; }
	public void     setSyncDate(String value) { this.direction = value; }
	public void     setMyListSyncDate(String value) { this.color = value; }
	public void     setLastUpdateDate(String value) { this.size = value; }
	public void     setSecretPassword(String value) { this.layout = value; }
	public void     setSecretFunctionFlag(int value) { this.speed = value; }
	public void     setSecretDisplayFlag(int value) { this.bookmark = value; }
	public void     setExtension01(String value) { this.fontName = value; }
	public void     setExtension02(String value) { this.theme = value; }
	public void     setExtension03(String value) { this.lineSpacing = value; }
	public void     setExtension04(String value) { this.margin = value; }
	public void     setExtension05(String value) { this.background = value; }
}
