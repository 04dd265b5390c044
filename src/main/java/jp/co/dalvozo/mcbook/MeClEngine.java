/*
 * Wraps one MeCL engine for an open book. Engine exceptions become integer status codes, null
 * results or printed stack traces, and most engine calls are serialized on this object's monitor.
 * Nothing works until open has created the engine. Many methods check isOpen and return a default
 * without an engine, while others call the engine directly and so require a successful open.
 * Alt-text results are cached per instance under their own lock. Sentence-range searches record
 * found sentence ends in a sorted list that later searches start from. release drops the engine so
 * isOpen turns false.
 */
package jp.co.dalvozo.mcbook;

import android.content.res.Resources;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.Bookform;
import jp.co.dalvozo.mecl.MeCL;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.UnsupportedVersionException;
import jp.co.dalvozo.mecl.ViewerInfo;

public class MeClEngine {

	/**
	 * Size and layout mode given to open, kept so initializeDoc can lay out the document with the
	 * same values.
	 */
	private int displayWidth;
	private int displayHeight;
	private int layoutMode;

	private MeCL engine;
	private ViewerInfo viewerInfo;
	/**
	 * Filled by the first findAllAlttext call that gets a non-null array and reused afterwards. It
	 * is guarded by alttextLock rather than this.
	 */
	private MeCL.FindAlttextResult[] alttextResults = null;
	private final Object alttextLock = new Object();
	/**
	 * Text numbers where a sentence-end search hit was found. findSentenceRange reads them through
	 * floorBreakPosition and adds to them through addBreakPosition.
	 */
	private ArrayList<Integer> breakPositions = new ArrayList<>();

	public static int decodeStream(InputStream in, OutputStream out) {
		return MeCL.decodeMcryptStreamToStream(in, out);
	}

	public static void finalizeClass() {
		MeCL.finalizeClass();
	}

	public static void setResources(Resources resources) {
		MeCL.setResources(resources);
	}

	/**
	 * Returns the last recorded position not greater than textNo, or 0 when there is none,
	 * stopping at the first larger entry. For example, breaks {10, 40} with textNo 25 give 10, and
	 * textNo 5 gives 0.
	 */
	private int floorBreakPosition(int textNo) {
		int position = 0;

		for (Integer pos : breakPositions) {
			if (pos.intValue() > textNo) break;

			position = pos.intValue();
		}

		return position;
	}

	/**
	 * Skips values already present, ending the scan at the first larger entry. New values are
	 * appended and the list is re-sorted with IntegerAscendingComparator, because
	 * floorBreakPosition's early exit depends on that order.
	 */
	private void addBreakPosition(int textNo) {
		for (Integer pos : breakPositions) {
			if (pos.intValue() == textNo) return;
			if (pos.intValue() > textNo) break;
		}

		breakPositions.add(textNo);
		Collections.sort(breakPositions, new IntegerAscendingComparator(this));
	}

