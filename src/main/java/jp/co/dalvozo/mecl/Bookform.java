package jp.co.dalvozo.mecl;

/**
 * The book's layout form as the engine keeps it, one int per item in this order: text
 * direction, ruby, column count, kanji/kana/roman font numbers, character height and width,
 * character and line feed, character color, hashira place and visibility, nombre place.
 */
public class Bookform {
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
	static final int SIZE = 14;

	private final int[] data = new int[SIZE];

	public Bookform(int[] bookformData) {
		if (bookformData != null) {
			System.arraycopy(bookformData, 0, data, 0, Math.min(SIZE, bookformData.length));
		}
	}

	int[] getData() { return data; }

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
}
