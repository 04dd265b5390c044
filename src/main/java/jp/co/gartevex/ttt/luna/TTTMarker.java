/*
 * Adds a highlighted text range (start and end offsets plus a copy of the marked text) to
 * TTTComment, along with a marker color kept in step with the comment's icon color. The colors and
 * their IDs 0 to 5 live in MarkerIconColors. IconColorIDExchangeTableForLiterature maps marker IDs
 * to comment IDs and, as built, maps each index to itself. setMarkerIconColor finds the ID for a
 * color; for a color not in the table, it lets the superclass assign one and copies the superclass
 * colorID.
 */
package jp.co.gartevex.ttt.luna;

public class TTTMarker extends TTTComment {
	public final static int MARKER_ICON_COLOR_ID_PINK = 1;
	public final static int MARKER_ICON_COLOR_ID_ORANGE = 2;
	public final static int MARKER_ICON_COLOR_ID_YELLOW = 3;	//	外部仕様でのカラーID
	public final static int MARKER_ICON_COLOR_ID_GREEN = 4;	//	外部仕様でのカラーID
	public final static int MARKER_ICON_COLOR_ID_HONTO_BLUE = 5;	//	外部仕様でのカラーID

	public final static int ICON_COLOR_ID_END = 10;

	/**
	 * Indexed by marker color ID, 0 through 5; ICON_COLOR_ID_END (10) lies outside this range and
	 * marks a color with no entry.
	 */
	public final static int MarkerIconColors[] = {
		0,
		-2265731,
		-2656755,
		-1189048,	//	外部仕様でのカラーコード
		-10973389,	//	外部仕様でのカラーコード
		-9590056	//	外部仕様でのカラーコード
	};

	// アイコンカラーコードを外部仕様によるカラーID値に変換するためのテーブル(索引には(マーカー|コメント)のアイコンIDを使う)
	//                                             Pink Orange Yellow Green BlueViolet
	protected final static int IconColorIDExchangeTableForLiterature[] = {
		MarkerIconColors[0], MARKER_ICON_COLOR_ID_PINK, MARKER_ICON_COLOR_ID_ORANGE,
		MARKER_ICON_COLOR_ID_YELLOW, MARKER_ICON_COLOR_ID_GREEN, MARKER_ICON_COLOR_ID_HONTO_BLUE
	};
	
	/**
	 * The scan starts at index 1, so a comment ID that matches only index 0 returns -1.
	 * Example: 3 -> 3, 1 -> 1.
	 */
	public static int convertCommentIconColorIDToMarkerIconColorID(int comment_colorID) {
		for (int i = 1; i < IconColorIDExchangeTableForLiterature.length; ++i) {
			if (IconColorIDExchangeTableForLiterature[i] == comment_colorID) {
				return i;
			}
		}
		return -1;
	}
	
	public static int convertMarkerIconColorIDToCommentIconColorID(int marker_colorID) {
		// Indexes the table directly, so an ID outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException; within range, 4 returns 4.
		return IconColorIDExchangeTableForLiterature[marker_colorID];
	}
	
	private static int NextMarkerIconColorID = ICON_COLOR_ID_END;
	//	次に使用するマーカーアイコンカラーコードを取得する(外部仕様でい表示用)
	public static int getNextMarkerIconColor(boolean is_initialize) {
		if (is_initialize == true) {
			NextMarkerIconColorID = 0;
			return TTTComment.getNextIconColor(true);
		}
		NextMarkerIconColorID = MARKER_ICON_COLOR_ID_HONTO_BLUE;
		return MarkerIconColors[NextMarkerIconColorID];
	}
	
	/**
	 * Markers start with the blue entry and its ID 5 until a constructor sets a color.
	 */
	protected int		markerIconColor = MarkerIconColors[MARKER_ICON_COLOR_ID_HONTO_BLUE];
	protected int		markerIconColorID = MARKER_ICON_COLOR_ID_HONTO_BLUE; 
	
	protected int markStartOffset = 0;
	protected int markEndOffset = 0;
	protected String markerString = null;

