/*
 * Supplies English texts under the same constant names as ResString, with the same
 * one-string-or-list layout. ResourceString reaches an entry here only by passing a ResString
 * constant's name to valueOf, so a text is translated only if its name appears in both enums.
 * Names absent here, such as the NS_ and SYNC_ messages and BOOKMARK_NO_EXISTS, make valueOf
 * throw, and the Japanese text is shown instead.
 */
package jp.co.telteno.android.bsreader.resource;

public enum ResStringEN {
	/**
	 * An entry that still holds Japanese text, like DIALOG_BROWSER_BUTTON, is returned as-is in
	 * the English locale, because the fallback triggers only on a missing name.
	 */
	DIALOG_YES
	(
		"Yes"
	)
	,DIALOG_NO
	(
		"No"
	)
	,DIALOG_OK
	(
		"OK"
	)
	,DIALOG_CANCEL
	(
		"Cancel"
	)
	,DIALOG_BROWSER_BUTTON
	(
		"ブラウザ起動"
	)
	,DIALOG_NEXTREAD_BUTTON
	(
		"閲覧開始"
	)
	,DEFALUT_DIALOG_TITLE
	(
		"Select"
	)
	,CONTENTSEND_DIALOG_LIST
	(
		"End Story"
		,"Back to Top"
	)
	,INTENT_BRWSCHK_TITLE
	(
		"Run Browser?"
	)
	,INTENT_PHONECHK_TITLE
	(
		"Make a Call?"
	)
	,INTENT_MAILCHK_TITLE
	(
		"Start Mailer?"
	)
	
	//Menu
	,MENU_INDEX_TITLE
	(
		"Table of Contents"
	)
	,MENU_LINK_TITLE
	(
		"Back to Link"
	)
	,MENU_ABOUNT_CONTENTS_TITLE
	(
		"About this Story"
	)
	,MENU_HELP_TITLE
	(
		"Help"
	)
	,MENU_APP_VERSION_TITLE
	(
		"Version Info"
	)
	,MENU_SETTINGS_TITLE
	(
		"Operation Settings"
	)
	,MENU_BOOKMARK_USE_TITLE
	(
		"Reopen Bookmarks"
	)
	,MENU_BOOKMARK_SAVE_TITLE
	(
		"Put a Bookmark"
	)
	,MENU_APP_FINISH_TITLE
	(
		"End Application"
	)
	
	,MENU_INDEX_SUMMARY
	(
		"Show Contents of this Story"
	)
	,MENU_ABOUNT_CONTENTS_SUMMARY
	(
		"Show Info About this Story"
	)
	,MENU_HELP_SUMMARY
	(
		"Show Viewer’s Manual Help"
	)
	,MENU_APP_VERSION_SUMMARY
	(
		"Show Version Info of this Viewer"
	)
	,MENU_SETTINGS_SUMMARY
	(
		"Operation Settings of this Viewer"
	)
	,MENU_BOOKMARK_USE_SUMMARY
	(
		"Use Saved Bookmarks"
	)
	,MENU_BOOKMARK_SAVE_SUMMARY
	(
		"Put a Bookmark（At Most Two)"
	)
	
	,INDEX_JUMPMENU_OPTSTR
	(
		"Page"
		,"Frame"
	)
	
	//Abounct Contents
	,ABOUNT_CONTENTS_VERSION
	(
		"Version："
	)
	,ABOUNT_CONTENTS_WARNING
	(
		"Don't Reprint, Duplicate or Transfer this File without Permission."
	)
	
	//App Version
	,APP_VERSION_VIEWER
	(
		"Viewer Engine"
	)
	,APP_VERSION_APPLICATION
	(
		"Application"
	)
	//DLG Copy Right
	,APP_VERSION_COPYRIGTH1
	(
		"(c) Example Soft Co."
	)
	,APP_VERSION_COPYRIGTH2
	(
		"(c) Sample Press Co."
	)
	//DLG Sound
	,SETTINGS_SOUND_TILTE
	(
		"Sound Volume"
	)
	,SETTINGS_SOUND_DIALOG_TITLE
	(
		"Switch Sound Volume Settings"
	)
	,SETTINGS_SOUND_DIALOG_LIST
	(
		"High","Medium","Low","Silent"
	)
	,SETTINGS_SOUND_VALUE_LIST
	(
		"high","middle","low","mute"
	)
	
