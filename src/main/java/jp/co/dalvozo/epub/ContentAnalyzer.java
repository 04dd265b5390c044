/*
 * Parses the OPF package document into an OpfPackage with metadata text, manifest items indexed by
 * id and by path, spine itemrefs and the navigation document href. The parser calls accept on each
 * element start, canMerge on nodes whose text parseMetadata reads, and canSplit on each element
 * end. chkList is a stack of the open elements from package downward, and it is used to route each
 * node to parseMetadata, parseManifest or parseSpine. analyze sets the OPF name before parsing and
 * then checks that metadata, manifest items, a toc href and spine items all exist, throwing on the
 * first one that is missing.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import jp.co.dalvozo.epub.EPUBError.DETAIL_ERROR_CODE;
import jp.co.dalvozo.epub.EPUBError.ERROR_CODE;
import jp.co.dalvozo.mcbook.source.ResourceSource;
import jp.co.dalvozo.mcbook.source.AppUtils;

// OPFファイル解析用コンテンツハンドラ
class ContentAnalyzer implements GlyphFilter {
	// 解析結果
	private List chkList;

	/**
	 * Shared by all callbacks and returned by analyze. Its sections start as null so that analyze
	 * can tell which sections were never seen.
	 */
	private OpfPackage result;

	// メンバ変数
	private final EpubImporter epubConvert;
	/**
	 * Never null after construction; a non-null getScale() turns on the per-item file size lookup.
	 */
	private final ImportOptions options;

	/**
	 * コンストラクタ
	 * 
	 * @param capi 変換中のEPUB
	 * @param options インポートオプション
	 */
	public ContentAnalyzer(EpubImporter capi, ImportOptions options) {
		this.epubConvert = capi;
		
		if (options != null) {
			this.options = options;
		} else {
			// A null argument is replaced by default options, so later calls such as
			// options.getScale() need no null check.
			this.options = new ImportOptions();
		}

		initialize();
	}

	// 初期化
	private void initialize() {
		this.result = new OpfPackage();
		this.chkList = Collections.synchronizedList(new ArrayList());

		// Set to null explicitly because analyze's validation treats null as "element absent".
		this.result.metadata = null;
		this.result.manifest = null;
		this.result.spine = null;
	}

	/**
	 * manifest要素の解析実行
	 * @param currentNode XmlNode
	 */
	private void parseManifest(final XmlNode currentNode) {
		String name = currentNode.getNodeName();
		// 要素ノード
		if (currentNode.getNodeType() == 2) {
			if (name.equalsIgnoreCase("manifest")) {

				// accept only calls parseManifest for an item when its parent is manifest, so this
				// object exists before any item is stored in it.
				result.manifest = new Manifest();

			} else if (name.equalsIgnoreCase("item")) {

				ManifestItem mitem = new ManifestItem();

				mitem.id = currentNode.getAttribute("id");
				mitem.href = currentNode.getAttribute("href");
				// The href is decoded and then resolved against result.name, the OPF path, which
				// is why analyze must set the name before parsing.
				mitem.href = FileUtils.urlDecode(mitem.href);
				// Items with a missing or empty href are dropped completely, including from the id
				// index.
				if(mitem.href != null && mitem.href.length() > 0) {
					mitem.href = EpubImporter.resolveHref(result.name, mitem.href);
					mitem.mediaType = currentNode.getAttribute("media-type");
					mitem.fallback = currentNode.getAttribute("fallback");
					mitem.properties = currentNode.getAttribute("properties");
					mitem.mediaOverlay = currentNode.getAttribute("media-overlay");

					// ファイルサイズを取得する
					if (options.getScale() != null) {
						ResourceSource prov = epubConvert.getLibrary();
						InputStream is = null;
						try {
							// ファイルサイズを取得する
							int[] filesize = {-1};
							is = prov.openStream(mitem.href, filesize);
							if (filesize[0] > 0) {
								mitem.fileSize = filesize[0];
							}
						} finally {
							if (is != null) {
								try { is.close(); } catch (IOException e) {}
							}
							// Runs even when openStream throws. Close errors are ignored, but an
							// exception from openStream itself propagates out of the parse.
							prov.disconnect();
						}
					}
					// Items without an id go into neither map; the path index is filled only for
					// items that also have an id.
					if (mitem.id != null && mitem.id.length() > 0) {
						result.manifest.itemsById.put(mitem.id, mitem);
						if (mitem.href != null && mitem.href.length() > 0) {
							result.manifest.itemsByPath.put(mitem.href, mitem);
						}

					}

					// HTML5のtocはnavドキュメント
					if(mitem.properties != null && mitem.properties.matches("(?is)(.*\\s)?nav(\\s.*)?")) {
						result.manifest.count = 1;	// EPUB3
						result.manifest.tocId = mitem.href;
					}
				}
			}
		}
	}

	/**
	 * metadata要素の解析実行
	 * @param currentNode XmlNode
	 */
	private void parseMetadata(final XmlNode currentNode) {
		String name = currentNode.getNodeName();
		// The initial empty string is only a placeholder; text nodes reassign it, and a null value
		// returns early.
		String value = "";

		// 要素ノード
		if (currentNode.getNodeType() == 2) {

			if (name.equalsIgnoreCase("metadata")) {
				// Every other metadata branch writes into result.metadata and relies on this
				// object existing first.
				result.metadata = new Metadata();
			} else if (name.equalsIgnoreCase("title")
					|| name.equalsIgnoreCase("creator")
					|| name.equalsIgnoreCase("publisher")) {

			} else if (name.equalsIgnoreCase("description")) {
				// The flag is set and the version reset to "" at the start tag, so the
				// description's text is combined into a fresh value.
				String id = currentNode.getAttribute("id");
				if (id != null) {
					// EPUB3コンテンツ用
					if (id.equalsIgnoreCase("ebpaj-guide")) {
						result.metadata.ebpajCompatible = true;
						result.metadata.ebpajGuideVersion = "";
					}
				}
			} else if (name.equalsIgnoreCase("meta")) {
				String attr = currentNode.getAttribute("property");
				if (attr != null) {
					// EPUB3コンテンツ用
					if (attr.equalsIgnoreCase("ebpaj:guide-version")) {
						result.metadata.ebpajCompatible = true;
						result.metadata.ebpajGuideVersion = "";
					}
				}
				attr = currentNode.getAttribute("name");
				if (attr != null && attr.equalsIgnoreCase("MCBookMaker")) {
					// Only the name attribute is checked here, and it is checked even when a
					// property attribute was present.
					result.metadata.mcbookCompatible = true;
				}
			} else if (name.equalsIgnoreCase("link")) {
				String attr = currentNode.getAttribute("rel");
				if (attr != null) {
					// 組み方ガイド解析ライブラリ呼び出し用ファイルパスを取得する
					if (attr.equalsIgnoreCase("mcbook:compositionsetting")) {
						// Stored as written; unlike manifest hrefs, it is neither decoded nor
						// resolved against the OPF path.
						result.metadata.compositionSetting = currentNode.getAttribute("href");
					}
				}
			}
		// テキストを持つノード
		} else if (currentNode.getNodeType() == 4 ||
				currentNode.getNodeType() == 6 ||
				currentNode.getNodeType() == 5) {

			value = currentNode.getNodeValue();
			if (value == null) return;
			// Line breaks are removed before the text is combined, so wrapped text becomes one
			// run.
			value = AppUtils.removeLineBreaks(value);

			// Only text at depth exactly three (package, metadata, child) is used. Text inside a
			// nested element such as a span in a title is ignored.
			if (chkList.size() == 3) {
				XmlNode currentPath = (XmlNode)chkList.get(1);
				XmlNode parentPath = (XmlNode)chkList.get(2);
				if (currentPath.getNodeName().equalsIgnoreCase("metadata")) {
					if (parentPath.getNodeName().equalsIgnoreCase("title")) {
						// The title text goes into both contentName and title; each chunk is
						// combined with the value built so far.
						result.metadata.contentName = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.contentName, value);
						result.metadata.title = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.title, value);
					} else if (parentPath.getNodeName().equalsIgnoreCase("creator")) {
						result.metadata.creator = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.creator, value);
					} else if (parentPath.getNodeName().equalsIgnoreCase("publisher")) {
						result.metadata.publisher = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.publisher, value);
					} else if (parentPath.getNodeName().equalsIgnoreCase("description")) {
						String id = parentPath.getAttribute("id");
						if (id == null) return;

						if (id.equalsIgnoreCase("ebpaj-guide")) {
							result.metadata.ebpajGuideVersion = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.ebpajGuideVersion, value);
						}
					} else if (parentPath.getNodeName().equalsIgnoreCase("language")) {
						// The first non-empty language wins, whether it came from a language
						// element or from a dcterms:language meta.
						if (result.metadata.language == null || result.metadata.language.length() == 0) {
							result.metadata.language = value;
						}
					} else if (parentPath.getNodeName().equalsIgnoreCase("identifier")) {
						String id = parentPath.getAttribute("id");
						// Only the identifier whose id equals the package's unique-identifier,
						// kept in contentDir, is used.
						if (id != null && result.contentDir != null && id.equalsIgnoreCase(result.contentDir)) {
							result.metadata.uniqueIdentifier = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.uniqueIdentifier, value);
						}
					} else if (parentPath.getNodeName().equalsIgnoreCase("meta")) {
						String attr = parentPath.getAttribute("property");
						if (attr == null) return;

						if (attr.equalsIgnoreCase("dcterms:language")) {
							// EPUB3コンテンツ用
							if (result.metadata.language == null || result.metadata.language.length() == 0) {
								result.metadata.language = value;
							}
						} else if (attr.equalsIgnoreCase("dcterms:modified")) {
							// EPUB3コンテンツ用
							result.metadata.modified = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.modified, value);
						} else if (attr.equalsIgnoreCase("ebpaj:guide-version")) {
							// EPUB3コンテンツ用
							result.metadata.ebpajGuideVersion = CommonUtils.appendTwoAndBuild(new StringBuilder(), result.metadata.ebpajGuideVersion, value);
						}
					}
				}
			}
		}
	}

	/**
	 * spine要素の解析実行
	 * @param currentNode XmlNode
	 */
	private void parseSpine(final XmlNode currentNode) {
		String name = currentNode.getNodeName();
		// 要素ノード
		if (currentNode.getNodeType() == 2) {
			if (name.equalsIgnoreCase("spine")) {

				// This reads result.manifest, so the manifest element must have been parsed before
				// spine.
				result.spine = new Spine();

				// The spine toc attribute is consulted only when no nav item was found. If it
				// names a manifest item with an href, that href becomes tocId and count is set to
				// 0.
				if (result.manifest.count != 1) {	// EPUB3以外
					String linear = currentNode.getAttribute("toc");
					if (linear != null && linear.length() > 0) {
						result.spine.id = linear;
						ManifestItem item = (ManifestItem)result.manifest.itemsById.get(linear);
						if (item != null && item.href != null && item.href.length() > 0) {
							result.manifest.count = 0;                      	// EPUB2
							result.manifest.tocId = item.href;
						}
					}
				}

				String direction = currentNode.getAttribute("page-progression-direction");
				if (direction != null && direction.length() > 0) {
					// Only "ltr" and "rtl" change pageCount; any other value leaves the Spine
					// default.
					if (direction.equalsIgnoreCase("ltr")) {
						result.spine.pageCount = 1;	// 左開き
					} else if (direction.equalsIgnoreCase("rtl")) {
						result.spine.pageCount = 2;	// 右開き
					}
				}

			} else if (name.equalsIgnoreCase("itemref")) {

				SpineItem sitem = new SpineItem();

				String idRef = currentNode.getAttribute("idref");
				if (idRef != null) {
					sitem.idref = idRef;
				}

				String linear = currentNode.getAttribute("linear");
				if (linear != null) {
					// "yes" maps to 1 and "no" maps to 2; a missing or other value leaves start at
					// its default.
					if (linear.equalsIgnoreCase("yes")) {
						sitem.start = 1;
					} else if (linear.equalsIgnoreCase("no")) {
						sitem.start = 2;
					}
				}

				// EPUB3コンテンツ用
				String prop = currentNode.getAttribute("properties");
				if (prop != null) {
					// The split is on single whitespace characters, so runs of spaces give empty
					// tokens that match nothing. If several spread tokens appear, the last one
					// sets end.
					String[] encprops = prop.split("\\t|\\r|\\n| ");
					for (int i = 0; i < encprops.length; i++) {
						if (encprops[i].equalsIgnoreCase("page-spread-left")) {
							sitem.end = 1;
						} else if (encprops[i].equalsIgnoreCase("page-spread-right")) {
							sitem.end = 2;
						} else if (encprops[i].equalsIgnoreCase("rendition:page-spread-center")) {
							sitem.end = 3;
						}
					}
				}

				// Itemrefs without idref are dropped; the idref is not checked against the
				// manifest here.
				if (sitem.idref != null) {
					result.spine.items.add(sitem);
				}
			}
		}
	}

	/**
	 * EPUB解析実行
	 * @param contentPath コンテンツパス
	 * @param opfName OPFパス
	 * @return OpfPackage 結果
	 * @throws Exception 変換時例外
	 */
	public OpfPackage analyze(final String contentPath, final String opfName) throws Exception {

		if (epubConvert.isAborted()) {
			return null;
		}

		// Set before parsing because parseManifest resolves every item href against this path.
		result.name = opfName;

		// OPF解析
		String path = EpubImporter.resolveHref(".", opfName);
		String xml = FileUtils.readText(epubConvert.getLibrary(), path, "UTF-8");
		// A null from readText is reported as a read error for this OPF file.
		if(xml == null) {
			throw new Exception(ErrorMessageBuilder.describe(ERROR_CODE.OPF_FILE_ERROR, 
					DETAIL_ERROR_CODE.FILE_READ_ERROR, opfName));
		}

		// 変換停止要求の確認
		if (epubConvert.isAborted()) {
			return null;
		}

		//OPF解析
		XmlEventParser xmlParser = new XmlEventParser(this);
		xmlParser.parse(xml, "UTF-8");

		// 変換停止要求の確認
		if (epubConvert.isAborted()) {
			return null;
		}

		// 解析内容チェック
		if(result.metadata == null) {
			throw new Exception(ErrorMessageBuilder.describe(
					ERROR_CODE.OPF_FILE_ERROR, 
					DETAIL_ERROR_CODE.MISSING_METADATA_ELEMENT, opfName));
		} else if(result.manifest == null ||
				result.manifest.itemsById == null ||
				result.manifest.itemsById.size() == 0) {
			throw new Exception(ErrorMessageBuilder.describe(
					ERROR_CODE.OPF_FILE_ERROR, 
					DETAIL_ERROR_CODE.MISSING_MANIFEST_ITEM_ELEMENT, opfName));
		} else if(result.manifest.tocId == null) {
			throw new Exception(ErrorMessageBuilder.describe(
					ERROR_CODE.OPF_FILE_ERROR, 
					DETAIL_ERROR_CODE.MISSING_MANIFEST_NAV_ITEM_ELEMENT, opfName));
		} else if(result.spine == null ||
				result.spine.items == null ||
				result.spine.items.size() == 0) {
			throw new Exception(ErrorMessageBuilder.describe(
					ERROR_CODE.OPF_FILE_ERROR, 
					DETAIL_ERROR_CODE.MISSING_SPINE_ITEMREF_ELEMENT, opfName));
		}

		return result;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#reset()
	 */
	@Override
	public void reset() {
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#accept(XmlNode)
	 */
	@Override
	public boolean accept(final XmlNode currentNode) {


		// タグ名の取得
		String name = currentNode.getNodeName();

		if (name.equalsIgnoreCase("package")) {
			// The package element resets the stack and becomes entry 0, so the metadata, manifest
			// and spine elements sit at index 1.
			chkList.clear();
			chkList.add(currentNode);

			// unique-identifier属性から取得
			String internalName = currentNode.getAttribute("unique-identifier");
			if (internalName != null) {
				// Kept in contentDir and compared later against identifier ids; package is the
				// root, so it is set before any identifier text arrives.
				result.contentDir = internalName;
			}
		} else if (chkList.size() > 0) {

			// 親タグの取得
			XmlNode parent = (XmlNode)CommonUtils.getFromEnd(chkList, 1);

			// Sections start only when they are direct children of package. Below them, metadata
			// passes every child on, while manifest and spine accept only item and itemref.
			if (parent.getNodeName().equalsIgnoreCase("package")) {
				if (name.equalsIgnoreCase("metadata")) {
					parseMetadata(currentNode);
				} else if (name.equalsIgnoreCase("manifest")) {
					parseManifest(currentNode);
				} else if (name.equalsIgnoreCase("spine")) {
					parseSpine(currentNode);
				}
			} else if (parent.getNodeName().equalsIgnoreCase("metadata")) {
				parseMetadata(currentNode);
			} else if (parent.getNodeName().equalsIgnoreCase("manifest")) {
				if (name.equalsIgnoreCase("item")) {
					parseManifest(currentNode);
				}
			} else if (parent.getNodeName().equalsIgnoreCase("spine")) {
				if (name.equalsIgnoreCase("itemref")) {
					parseSpine(currentNode);
				}
			}

			// Every element under package is pushed, even unparsed ones, so that the stack depth
			// stays in step with the pops in canSplit.
			chkList.add(currentNode);
		}

		return true;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return true;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#contains(XmlNode)
	 */
	@Override
	public boolean contains(XmlNode currentNode) {
		return true;
	}
	
	/* (非 Javadoc)
	 * @see GlyphFilter#canMerge(XmlNode)
	 */
	@Override
	public boolean canMerge(XmlNode currentNode) {
		// Index 1 holds the child of package, so this forwards nodes anywhere under metadata;
		// parseMetadata then keeps only depth-three text.
		if (chkList.size() >= 2) {
			XmlNode parent = (XmlNode)chkList.get(1);
			if (parent.getNodeName().equalsIgnoreCase("metadata")) {
				parseMetadata(currentNode);
			}
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#canSplit(XmlNode)
	 */
	@Override
	public boolean canSplit(XmlNode currentNode) {
		// 要素の管理リストから削除
		if (chkList.size() > 0) {
			// Pops the element that the matching start tag pushed; the guard covers end tags seen
			// before package.
			chkList.remove(chkList.size() -1);
		}

		return true;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return CommonUtils.newBuilderOf("EPUBContentAnalyzer [epubConvert=").append(epubConvert)
	      .append(", options=").append(options)
	      .append(", chkList=").append(chkList)
	      .append(", result=").append(result)
	      .append("]").toString();
	}
}
