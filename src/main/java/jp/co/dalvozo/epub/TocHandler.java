/*
 * Parses a book's table of contents, either NCX (tocKind 0) or XHTML navigation (tocKind 1), into
 * a Toc. parseToc stores kind and path in the result, reads the file as UTF-8 and runs
 * XmlEventParser with this object as its filter. accept pushes nodes onto pathStack and canSplit
 * pops them, and along with canMerge these pass nodes to processNcx or processNav, which branch on
 * node type. Both kinds collect entries in playOrderTocItemMap, keyed by an order number and
 * filled with path and text as they arrive. NCX also fills idPathMap and idTextMap, and navigation
 * fills landmarksList.
 */
package jp.co.dalvozo.epub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.source.AppUtils;

/**
 * 目次を解析する
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class TocHandler implements GlyphFilter {
	/**
	 * インポートクラス
	 */
	private final EpubImporter context;
	
	/**
	 * ノードの位置を記録するスタック
	 */
	private List pathStack;
	
	/**
	 * 解析結果の目次情報
	 */
	private Toc tocResult;
	
	/**
	 * 目次モードを表す
	 */
	private int navMode = 0;
	
	/**
	 * 目次のリストアイテムエレメント内にいるか？
	 */
	private boolean inListItem = false;
	
	/**
	 * ol のネストの深さを数える
	 */
	private int olDepth = 0;
	
	/**
	 * rt のネストの深さを数える
	 */
	private int rtDepth = 0;
	
	/**
	 * rp のネストの深さを数える
	 */
	private int rpDepth = 0;
	
	/**
	 * 目次リストのリストアイテムのインデックス
	 */
	private int liIndex = 0;

	/**
	 * コンストラクタ
	 * @param context インポートクラス
	 */
	public TocHandler(EpubImporter context) {
		this.context = context;
		// Only the constructor creates the stack and result, and the counters are never reset, so
		// a second parseToc on one handler adds to the first result.
		resetParseState();
	}

	/**
	 * スタックと解析結果を初期化する
	 */
	private void resetParseState() {
		pathStack = Collections.synchronizedList(new ArrayList<XmlNode>());
		tocResult = new Toc();
	}

	/**
	 * ナビゲーション目次の解析
	 * @param node ノード
	 */
	private void processNav(XmlNode node) {
		EpubBookWriter session = context.getSession();
		String nodeName       = node.getNodeName();
		int    nodeType       = node.getNodeType();
		
		if (nodeType == 2) {
			// 開始タグ
			if (nodeName.equalsIgnoreCase("nav")) {
				// 目次ナビゲーションの開始エレメント
				String epubType = node.getAttribute("epub:type");
				if (epubType != null) {
					if (epubType.equalsIgnoreCase("toc")) {
						// navMode is 1 for a toc nav, 2 for landmarks, 3 for any other typed nav
						// and 0 for an untyped one; only modes 1 and 2 collect anything.
						navMode = 1;
					} else if (epubType.equalsIgnoreCase("landmarks")) {
						navMode = 2;
					} else {
						navMode = 3;
					}
				} else {
					navMode = 0;
				}
			}
			
			if (navMode == 1) {
				// 目次
				if (nodeName.equalsIgnoreCase("ol")) {
					// 階層コントロールのエレメント
					++olDepth;
				} else if (nodeName.equalsIgnoreCase("li")) {
					// リストアイテムのエレメント
					inListItem = true;
					// liIndex starts at 0 and rises before use, so entries are keyed 1, 2, 3 in
					// document order, nested items included.
					++liIndex;
				} else if (nodeName.equalsIgnoreCase("a")) {
					// 目次項目の開始エレメント
					String href = node.getAttribute("href");
					if (href != null) {
						// The link is resolved against the toc file path, and a leading # is
						// stripped, e.g. "#sec2" becomes "sec2".
						href = session.resolveFragment(tocResult.tocPath, href);
						if (href.startsWith("#")) href = href.substring(1);
						// An entry already made for this li is reused, so title text seen before
						// the link is kept. depth is the current ol nesting, e.g. 2 for an item in
						// a sublist.
						TocItem tocItem = (TocItem)tocResult.playOrderTocItemMap.get(liIndex);
						if (tocItem == null) tocItem = new TocItem();
						tocItem.path = href;
						tocItem.depth = olDepth;
						tocResult.playOrderTocItemMap.put(liIndex, tocItem);
					}
				} else if (nodeName.equalsIgnoreCase("rt")) {
					// rt and rp depths keep ruby annotation text out of item titles.
					++rtDepth;
				} else if (nodeName.equalsIgnoreCase("rp")) {
					++rpDepth;
				}
			} else if (navMode == 2) {
				// ガイド
				if (nodeName.equalsIgnoreCase("a")) {
					// リンクの開始エレメント
					String epubType = node.getAttribute("epub:type");
					// Only landmark links that carry their own epub:type are kept, each paired
					// with its resolved target.
					if (epubType != null) {
						String href = node.getAttribute("href");
						if (href != null) {
							// ページ位置の変換
							href = session.resolveFragment(tocResult.tocPath, href);
							if (href.startsWith("#")) href = href.substring(1);
							LandmarksItem landmarksItem = new LandmarksItem(epubType, href);
							tocResult.landmarksList.add(landmarksItem);
						}
					}
				}
			}
		} else if (nodeType == 3) {
			// 終了タグ
			if (navMode == 1) {
				// 目次
				if (nodeName.equalsIgnoreCase("ol")) {
					// 階層コントロールの終了エレメント
					--olDepth;
				} else if (nodeName.equalsIgnoreCase("li")) {
					// リストアイテムの終了エレメント
					inListItem = false;
				} else if (nodeName.equalsIgnoreCase("nav")) {
					// Only in toc mode does a nav end tag reset the mode. Other modes keep theirs
					// until the next nav start tag.
					navMode = 0;
				} else if (nodeName.equalsIgnoreCase("rt")) {
					--rtDepth;
				} else if (nodeName.equalsIgnoreCase("rp")) {
					--rpDepth;
				}
			}
		} else if (nodeType == 4 || nodeType == 6) {
			// 文字データノード
			String nodeValue = node.getNodeValue();
			// Text counts only inside an li of a toc nav and outside rt and rp. Line breaks are
			// removed and each fragment is added to the text already stored under the current
			// liIndex.
			if (nodeValue!=null && navMode==1 && inListItem && rtDepth<=0 && rpDepth<=0) {
				nodeValue = AppUtils.removeLineBreaks(nodeValue);

				int index = liIndex;
				TocItem tocItem = (TocItem)tocResult.playOrderTocItemMap.get(index);
				if (tocItem == null) tocItem = new TocItem();
				if (tocItem.text != null) {
					StringBuilder builder = new StringBuilder();
					tocItem.text = CommonUtils.appendTwoAndBuild(builder, tocItem.text, nodeValue);
				} else {
					tocItem.text = nodeValue;
				}
				tocResult.playOrderTocItemMap.put(index, tocItem);
			}
		}
	}
	
	/**
	 * NCX 目次の解析
	 * @param node ノード
	 */
	private void processNcx(XmlNode node) {
		EpubBookWriter session = context.getSession();
		String nodeName       = node.getNodeName();
		int    nodeType       = node.getNodeType();
		
		if (nodeType == 2) {
			if (nodeName.equalsIgnoreCase("navMap")) {
				
			} else if (nodeName.equalsIgnoreCase("navPoint")) {
				
			} else if (nodeName.equalsIgnoreCase("navLabel")) {
				
			} else if (nodeName.equalsIgnoreCase("content")) {
				String src = node.getAttribute("src");
				src = session.resolveFragment(tocResult.tocPath, src);
				if (src.startsWith("#")) src = src.substring(1);
				
				int size = pathStack.size();
				// The stack must hold at least ncx, navMap and navPoint, and the content's direct
				// parent must be a navPoint, whose id and playOrder key the results.
				if (size >= 3) {
					XmlNode node_1 = (XmlNode)pathStack.get(size - 1);
					
					if (node_1.getNodeName().equalsIgnoreCase("navPoint")) {
						// 目次アイテム開始エレメント
						String id = node_1.getAttribute("id");
						if (id != null && src != null) tocResult.idPathMap.put(id, src);
						
						String playOrderStr = node_1.getAttribute("playOrder");
						// playOrder must be all digits, e.g. "3" sets the path of entry 3, while
						// "" or "3a" is skipped.
						if (playOrderStr != null && playOrderStr.matches("[0-9]+") && src != null) {
							int idx = Integer.parseInt(playOrderStr);
							
							TocItem tocItem = (TocItem)tocResult.playOrderTocItemMap.get(idx);
							if (tocItem == null) tocItem = new TocItem();
							tocItem.path = src;
							tocResult.playOrderTocItemMap.put(idx, tocItem);
						}
					}
				}
			}
		} else if (nodeType == 3) {
			
		} else if (nodeType == 4 || nodeType == 6) {
			String text = node.getNodeValue();
			int size = pathStack.size();
			
			if (size >= 5) {
				// タグの深さが足りない場合,無視する
				text = AppUtils.removeLineBreaks(text);
				XmlNode node_3 = (XmlNode)pathStack.get(size - 3);
				XmlNode node_2 = (XmlNode)pathStack.get(size - 2);
				XmlNode node_1 = (XmlNode)pathStack.get(size - 1);
				
				// The nearest three stack entries must be navPoint, navLabel and text. Text split
				// across several nodes is concatenated per id.
				if (node_3.getNodeName().equalsIgnoreCase("navPoint") && node_2.getNodeName().equalsIgnoreCase("navLabel") && node_1.getNodeName().equalsIgnoreCase("text")) {
					// 下記のタグ書式の場合
		            //     <navPoint ...>
		            //       <navLabel>
		            //         <text>*****</text>    <- ******
		            //       </navLabel>
					String id = node_3.getAttribute("id");
					if (id != null && text != null) {
						String src = (String)tocResult.idTextMap.get(id);
						tocResult.idTextMap.put(id, src != null ? CommonUtils.concat(src, text) : text);
					}
					
					String playOrderStr = node_3.getAttribute("playOrder");
					if (playOrderStr != null && playOrderStr.matches("[0-9]+") && text != null) {
						int idx = Integer.parseInt(playOrderStr);
						
						// Title text is stored by playOrder only when the navPoint also has an id,
						// which the content path does not require.
						if (id != null) {
							TocItem tocItem = (TocItem)tocResult.playOrderTocItemMap.get(idx);
							if (tocItem == null) tocItem = new TocItem();
							if (tocItem.text != null) {
								StringBuilder builder = new StringBuilder();
								tocItem.text = CommonUtils.appendTwoAndBuild(builder, tocItem.text, text);
							} else {
								tocItem.text = text;
							}
							tocResult.playOrderTocItemMap.put(idx, tocItem);
						}
					}
				}
			}
		}
	}
	
	/**
	 * スタックに要素が追加された場合
	 * @param node ノード
	 */
	private boolean pushElement(XmlNode node) {
		String nodeName = node.getNodeName();
		
		// Tracking starts at body: the stack is cleared there, and each later node goes to
		// processNav and is pushed. Nodes before body are dropped.
		if (nodeName.equalsIgnoreCase("body")) {
			pathStack.clear();
		} else if (pathStack.size() > 0) {
			processNav(node);
		} else {
			return true;
		}
		
		pathStack.add(node);
		
		return true;
	}
	
	/**
	 * ナビゲーション目次の解析を行う
	 * @param node ノード
	 */
	private boolean processNavEvent(XmlNode node) {
		processNav(node);
		return true;
	}

	/**
	 * NCX目次の解析を開始
	 * @param node ノード
	 */
	private boolean startNcxElement(XmlNode node) {
		String nodeName = node.getNodeName();
		// ncx clears and starts the stack, and each later node is pushed whatever its name.
		// processNcx only sees the expected child at each level, e.g. navLabel or content under
		// navPoint.
		if (nodeName.equalsIgnoreCase("ncx")) {
			pathStack.clear();
		} else if (pathStack.size() > 0) {
			XmlNode node_1 = (XmlNode)CommonUtils.getFromEnd(pathStack, 1);
			if (node_1.getNodeName().equalsIgnoreCase("ncx")) {
				// 目次エレメントのエレメント
				if (nodeName.equalsIgnoreCase("navMap")) {
					processNcx(node);
				}
			} else if (node_1.getNodeName().equalsIgnoreCase("navMap")) {
				// 目次エレメントのエレメント
				if (nodeName.equalsIgnoreCase("navPoint")) {
					processNcx(node);
				}
			} else if (node_1.getNodeName().equalsIgnoreCase("navPoint")) {
				// 目次アイテムのエレメント
				if (nodeName.equalsIgnoreCase("navLabel") || nodeName.equalsIgnoreCase("content")) {
					processNcx(node);
				}
			} else if (node_1.getNodeName().equalsIgnoreCase("navLabel")) {
				// 目次アイテムのテキスト
				if (nodeName.equalsIgnoreCase("text")) {
					processNcx(node);
				}
			}
		} else {
			// Nodes before ncx are neither handled nor pushed.
			return true;
		}

		pathStack.add(node);
		
		return true;
	}
	
	/**
	 * NCX目次の解析を行う
	 * @param node ノード
	 */
	private boolean processNcxEvent(XmlNode node) {
		processNcx(node);
		return true;
	}

	/**
	 * ファイルから目次の解析を行う
	 * @param tocKind 目次の種類
	 * @param tocPath 目次ファイルのパス
	 */
	public Toc parseToc(String filePath, int tocKind, String tocPath) {
		try {
			if (context.isAborted()) return null;
			
			// Kind and path are set before parsing, because the callbacks choose NCX or nav
			// handling from tocKind and links are resolved against tocPath.
			tocResult.tocKind = tocKind;
			tocResult.tocPath = tocPath;

			// Abort is checked between steps and returns null rather than a partial result.
			if (context.isAborted()) return null;
			
			// ファイルデータを読み込む
			String path = EpubImporter.resolveHref(".", tocPath);
			
			final String encoding = "UTF-8";
			String fileData = FileUtils.readText(context.getLibrary(), path, encoding);
			
			// An unreadable file becomes an exception carrying an error description, rethrown
			// unchecked by the catch below.
			if (fileData == null) {
				throw new Exception (ErrorMessageBuilder.describe (EPUBError.ERROR_CODE.TOC_FILE_ERROR, EPUBError.DETAIL_ERROR_CODE.FILE_READ_ERROR, path));
			}
			
			if (context.isAborted()) return null;
	
			// XML ファイルの解析
			(new XmlEventParser(this)).parse(fileData, encoding);

			if (context.isAborted()) return null;
			
			return tocResult;
		} catch (Exception e) {
			throw throwUnchecked(e);
		}
	}

	/**
	 * ナビゲーション目次の解析をリセット
	 */
	@Override
	public void reset() {
		// nop
	}

	@Override
	public boolean accept(XmlNode node) {
		// 目次解析を行う
		boolean aContinue = true;
		// tocKind 0 selects NCX handling and 1 navigation; any other kind leaves every callback
		// doing nothing.
		if (tocResult.tocKind == 0) {
			aContinue = startNcxElement(node);
		} else if (tocResult.tocKind == 1) {
			aContinue = pushElement(node);
		}
		return aContinue;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public boolean contains(XmlNode node) {
		return true;
	}

	@Override
	public boolean canMerge(XmlNode node) {
		// 目次解析を行う
		boolean aContinue = true;
		if (tocResult.tocKind == 0) {
			aContinue = processNcxEvent(node);
		} else if (tocResult.tocKind == 1) {
			aContinue = processNavEvent(node);
		}
		return aContinue;
	}

	@Override
	public boolean canSplit(XmlNode node) {
		// 目次解析を行う
		if (tocResult.tocKind == 0) {
			// ただちに要らない.
		} else if (tocResult.tocKind == 1) {
			// NCX needs no work here, while nav end tags update depths and mode.
			processNav(node);
		}

		// Pops one entry per call, matching the pushes made in accept. An empty stack is left as
		// is.
		if (pathStack.size() > 0) pathStack.remove(pathStack.size() - 1);
		return true;
	}

	/**
	 * 検査例外を宣言せずにそのまま投げる
	 */
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		// Same cast trick as in parseToc's catch, so checked exceptions pass through undeclared.
		throw (T) thrown;
	}
}
