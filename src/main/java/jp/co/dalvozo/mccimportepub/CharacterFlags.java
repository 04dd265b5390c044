/*
 * Mutable set of per-character layout flags and type codes that round-trips through a positional
 * int array. loadFrom reads indices 0–12 and storeTo writes 0–11, with booleans stored as 1 or 0
 * and any nonzero value read as true. The index order is fixed in both methods and must stay in
 * step with whatever fills or reads the array.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * 文字の種類を保持するフラグクラス
 */
public class CharacterFlags {
    private boolean skip = false;          /* スキップ部か否か(true:スキップ部, false:そうでない) */
    private boolean preForm = false;       /* ﾌﾟﾚﾌｫｰﾑ部か否か(true:ﾌﾟﾚﾌｫｰﾑ部, false:そうでない) */
    private boolean paragTop = false;      /* 行頭か否か(true:行頭, false:そうでない) */
	private boolean lineBreak = false; 	   /* 改行か否か(true:改行, false:そうでない) */
	private boolean needBreak = false;     /* 改段落か否か(true:改段落, false:そうでない) */
	private boolean hashira = false;       /* 柱か否か(true:柱, false:そうでない) */
	private boolean table = false;         /* 表か否か(true:表, false:そうでない) */
	/**
	 * Plain integer at array index 7, copied unchanged rather than treated as a flag.
	 */
	private int liveWhiteSpace = 0;
	private boolean pageBreak = false;     /* 改ページか否か(true:改ページ, false:そうでない) */
	private int charSizeType = 0;          /* 文字サイズの種類 */
	private int charFeedType = 0;          /* 文字送りの種類 */
	private int lineFeedType = 0;          /* 行送りの種類 */
	/**
	 * Filled only by loadFrom from index 12 and shown by toString; storeTo never writes it back.
	 */
	private int returnValue = 0;
	
	public int getCharFeedType() {
		return charFeedType;
	}

	public void setHashira(boolean hashira) {
		this.hashira = hashira;
	}

	public void setCharFeedType(int charFeedType) {
		this.charFeedType = charFeedType;
	}

	/**
	 * Needs at least 13 elements, otherwise an ArrayIndexOutOfBoundsException is thrown. Any
	 * nonzero value reads as true, so to[0] == 5 sets skip.
	 */
	public void loadFrom(int[] to) {
		setSkip(to[0] != 0);
		setPreForm(to[1] != 0);
		setParagTop(to[2] != 0);
		setLineBreak(to[3] != 0);
		setNeedBreak(to[4] != 0);
		setHashira(to[5] != 0);
		setTable(to[6] != 0);
		setLiveWhiteSpace(to[7]);
		setPageBreak(to[8] != 0);
		setCharSizeType(to[9]);
		setCharFeedType(to[10]);
		setLineFeedType(to[11]);
        setReturnValue(to[12]);
	}

	public int getCharSizeType() {
		return charSizeType;
	}

	public void setCharSizeType(int charSizeType) {
		this.charSizeType = charSizeType;
	}

	public void setLineBreak(boolean lineBreak) {
		this.lineBreak = lineBreak;
	}

	/**
	 * Needs at least 12 elements and leaves index 12 untouched, so the array keeps whatever return
	 * value it already held.
	 */
	public void storeTo(int[] to) {
		to[0] = isSkip() ? 1 : 0;
		to[1] = isPreForm() ? 1 : 0;
		to[2] = isParagTop() ? 1 : 0;
		to[3] = isLineBreak() ? 1 : 0;
		to[4] = isNeedBreak() ? 1 : 0;
		to[5] = isHashira() ? 1 : 0;
		to[6] = isTable() ? 1 : 0;
		to[7] = getLiveWhiteSpace();
		to[8] = isPageBreak() ? 1 : 0;
		to[9] = getCharSizeType();
		to[10] = getCharFeedType();
		to[11] = getLineFeedType();
	}

	public int getLineFeedType() {
		return lineFeedType;
	}

	public void setLineFeedType(int lineFeedType) {
		this.lineFeedType = lineFeedType;
	}

	public void setNeedBreak(boolean needBreak) {
		this.needBreak = needBreak;
	}

	public int getLiveWhiteSpace() {
		return liveWhiteSpace;
	}

	public void setLiveWhiteSpace(int liveWhiteSpace) {
		this.liveWhiteSpace = liveWhiteSpace;
	}

	public void setPageBreak(boolean pageBreak) {
		this.pageBreak = pageBreak;
	}

	/**
	 * Package-private, so only code in this package sets it.
	 */
	void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public void setParagTop(boolean paragTop) {
		this.paragTop = paragTop;
	}

	public boolean isHashira() {
		return hashira;
	}

	public void setPreForm(boolean preForm) {
		this.preForm = preForm;
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public boolean isNeedBreak() {
		return needBreak;
	}

	public void setTable(boolean table) {
		this.table = table;
	}

	public boolean isPageBreak() {
		return pageBreak;
	}

	public boolean isParagTop() {
		return paragTop;
	}

	public boolean isPreForm() {
		return preForm;
	}

	public boolean isSkip() {
		return skip;
	}

	public boolean isTable() {
		return table;
	}

	/**
	 * Type codes print as two-digit hex, so 10 becomes 0x0a; negative codes print as eight hex
	 * digits.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("{ isSkip=").append(skip)
				.append(", isPreForm=").append(preForm)
				.append(", isParagTop=").append(paragTop)
				.append(", isLineBreak=").append(lineBreak)
				.append(", needBreak=").append(needBreak)
				.append(", isHashira=").append(hashira)
				.append(", isTable=").append(table)
				.append(", liveWhiteSpace=").append(liveWhiteSpace)
				.append(", isPageBreak=").append(pageBreak)
				.append(", charSizeType=")
				.append(String.format("0x%02x", charSizeType))
				.append(", charFeedType=")
				.append(String.format("0x%02x", charFeedType))
				.append(", lineFeedType=")
				.append(String.format("0x%02x", lineFeedType))
				.append(", returnValue=").append(returnValue).append(" }")
				.toString();
	}
}
