/*
 * Holds a text size and measures text with it, building a new anti-aliased Paint on each call.
 * Height is descent minus ascent, and width is measureText cut down to an int.
 */
package jp.co.telteno.android.bsreader.graphics;

import android.graphics.Paint;

public class Font {
	private int fontSize = 0;
	public Font(int n) {
		this.fontSize = n;
	}
	/**
	 * ﾌｫﾝﾄの高さを取得
	 */
	public int getHeight() {
		Paint paintFont = new Paint();
		paintFont.setTextSize(fontSize);
		paintFont.setAntiAlias(true);
		Paint.FontMetricsInt fontMetricsInt = paintFont.getFontMetricsInt();
		// Ascent is negative, so ascent -28 and descent 7 give a height of 35.
		return fontMetricsInt.descent - fontMetricsInt.ascent;

	}
	/**
	 * ﾌｫﾝﾄｻｲｽﾞを取得 MIDPﾗｯﾊﾟｰ
	 */
	public int getSize() {
		return fontSize;
	}
	/**
	 * 文字列の幅を計算する
	 * @param strTxt
	 */
	public int stringWidth(String strTxt){
		Paint paintFont = new Paint();
		paintFont.setTextSize(fontSize);
		paintFont.setAntiAlias(true);
		return (int) paintFont.measureText(strTxt);
	}
}
