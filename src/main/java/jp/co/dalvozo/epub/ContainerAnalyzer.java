/*
 * Finds the package document path listed in META-INF/container.xml. analyze reads the file through
 * the importer's library and feeds it to an XmlEventParser that calls back into this object. On
 * each element start, accept pushes the element onto chkList, and on each element end, canSplit
 * pops it, so chkList always mirrors the open elements from container down. The first rootfile
 * under rootfiles with the OPF media type has its path stored in result. analyze checks for an
 * abort before reading, after reading and after parsing, and returns null when one is found.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import jp.co.dalvozo.epub.EPUBError.DETAIL_ERROR_CODE;
import jp.co.dalvozo.epub.EPUBError.ERROR_CODE;

// container.xmlファイル解析用コールバック
class ContainerAnalyzer implements GlyphFilter {
	//解析結果
	private List chkList;
	/**
	 * Its value stays null until a matching rootfile is seen; analyze treats null as "no valid
	 * rootfile" and throws.
	 */
	private StringHolder result;

	// メンバ変数
	private final EpubImporter epubConvert;

	/**
	 * コンストラクタ
	 * 
	 * @param capi 変換中のEPUB
	 */
	public ContainerAnalyzer(EpubImporter capi) {
		this.epubConvert = capi;

		// Must run before any callback, since accept and canSplit use chkList without a null
		// check.
		initialize();
	}

	// 初期化
	private void initialize() {
		this.chkList = Collections
				.synchronizedList(new ArrayList());
		this.result = new StringHolder();
	}

	@Override
	public void reset() {
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#accept(XmlNode)
	 */
	@Override
	public boolean accept(XmlNode currentNode) {

		// タグ名の取得
		String chkName = currentNode.getNodeName();
		if (chkName.equalsIgnoreCase("container")) {
			// The container element resets the stack so that it becomes the bottom entry.
			chkList.clear();
		} else {
			if (chkList.size() <= 0) {
				// Elements before the container element are neither examined nor pushed.
				return true;
			}
			// 親タグの取得
			XmlNode parent = (XmlNode)CommonUtils.getFromEnd(chkList, 1);
			if (parent.getNodeName().equalsIgnoreCase("rootfiles") && chkName.equalsIgnoreCase("rootfile")) {
				String path = currentNode.getAttribute("full-path");
				path = FileUtils.urlDecode(path);

				String type = currentNode.getAttribute("media-type");
				// A rootfile with a missing or different media-type is skipped and the search
				// continues, so the first OPF-typed rootfile wins.
				if(type != null && type.equalsIgnoreCase("application/oebps-package+xml")) {
					result.value = path;
					// The element is not pushed here, and false is reported to the parser for this
					// node.
					return false;
				}
			}
		}
		// Pushed so that its children see it as their parent; canSplit removes it at the element
		// end.
		chkList.add(currentNode);
		
		return true;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return true;
	}

	/**
	 * ヒットルールの確認チェック
	 * @param currentNode XmlNode
	 * @return boolean 常にtrue
	 */
	@Override
	public boolean contains(XmlNode currentNode) {
		return true;
	}

	/**
	 * EPUB解析実行
	 * @return StringHolder コンテンツパス
	 * @throws Exception 変換時例外
	 */
	public StringHolder analyze() throws Exception{

		// An abort returns null rather than throwing, so callers must treat null as "stopped".
		if (epubConvert.isAborted()) {
			return null;
		}

		// container.xml読込
		String path = EpubImporter.resolveHref(".", "META-INF/container.xml");
		String xml = FileUtils.readText(epubConvert.getLibrary(), path, "UTF-8");
		// A null from readText is reported as a read error on the container file.
		if(xml == null) {
			throw new Exception(ErrorMessageBuilder.describe(ERROR_CODE.CONTAINER_FILE_ERROR, 
					DETAIL_ERROR_CODE.FILE_READ_ERROR, "META-INF/container.xml"));
		}

		if (epubConvert.isAborted()) {
			return null;
		}

		//container.xml解析
		XmlEventParser xmlParser = new XmlEventParser(this);
		xmlParser.parse(xml, "UTF-8");

		// 変換停止要求の確認
		if (epubConvert.isAborted()) {
			return null;
		}

		// 解析内容チェック
		if(result.value == null) {
			throw new Exception(ErrorMessageBuilder.describe(ERROR_CODE.CONTAINER_FILE_ERROR, 
					DETAIL_ERROR_CODE.MISSING_VALID_ROOTFILE_ELEMENT, "META-INF/container.xml"));
		}

		return result;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#canMerge(XmlNode)
	 */
	@Override
	public boolean canMerge(XmlNode currentNode) {
		return true;
	}

	@Override
	public boolean canSplit(XmlNode currentNode) {

		// 要素の管理リストから削除
		if(chkList.size() > 0){
			// The size guard keeps end tags of untracked elements, such as those before container,
			// from failing on an empty list.
			chkList.remove(chkList.size() -1);
		}

		return true;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return CommonUtils.newBuilderOf("EPUBContainerAnalyzer [epubConvert=").append(epubConvert)
	      .append(", chkList=").append(chkList)
	      .append(", result=").append(result)
	      .append("]").toString();
	}
}
