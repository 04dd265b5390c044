/*
 * Holds the viewer's Japanese display texts as enum constants, each carrying either one string or
 * a fixed list of two to four strings. ResourceString reads them through getString and
 * getStringList. It also looks up each constant's name in ResStringEN, falling back to the text
 * here when no constant of that name exists there. So the names must match ResStringEN exactly,
 * spelling included, for a translation to be found.
 */
package jp.co.telteno.android.bsreader.resource;

public enum ResString {
	/**
	 * Entries built with one argument fill only the single-string field, while entries built with
	 * two or more, such as CONTENTSEND_DIALOG_LIST, fill only the list. The other accessor
	 * therefore returns null for them.
	 */
	DIALOG_YES					//dialog
	("はい")
	,DIALOG_NO					//dialog
	("いいえ")
	,DIALOG_OK					//dialog
	("OK")
	,DIALOG_CANCEL				//dialog
	("キャンセル")
	,DIALOG_BROWSER_BUTTON		//dialog
	("ブラウザ起動")
	,DIALOG_NEXTREAD_BUTTON		//dialog
	("閲覧開始")
	,DEFALUT_DIALOG_TITLE		//dialog
	("選択")
	,CONTENTSEND_DIALOG_LIST	//dialog
	("ライブラリに戻る"
	,"先頭に戻る")
	,INTENT_BRWSCHK_TITLE		//dialog
	("ブラウザを起動しますか？")
	,INTENT_PHONECHK_TITLE		//dialog
	("電話を発信しますか？")
	,INTENT_MAILCHK_TITLE		//dialog
	("メーラーを起動しますか？")
	
	//Menu
	,MENU_INDEX_TITLE
	("目次")
	,MENU_LINK_TITLE
	("リンクを戻る")
	,MENU_ABOUNT_CONTENTS_TITLE
	("書誌情報")
	,MENU_HELP_TITLE
	("ビューアのヘルプ")
	,MENU_APP_VERSION_TITLE
	("バージョン")
	,MENU_SETTINGS_TITLE
	("動作設定")
	,MENU_BOOKMARK_USE_TITLE
	("しおりをひらく")
	,MENU_BOOKMARK_SAVE_TITLE
	("しおりをはさむ")
	,MENU_APP_FINISH_TITLE
	("アプリ終了")
	
	,MENU_INDEX_SUMMARY
	("この作品の目次を表示")
	,MENU_ABOUNT_CONTENTS_SUMMARY
	("この作品の情報を表示")
	,MENU_HELP_SUMMARY
	("ビューア操作のヘルプを表示")
	,MENU_APP_VERSION_SUMMARY
	("ビューアのバージョン情報を表示")
	,MENU_SETTINGS_SUMMARY
	("ビューアの動作設定")
	,MENU_BOOKMARK_USE_SUMMARY
	("保存されているしおりを使用")
	,MENU_BOOKMARK_SAVE_SUMMARY
	("ページにしおりをはさむ（最大２つ）")
	
	,INDEX_JUMPMENU_OPTSTR
	("ページ","コマ")
	
	//Abounct Contents
	,ABOUNT_CONTENTS_VERSION
	("バージョン：")
	,ABOUNT_CONTENTS_WARNING
	("本ファイルの内容を無断で転載、複製、又は転送することを禁じます。")
	
	//App Version
	,APP_VERSION_VIEWER
	("ビューアエンジン")
	,APP_VERSION_APPLICATION
	("アプリケーション")
	
	//DLG Copy Right
	,APP_VERSION_COPYRIGTH1
	("(c) Example Soft Co.")
	,APP_VERSION_COPYRIGTH2
	("(c) Sample Press Co.")
	//DLG Sound
	,SETTINGS_SOUND_TILTE
	("サウンド音量")
	,SETTINGS_SOUND_DIALOG_TITLE
	("サウンド音量設定を切り替えます")
	,SETTINGS_SOUND_DIALOG_LIST
	("大","中","小","消音")
	,SETTINGS_SOUND_VALUE_LIST
	("high","middle","low","mute")
	
	//DLG Vibration
	,SETTINGS_VIBRATION_TILTE
	("バイブ効果")
	
	//DLG Backlight
	,SETTINGS_BACKLIGHT_TITLE
	("バックライト効果")

	//DLG current value
	,SETTINGS_NOW_VALUE
	("現在：")

	//DLG Value Specify
	,SETTINGS_NOW_VALUE_LIST
	("ON","OFF")
	
	,BOOKMARK_USE_DIALOG_TITLE
	("使用するしおりを指定してください")
	,BOOKMARK_USE_DIALOG_LIST
	("前回終了時","しおり１","しおり２")
	
