/*
 * Holds the intent extra keys and numeric constants shared by the phase-2 screens. BOOKMARK_PAGE
 * is set by BookmarkItemClickListener, COMMENT_LIST_INDEX and request code COOMENT_DETAIL by
 * CommentListItemClickListener, plus a comment length limit of 140.
 */
package jp.co.telteno.android.comicsurfing.phase2;

/**
 * フェイズ2の定数一覧
 */
public class BSPhase2Const {
    /**
     * A private constructor, so the class is only used through its static fields.
     */
    private BSPhase2Const(){
    
    }
	/** ページ番号. */
	public static final String PAGE_NO = "PAGE_NO";

	/** リスト番号. */
	public static final String LIST_NO = "LIST_NO";

	/** 詳細画面定数. */
	public static final String ACTIVITY_DETAIL = "DETAIL";

	/** モード定数. */
	public static final String MODE = "MODE";

	/** 表示メインメニュー定数. */
	public static final String VIEW_MAINMENU = "VIEW_MAINMENU";

	/** アイコン更新定数. */
	public static final String UPDATE_ICON = "UPDATE_ICON";

	/**  ブックマーク設置ページ. */
	public static final String BOOKMARK_PAGE = "BOOKMARK_PAGE";

	/**  コメントリスト番号. */
	public static final String COMMENT_LIST_INDEX = "COMMENT_LIST_INDEX";

	/** コメント詳細取得番号.*/
	public static final int COOMENT_DETAIL = 0;
	
	/** コメント文字数上限. */
	public static final int COMMENT_INPUT_MAX = 140;
}