	/**
	 * Returns null when no engine is open or when the engine throws IllegalStateException. This
	 * method takes no lock.
	 */
	private String getTextRange(int spos, int epos, boolean includeRuby) {
		if (!isOpen()) return null;

		String range = null;

		try {
			range = engine.getTextRangeStr(spos, epos, includeRuby);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return range;
	}

	/**
	 * Replaces pos with the start and end of the Japanese-locale word containing index pos[0],
	 * leaving pos unchanged if no segment contains it. With boundaries 0, 3, 5 and pos[0] = 4, the
	 * loop passes [0,3) and sets pos to {3, 5}.
	 */
	public static void findWordBounds(String targetString, int[] pos) {

		BreakIterator iterator = BreakIterator.getWordInstance(Locale.JAPANESE);

		iterator.setText(targetString);
		int wordBegin = 0;
		int wordEnd = 0;
		while ((wordEnd = iterator.next()) != BreakIterator.DONE) {
			if (pos[0] >= wordBegin && pos[0] < wordEnd) {
				pos[0] = wordBegin;
				pos[1] = wordEnd;
				return;
			}
			wordBegin = wordEnd;
		}

		return;
	}

	public MeClEngine() {
	}

	public void updateDisplaySize(int width, int height) {
		if (!isOpen()) return;

		synchronized (this) {

			try {
				engine.updateDisplaySize(width, height);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports true when no engine is open.
	 */
	public boolean isMihiraki() {
		if (!isOpen()) return true;

		synchronized (this) {
			return engine.isMihiraki();
		}
	}

	/**
	 * Returns 0 on success, 3 for a rejected key, 2 for an I/O failure and 4 for an unsupported
	 * version. An empty accessKey is passed as null. Size and layout mode are stored before
	 * construction, so they stay set even when opening fails.
	 */
	public int open(String contentsPath, int width, int height, int layoutMode, String accessKey) {

		displayWidth = width;
		displayHeight = height;
		this.layoutMode = layoutMode;

		try {
			String key = accessKey;
			if (accessKey != null && accessKey.length() == 0) {
				key = null;
			}

			engine = new MeCL(contentsPath, null, width, height, layoutMode, key);
		}
		catch (InvalidKeyException e) {
			return 3;
		}
		catch (IOException e) {
			return 2;
		}
		catch (UnsupportedVersionException e) {
			return 4;
		}

		// These calls run only after engine is assigned, since both return early while isOpen is
		// false.
		updateDisplaySize(width, height);
		setPlatformMedia(0);

		return 0;
	}

	/**
	 * Returns 1 when the file is missing or the engine is in the wrong state, and 0 otherwise,
	 * including when nothing is open.
	 */
	public int setDataSource(String contentUriString, int layerId, int layerOrder) {
		if (!isOpen()) return 0;

		synchronized (this) {
			try {
				engine.setDataSource(contentUriString, layerId, layerOrder);
			}
			catch (FileNotFoundException e) {
				return 1;
			}
			catch (IllegalStateException e) {
				return 1;
			}
		}

		return 0;
	}

	public void setViewerType(int platform) { if (!isOpen()) return;
		synchronized (this) {
			engine.setViewerType(platform);
		}
	}

	/**
	 * Requires an open engine: there is no isOpen check and no lock here.
	 */
	public Bookform loadBookform() {
		int[] bookformData = engine.loadMccBookform();
		return new Bookform(bookformData);
	}

	public void updateBookform(Bookform bookform) {
		if (!isOpen()) return;

		synchronized (this) {
			try {
				engine.updateBookform(bookform);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void setContentFileManager(MeCL.IContentFileManager manager) {
		synchronized (this) {
			engine.setContentFileManager(manager);
		}
	}

	/**
	 * Lays out the document with the values saved by open. Returns 0 only when the engine returns
	 * 0, 2 on an I/O failure, and 1 for any other engine result or a state error.
	 */
	public int initializeDoc() {

		synchronized (this) {
			try {
				if (engine.initializeDoc(displayWidth, displayHeight, layoutMode) == 0) {
					return 0;
				}
			}
			catch (IOException e) {

				return 2;
			}
			catch (IllegalStateException e) {

				return 1;
			}
		}

		return 1;
	}

	public void setPlatformMedia(int platform) { if (!isOpen()) return;
		synchronized (this) {
			engine.setPlatformMedia(platform);
		}
	}

	public boolean isOpen() {
		return engine != null;
	}

	public SheetInfo getSheetInfoByTextNo(int textno) {
		if (!isOpen()) return null;

		SheetInfo sheetInfo = null;

		synchronized (this) {
			try {
				sheetInfo = engine.compositeByTextNo(textno);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return sheetInfo;
	}

	public SheetInfo getSheetInfoBySheetNo(int sheetno) {
		if (!isOpen()) return null;

		SheetInfo sheetInfo = null;

		synchronized (this) {
			try {
				sheetInfo = engine.compositeBySheetNo(sheetno);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return sheetInfo;
	}

	/**
	 * This getter and the ones down to addStorageSplitFonts take the lock but skip the isOpen
	 * check, so they need a successful open first.
	 */
	public int getSheetCount() { synchronized (this) {
			return engine.getSheetCount();
		}
	}

	public int getUserId() { synchronized (this) {
			return engine.getUserId();
		}
	}

	public int getSheetNoFromTextNo(int textNo) { synchronized (this) {
			return engine.getSheetNoFromTextNo(textNo);
		}
	}

	public int getTopTextNoFromSheetNo(int sheetNo) { synchronized (this) {
			return engine.getTopTextNoFromSheetNo(sheetNo);
		}
	}

	public void setAvailableFontFlag(int incrementTime) { synchronized (this) {
			engine.setAvailableFontFlag(incrementTime);
		}
	}

	public int addStorageFont(String name, String path, int japaneseWeight, int mainWeight, int western,
							   int japaneseInterval, int italicInterval, int yokogumiInterval,
							   int halfInterval, int subInterval, int preset) { synchronized (this) {
			return engine.addStorageFont(name, path, japaneseWeight, mainWeight, western,
					japaneseInterval, italicInterval, yokogumiInterval,
					halfInterval, subInterval, preset);
		}
	}

	public void addStorageSplitFonts(String name, String path, int japaneseWeight, int mainWeight, int western,
									 int japaneseInterval, int italicInterval, int yokogumiInterval,
									 int halfInterval, int subInterval, int unicodeRangeIndex) { synchronized (this) {
			engine.addStorageSplitFonts(name, path, japaneseWeight, mainWeight, western,
					japaneseInterval, italicInterval, yokogumiInterval,
					halfInterval, subInterval, unicodeRangeIndex);
		}
	}

	public void enableCJK() { if (!isOpen()) return;
		synchronized (this) {
			engine.enableCJK();
		}
	}

	public ViewerInfo getViewerInfo() {
		if (!isOpen()) return null;
		// Built from the engine on the first call and returned again on later calls.
		if (viewerInfo == null) {
			synchronized (this) {
				viewerInfo = new ViewerInfo(engine);
			}
		}

		return viewerInfo;
	}

	public AnchorInfo getAnchorInfo(int textno, int textwidth, int pagewidth) {
		if (!isOpen()) return null;
		AnchorInfo anchorInfo = null;

		synchronized (this) {
			try {
				anchorInfo = engine.getAnchorInfo(textno, textwidth, pagewidth);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return anchorInfo;
	}

	public void setCalcSpaceFactor(double factor) { if (!isOpen()) return;
		synchronized (this) {
			engine.setCalcSpaceMultiplyingFactor(factor);
		}
	}

	public void setDisableMihiraki(int disable) { if (!isOpen()) return;
		synchronized (this) {
			engine.setDisableMihiraki(disable);
		}
	}

	public Rect[] getTextRangeArea(int spos, int epos, int sheetno, int[] abspos) {
		if (!isOpen()) return null;
		Rect[] rangearea = null;

		synchronized (this) {
			try {
				rangearea = engine.getTextRangeArea(spos, epos, sheetno, abspos, null);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return rangearea;
	}

	/**
	 * Returns 0 when closed but -1 when the engine throws. This method takes no lock.
	 */
	public int getCharPos(int spos, int dist) {
		if (!isOpen()) return 0;

		int charPos = -1;
		try {
			charPos = engine.getCharPos(spos, dist);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return charPos;
	}

	public byte[] getDecryptedBytes(String path) { return engine.getDecryptedBytesFromFile(path); }

	public int writeDecryptedFile(String srcPath, String dstPath) { return engine.writeDecryptedFileFromFile(srcPath, dstPath); }

	public String getReadableTextForHontoSpeech(int spos, int epos, boolean includeRuby, int[] positions) {
		if (!isOpen()) return null;

		return engine.getReadableTextForHontoSpeech(spos, epos, includeRuby, positions);
	}

	/**
	 * Returns the engine's hit position, -1 if it throws, or 0 when closed. foundpos receives the
	 * match bounds, which findSentenceRange reads as found[0] and found[1].
	 */
	public int findText(String findtext, int spos, int[] foundpos, boolean isMatchCaps, boolean isMatchWord, boolean isUp) {
		if (!isOpen()) return 0;

		int findpos = -1;

		try {
			findpos = engine.findText(findtext, spos, foundpos, isMatchCaps, isMatchWord, isUp);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return findpos;
	}

	/**
	 * Returns the engine's result count, or 0 when closed or when the engine throws.
	 */
	public int searchFullText(String searchword, int[] textnolist, int[] textposlist, boolean exactmatch) {
		if (!isOpen()) return 0;

		int resultCount = 0;

		try {
			resultCount = engine.searchFullText(searchword, textnolist, textposlist, exactmatch);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return resultCount;
	}

	/**
	 * Returns the first cached result whose command range or alt-text range contains textNo, with
	 * both bounds inclusive. Returns null when nothing matches or no engine is open.
	 */
	public MeCL.FindAlttextResult findAlttextForTextNo(int textNo) {
		MeCL.FindAlttextResult[] results = findAllAlttext();

		if (results != null) {
			for (MeCL.FindAlttextResult result : results) {

				if ((textNo >= result.targetCommandBeginTextNo && textNo <= result.targetCommandEndTextNo) ||
					(textNo >= result.alttextBeginTextNo && textNo <= result.alttextEndTextNo)) {
					return result;
				}
			}
		}

		return null;
	}

	public String getTextByTextPosition(int textno, int pos, int len,
										boolean forceAltText, boolean includeRuby, boolean includeTcy) {
		if (!isOpen()) return null;
		String text = null;

		// When forced, a text number inside a gaiji command's range is moved to the start of that
		// command's alt text, so the alt text is read instead of the command.
		if (forceAltText) {

			MeCL.FindAlttextResult[] results = findAllAlttext();
			if (results != null) {

				for (MeCL.FindAlttextResult result : results) {
					if (result.targetCommandType != MeCL.FindAlttextResult.MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_GAIJI) {
						continue;
					}

					if (textno >= result.targetCommandBeginTextNo && textno <= result.targetCommandEndTextNo) {
						textno = result.alttextBeginTextNo;
						break;
					}
				}
			}
		}

		try {

			if (includeTcy)
				text = engine.getTextByTextPosition(textno, pos, len, includeRuby, includeTcy);
			else
				text = engine.getTextByTextPosition(textno, pos, len, includeRuby);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return text;
	}

	public int getTextNoFromPos(int x, int y) {
		if (!isOpen()) return -1;

		int textNo = -1;

		synchronized (this) {
			try {
				textNo = engine.getTextNoFromPos(x, y);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return textNo;
	}

	/**
	 * There is no isOpen check here, so an open engine is required.
	 */
	public int[] getTableTextNoFromPos(int x, int y, int sheetNo, int[] offset) { synchronized (this) {
			return engine.getTableTextNoFromPos(x, y, sheetNo, offset);
		}
	}

	public int[] getV2TextPositionArray(int[] textNoArray) {
		if (!isOpen()) return null;

		synchronized (this) {
			return engine.getV2TextPositionArray(textNoArray);
		}
	}

	public int getLinkPosFromLabel(String label) {
		if (!isOpen()) return -1;

		int position = -1;

		synchronized (this) {
			try {
				position = engine.getLinkPosFromLabel(label);
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return position;
	}

	/**
	 * Asks the engine once and returns the same array on every later call. If the engine returns
	 * null, the cache stays null and the next call asks again.
	 */
	public MeCL.FindAlttextResult[] findAllAlttext() {
		if (!isOpen()) return null;

		synchronized (alttextLock) {
			if (alttextResults == null) {
				alttextResults = engine.findAllAlttext(true);
			}
		}

		return alttextResults;
	}

	/**
	 * True when the inclusive range overlaps an image command's range or its alt-text range. For
	 * example, 5..8 overlaps a command spanning 8..12.
	 */
	public boolean isInImageRange(int beginTextNo, int endTextNo) {
		MeCL.FindAlttextResult[] results = findAllAlttext();

		if (results != null) {
			for (MeCL.FindAlttextResult result : results) {
				if (result.targetCommandType != MeCL.FindAlttextResult.MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_IMG) {
					continue;
				}

				if ((endTextNo >= result.targetCommandBeginTextNo && beginTextNo <= result.targetCommandEndTextNo) ||
					(endTextNo >= result.alttextBeginTextNo && beginTextNo <= result.alttextEndTextNo)) {

					return true;
				}
			}
		}

		return false;
	}

	public void setDisableLinkColor(boolean disable) { if (!isOpen()) return;
		synchronized (this) {
			engine.setDisableLinkColor(disable);
		}
	}

	/**
	 * Finds the span around pos between sentence ends marked by "。". The search starts at the
	 * nearest recorded break at or before pos, but never before prevBreakPos. It then steps from
	 * one hit to the next, recording each, until a hit ends at or after pos. Returns null when no
	 * "。" is found or the text cannot be read.
	 */
	public int[] findSentenceRange(final int pos, final int prevBreakPos) {
		int[] found = null;
		int spos = floorBreakPosition(pos);

		if (spos < prevBreakPos) {
			spos = prevBreakPos;
		}

		while (true) {
			found = new int[2];
			int foundpos = findText("。", spos, found, true, true, false);

			if (foundpos < 0) return null;

			String textSegment = getTextRange(spos, found[1], false);

			addBreakPosition(foundpos);

			// Once the sentence reaches pos, the text from pos to the sentence end is located
			// inside the sentence text, which turns pos into a string index for word segmentation.
			if (textSegment != null && found[1] >= pos) {

				String partialString = getTextRange(pos, found[1], false);

				if (partialString != null) {
					int lastIndex = textSegment.lastIndexOf(partialString);
					if (lastIndex != -1) {
						int[] wordRange = {lastIndex, lastIndex};
						findWordBounds(textSegment, wordRange);

						// A one-character word yields the empty span {pos, pos}. Otherwise the
						// word is searched forward from spos: a hit ending at or after pos is
						// returned if it starts at or before pos, and in any other case the result
						// is null.
						if (wordRange[1] - wordRange[0] == 1) {
							found[0] = pos;
							found[1] = pos;
						} else {
							String word = textSegment.substring(wordRange[0], wordRange[1]);
							while (true) {
								int start = findText(word, spos, found, true, true, false);
								if (start < 0) break;

								if (found[1] < pos) {

									// This hit ends before pos, so the search restarts at
									// getCharPos(found[0], 2).
									spos = getCharPos(found[0], 2);
								} else {
									if (found[0] <= pos) {
										return found;
									}
									break;
								}
							}
							return null;
						}
						return found;
					}
				}

				return null;
			}

			// This sentence ends before pos, so the search continues from this "。".
			spos = foundpos;
		}
	}

	/**
	 * A second call finds engine already null and only clears it again.
	 */
	public void release() {
		synchronized (this) {
		if (engine != null) engine.release();
		engine = null;
		}
	}
}
