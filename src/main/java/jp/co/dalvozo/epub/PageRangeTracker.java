/*
 * Locates a page start inside a file read in segments and blanks the content after it. The start
 * is a percentage position (ratio) or the point where an anchor id is matched. Callers construct
 * the tracker, call addSegment before parsing each segment, and feed parse events through onText,
 * onEvent, onStartTag and onEndTag; matchTargetId is called as anchors are met. Once the estimated
 * character is passed at a line break, text is nulled and new tags are dropped until their
 * matching end tags have been consumed.
 */
package jp.co.dalvozo.epub;

import jp.co.dalvozo.mccimportepub.CharacterFlags;
import app.util.CommonUtils;
import java.util.ArrayList;

class PageRangeTracker
{
	private long totalLength = 0;
	private float ratio = 0.0f;
	private String targetId = null;
	private Long targetOffset = null;
	private long segmentLength = 0;
	private long segmentCharCount = 0;
	private long accumulatedOffset = 0;
	private Long estimatedPosition = null;
	private long readCharCount = 0;
	private boolean skipping = false;
	private ArrayList openTags = new ArrayList();

	/**
	 * totalLength ...... ファイルの文字数
	 * ratio ............ ファイルの開始位置の割合 (%)
	 * targetId ......... ページ開始のアンカーID
	 */
	public PageRangeTracker(long totalLength, float ratio, String targetId)
	{
		this.totalLength = totalLength;
		this.ratio = ratio;
		this.targetId = targetId;

		// With no anchor id, the target is fixed at once from ratio, starting at offset 0.
		if (targetId == null) {
			computeTarget();
			updateEstimate();
		}
	}

	/**
	 * Converts the current reading point to length units: the start of the segment plus the read
	 * share of its length. For example, with accumulatedOffset 3000, segmentLength 1000, 50 of 200
	 * characters read, the offset is 2000 + 1000*50/200 = 2250. CommonUtils.scaleMultiply then
	 * derives the target from the remaining length, ratio over 100, and this offset.
	 */
	private void computeTarget()
	{
		long offset = accumulatedOffset - segmentLength;
		if (segmentCharCount != 0)
			offset += (segmentLength * readCharCount) / segmentCharCount;
		targetOffset = (long) CommonUtils.scaleMultiply(totalLength - offset, ratio, 100.0f, (float) offset);
	}

	/**
	 * Sets an estimate only when the current segment extends past the target, by mapping the
	 * target's position in the segment to a character index. For example, target 2250 with segment
	 * 2000–3000 and 200 characters gives progress 0.25 and estimate 50. In any later segment,
	 * localOffset is negative, so the estimate is below zero and reachedTarget is true at once.
	 */
	private void updateEstimate()
	{
		if (segmentLength > 0 && segmentCharCount > 0 && targetOffset != null && accumulatedOffset > targetOffset) {
			long localOffset = targetOffset - (accumulatedOffset - segmentLength);
			float progress = (float) localOffset / (float) segmentLength;
			estimatedPosition = (long) (progress * segmentCharCount);
		}
	}

	private boolean reachedTarget()
	{
		// The check is strict, so skipping starts only after more than estimatedPosition
		// characters have been read.
		return estimatedPosition != null && readCharCount > estimatedPosition;
	}

	/**
	 * This must run before the segment's events, because it resets readCharCount and moves
	 * accumulatedOffset to the segment's end. Parse failures are swallowed, so the count covers
	 * only the text seen before the failure.
	 */
	public void addSegment(long length, String segmentText)
	{
		segmentLength = length;

		// String オブジェクトから抽出される文字数を計算する
		LengthCounter counter = new LengthCounter(this);

		XmlEventParser parser = new XmlEventParser(counter);

		try {
			parser.parse(segmentText, "UTF-8");
		} catch (Exception e) {
			// do nothing
		}

		segmentCharCount = counter.getTotalLength();
		readCharCount = 0;
		accumulatedOffset += length;

		updateEstimate();
	}

	/**
	 * Acts only in anchor mode and only before the target is fixed, so the first match wins. The
	 * id is fileName, or fileName_anchorId (for example ch1.xhtml_p5), compared without regard to
	 * case.
	 */
	public void matchTargetId(String fileName, String anchorId)
	{
		if (targetId == null || targetOffset != null)
			return;

		String fileId = anchorId != null ?
			String.format("%s_%s", fileName, anchorId) :
			fileName;
		if (targetId.equalsIgnoreCase(fileId)) {
			computeTarget();
			updateEstimate();
		}
	}

	public void onText(XmlNode node)
	{
		String nodeValue = node.getNodeValue();
		if (nodeValue != null)
			readCharCount += nodeValue.length();
		if (skipping)
			node.setNodeValue(null);
	}

	/**
	 * Skipping begins at the first line break after the target, so the cut falls on a line
	 * boundary; once set, it is never cleared.
	 */
	public void onEvent(CharacterFlags flags)
	{
		if (!skipping && reachedTarget() && flags.isLineBreak())
			skipping = true;
	}

	/**
	 * While skipping, each started tag is dropped and its name pushed so that its end tag can be
	 * dropped too.
	 */
	public boolean onStartTag(XmlNode node)
	{
		boolean keep = !skipping;
		if (skipping) {
			String nodeName = node.getNodeName();
			if (nodeName != null)
				openTags.add(nodeName);
		}
		return keep;
	}

	/**
	 * End tags are dropped only while names opened during skipping remain. With the stack empty,
	 * the method returns true, so end tags for elements opened before the cut are kept. A name
	 * mismatch still drops the tag but leaves the stack unchanged.
	 */
	public boolean onEndTag(XmlNode node)
	{
		if (skipping) {
			String nodeName = node.getNodeName();
			int size = openTags.size();
			if (size > 0) {
				int lastIndex = size - 1;
				if (nodeName != null && nodeName.equalsIgnoreCase((String) openTags.get(lastIndex)))
					openTags.remove(lastIndex);
				return false;
			}
		}
		return true;
	}

	public boolean hasEstimate()
	{
		return estimatedPosition != null;
	}
}
