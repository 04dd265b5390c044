package app.spread;

import java.util.ArrayList;
import java.util.List;

import app.view.IntSize;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * Six element lists, empty until load; getters return the held lists, not copies.
 */
public class PageElements {

	private List primaryItems = new ArrayList();		// 1次要素リスト
	private List secondaryItems = new ArrayList();		// 2次要素リスト
	private List tertiaryItems = new ArrayList();		// 3次要素リスト
	private List quaternaryItems = new ArrayList();		// 4次要素リスト
	private List quinaryItems = new ArrayList();		// 5次要素リスト
	private List senaryItems = new ArrayList();			// 6次要素リスト

	public PageElements() {

	}

	/**
	 * 2次要素リストを取得します。
	 * 
	 * @return 2次要素リスト
	 */
	public List getSecondaryItems() {
		return secondaryItems;
	}

	/**
	 * 表示要素リストを更新します。
	 * 
	 * @param meta DifPageMeta
	 * @param base ページサイズ
	 * @param pageNumber ページ番号
	 */
	public void load(DifPageMeta meta, IntSize base, int pageNumber) {
		// 表示要素リストを更新
		primaryItems = PageLinkUtils.getPageLinks(meta, base, pageNumber);
		// All six lists are rebuilt from the same meta, base and pageNumber. Each field is
		// reassigned, so lists obtained earlier keep their old contents.
		secondaryItems = PageLinkUtils.getHyperLinks(meta, base, pageNumber);
		tertiaryItems = PageLinkUtils.getInvalidLinks(meta, base, pageNumber);
		quaternaryItems = PageLinkUtils.getMovieViews(meta, base, pageNumber);
		quinaryItems = PageLinkUtils.getPopUpViews(meta, base, pageNumber);
		senaryItems = PageLinkUtils.getSoundList(meta, base, pageNumber);
	}

	/**
	 * 6次要素リストを取得します。
	 * 
	 * @return 6次要素リスト
	 */
	public List getSenaryItems() {
		return senaryItems;
	}

	/**
	 * 4次要素リストを取得します。
	 * 
	 * @return 4次要素リスト
	 */
	public List getQuaternaryItems() {
		return quaternaryItems;
	}

	/**
	 * 1次要素リストを取得します。
	 * 
	 * @return 1次要素リスト
	 */
	public List getPrimaryItems() {
		return primaryItems;
	}

	/**
	 * 3次要素リストを取得します。
	 * 
	 * @return 3次要素リスト
	 */
	public List getTertiaryItems() {
		return tertiaryItems;
	}

	/**
	 * 5次要素リストを取得します。
	 * 
	 * @return 5次要素リスト
	 */
	public List getQuinaryItems() {
		return quinaryItems;
	}

}
