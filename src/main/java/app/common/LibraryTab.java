package app.common;

/**
 * library Tab 定義.
 * <p>
 * 設定内容：
 * <ul>
 *     <li>0:STORE</li>
 *     <li>1:LIBRARY</li>
 *     <li>2:DOWNLOADLIST</li>
 *     <li>3:CATEGORY</li>
 *     <li>4:MYLIST</li>
 * </ul>
 * <p>
 */
public enum LibraryTab {
	STORE(0),
	LIBRARY(1),
	DOWNLOADLIST(2),
	CATEGORY(3),
	MYLIST(4);

	private int code;
    private LibraryTab(int code) {
        this.code = code;
    }
    /**
     * Returns the tab code as text, from "0" for STORE up to "4" for MYLIST.
     */
    public String getCodeString() {
    	return String.valueOf(this.code);
    }
}
