/*
 * Bridges XML parse events for a SMIL file to SmilImporter. At each element start it rewrites
 * links through the owning writer, gives audio sources generated file names, and dispatches the
 * element name and attributes with symbol 1. At each element end it dispatches with symbol 0. Both
 * report true only when dispatch returns 1.
 */
package jp.co.dalvozo.epub;

import java.util.Locale;
import jp.co.dalvozo.mccimportepub.StringPair;

// SMIL解析用コンテンツハンドラ
class SmilHandler implements GlyphFilter {

    final SmilImporter analyzer;

	/**
	 * コンストラクタ
	 * @param convert 解析実施オブジェクト
	 */
	SmilHandler(SmilImporter convert) {
	    this.analyzer = convert;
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

		// 対象ファイルパスの相対パスからのリンク変換
		try {
		    // Link-rewrite failures are swallowed so that one bad reference does not stop the SMIL
		    // parse.
		    analyzer.owner.rewriteLinks(currentNode);
		} catch (Exception e) {
		}

		boolean result = false;

		// 要素がaudioの場合は属性を書き換え
		String tagName = currentNode.getNodeName();
		if (tagName != null) {
			if (tagName.equalsIgnoreCase("audio")) {
				String path = currentNode.getAttribute("src");
				if (path != null) {
					// Each distinct src gets one name that is reused on repeats. New names are
					// numbered from the map size, so the first gets 000001.dat and the second
					// 000002.dat.
					String audioPath = (String)analyzer.audioNames.get(path);
					if (audioPath == null) {
						int count = analyzer.audioNames.size();
						audioPath = String.format(Locale.ENGLISH, "%06d.dat", count + 1);
						analyzer.audioNames.put(path, audioPath);
					}
					currentNode.setAttribute("src", audioPath);
				}
			}
		}

		// Built after the rewrites, so dispatch sees the new links and the generated audio name.
		StringPair[] values = EpubBookWriter.buildAttributes(currentNode, null);
		int ret = analyzer.dispatch(currentNode.getNodeName(), values, 1);
		if (ret == 1)
			result = true;

		return result;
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
		return true;
	}

	/* (非 Javadoc)
	 * @see GlyphFilter#canSplit(XmlNode)
	 */
	@Override
	public boolean canSplit(XmlNode currentNode) {
		StringPair[] values = EpubBookWriter.buildAttributes(currentNode, null);
		int ret = analyzer.dispatch(currentNode.getNodeName(), values, 0);
		return ret == 1;
	}
}
