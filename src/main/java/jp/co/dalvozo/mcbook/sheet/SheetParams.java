/*
 * Holds one sheet's layout and display settings (direction, fonts, size, feeds, colour,
 * background, hashira options, paging, effect, label, mirroring) and compares and copies them.
 * Several setters clamp their input to fixed ranges. Character size can also be set by index into
 * a size table that is static and so shared by every instance. isDifferent checks a subset of the
 * fields that equals checks, so two objects can be unequal without being reported as different.
 */
package jp.co.dalvozo.mcbook.sheet;

public class SheetParams {
	private int mDirection;
	private int mRuby;
	private int mAutoColumn;
	private int mDisableMihiraki = 0;
	private int mKanjiFont;
	private int mKanaFont;
	private int mCharacterSize;
	private int mCharactorFeed;
	private int mLineFeed;
	private int mTextColor;
	private int mBackground = 0;
	private boolean mNega;
	private int mPlaceHashira;
	private int mShowHashira;
	/**
	 * Spacing multiplier, defaulting to 1.0 and kept within 0.8 to 1.5 by setSpaceFactor.
	 */
	private double mCalcSpaceMultiplyingFactor = 1.0;
	private boolean mVerticalPageTurning;
	private int mPageEffect = 1;
	private String mLabel = null;
	private boolean mMirrored = false;
	/**
	 * Each size table holds 17 sizes. The two tables agree up to index 13 (200) and differ only in
	 * the last three entries: this one tops out at 240, the B table at 360.
	 */
	private static final int sizeTableA[] = { 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 180, 200, 210, 230, 240 };
	private static final int sizeTableB[] = { 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 180, 200, 240, 280, 360 };
	/**
	 * Because this field is static, setSizeTable switches the table for every SheetParams at once.
	 * Stored character sizes are not rescaled; only later index lookups and nearest-index searches
	 * change.
	 */
	private static int activeSizeTable[] = sizeTableA;

	public SheetParams() {

	}

	public SheetParams(SheetParams p) {
		// copyFrom dereferences p, so a null argument throws NullPointerException.
		copyFrom(p);
	}

	public static void setSizeTable(boolean sizeTableB) {
		activeSizeTable = sizeTableB ? SheetParams.sizeTableB : SheetParams.sizeTableA;
	}

	public static int getSizeTableLength() {
		return activeSizeTable.length;
	}

	public int getAutoColumn() {
		return mAutoColumn;
	}

	public void setSpaceFactor(double factor) {
		// Clamps to 0.8 to 1.5; for example, 2.0 is stored as 1.5 and 0.5 as 0.8.
		if (factor < 0.8)
			factor = 0.8;
		else if (factor > 1.5) {
			factor = 1.5;
		}
		mCalcSpaceMultiplyingFactor = factor;
	}

