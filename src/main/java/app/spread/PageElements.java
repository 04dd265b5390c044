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

	private List pageLinks = new ArrayList();		// ページリンクリスト
	private List hyperLinks = new ArrayList();		// ハイパーリンクリスト
	private List invalidLinks = new ArrayList();		// 無効リンクリスト
	private List movieViews = new ArrayList();		// ムービーリスト
	private List popUpViews = new ArrayList();		// ポップアップリスト
	private List sounds = new ArrayList();			// サウンドリスト

	public PageElements() {

	}

	/**
	 * ハイパーリンクリストを取得します。
	 * 
	 * @return ハイパーリンクリスト
	 */
	public List getHyperLinks() {
		return hyperLinks;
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
		pageLinks = PageLinkUtils.getPageLinks(meta, base, pageNumber);
		// All six lists are rebuilt from the same meta, base and pageNumber. Each field is
		// reassigned, so lists obtained earlier keep their old contents.
		hyperLinks = PageLinkUtils.getHyperLinks(meta, base, pageNumber);
		invalidLinks = PageLinkUtils.getInvalidLinks(meta, base, pageNumber);
		movieViews = PageLinkUtils.getMovieViews(meta, base, pageNumber);
		popUpViews = PageLinkUtils.getPopUpViews(meta, base, pageNumber);
		sounds = PageLinkUtils.getSoundList(meta, base, pageNumber);
	}

	/**
	 * サウンドリストを取得します。
	 * 
	 * @return サウンドリスト
	 */
	public List getSounds() {
		return sounds;
	}

	/**
	 * ムービーリストを取得します。
	 * 
	 * @return ムービーリスト
	 */
	public List getMovieViews() {
		return movieViews;
	}

	/**
	 * ページリンクリストを取得します。
	 * 
	 * @return ページリンクリスト
	 */
	public List getPageLinks() {
		return pageLinks;
	}

	/**
	 * 無効リンクリストを取得します。
	 * 
	 * @return 無効リンクリスト
	 */
	public List getInvalidLinks() {
		return invalidLinks;
	}

	/**
	 * ポップアップリストを取得します。
	 * 
	 * @return ポップアップリスト
	 */
	public List getPopUpViews() {
		return popUpViews;
	}

}
