package jp.co.seldevex.dnpiv.view.mainmenu;

/**
 * ページ履歴状態
 */
public enum HistoryState {
	/** 履歴なし */
	NONE,
	/** 戻る先あり */
	PREV,
	/** 次に進む先あり */
	NEXT,
}
