package app.spread;

import android.graphics.Color;

import app.view.SpreadLayout;

/**
 * ビューワー設定をカプセル化するクラス
 *
 */
public class ViewerSettings {
	
	/**
	 * Colors are kept as strings and parsed only when read.
	 */
	private String backgroundColor = "";	// ページ背景色(RGB:"#RRGGBB"、無指定:"")
	private String textColor = "";			// テキスト色(RGB:"#RRGGBB"、無指定:"")
	/**
	 * Defaults describe one single page, so an unset instance is not a spread.
	 */
	private int pageCount = 1;				// ページ数
	private int spreadSize = 1;				// 見開きサイズ
	private SpreadLayout layout = SpreadLayout.SINGLE_PAGE_FULL;	// ページ貼り合わせのレイアウト
	private String title = "";				// 絶対ページ名
	private String subtitle = "";			// 相対ページ名
	
	public ViewerSettings() {
		
	}
	
	/**
	 * ページ背景色を取得します。
	 * 
	 * @return ページ背景色
	 */
	public int getBackgroundColor() {
		// Any value Color.parseColor rejects, including null, yields gray instead of an exception.
		int bc = Color.GRAY;
		try {
			bc = Color.parseColor(backgroundColor);
		}
		catch(Exception e) {
		}
		return bc;	
	}
	
	/**
	 * テキスト色を取得します。
	 * 
	 * @return テキスト色
	 */
	public int getTextColor() {
		// Any value Color.parseColor rejects, including null, yields white.
		int tc = Color.WHITE;
		try {
			tc = Color.parseColor(textColor);
		}
		catch(Exception e) {
		}
		return tc;	
	}
	
	/**
	 * 見開きサイズを設定します。
	 * 
	 * @param spreadSize 見開きサイズ
	 */
	public void setSpreadSize(int spreadSize) {
		this.spreadSize = spreadSize;
	}

	/**
	 * レイアウトを設定します。
	 * 
	 * @param layout ページ貼り合わせのレイアウト設定
	 */
	public void setLayout(SpreadLayout layout) {
		this.layout = layout;
	}

	/**
	 * ページ背景色を設定します。
	 * 
	 * @param backgroundColor バックグランドカラー
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * ページ数を設定します。
	 * 
	 * @param pageCount ページ数
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * テキスト色を設定します。
	 * 
	 * @param textColor テキスト色
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * 見開きサイズを取得します。
	 * 
	 * @return 見開きサイズ
	 */
	public int getSpreadSize() {
		return spreadSize;
	}

	/**
	 * 絶対ページ名を設定します。
	 * 
	 * @param title 絶対ページ名
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * レイアウトを取得します。
	 * 
	 * @return レイアウト
	 */
	public SpreadLayout getLayout() {
		return layout;
	}

	/**
	 * 相対ページ名を設定します。
	 * 
	 * @param subtitle 相対ページ名
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 絶対ページ名を取得します。
	 * 
	 * @return 絶対ページ名
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 相対ページ名を取得します。
	 * 
	 * @return 相対ページ名
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * ページ数を取得します。
	 * 
	 * @return ページ数
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 左のページが白紙か否かを取得します。
	 * 
	 * @return trueの場合は左のページが白紙
	 */
	public boolean isLeftPageWhite() {
		// Both the plain and the _TOP white-page layouts count.
		return layout == SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE
				|| layout == SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE_TOP;
	}

	/**
	 * 右のページが白紙か否かを取得します。
	 * 
	 * @return trueの場合は右のページが白紙
	 */
	public boolean isRightPageWhite() {
		return layout == SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE
				|| layout == SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP;
	}
	
	/**
	 * 見開きか否かを取得します。
	 * 
	 * @return 見開きの場合はtrue
	 */
	public boolean isSpread() {
		// True for any of the five SPREAD_PAGE layouts; only layout decides, not spreadSize or
		// pageCount.
		return layout == SpreadLayout.SPREAD_PAGE_FULL
				|| layout == SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE
				|| layout == SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE
				|| layout == SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE_TOP
				|| layout == SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP;
	}

}