	/** コンストラクタの引数整理
	 * @param	markerStart		マーカーの対象文字列を表す最初の文字offset
	 * @param	markerEnd		マーカーの対象文字列を表す最後の文字offset
	 * @param	markerOwner		マーカーの対象文字列の存在するマルチテキストのID
	 * @param	markerTitle		マーカーに付けられたタイトル
	 * @param	annotationText	アノテーションテキスト
	 * @param	annotation_colorID	アイコンカラー
	 * @param	annotation_memo	マーカーメモテキスト
	 * @param	marker_text		対象文字列
	 * @param	annotation_id	同期モジュールでの対応インデックス
	 * */

	//	コメントと一緒に保存されたマーカー
	public TTTMarker(
			int markerStart, int markerEnd, int markerOwner, String markerTitle,
			String annotationText, int annotation_colorID, String annotation_memo,
			String marker_text, int annotation_id, boolean annotation_type_flag) {
		// annotation_colorID is passed to the superclass and also to setMarkerIconColor, which
		// looks it up among MarkerIconColors. marker_text must not be null, since setMarkerString
		// copies it.
		super(markerStart, markerOwner, markerTitle, annotationText, annotation_colorID, annotation_memo, annotation_type_flag);
		markStartOffset = markerStart;
		markEndOffset = markerEnd;
		this.setMarkerString(marker_text);
		this.setMarkerIconColor(annotation_colorID);
		correspondingIndexAtSyncModule = annotation_id;
	}

	//	シンプルなマーカー
	public TTTMarker(int markerStart, int markerEnd, int markerOwner, int markerColorOrId, String markerTitle, String markerString, boolean is_colorID) {
		// When is_colorID is true, it copies the color and colorID that the superclass constructor
		// set; otherwise it treats the value as a color. The sync index is -1 for these markers.
		super(markerStart, markerOwner, markerColorOrId, markerTitle);
		markStartOffset = markerStart;
		markEndOffset = markerEnd;
		this.setMarkerString(markerString);
		if (is_colorID == true) {
			markerIconColor = color;
			markerIconColorID = colorID;
		} else {
			this.setMarkerIconColor(markerColorOrId);
		}
		correspondingIndexAtSyncModule = -1;
	}
	
	public int getMarkerEndOffset() {
		return markEndOffset;
	}

	public int getMarkerIconColor() {
		return markerIconColor;
	}

	public int getMarkerIconColorID() {
		return markerIconColorID;
	}
	
	public int getMarkerStartOffset() {
		return markStartOffset;
	}
	public String getMarkerString() {
		return markerString;
	}
	public void setMarkerEndOffset(int offset) {
		markEndOffset = offset;
	}
	
	/**
	 * Example: the color MarkerIconColors[3] gives marker ID 3 and comment ID 3. The search starts
	 * at index 0, so a color of 0 matches ID 0.
	 */
	public void setMarkerIconColor(int color) {
		markerIconColor = color;
		markerIconColorID = ICON_COLOR_ID_END;
		for (int i = 0; i < MarkerIconColors.length; ++i) {
			if (MarkerIconColors[i] == markerIconColor) {
				markerIconColorID = i;
				break;
			}
		}
		if (markerIconColorID == ICON_COLOR_ID_END) {	//	現在はEndID
			// ここでコメントのアイコンカラーを新しい値に変更しなくてはいけない
			setIconColor(markerIconColor);
			//	上のカラーIDの変更にともない、マーカーカラーIDも変更
			markerIconColorID = colorID;
		} else {
			setIconColorID(TTTMarker.convertMarkerIconColorIDToCommentIconColorID(markerIconColorID));
		}
		
	}
	// マーカーカラーIDで変更する
	public void setMarkerIconColorID(int markerColorID) {
		markerIconColorID = markerColorID;
		// markerColorID must be 0 to 5, or the array lookup throws.
		markerIconColor = MarkerIconColors[markerColorID];
		setIconColorID(TTTMarker.convertMarkerIconColorIDToCommentIconColorID(markerIconColorID));
	}
	//	マーカーは一箇所ではない場合がある
	//	範囲指定がない場合は、同じoffsetを指定する
	public void setMarkerOffset(int start, int end) {
		markStartOffset = start;
		markEndOffset = end;
	}
	
	public void setMarkerStartOffset(int offset) {
		markStartOffset = offset;
	}
	
	/**
	 * Copies the string; a null argument throws NullPointerException.
	 */
	public void setMarkerString(String marked_string) {
		markerString = new String(marked_string);
	}
}