	//DLG Vibration
	,SETTINGS_VIBRATION_TILTE
	(
		"Vibration Effect"
	)
	
	//DLG Backlight
	,SETTINGS_BACKLIGHT_TITLE
	(
		"Backlight Effect"
	)
	
	,SETTINGS_TEXT_GUAGE_TITLE
	(
		"Text Gauge"
	)
	,SETTINGS_TEXT_TURNOVER_TITLE
	(
		"Switching Effect"
	)
	
	//DLG current value
	,SETTINGS_NOW_VALUE
	(
		"Current Status："
	)

	//DLG Value Specify
	,SETTINGS_NOW_VALUE_LIST
	(
		"ON","OFF"
	)
	
	,BOOKMARK_USE_DIALOG_TITLE
	(
		"Select a Bookmark"
	)
	,BOOKMARK_USE_DIALOG_LIST
	(
		"Last Time","Bookmark1","Bookmark2"
	)
	
	,BOOKMARK_SAVE_DIALOG_TITLE
	(
		"Select a Bookmark You Want to Save"
	)
	,BOOKMARK_SAVE_DIALOG_LIST
	(
		"Bookmark1","Bookmark2"
	)
	,BOOKMARK_SAVE_DIALOG_ITEM_EXISTS
	(
		"Page"
	)
	,BOOKMARK_SAVE_DIALOG_ITEM_NO_EXISTS
	(
		"Unused"
	)
	,BOOKMARK_SAVE_DIALOG_UPDATE_TITLE
	(
		"Check"
	)
	,BOOKMARK_SAVE_DIALOG_UPDATE_MESSAGE
	(
		"Overwrite a Bookmark?"
	)

	
	//DLG FINISH
	,APP_FINISH_DIALOG_TITLE
	(
		"Check"
	)
	,APP_FINISH_DIALOG_MESSAGE
	(
		"End Application?\nIs it OK?"
	)
	

	
	,RSCRL_SEQSCRL_START_MESSAGE
	(
		"Free Scroll Mode"
	)
	,RSCRL_SEQSCRL_END_MESSAGE
	(
		"Deactivate Free Scroll Mode"
	)
	,RSCRL_SEQSCRL_CONST_MESSAGE
	(
		"Story in Free Scroll"
	)
	
	,APP_START_WARNING
	(
		"Can't Multi View Contents\nExit Now Contents"
	)
	,APP_ICON_START_WARNING
	(
		"Can't Run Viewer Only.Select Contents For Web Browser"
	)
	,APP_AUTH_WARNING
	(
		"Failed in the Terminal Certification\nIt is not possible to read from the terminal used"
	)
	,APP_PARAM_WARNING
	(
		"Failed in the Start of the Application(Start Parameter Error)\nPlease Inform a Contents Site of This Message."
	)
	;
	

	/**
	 * Stores the single text; strItem stays null.
	 */
	private ResStringEN ( String str ){
		string = str;
	}
	/**
	 * Each entry's shape must match the ResString entry of the same name. If ResString builds a
	 * list but this enum builds a single text under that name, getStringList returns null here
	 * without throwing, and no fallback to Japanese takes place.
	 */
	private ResStringEN( String str1 , String str2 ) {
		strItem = new String[2];
		strItem[0] = str1;
		strItem[1] = str2;
	}
	private ResStringEN( String str1 , String str2 , String str3 ) {
		strItem = new String[3];
		strItem[0] = str1;
		strItem[1] = str2;
		strItem[2] = str3;
	}
	/**
	 * SETTINGS_SOUND_DIALOG_LIST uses different labels from ResString but keeps four entries, like
	 * SETTINGS_SOUND_VALUE_LIST, whose values are identical in both enums.
	 */
	private ResStringEN( String str1 , String str2 , String str3 , String str4 ) {
		strItem = new String[4];
		strItem[0] = str1;
		strItem[1] = str2;
		strItem[2] = str3;
		strItem[3] = str4;
	}
	
	/**
	 * Returns null for list entries, and that null goes back to the caller rather than being
	 * replaced by the Japanese text.
	 */
	public String getString( ) {
		return string;
	}
	/**
	 * Hands out the enum's own array, shared with all callers; returns null for single-text
	 * entries.
	 */
	public String[] getStringList( ) {
		return strItem;
	}
	/**
	 * Which constructor ran decides which of these two fields is set for each constant.
	 */
	private String string;
	private String[] strItem;

}
