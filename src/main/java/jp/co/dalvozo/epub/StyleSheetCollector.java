/*
 * Collects the CSS that an XHTML page's head pulls in. parse resets the shared state and runs
 * XmlEventParser with this object as its filter. While inHead is set, accept, canMerge and
 * canSplit pass nodes to handleHeadElement, which records stylesheet link hrefs in cssHrefs and
 * style block text in inlineStyles. accept returns false at body, which ends the walk. Afterwards
 * readCss joins the raw sheets, while collectCss also expands @import chains and feeds each sheet
 * to the FontLoader. parse must run first, because only resetParseState creates the collections.
 */
package jp.co.dalvozo.epub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import app.util.CommonUtils;

/**
 * XHTML から style シートを取り出す.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class StyleSheetCollector implements GlyphFilter {
	/**
	 * インポートクラス
	 */
	private final EpubImporter context;
	
	/**
	 * スタイルシートハンドラ
	 */
	private FontLoader sink;
	
	/**
	 * 解析したスタイルシートの URL リスト
	 */
	private Set cssHrefs;
	
	/**
	 * 解析したインラインスタイルのリスト
	 */
	private List inlineStyles;

	/**
	 * <head>エレメント内部にいるか？
	 */
	private boolean inHead = false;
	
	/**
	 * <style>エレメント内部にいるか？
	 */
	private boolean inStyle = false;
	
	/**
	 * <style>エレメント内部のスタイルシートを構築する
	 */
	private StringBuilder styleBuilder = null;

	/**
	 * コンストラクタ
	 * @param context インポートクラス
	 * @param sink    フォント定義の解析先
	 */
	public StyleSheetCollector(EpubImporter context, FontLoader sink) {
		this.context = context;
		this.sink = sink;
	}

	/**
	 * 第２引数，builder にスタイルシートを出力する.
	 * @param css         スタイルシート.
	 * @param builder     cssページ.
	 * @param parsed      現在のパスとインポートされたパスを記録する集合.
	 *                    無限ループを禁止するために.
	 */
	private void appendWithImports(String css, StringBuilder builder, List parsed) {
		// Null CSS appends nothing and parses no font faces.
		if (css == null) return;
		// Every caller adds this sheet's own path last to parsed. Relative imports are based on
		// its parent directory, or on an empty base when it has none, e.g. "style.css".
		String currentPath = (String)CommonUtils.getFromEnd(parsed, 1);
		
		String base = new File(currentPath).getParent();
		if (base == null) base = "";
		
		ArrayList importList = CssUtils.parseImports(css);
		if (importList != null && importList.size() > 0) {
			// Each import is expanded depth-first before the importing sheet's own text, so
			// imported rules land earlier in builder.
			for (int i = 0, size = importList.size(); i < size; i++) {
				String path = (String)importList.get(i);
				path = FileUtils.combinePath(base, path);

				/* import 無限ループ対策 */
				boolean addImportOk = true;
				// A path already on the chain from the root down to this sheet (compared
				// case-insensitively) is skipped, which stops cycles such as a.css importing b.css
				// importing a.css again.
				for (Iterator j = parsed.iterator(); j.hasNext(); ) {
					String visitedPath = (String)j.next();
					if (path.equalsIgnoreCase(visitedPath)) {
						addImportOk = false;
						break;
					}
				}
				// A failure to resolve or load one import is swallowed, so the remaining imports
				// and the importing sheet are still appended.
				try {
					String importFullPath = EpubImporter.resolveHref(".", path);
					if (addImportOk) {
						// Each branch gets its own copy of the chain, so it tracks only its own
						// ancestors, and the same file may still appear through two sibling
						// branches.
						ArrayList narrowWay = new ArrayList(parsed);
						narrowWay.add(path);
						String importCss = CssUtils.loadCss(context.getLibrary(), importFullPath);
						if (importCss != null) appendWithImports(importCss, builder, narrowWay);
					}
				} catch (Exception e) {
					// 無視
				}
			}
		}
		
		// @import対策
		builder.append(css);
		// @font-face rules are passed to the FontLoader once per sheet, with that sheet's own path
		// rather than the root's.
		sink.parseFontFaceRules(css, currentPath);
	}
	
	/**
	 * 重複解析防止
	 * @param styleText スタイルシート
	 * @return 既存のスタイルシート群に, 引数と同じ文字列を含むなら true
	 */
	private boolean hasInlineStyle(String styleText) {
		// The list holds StringBuilders, so each is turned into a String and compared in full. The
		// scan is linear in the number of stored blocks.
		for (Iterator i = inlineStyles.iterator(); i.hasNext(); ) {
			StringBuilder inlineStyle = (StringBuilder)i.next();
			if (inlineStyle.toString().contentEquals(styleText)) return true;
		}
		return false;
	}
	
	/**
	 * キャッシュのクリア
	 */
	private void resetParseState() {
		inHead = false;
		inStyle = false;
		// An insertion-ordered set keeps link order and drops repeats, e.g. one stylesheet linked
		// twice yields one entry.
		cssHrefs = Collections.synchronizedSet(new LinkedHashSet());
		inlineStyles = Collections.synchronizedList(new ArrayList());
		styleBuilder = null;
	}

	/**
	 * <head>内部
	 * @param node ノード
	 */
	private void handleHeadElement(XmlNode node) {
		EpubBookWriter session = context.getSession();
		String nodeName       = node.getNodeName();
		int    nodeType       = node.getNodeType();
		
		if (nodeType == 2) {
			// 開始タグ
			if (nodeName.equalsIgnoreCase("link")) {
				// スタイルシートリンクのエレメント
				String rel  = node.getAttribute("rel");
				String href = node.getAttribute("href");
				String type = node.getAttribute("type");
				
				href = FileUtils.urlDecode(href);
				
				if (rel != null && href != null && rel.equalsIgnoreCase("stylesheet")) {
					// Only rel="stylesheet" links are taken, and a missing type counts as
					// text/css. The href is resolved against the session's last spine item before
					// it is stored.
					if ((type != null && type.equalsIgnoreCase("text/css")) || type == null) {
						href = EpubImporter.resolveHref(session.lastSpineItem(), href);
						cssHrefs.add(href);
					}
				}
			} else if (nodeName.equalsIgnoreCase("style")) {
				// Each style start tag gets a fresh builder, and text is added to it only while
				// inStyle is set.
				styleBuilder = new StringBuilder();
			}
		} else if (nodeType == 3) {
			// 終了タグ
			if (nodeName.equalsIgnoreCase("style")) {
				// インラインスタイルスタイルシートの終了エレメント
				// 重複するものを除去する
				if (styleBuilder == null) return;
				String styleText = styleBuilder.toString();
				// Empty blocks and blocks whose text equals an earlier one are dropped. The
				// builder itself is stored, not a copy.
				if (styleText!=null && styleText.length()>0 && !hasInlineStyle(styleText)) {
					inlineStyles.add(styleBuilder);
				}
				// Cleared so that text after the end tag is not added to the stored block.
				styleBuilder = null;
			}
		} else if (nodeType == 4 || nodeType == 6 || nodeType == 5 || nodeType == 9) {
			// accept sets inStyle at a style node and canSplit clears it, so text outside style
			// blocks is ignored.
			if (inStyle) {
				String nodeValue = node.getNodeValue();
				if (nodeValue != null && nodeValue.length() > 0) {
					if (styleBuilder != null) {
						// 文字データ
						styleBuilder.append(nodeValue);
					}
				}
			}
		}
	}

	/**
	 * 特にキャッシュは無いがクリアの約束内容を満たす.
	 */
	@Override
	public void reset() {
		// nop
	}

	/**
	 * XHTML 内のスタイルシートを取り出する.
	 */
	public void parse(String data) throws IOException, XmlPullParserException {
		// When aborted, parsing is skipped and the results of the previous parse stay in place.
		if (context.isAborted()) return;
		
		// スタイルシート取り出しのクリア
		resetParseState();
		
		// XML ファイルの解析実行
		new XmlEventParser(this).parse(data, "UTF-8");
	}

	/**
	 * XML パースのイベントメソッド.
	 * @return boolean value, 継続してもいいかどうかの
	 */
	@Override
	public boolean accept(XmlNode node) {
		// <head>または<body>エレメントの解析
		String nodeName = node.getNodeName();
		boolean aContinue = true;
		if (nodeName.equalsIgnoreCase("head")) {
			inHead = true;
		} else if (nodeName.equalsIgnoreCase("style")) {
			inStyle = true;
		} else if (nodeName.equalsIgnoreCase("body")) {
			// Returning false at body stops the parser, so only head content is ever seen.
			aContinue = false;
		}
		
		// <head>エレメント内部の解析
		if (inHead) {
			handleHeadElement(node);
		}
		return aContinue;
	}

	@Override
	public boolean isEmpty() {
		// A constant answer that does not depend on any collected data.
		return true;
	}

	@Override
	public boolean contains(XmlNode node) {
		return true;
	}

	/**
	 * 取り出したスタイルシートの結合したものを返す
	 * @return 結合したスタイルシート
	 */
	public String readCss() {
		// External sheets come first in link order, then inline blocks in document order. @import
		// rules stay unexpanded and no font faces are parsed, unlike collectCss.
		StringBuilder builder = new StringBuilder();
		
		// 外部スタイルシートを取り出して連結する
		for (Iterator i = cssHrefs.iterator(); i.hasNext(); ) {
			// On abort the loop stops and whatever has been joined so far is returned.
			if (context.isAborted()) break;
			
			String href = (String)i.next();
			// A sheet that fails to resolve or load is skipped without affecting the rest.
			try {
				href = EpubImporter.resolveHref(".", href);
				String data = CssUtils.loadCss(context.getLibrary(), href);
				if (data != null) builder.append(data);
			} catch (Exception e) {
				// nop
			}
		}
		
		// インラインスタイルを取り出して連結する
		for (Iterator i = inlineStyles.iterator(); i.hasNext(); ) {
			if (context.isAborted()) break;
			
			StringBuilder styleBuilder = (StringBuilder)i.next();
			builder.append(styleBuilder);
		}
		
		return builder.toString();
	}

	// Every node inside head goes to handleHeadElement, which uses the node type to choose its
	// branch.
	@Override
	public boolean canMerge(XmlNode node) {
		// <head>エレメント内部の解析
		if (inHead) handleHeadElement(node);
		return true;
	}

	@Override
	public boolean canSplit(XmlNode node) {
		// <head>または<body>エレメントの解析
		String nodeName = node.getNodeName();
		// The node is handled before the flags drop, so the head or style node that clears a flag
		// still passes through handleHeadElement.
		if (inHead) {
			handleHeadElement(node);
			if (nodeName.equalsIgnoreCase("head")) {
				inHead = false;
			}
			if (inStyle && nodeName.equalsIgnoreCase("style")) {
				inStyle = false;
			}
		}
		
		return true;
	}
	
	/**
	 * スタイルシートの解析を行う
	 * @param currentPath インラインスタイルの基準パス
	 */
	public String collectCss(String currentPath) {
		// Unlike readCss, this expands @import chains and sends each sheet to the FontLoader. An
		// external sheet uses its own href as chain root and import base, and inline blocks use
		// currentPath.
		StringBuilder builder = new StringBuilder();
	
		// 外部スタイルシートファイルを取り出す
		for (Iterator i = cssHrefs.iterator(); i.hasNext(); ) {
			if (context.isAborted()) break;
			
			String href = (String)i.next();
			try {
				String path = EpubImporter.resolveHref(".", href);
				String data = CssUtils.loadCss(context.getLibrary(), path);
				if (data != null) {
					// A fresh chain for each root sheet keeps cycle detection from carrying over
					// between sheets.
					List parsed = Collections.synchronizedList(new ArrayList());
					parsed.add(href);
					// 第２引数，builder へstyle sheetを出力する.
					appendWithImports(data, builder, parsed);
				}
			} catch (Exception e) {
			}
		}
		
		// インラインスタイルを取り出す
		for (Iterator i = inlineStyles.iterator(); i.hasNext(); ) {
			if (context.isAborted()) break;
			
			StringBuilder styleBuilder = (StringBuilder)i.next();
			List parsed = Collections.synchronizedList(new ArrayList());
			parsed.add(currentPath);
			// 第２引数，builder へstyle sheetを出力する.
			appendWithImports(styleBuilder.toString(), builder, parsed);
		}
		
		return builder.toString();
	}
}
