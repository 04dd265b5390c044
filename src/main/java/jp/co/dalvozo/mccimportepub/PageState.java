/*
 * Mutable page and spread state exchanged through a positional long array. storeTo writes indices
 * 1–10, and loadFrom reads back only the internal ID at index 1 and the return value at index 11.
 * Neither method touches index 0, and an ARRAY_LENGTH of 12 covers indices 0–11.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * ページ状態
 */
public class PageState {
	public static int ARRAY_LENGTH = 12; /* 配列要素数 */
	/**
	 * Set only by loadFrom or the package-private setter, then written back at index 1, so the
	 * value round-trips.
	 */
	private long internal = 0; /* 内部ID */
	private boolean firstPage = false; /* 1ページ目 */
	private int mediaPage = 0; /* メディアページ */
	private int spreadPosition = 0; /* 見開きポジション */
	private int prevSpreadPosition = 0; /* 前の見開きポジション */
	private boolean startProc = false; /* 開始処理をするか否か */
	private boolean dependFirstPage = false; /* dependテキストの先頭ページ */
	private boolean spreadNoneToOdd = false; /* 見開きポジションNONEを奇数と見なすか否か */
	private int lang = 0; /* 言語 */
	private int dependGuide = 0; /* ガイドの依存フラグ */
	/**
	 * Outside code can only read it, through getReturnValue; only loadFrom sets it.
	 */
	private int returnValue = 0;

	public int getDependGuide() {
		return dependGuide;
	}

	public void setDependGuide(int dependGuide) {
		this.dependGuide = dependGuide;
	}

	void setInternal(long internal) {
		this.internal = internal;
	}

	public void setDependFirstPage(boolean dependFirstPage) {
		this.dependFirstPage = dependFirstPage;
	}

	/**
	 * The array needs at least 12 elements. The return value is cast from long to int, which keeps
	 * only the low 32 bits.
	 */
	public void loadFrom(long[] values) {
		setInternal(values[1]);
		setReturnValue((int) values[11]);
	}

	long getInternal() {
		return internal;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	/**
	 * Booleans become 1 or 0, while lang and dependGuide are copied as they are to indices 9 and
	 * 10. Index 11 is not written here.
	 */
	public void storeTo(long[] values) {
		values[1] = getInternal();
		values[2] = isFirstPage() ? 1 : 0;
		values[3] = getMediaPage();
		values[4] = getSpreadPosition();
		values[5] = getPrevSpreadPosition();
		values[6] = isStartProc() ? 1 : 0;
		values[7] = isDependFirstPage() ? 1 : 0;
		values[8] = isSpreadNoneToOdd() ? 1 : 0;
		values[9] = getLang();
		values[10] = getDependGuide();
	}

	int getLang() {
		return lang;
	}

	public void setMediaPage(int mediaPage) {
		this.mediaPage = mediaPage;
	}

	public void setSpreadNoneToOdd(boolean spreadNoneToOdd) {
		this.spreadNoneToOdd = spreadNoneToOdd;
	}

	public int getMediaPage() {
		return mediaPage;
	}

	public void setPrevSpreadPosition(int prevSpreadPosition) {
		this.prevSpreadPosition = prevSpreadPosition;
	}

	public void setStartProc(boolean startProc) {
		this.startProc = startProc;
	}

	public int getPrevSpreadPosition() {
		return prevSpreadPosition;
	}

	void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public int getReturnValue() {
		return returnValue;
	}

	public void setSpreadPosition(int spreadPosition) {
		this.spreadPosition = spreadPosition;
	}

	public int getSpreadPosition() {
		return spreadPosition;
	}

	/**
	 * The spread position differs from the previous spine item's.
	 */
	public boolean isSpreadChanged() {
		// Example: a spreadPosition of 2 with a prevSpreadPosition of 1 returns true; equal
		// values, including the default 0 and 0, return false.
		return spreadPosition != prevSpreadPosition;
	}

	boolean isDependFirstPage() {
		return dependFirstPage;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	boolean isSpreadNoneToOdd() {
		return spreadNoneToOdd;
	}

	boolean isStartProc() {
		return startProc;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("{ internal=").append(internal)
				.append(", firstPage=").append(firstPage)
				.append(", mediaPage=").append(mediaPage)
				.append(", spreadPosition=").append(spreadPosition)
				.append(", prevSpreadPosition=").append(prevSpreadPosition)
				.append(", startProc=").append(startProc)
				.append(", dependFirstPage=").append(dependFirstPage)
				.append(", spreadNoneToOdd=").append(spreadNoneToOdd)
				.append(", lang=").append(lang).append(", dependGuide=")
				.append(dependGuide).append(", returnValue=")
				.append(returnValue).append(" }").toString();
	}
}
