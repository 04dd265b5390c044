package jp.co.seldevex.dnpiv.view.link;

/**
 * リンク情報クラス
 */
public class LinkInfo {

	/**
	 * Text fields start empty so the getters return non-null values until a setter is passed null.
	 */
	private String text = "";
	private String url = "";
	private String label = "";
	private String note = "";
	/**
	 * A new link counts as not visited until setVisited(true) is called.
	 */
	private boolean visited = false;

	/**
	 * @return テキスト
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text テキスト
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param visited 訪問済みか
	 */
	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	/**
	 * @return URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return ラベル
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label ラベル
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return 短縮説明文
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param text 短縮説明文
	 */
	public void setNote(String text) {
		note = text;
	}

	/**
	 * @return 訪問済みか
	 */
	public boolean isVisited() {
		return visited;
	}
}
