package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * 選択情報保持クラス。<br>
 * テキスト選択範囲の情報を持つ。
 */
public class PointerInfo {

	private String select_string;		// 選択した文字列
	private long flowIndex;				// 始点がある文書のFlowIndex
	private long startOffset;			// 始点の文書内オフセット
	private long endOffset;				// 終点の文書内オフセット
	private int start_x;				// 選択範囲始点のx座標
	private int start_y;				// 選択範囲始点のy座標
	private int start_width;			// 選択範囲始点のwidth
	private int start_height;			// 選択範囲始点のheight
	private int end_x;					// 選択範囲終点のx座標
	private int end_y;					// 選択範囲終点のy座標
	private int end_width;				// 選択範囲終点のwidth
	private int end_height;				// 選択範囲終点のheight
	
	/**
	 * コンストラクタ。
	 */
	public PointerInfo() {
		this("", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * コンストラクタ。
	 * 
	 * @param select_string 選択した文字列
	 * @param flowIndex 始点FlowIndex
	 * @param startOffset 始点文書内オフセット
	 * @param endOffset 終点文書内オフセット
	 * @param start_x 始点x座標
	 * @param start_y 始点y座標
	 * @param start_width 始点文字幅
	 * @param start_height 始点文字高
	 * @param end_x 終点x座標
	 * @param end_y 終点y座標
	 * @param end_width 終点文字幅
	 * @param end_height 終点文字高
	 */
	public PointerInfo(String select_string, long flowIndex, long startOffset, long endOffset,
			int start_x, int start_y, int start_width, int start_height,
			int end_x, int end_y, int end_width, int end_height) {
		this.setSelect_string(select_string);
		this.setFlowIndex(flowIndex);
		this.setStartOffset(startOffset);
		this.setEndOffset(endOffset);
		this.setStart_x(start_x);
		this.setStart_y(start_y);
		this.setStart_width(start_width);
		this.setStart_height(start_height);
		this.setEnd_x(end_x);
		this.setEnd_y(end_y);
        this.setEnd_width(end_width);
		this.setEnd_height(end_height);
	}
	
	/**
	 * 文書内終了オフセットを取得する。
	 *
	 * @return 文書内終了オフセット
	 */
	public long getEndOffset() {
		return endOffset;
	}

	/**
	 * 選択範囲終点のheightを取得する。
	 *
	 * @return 選択範囲終点のheight
	 */
	public int getEnd_height() {
		return end_height;
	}

	/**
	 * 選択範囲終点のwidthを取得する。
	 *
	 * @return 選択範囲終点のwidth
	 */
	public int getEnd_width() {
		return end_width;
	}

	/**
	 * 選択範囲終点のx座標を取得する。
	 *
	 * @return 選択範囲終点のx座標
	 */
	public int getEnd_x() {
		return end_x;
	}

	/**
	 * 選択範囲終点のy座標を取得する。
	 *
	 * @return 選択範囲終点のy座標
	 */
	public int getEnd_y() {
		return end_y;
	}

	/**
	 * 始点がある頁の文書インデックスを取得する。
	 *
	 * @return 文書インデックス
	 */
	public long getFlowIndex() {
		return flowIndex;
	}

	/**
	 * 選択文字列を取得する。
	 *
	 * @return 選択文字列
	 */
	public String getSelect_string() {
		return select_string;
	}

	/**
	 * 文書内開始オフセットを取得する。
	 *
	 * @return 文書内開始オフセット
	 */
	public long getStartOffset() {
		return startOffset;
	}

	/**
	 * 選択範囲始点のheightを取得する。
	 *
	 * @return 選択範囲始点のheight
	 */
	public int getStart_height() {
		return start_height;
	}

	/**
	 * 選択範囲始点のwidthを取得する。
	 *
	 * @return 選択範囲始点のwidth
	 */
	public int getStart_width() {
		return start_width;
	}

	/**
	 * 選択範囲始点のx座標を取得する。
	 *
	 * @return 選択範囲始点のx座標
	 */
	public int getStart_x() {
		return start_x;
	}

	/**
	 * 選択範囲始点のy座標を取得する。
	 *
	 * @return 選択範囲始点のy座標
	 */
	public int getStart_y() {
		return start_y;
	}

	/**
	 * 文書内終了オフセットを設定する。
	 *
	 * @param endOffset 文書内終了オフセット
	 */
	public void setEndOffset(long endOffset) {
		this.endOffset = endOffset;
	}

	/**
	 * 選択範囲終点のheightを設定する。
	 *
	 * @param end_height 選択範囲終点のheight
	 */
	public void setEnd_height(int end_height) {
		this.end_height = end_height;
	}

	/**
	 * 選択範囲終点のwidthを設定する。
	 *
	 * @param end_width 選択範囲終点のwidth
	 */
	public void setEnd_width(int end_width) {
		this.end_width = end_width;
	}

	/**
	 * 選択範囲終点のx座標を設定する。
	 *
	 * @param end_x 選択範囲終点のx座標
	 */
	public void setEnd_x(int end_x) {
		this.end_x = end_x;
	}

	/**
	 * 選択範囲終点のy座標を設定する。
	 *
	 * @param end_y 選択範囲終点のy座標
	 */
	public void setEnd_y(int end_y) {
		this.end_y = end_y;
	}

	/**
	 * 始点がある頁の文書インデックスを設定する。
	 *
	 * @param flowIndex 文書インデックス
	 */
	public void setFlowIndex(long flowIndex) {
		this.flowIndex = flowIndex;
	}
	
	/**
	 * 選択文字列を設定する。
	 *
	 * @param select_string 選択文字列
	 */
	public void setSelect_string(String select_string) {
		this.select_string = select_string;
	}
	
	/**
	 * 文書内開始オフセットを設定する。
	 *
	 * @param startOffset 文書内開始オフセット
	 */
	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	/**
	 * 選択範囲始点のheightを設定する。
	 *
	 * @param start_height 選択範囲始点のheight
	 */
	public void setStart_height(int start_height) {
		this.start_height = start_height;
	}

	/**
	 * 選択範囲始点のwidthを設定する。
	 *
	 * @param start_width 選択範囲始点のwidth
	 */
	public void setStart_width(int start_width) {
		this.start_width = start_width;
	}

	/**
	 * 選択範囲始点のx座標を設定する。
	 *
	 * @param start_x 選択範囲始点のx座標
	 */
	public void setStart_x(int start_x) {
		this.start_x = start_x;
	}

	/**
	 * 選択範囲始点のy座標を設定する。
	 *
	 * @param start_y 選択範囲始点のy座標
	 */
	public void setStart_y(int start_y) {
		this.start_y = start_y;
	}
	
}
