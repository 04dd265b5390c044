/*
 * Turns one page-metadata XML string into a DifHeader and a single DifPage that holds its link and
 * media regions. parse reads the header's version and type, then the scalar fields of the first
 * page element. It then passes the body element to six helpers, one per tag name (pageLink,
 * hyperLink, popUpView, movieView, sounds, invalidLink). Each helper turns the elements returned
 * for its tag into objects and stores the resulting list on the page. Any throwable during parsing
 * ends it with an error code, and callers read the result through getPageList.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import app.db.util.AppUtils;
import app.model.XmlNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DifPageMeta {
	/**
	 * Returned by parse whenever anything inside it throws, including a NumberFormatException from
	 * a non-numeric field, whereas 0 means success.
	 */
	private static final int ERROR_0100 = 0x0100; // 予期せぬ例外

	/**
	 * Created once and never recreated, so a header field left blank in a later document keeps the
	 * value set by an earlier parse call.
	 */
	private DifHeader _header = new DifHeader();
	/**
	 * Holds at most one page after parse, because it is cleared first and the page is added only
	 * as the final step, so a failed parse leaves it empty.
	 */
	private List<DifPage> _pageList = new ArrayList<>();

	/**
	 * A field is set only when its text is not blank, so a missing or empty element leaves the
	 * DifPage default. For example, <type> 3 </type> is trimmed to "3" and stored as 3. By
	 * contrast, <percent>50%</percent> makes Integer.parseInt throw, so parse returns 0x0100 (256)
	 * with _pageList empty.
	 */
	public int parse(String xml) {
		try {
			// Cleared before anything can fail so results from a previous call never remain
			// alongside a failed one.
			_pageList.clear();

			Document doc = AppUtils.parseDocument(xml);

			// Guards against a null document before asking for its root element.
			Element root = (doc == null) ? null : doc.getDocumentElement();

			Element eHeader = AppUtils.firstElementByTag(root, "header");

			// Version is parsed as a float, so "1.2" becomes 1.2f, while the integer fields below
			// are trimmed first.
			String tHeader = AppUtils.getElementText(eHeader, "version");
			if (!AppUtils.isBlank(tHeader)) {
				_header.setVersion(Float.parseFloat(tHeader));
			}

			tHeader = AppUtils.getElementText(eHeader, "type");
			if (!AppUtils.isBlank(tHeader)) {
				_header.setType(Integer.parseInt(tHeader.trim()));
			}

			Element eBody = AppUtils.firstElementByTag(root, "body");
			// Only the first page element supplies scalar fields, and the link helpers search
			// eBody rather than ePage for their own elements.
			Element ePage = AppUtils.firstElementByTag(eBody, "page");

			// Built up field by field and published to _pageList only after every helper has
			// succeeded.
			DifPage page = new DifPage();
			String tPage = "";

			tPage = AppUtils.getElementText(ePage, "chapter");
			if (!AppUtils.isBlank(tPage)) {
				page.setChapter(Integer.parseInt(tPage.trim()));
			}

			tPage = AppUtils.getElementText(ePage, "isWhitePage");
			if (!AppUtils.isBlank(tPage)) {
				page.setIsWhitePage(Integer.parseInt(tPage.trim()));
			}

			tPage = AppUtils.getElementText(ePage, "isLayoutBlank");
			if (!AppUtils.isBlank(tPage)) {
				page.setIsLayoutBlank(Integer.parseInt(tPage.trim()));
			}

			tPage = AppUtils.getElementText(ePage, "title");
			if (!AppUtils.isBlank(tPage)) {
				page.setTitle(tPage.trim());
			}

			// Offset has to be set before the helpers run, because five of the six copy
			// page.getOffset() onto each link they build.
			tPage = AppUtils.getElementText(ePage, "offset");
			if (!AppUtils.isBlank(tPage)) {
				page.setOffset(tPage.trim());
			}

			tPage = AppUtils.getElementText(ePage, "prev");
			if (!AppUtils.isBlank(tPage)) {
				page.setPrev(tPage.trim());
			}

			tPage = AppUtils.getElementText(ePage, "next");
			if (!AppUtils.isBlank(tPage)) {
				page.setNext(tPage.trim());
			}

			tPage = AppUtils.getElementText(ePage, "percent");
			if (!AppUtils.isBlank(tPage)) {
				page.setPercent(Integer.parseInt(tPage.trim()));
			}

			tPage = AppUtils.getElementText(ePage, "landscapePosition");
			if (!AppUtils.isBlank(tPage)) {
				page.setLandscapePosition(Integer.parseInt(tPage.trim()));
			}

			// Each helper replaces one list on the page. An exception in any of them goes to the
			// catch below, so a half-filled page is never added.
			setPageLink(page, eBody);
			setHyperLink(page, eBody);
			setPopUpView(page, eBody);
			setMovieView(page, eBody);
			setSound(page, eBody);
			setInvalidLink(page, eBody);

			_pageList.add(page);

			return 0;

		} catch (Throwable t) {
			// 解析に失敗した場合はエラーコードを返す
		}
		// Reached only through the catch. The throwable is discarded, so callers see just this
		// code.
		return ERROR_0100;
	}

	/**
	 * Builds one DifHyperLink per element returned for "hyperLink", carrying the page offset,
	 * areaColor, id, typed paths, target and rect. An element with none of these yields a link of
	 * default values.
	 */
	private void setHyperLink(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "hyperLink");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			DifHyperLink link = new DifHyperLink();
			Element eLink = (Element) li.next();
			String tLink = "";

			link.setOffset(page.getOffset());

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			// parseElementsWithAttributes is asked to capture the type attribute of each path
			// child together with its text.
			List pathList = new ArrayList();
			ArrayList attrList = new ArrayList();
			attrList.add("type");

			List attrNodes = AppUtils.parseElementsWithAttributes(eLink, "path", attrList);
			for (int i = 0; i < attrNodes.size(); i++) {
				XmlNode nodePath = (XmlNode) attrNodes.get(i);
				DifPath path = new DifPath();
				String tPath = nodePath.getText();

				// A blank text or attribute leaves the DifPath default of an empty string, so
				// every path element still yields an entry in pathList.
				if (!AppUtils.isBlank(tPath)) {
					path.setPath(tPath.trim());
				}

				tPath = nodePath.getAttribute("type");
				if (!AppUtils.isBlank(tPath)) {
					path.setType(tPath.trim());
				}

				pathList.add(path);
			}

			link.setPaths(pathList);

			tLink = AppUtils.getElementText(eLink, "target");
			if (!AppUtils.isBlank(tLink)) {
				link.setTarget(tLink.trim());
			}

			// Created even when there is no rect child, so every link gets a non-null rect whose
			// sides default to 0.0.
			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			// Only the first rect is read and any further ones are ignored. For example,
			// <rect><x>12.5</x><w>40</w></rect> gives x=12.5 and w=40.0, with y and h left at 0.0.
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);
			list.add(link);
		}

		page.setHyperLink(list);
	}

	/**
	 * Keeps only areaColor, id and rect and, unlike the other helpers, does not copy the page
	 * offset. The link is typed as DifBaseLink, so only base setters are used.
	 */
	private void setInvalidLink(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "invalidLink");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			Element eLink = (Element) li.next();
			DifBaseLink link = new DifInvalidLink();
			String tLink = "";

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);
			list.add(link);
		}

		page.setInvalidLink(list);
	}

	/**
	 * Reads deliveryType, playType and mode, the paths tagged with an unplayDevice attribute, the
	 * rect and unplaymessage for each element returned for "movieView".
	 */
	private void setMovieView(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "movieView");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			DifMovieView link = new DifMovieView();
			Element eLink = (Element) li.next();
			String tLink = "";

			link.setOffset(page.getOffset());

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "deliveryType");
			if (!AppUtils.isBlank(tLink)) {
				link.setDeliveryType(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "playType");
			if (!AppUtils.isBlank(tLink)) {
				link.setPlayType(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "mode");
			if (!AppUtils.isBlank(tLink)) {
				link.setMode(tLink.trim());
			}

			// These paths capture unplayDevice instead of type, so getType stays an empty string
			// for movie paths.
			List pathList = new ArrayList();
			ArrayList attrList = new ArrayList();
			attrList.add("unplayDevice");

			List attrNodes = AppUtils.parseElementsWithAttributes(eLink, "path", attrList);
			for (int i = 0; i < attrNodes.size(); i++) {
				XmlNode nodePath = (XmlNode) attrNodes.get(i);
				DifPath path = new DifPath();
				String tPath = nodePath.getText();

				if (!AppUtils.isBlank(tPath)) {
					path.setPath(tPath.trim());
				}

				tPath = nodePath.getAttribute("unplayDevice");
				if (!AppUtils.isBlank(tPath)) {
					path.setUnplayDevice(tPath.trim());
				}

				pathList.add(path);
			}

			link.setPaths(pathList);

			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);

			// Read after the rect, but it is an independent setter, so this order does not affect
			// the result.
			tLink = AppUtils.getElementText(eLink, "unplaymessage");
			if (!AppUtils.isBlank(tLink)) {
				link.setUnplaymessage(tLink.trim());
			}

			list.add(link);
		}

		page.setMovieView(list);
	}

	/**
	 * pageLinkの取得処理です.
	 *
	 * @param page ページ
	 * @param eBody ボディ要素
	 */
	private void setPageLink(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "pageLink");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			DifPageLink link = new DifPageLink();
			Element eLink = (Element) li.next();
			String tLink = "";

			link.setOffset(page.getOffset());

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);

			// Each pageId child becomes a DifPageId with its trimmed text and its linkType
			// attribute, and blank values leave that field unset.
			List pageList = new ArrayList();
			ArrayList attrList = new ArrayList();
			attrList.add("linkType");

			List attrNodes = AppUtils.parseElementsWithAttributes(eLink, "pageId", attrList);
			for (int i = 0; i < attrNodes.size(); i++) {
				XmlNode nodePageId = (XmlNode) attrNodes.get(i);
				DifPageId pageId = new DifPageId();
				String tPageId = nodePageId.getText();

				if (!AppUtils.isBlank(tPageId)) {
					pageId.setPageId(tPageId.trim());
				}

				tPageId = nodePageId.getAttribute("linkType");
				if (!AppUtils.isBlank(tPageId)) {
					pageId.setLinkType(tPageId.trim());
				}

				pageList.add(pageId);
			}

			link.setPageIds(pageList);
			list.add(link);
		}

		page.setPageLink(list);
	}

	/**
	 * Follows the same shape as setHyperLink, but without a target element or any path attribute.
	 */
	private void setPopUpView(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "popUpView");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			DifPopUpView link = new DifPopUpView();
			Element eLink = (Element) li.next();
			String tLink = "";

			link.setOffset(page.getOffset());

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			List pathList = new ArrayList();
			// Passed empty, so parseElementsWithAttributes captures no attribute and only each
			// path's text is kept.
			ArrayList attrList = new ArrayList();

			List attrNodes = AppUtils.parseElementsWithAttributes(eLink, "path", attrList);

			for (int i = 0; i < attrNodes.size(); i++) {
				XmlNode nodePath = (XmlNode) attrNodes.get(i);
				DifPath path = new DifPath();
				String tPath = nodePath.getText();

				if (!AppUtils.isBlank(tPath)) {
					path.setPath(tPath.trim());
				}

				pathList.add(path);
			}

			link.setPaths(pathList);

			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);
			list.add(link);
		}

		page.setPopUpView(list);
	}

	/**
	 * Reads playType, unplayDevice-tagged paths, rect and unplaymessage from each element returned
	 * for the plural tag "sounds", making one DifSounds per element.
	 */
	private void setSound(DifPage page, Element eBody) {
		List list = new ArrayList();

		List elements = AppUtils.elementsByTag(eBody, "sounds");
		Iterator li = elements.iterator();

		while (li.hasNext()) {
			DifSounds link = new DifSounds();
			Element eLink = (Element) li.next();
			String tLink = "";

			link.setOffset(page.getOffset());

			tLink = AppUtils.getElementText(eLink, "areaColor");
			if (!AppUtils.isBlank(tLink)) {
				link.setAreaColor(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "id");
			if (!AppUtils.isBlank(tLink)) {
				link.setId(tLink.trim());
			}

			tLink = AppUtils.getElementText(eLink, "playType");
			if (!AppUtils.isBlank(tLink)) {
				link.setPlayType(tLink.trim());
			}

			List pathList = new ArrayList();
			ArrayList attrList = new ArrayList();
			attrList.add("unplayDevice");

			List attrNodes = AppUtils.parseElementsWithAttributes(eLink, "path", attrList);
			for (int i = 0; i < attrNodes.size(); i++) {
				XmlNode nodePath = (XmlNode) attrNodes.get(i);
				DifPath path = new DifPath();
				String tPath = nodePath.getText();

				if (!AppUtils.isBlank(tPath)) {
					path.setPath(tPath.trim());
				}

				tPath = nodePath.getAttribute("unplayDevice");
				if (!AppUtils.isBlank(tPath)) {
					path.setUnplayDevice(tPath.trim());
				}

				pathList.add(path);
			}

			link.setPaths(pathList);

			DifRect rect = new DifRect();

			List rectList = AppUtils.elementsByTag(eLink, "rect");
			if (rectList.size() > 0) {
				Element eRect = (Element) rectList.get(0);
				String tRect = "";

				tRect = AppUtils.getElementText(eRect, "x");
				if (!AppUtils.isBlank(tRect)) {
					rect.setX(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "y");
				if (!AppUtils.isBlank(tRect)) {
					rect.setY(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "h");
				if (!AppUtils.isBlank(tRect)) {
					rect.setH(Double.parseDouble(tRect.trim()));
				}

				tRect = AppUtils.getElementText(eRect, "w");
				if (!AppUtils.isBlank(tRect)) {
					rect.setW(Double.parseDouble(tRect.trim()));
				}
			}

			link.setRect(rect);

			tLink = AppUtils.getElementText(eLink, "unplaymessage");
			if (!AppUtils.isBlank(tLink)) {
				link.setUnplaymessage(tLink.trim());
			}

			list.add(link);
		}

		page.setSounds(list);
	}

	/**
	 * ページリストです.
	 *
	 * @return ページリスト
	 */
	public List<DifPage> getPageList() {
		// Returns the internal list itself, so a caller's changes show up here and the next parse
		// call clears what the caller holds.
		return _pageList;
	}
}