	,BOOKMARK_SAVE_DIALOG_TITLE
	("保存するしおりを指定してください")
	,BOOKMARK_SAVE_DIALOG_LIST
	("しおり１","しおり２")
	,BOOKMARK_SAVE_DIALOG_ITEM_EXISTS
	("ページ")
	,BOOKMARK_SAVE_DIALOG_ITEM_NO_EXISTS
	("未使用")
	,BOOKMARK_SAVE_DIALOG_UPDATE_TITLE
	("確認")
	,BOOKMARK_SAVE_DIALOG_UPDATE_MESSAGE
	("しおりを上書きして\nよろしいですか？")
	,BOOKMARK_NO_EXISTS
	("しおりが設定されていません")

	
	//DLG FINISH
	,APP_FINISH_DIALOG_TITLE
	("確認")
	,APP_FINISH_DIALOG_MESSAGE
	("アプリを終了します\nよろしいですか？")
	

	,RSCRL_SEQSCRL_START_MESSAGE
	("フリースクロールモード")
	,RSCRL_SEQSCRL_END_MESSAGE
	("フリースクロールモード\n解除されました")
	,RSCRL_SEQSCRL_CONST_MESSAGE
	("「フリースクロール作品」")
	
	,APP_START_WARNING
	("複数コンテンツの同時閲覧は出来ません。\n現在閲覧中のコンテンツを終了してから再度コンテンツを選択して下さい。")
	,APP_ICON_START_WARNING
	("アプリケーションの単体起動は出来ません。コンテンツサイトから閲覧コンテンツを選択して下さい。")
	,APP_AUTH_WARNING
	("端末認証に失敗しました。\nご利用の携帯端末からの閲覧はできません。")
	,APP_PARAM_WARNING
	("アプリケーション起動に失敗しました(起動パラメータエラー)。\n本メッセージをコンテンツサイトへご連絡下さい。")
	
	,NS_DIALOG_TITLE
	("次話検索結果")
	,NS_FAILED_MESSAGE
	("次話検索失敗")
	,NS_NOEXIST_MESSAGE
	("次話はありません")
	,NS_EXIST_MESSAGE
	("次話があります")
	,NS_BUYABLE_MESSAGE
	("次話が未購入です")
	
	,SYNC_FAILED_TITLE
	("エラー")
	,SYNC_COMMENT_ADD_FAILED
	("コメントの保存に失敗しました。")
	,SYNC_COMMENT_UPDATE_FAILED
	("コメントの保存に失敗しました。")
	,SYNC_BOOKMARK_ADD_FAILED
	("ブックマークの登録に失敗しました。")
	,SYNC_COMMENT_REMOVE_FAILED
	("コメントの削除に失敗しました。")
	,SYNC_BOOKMARK_REMOVE_FAILED
	("ブックマークの削除に失敗しました。")
	,SYNC_COMMENT_SIZE_OVER
	("コメントをこれ以上追加する場合は他のコメントを削除してください。")
	,SYNC_BOOKMARK_SIZE_OVER
	("ブックマークをこれ以上追加する場合は他のブックマークを削除してください。")
	;
	

	/**
	 * Single-text constructor that leaves strItem null, so getStringList on such a constant
	 * returns null.
	 */
	private ResString ( String str ){
		string = str;
	}
	/**
	 * The number of arguments fixes the list length: SETTINGS_NOW_VALUE_LIST gets a two-element
	 * array holding ON and OFF, and its string stays null.
	 */
	private ResString( String str1 , String str2 ) {
		strItem = new String[2];
		strItem[0] = str1;
		strItem[1] = str2;
	}
	/**
	 * There is no varargs form, so a list longer than four entries would need another constructor.
	 */
	private ResString( String str1 , String str2 , String str3 ) {
		strItem = new String[3];
		strItem[0] = str1;
		strItem[1] = str2;
		strItem[2] = str3;
	}
	/**
	 * Used by both SETTINGS_SOUND_DIALOG_LIST and SETTINGS_SOUND_VALUE_LIST, which each hold four
	 * entries, so their indexes line up.
	 */
	private ResString( String str1 , String str2 , String str3 , String str4 ) {
		strItem = new String[4];
		strItem[0] = str1;
		strItem[1] = str2;
		strItem[2] = str3;
		strItem[3] = str4;
	}
	
	/**
	 * Returns null for list constants, and ResourceString passes that null on unchanged.
	 */
	public String getString( ) {
		return string;
	}
	/**
	 * Returns the enum's own array rather than a copy, so every caller shares it; returns null for
	 * single-text constants.
	 */
	public String[] getStringList( ) {
		return strItem;
	}
	/**
	 * Exactly one of the two fields is non-null per constant, set once by whichever constructor
	 * ran.
	 */
	private String string;
	private String[] strItem;

}
