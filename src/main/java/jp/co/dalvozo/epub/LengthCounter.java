/*
 * A GlyphFilter that accepts, contains and can split every node. Its only effect is summing the
 * lengths of node values passed to canMerge. PageRangeTracker uses it to count a segment's
 * characters; the tracker passed to the constructor is not kept.
 */
package jp.co.dalvozo.epub;

class LengthCounter implements GlyphFilter
{
	private long totalLength = 0;

	LengthCounter(PageRangeTracker tracker)
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean accept(XmlNode node)
	{
		return true;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public boolean contains(XmlNode node)
	{
		return true;
	}

	public long getTotalLength()
	{
		return totalLength;
	}

	@Override
	public boolean canMerge(XmlNode node)
	{
		String nodeValue = node.getNodeValue();
		if (nodeValue != null)
			totalLength += nodeValue.length();
		return true;
	}

	@Override
	public boolean canSplit(XmlNode node)
	{
		return true;
	}
}
