package jp.co.dalvozo.epub;

/**
 * Checks that can be applied to {@link XmlNode}s.
 */
interface GlyphFilter {

	public void reset();

	public boolean canMerge(XmlNode node);

	public boolean isEmpty();

	public boolean canSplit(XmlNode node);

	public boolean contains(XmlNode glyphNode);

	public boolean accept(XmlNode node);
}