	public void setAutoColumn(int flag) {
		mAutoColumn = flag;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public void setMirrored(boolean mirrored) {
		mMirrored = mirrored;
	}

	// page effect, label and mirroring are not taken into account here
	public boolean isDifferent(SheetParams p2) {
		// Returns false for null, which reports no change. equals also returns false for null but
		// means not equal, so for null the two are not opposites. Two params that differ only in
		// label likewise give isDifferent false and equals false.
		if (p2 == null) {
			return false;
		}
		return (mDirection != p2.mDirection) || (mRuby != p2.mRuby) || (mAutoColumn != p2.mAutoColumn) || (mDisableMihiraki != p2.mDisableMihiraki) || (mKanjiFont != p2.mKanjiFont) || (mKanaFont != p2.mKanaFont) || (mCharacterSize != p2.mCharacterSize) || (mCharactorFeed != p2.mCharactorFeed) || (mLineFeed != p2.mLineFeed) || (mTextColor != p2.mTextColor) || (mBackground != p2.mBackground) || (mNega != p2.mNega) || (mPlaceHashira != p2.mPlaceHashira) || (mShowHashira != p2.mShowHashira) || (this.mCalcSpaceMultiplyingFactor != p2.mCalcSpaceMultiplyingFactor) || (mVerticalPageTurning != p2.mVerticalPageTurning);
	}

	public int getBackground() {
		return mBackground;
	}

	public void setBackground(int background) {
		mBackground = background;
	}

	public void copyFrom(SheetParams p) {
		// Copies every field, including those isDifferent ignores. The label String reference is
		// shared, not copied.
		mDirection = p.mDirection;
		mRuby = p.mRuby;
		mAutoColumn = p.mAutoColumn;
		mDisableMihiraki = p.mDisableMihiraki;
		mKanjiFont = p.mKanjiFont;
		mKanaFont = p.mKanaFont;
		mCharacterSize = p.mCharacterSize;
		mCharactorFeed = p.mCharactorFeed;
		mLineFeed = p.mLineFeed;
		mTextColor = p.mTextColor;
		mBackground = p.mBackground;
		mNega = p.mNega;
		mPlaceHashira = p.mPlaceHashira;
		mShowHashira = p.mShowHashira;
		mCalcSpaceMultiplyingFactor = p.mCalcSpaceMultiplyingFactor;
		mVerticalPageTurning = p.mVerticalPageTurning;
		mPageEffect = p.mPageEffect;
		mLabel = p.mLabel;
		mMirrored = p.mMirrored;
	}

	public void setNega(boolean nega) {
		mNega = nega;
	}

	public double getSpaceFactor() {
		return mCalcSpaceMultiplyingFactor;
	}

	public void setCharacterSize(int charaSize) {
		// Clamps to 50 to 360, the full span of the B table. With table A active, a size such as
		// 300 is kept although no index maps to it, and nearestSizeIndex then returns the last
		// index, 16.
		if (charaSize < 50)
			charaSize = 50;
		else if (charaSize > 360) {
			charaSize = 360;
		}
		mCharacterSize = charaSize;
	}

	public void setVerticalPageTurning(boolean flag) {
		mVerticalPageTurning = flag;
	}

	public int getCharacterSize() {
		return mCharacterSize;
	}

	public void setCharacterSizeIndex(int index) {
		// Out-of-range indices clamp to the table ends; with table A, -1 gives 50 and 20 gives
		// 240. The clamp in setCharacterSize is bypassed, but every table value already lies
		// within it.
		int charaSize = index < 0 ? activeSizeTable[0] : index >= activeSizeTable.length ? activeSizeTable[activeSizeTable.length - 1] : activeSizeTable[index];

		mCharacterSize = charaSize;
	}

	public int nearestSizeIndex() {
		// Linear search for the closest table entry. Only a strictly smaller distance replaces the
		// best, so ties go to the lower index; for example, 170 with table A is 10 away from both
		// 160 and 180 and yields index 11.
		int smallestIndex = 0;

		int d = Math.abs(activeSizeTable[0] - mCharacterSize);

		for (int i = 0; i < activeSizeTable.length; i++) {
			int p = Math.abs(activeSizeTable[i] - mCharacterSize);
			if (d > p) {
				d = p;
				smallestIndex = i;
			}
		}

		return smallestIndex;
	}

	public void setCharactorFeed(int feed) {
		// Clamps to 10 to 14; for example, 9 becomes 10.
		if (feed < 10)
			feed = 10;
		else if (feed > 14) {
			feed = 14;
		}
		mCharactorFeed = feed;
	}

	public int getCharactorFeed() {
		return mCharactorFeed;
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	public int getDirection() {
		return mDirection;
	}

	public void setDisableMihiraki(int disableMihiraki) {
		mDisableMihiraki = disableMihiraki;
	}

	public int getDisableMihiraki() {
		return mDisableMihiraki;
	}

	public void setKanaFont(int kanaFont) {
		mKanaFont = kanaFont;
	}

	public int getKanaFont() {
		return mKanaFont;
	}

	public void setKanjiFont(int kanjiFont) {
		mKanjiFont = kanjiFont;
	}

	public int getKanjiFont() {
		return mKanjiFont;
	}

	public void setLineFeed(int feed) {
		// Clamps to 15 to 19; for example, 20 becomes 19.
		if (feed < 15)
			feed = 15;
		else if (feed > 19) {
			feed = 19;
		}
		mLineFeed = feed;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setPageEffect(int effect) {
		mPageEffect = effect;
	}

	public int getLineFeed() {
		return mLineFeed;
	}

	public void setPlaceHashira(int placeHashira) {
		mPlaceHashira = placeHashira;
	}

	public int getPageEffect() {
		return mPageEffect;
	}

	public void setRuby(int ruby) {
		mRuby = ruby;
	}

	public int getPlaceHashira() {
		return mPlaceHashira;
	}

	public void setShowHashira(int showHashira) {
		mShowHashira = showHashira;
	}

	public int getRuby() {
		return mRuby;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	public int getShowHashira() {
		return mShowHashira;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public boolean isMirrored() {
		return mMirrored;
	}

	public boolean isNega() {
		return mNega;
	}

	public boolean isVerticalPageTurning() {
		return mVerticalPageTurning;
	}

	public boolean isVerticalPaging() {
		// True only when direction is 0 and vertical page turning is set; the flag alone is not
		// enough.
		return mDirection == 0 && mVerticalPageTurning;
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj == null) || (!(obj instanceof SheetParams))) {
			return false;
		}

		SheetParams other = (SheetParams) obj;

		// Unlike isDifferent, this also compares page effect, mirroring and label. The label is
		// compared by content, and null matches only null.
		return (mDirection == other.mDirection) && (mRuby == other.mRuby) && (mAutoColumn == other.mAutoColumn) && (mDisableMihiraki == other.mDisableMihiraki) && (mKanjiFont == other.mKanjiFont) && (mKanaFont == other.mKanaFont) && (mCharacterSize == other.mCharacterSize) && (mCharactorFeed == other.mCharactorFeed) && (mLineFeed == other.mLineFeed) && (mTextColor == other.mTextColor) && (mBackground == other.mBackground) && (mNega == other.mNega) && (mPlaceHashira == other.mPlaceHashira) && (mShowHashira == other.mShowHashira) && (this.mCalcSpaceMultiplyingFactor == other.mCalcSpaceMultiplyingFactor) && (mVerticalPageTurning == other.mVerticalPageTurning) && (mPageEffect == other.mPageEffect) && (mLabel == null ? other.mLabel == null : mLabel.equals(other.mLabel)) && (mMirrored == other.mMirrored);
	}

	@Override
	public String toString() {
		// Prints every field except mLabel and mMirrored.
		StringBuilder buf = new StringBuilder();
		buf.append("SheetParams [");
		buf.append("mDirection=").append(mDirection);
		buf.append(", mRuby=").append(mRuby);
		buf.append(", mAutoColumn=").append(mAutoColumn);
		buf.append(", mDisableMihiraki=").append(mDisableMihiraki);
		buf.append(", mKanjiFont=").append(mKanjiFont);
		buf.append(", mKanaFont=").append(mKanaFont);
		buf.append(", mCharacterSize=").append(mCharacterSize);
		buf.append(", mCharactorFeed=").append(mCharactorFeed);
		buf.append(", mLineFeed=").append(mLineFeed);
		buf.append(", mTextColor=").append(mTextColor);
		buf.append(", mBackground=").append(mBackground);
		buf.append(", mNega=").append(mNega);
		buf.append(", mPlaceHashira=").append(mPlaceHashira);
		buf.append(", mShowHashira=").append(mShowHashira);
		buf.append(", mCalcSpaceMultiplyingFactor=").append(mCalcSpaceMultiplyingFactor);
		buf.append(", mVerticalPageTurning=").append(mVerticalPageTurning);
		buf.append(", mPageEffect=").append(mPageEffect);
		return buf.append("]").toString();
	}
}
