/*
 * Serializable holder for menu state: about text, segment page counts, index page number, guid,
 * bookmark and index selections, mode, version and three boolean switches. It does no logic of its
 * own. Getters return the stored arrays and list themselves, not copies, so a caller's changes
 * show up in the model.
 */
package jp.co.telteno.android.bsreader.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BSMenu 用モデル
 *
 */
public class MenuModel implements Serializable{

	/**
	 * Fixed so that serialized models keep loading while the field set stays compatible.
	 */
	private static final long serialVersionUID = 709356253252107706L;

	
	private String aboutContents;
	
	private int[] arraySegmentPageCount;
	
	private int bunkoIndexPageNo;
	
	private byte[] guid;
	
	private boolean initBookmark;
	
	private int mode;
	
	private int selectedBookmark;
	
	private int selectedIndex;
	
	private String version;
	private List index = null;
	private boolean isBunkBackLink;
	private boolean isDisenableMoveMenu;
	private boolean isNextSearchCP;
		
	
	/**
	 * index starts as an empty ArrayList, so getIndex returns a list until setIndex is given null.
	 */
	public MenuModel(){
		index = new ArrayList();
	}
	
	public String getAboutContents() {
		return aboutContents;
	}
	
	public int[] getArraySegmentPageCount() {
		return arraySegmentPageCount;
	}
	
	public int getBunkoIndexPageNo() {
		return bunkoIndexPageNo;
	}

	public byte[] getGuid() {
		return guid;
	}

	public List getIndex() {
		return index;
	}

	public boolean getInitBookmark() {
		return initBookmark;
	}

	public int getMode() {
		return mode;
	}

	public int getSelectedBookmark() {
		return selectedBookmark;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * Reads the isBunkBackLink field, which is written by setIsBunkoBackLink.
	 */
	public boolean isBunkoBackLink() {
		return isBunkBackLink;
	}

	public boolean isDisenableMoveMenu() {
		return isDisenableMoveMenu;
	}

	public boolean isNextSearchCP() {
		return isNextSearchCP;
	}

	public void setAboutContents(String str) {
		aboutContents = str;
	}

	public void setArraySegmentPageCount(int[] arraySegmentPageCount) {
		this.arraySegmentPageCount = arraySegmentPageCount;
	}

	public void setBunkoIndexPageNo(int bunkoIndexPageNo) {
		this.bunkoIndexPageNo = bunkoIndexPageNo;
	}

	public void setDisenableMoveMenu(boolean isDisenableMoveMenu) {
		this.isDisenableMoveMenu = isDisenableMoveMenu;
	}

	public void setGuid(byte[] guid) {
		this.guid = guid;
	}

	public void setIndex(List index) {
		this.index = index;
	}
	
	public void setInitBookmark(boolean initBookmark) {
		this.initBookmark = initBookmark;
	}

	public void setIsBunkoBackLink(boolean isBunkBackLink) {
		this.isBunkBackLink = isBunkBackLink;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setNextSearchCP(boolean isNextSearchCP) {
		this.isNextSearchCP = isNextSearchCP;
	}

	public void setSelectedBookmark(int selectedBookmark) {
		this.selectedBookmark = selectedBookmark;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
