/*
 * Holds the book's layout form as one int array indexed by the constants below. The constructor
 * copies in the engine's array, and getData hands the same array out for writing back. Each setter
 * and getter reads or writes one slot.
 */
package jp.co.dalvozo.mecl;

/**
 * The book's layout form as the engine keeps it, one int per item in this order: text
 * direction, ruby, column count, kanji/kana/roman font numbers, character height and width,
 * character and line feed, character color, hashira place and visibility, nombre place.
 */
public class Bookform {
	/**
	 * Each constant is the index of its item in data.
	 */
	static final int TEXT_DIR = 0;
	static final int RUBY = 1;
	static final int DAN_NUM = 2;
	static final int FONT_KANJI = 3;
	static final int FONT_KANA = 4;
	static final int FONT_ROMAN = 5;
	static final int CHAR_SIZE_H = 6;
	static final int CHAR_SIZE_W = 7;
	static final int JI_OKURI = 8;
	static final int GYO_OKURI = 9;
	static final int CHAR_COLOR = 10;
	static final int PLACE_HASHIRA = 11;
	static final int SHOW_HASHIRA = 12;
	static final int PLACE_NOMBRE = 13;
	// Items the EPUB import sets on the form of the book it writes; the engine reads the first 14.
	static final int NO_ADJUST_BOXLINE = 14;
	static final int AUTO_REP_QUOTE = 15;
	static final int KINSOKU = 16;
	static final int VERT_REV = 17;
	static final int COMPATI_MCBOOK = 18;
	static final int TOJI = 19;
	static final int MIHIRAKI = 20;
	static final int FONT_KJ_HASHIRA = 21;
	static final int FONT_KN_HASHIRA = 22;
	static final int FONT_RO_HASHIRA = 23;
	static final int FONT_NOMBRE = 24;
	/**
	 * One past the last index, and so the length of data.
	 */
	static final int SIZE = 25;

	/**
	 * Every slot starts at 0.
	 */
	private final int[] data = new int[SIZE];

	public Bookform(int[] bookformData) {
		if (bookformData != null) {
			// Copies at most SIZE items: an engine array of 20 fills slots 0 to 19 and leaves 20
			// to 24 at 0, and a longer one loses its extra items.
			System.arraycopy(bookformData, 0, data, 0, Math.min(SIZE, bookformData.length));
		}
	}

	/**
	 * Returns the array itself, not a copy, so a later setter changes what the caller holds.
	 */
	int[] getData() { return data; }

	/**
	 * Of slots 0 to 13, only text direction and the two hashira items can be read back here.
	 */
	public int getPlaceHashira() { return data[PLACE_HASHIRA]; }
	public int getShowHashira() { return data[SHOW_HASHIRA]; }
	public void setTextDir(int v) { data[TEXT_DIR] = v; }
	public void setbRuby(int v) { data[RUBY] = v; }
	public void setDanNum(int v) { data[DAN_NUM] = v; }
	public void setfNoKanji(int v) { data[FONT_KANJI] = v; }
	public void setfNoKana(int v) { data[FONT_KANA] = v; }
	public void setfNoRoman(int v) { data[FONT_ROMAN] = v; }
	public void setCharSizeH(int v) { data[CHAR_SIZE_H] = v; }
	public void setCharSizeW(int v) { data[CHAR_SIZE_W] = v; }
	public void setJiOkuri(int v) { data[JI_OKURI] = v; }
	public void setGyoOkuri(int v) { data[GYO_OKURI] = v; }
	public void setCharColor(int v) { data[CHAR_COLOR] = v; }
	public void setPlaceHashira(int v) { data[PLACE_HASHIRA] = v; }
	public void setShowHashira(int v) { data[SHOW_HASHIRA] = v; }
	public void setPlaceNombre(int v) { data[PLACE_NOMBRE] = v; }
	public int getTextDir() { return data[TEXT_DIR]; }
	/**
	 * Every slot from 14 to 24 has both a getter and a setter.
	 */
	public int getbNoAdjustBoxline() { return data[NO_ADJUST_BOXLINE]; }
	public void setbNoAdjustBoxline(int v) { data[NO_ADJUST_BOXLINE] = v; }
	public int getbAutoRepQuote() { return data[AUTO_REP_QUOTE]; }
	public void setbAutoRepQuote(int v) { data[AUTO_REP_QUOTE] = v; }
	public int getnKinsoku() { return data[KINSOKU]; }
	public void setnKinsoku(int v) { data[KINSOKU] = v; }
	public int getVertRev() { return data[VERT_REV]; }
	public void setVertRev(int v) { data[VERT_REV] = v; }
	public int getbCompati_MCBook() { return data[COMPATI_MCBOOK]; }
	public void setbCompati_MCBook(int v) { data[COMPATI_MCBOOK] = v; }
	public int getnToji() { return data[TOJI]; }
	public void setnToji(int v) { data[TOJI] = v; }
	public int getbMihiraki() { return data[MIHIRAKI]; }
	public void setbMihiraki(int v) { data[MIHIRAKI] = v; }
	public int getfNoKjHashira() { return data[FONT_KJ_HASHIRA]; }
	public void setfNoKjHashira(int v) { data[FONT_KJ_HASHIRA] = v; }
	public int getfNoKnHashira() { return data[FONT_KN_HASHIRA]; }
	public void setfNoKnHashira(int v) { data[FONT_KN_HASHIRA] = v; }
	public int getfNoRoHashira() { return data[FONT_RO_HASHIRA]; }
	public void setfNoRoHashira(int v) { data[FONT_RO_HASHIRA] = v; }
	public int getfNoNombre() { return data[FONT_NOMBRE]; }
	public void setfNoNombre(int v) { data[FONT_NOMBRE] = v; }
}
