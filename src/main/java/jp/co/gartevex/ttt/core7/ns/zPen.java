/*
 * Carries the full text-drawing state: display bounds, typefaces, colors, scale, cursor position,
 * spacing, margins, and ruby, anchor, vertical-text and alignment flags. clone makes a separate
 * pen by rebuilding the chunk, bounds and color objects. copy instead overwrites this pen's
 * existing objects in place with another pen's values. Either lets a pen be saved and restored
 * without sharing those mutable objects with the source.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Rect;
import android.graphics.Typeface;

public class zPen implements Cloneable{
	//-- 画面表示エリア指定内容
	 Rect bounds = new Rect(0,0,0,0);

	//-- フォント指定内容
	 Typeface typeface = Typeface.SERIF;
	 /**
	  * Initializers run in declaration order, so font and midashi_font start as the same SERIF
	  * typeface, and they do not follow later changes to typeface.
	  */
	 Typeface font = typeface;
	 Typeface midashi_font = typeface;
	 /**
	  * Both backups start null; clone shares them through the field copy, and copy leaves them as
	  * they are.
	  */
	 Typeface fontBk = null;
	 Typeface fontBk2 = null;

	//-- 文字色指定内容
	 RGBColor textColor = new RGBColor(0,0,0);
	 RGBColor textColorBk = new RGBColor(0,0,0);
	 RGBColor textColorBk2 = new RGBColor(0,0,0);

	//-- 背景色指定内容
	 RGBColor bgColor = new RGBColor(0,0,0);

	//-- リンク色指定内容
	 RGBColor linkColor = new RGBColor(0,0,0);

	//-- 表示位置
	zChunk chunk = new zChunk();

	//-- 表示色分けの区切り位置（１文字単位）
	 int display = 0;

	//-- 拡大率（10.0:＝１倍）
	 float fontsize = 10.0F;		// 拡大率(倍率*10)
	 /**
	  * Like fontsize, these use tenths of the base scale: 10.0 is 1x and 15.0 is 1.5x.
	  */
	 float fontsizeBk = 10.0F;		// 復帰用バックアップ(倍率*10)
	 float fontsizeBk2 = 10.0F;		// 復帰用バックアップ２(倍率*10)
	 /**
	  * copy transfers midashi_size but not honmon_size, which keeps this pen's own value.
	  */
	 float honmon_size = 10.0F;		// 本文のサイズ
	 float midashi_size = 10.0F;		// 見出しのサイズ

	//-- 現在の出力位置
	 float x = 0.0f;
	 float y = 0.0f;

	//-- 行間
	float linespace = 0.0f;

	//-- 行頭インデント
	 float start = 0.0f;

	//-- 段落インデント
	 float indent = 0.0f;

	//-- タブ幅
	 float tab = 0.0f;

	//-- 中心X位置(倍率1倍に対して、小数点1桁)
	 float align = 0.0f;

	//-- 中心Y位置(倍率1倍に対して、小数点1桁)
	 float valign = 0.0f;

	//-- システムの拡大率
	 float systemScale = 0.0f;

	// -- 行間追加値
	 float lineheightAddition = 0.0f;
	 float lineheightAddition_font = 0.0f;

	// -- マージン(表示開始位置からの相対値)
	 int mgnT = 0;
	 int mgnL = 0;
	 int mgnB = 0;
	 int mgnR = 0;

	// -- <A>タグの中かどうか
	 boolean inAnchor = false;

	 // -- <rt>タグの中かどうか
	 boolean inRuby = false;

	 // -- <rt>タグの中かどうか(W3C)
	 boolean inRubyW3C = false;

	 // -- <rt>タグの中で<rb>タグヘッド以降か
	 boolean inRubyBodyHead = false;

	 // -- hidden 状態
	 boolean hidden = false;

	 // -- <rb>タグの中かそうでないか
	 byte inRB = 0;	// '0':不明、'>0':内部、'<0':外部

	 // -- 表示できるかどうかの状態を表すフラグ
	 int stats = 0;

	// -- 縦書きか
	 boolean verticalText = false;

	// -- 縦中横か
	 int tateyoko = 0;	// ０：縦中横解除、１以上、縦中横の文字数

	//-- フラグ
	 int flags = 0;

	//-- 前回の文字状態
	 int lastCharStat = 0;

	 int lastCharStat2 = 0;

	//-- 強調(EM)状態
	 int emStyle = 0;

	//-- マスクタグ
	 int maskStyle = 0;

	// -- アンダーラインタグ
	 int underline = 0;

	//-- 横位置揃え状態
	 int textalign = 0;
	 int textalignBk = 0;

	//-- 縦位置揃え状態
	 int vtextalign = 0;
	 int vtextalignBk = 0;

	//-- ヘッダフッタ表示状態
	 boolean hashiravisible = false;

	//-- 縦書き改行判定用フラグ
	 boolean skipLineBreak = false;

	 /**
	  * All state comes from the field initializers: a new pen has zero bounds, zeroed colors, a
	  * SERIF typeface and a scale of 10.0.
	  */
	 public zPen(){
		 super();
	}

	 // コピー
	 @Override
	public Object clone() {
		try {
			// まず、Object.clone()メソッドを呼ぶ
			zPen ps = (zPen) super.clone();
			// super.clone copies every field by reference, so the chunk, the bounds and the five
			// colors are replaced with new objects built from this pen's. This keeps later edits
			// on the clone from reaching the original, while Typeface references stay shared.
			ps.chunk = new zChunk(this.chunk);
			ps.bounds = new Rect(this.bounds);
			ps.typeface = this.typeface;
			ps.textColor = new RGBColor(this.textColor);
			ps.textColorBk = new RGBColor(this.textColorBk);
			ps.textColorBk2 = new RGBColor(this.textColorBk2);
			ps.bgColor = new RGBColor(this.bgColor);
			ps.linkColor = new RGBColor(this.linkColor);
			return ps;
		} catch (CloneNotSupportedException e) {
			// ありえないから
			throw new InternalError(e.getMessage());
		}
	}

	 /**
	  * Overwrites this pen with src's values by writing into this pen's existing chunk, bounds and
	  * color objects instead of swapping references, so anything already holding those objects
	  * sees the new values. src and all those objects must be non-null. fontBk, fontBk2 and
	  * honmon_size are not touched.
	  */
	 public void copy(zPen src){
		//-- 画面表示エリア指定内容
		this.chunk.start = src.chunk.start;
		this.chunk.end = src.chunk.end;
		// After this, both pens' chunks point at the same data object.
		this.chunk.data = src.chunk.data;
		this.bounds.left = src.bounds.left;
		this.bounds.top = src.bounds.top;
		this.bounds.right = src.bounds.right;
		this.bounds.bottom = src.bounds.bottom;

		//-- フォント指定内容
		this.typeface = src.typeface;
		this.font = src.font;
		this.midashi_font = src.midashi_font;

		//-- 文字色指定内容
		this.textColor.red = src.textColor.red;
		this.textColor.green = src.textColor.green;
		this.textColor.blue = src.textColor.blue;
		this.textColorBk.red = src.textColorBk.red;
		this.textColorBk.green = src.textColorBk.green;
		this.textColorBk.blue = src.textColorBk.blue;
		this.textColorBk2.red = src.textColorBk2.red;
		this.textColorBk2.green = src.textColorBk2.green;
		this.textColorBk2.blue = src.textColorBk2.blue;

		//-- 背景色指定内容
		this.bgColor.red = src.bgColor.red;
		this.bgColor.green = src.bgColor.green;
		this.bgColor.blue = src.bgColor.blue;

		//-- リンク色指定内容
		this.linkColor.red = src.linkColor.red;
		this.linkColor.green = src.linkColor.green;
		this.linkColor.blue = src.linkColor.blue;

		//-- 表示色分けの区切り位置（１文字単位）
		this.display = src.display;

		//-- 拡大率（10.0:＝１倍）
		this.fontsize = src.fontsize;		// 拡大率(倍率*10)
		this.fontsizeBk = src.fontsizeBk;		// 復帰用バックアップ(倍率*10)
		this.fontsizeBk2 = src.fontsizeBk2;	// 復帰用バックアップ２(倍率*10)
		this.midashi_size = src.midashi_size;	// 見出しのサイズ

		//-- 現在の出力位置
		this.x = src.x;
		this.y = src.y;

		//-- 行間
		this.lineheightAddition = src.lineheightAddition;
		this.lineheightAddition_font = src.lineheightAddition_font;
		this.linespace = src.linespace;

		//-- 行頭インデント
		this.start = src.start;

		//-- 段落インデント
		this.indent = src.indent;

		//-- タブ幅
		this.tab = src.tab;

		//-- 中心X位置(倍率1倍に対して、小数点1桁)
		this.align = src.align;

		//-- 中心Y位置(倍率1倍に対して、小数点1桁)
		this.valign = src.valign;

		//-- システムの拡大率
		this.systemScale = src.systemScale;

		// -- マージン(表示開始位置からの相対値)
		this.mgnT = src.mgnT;
		this.mgnL = src.mgnL;
		this.mgnB = src.mgnB;
		this.mgnR = src.mgnR;

		// -- <A>タグの中かどうか
		this.inAnchor = src.inAnchor;

		 // -- <rt>タグの中かどうか(W3C)
		 this.inRubyW3C = src.inRubyW3C;

		// -- <rt>タグの中かどうか
		this.inRuby = src.inRuby;

		// -- <rt>タグの中で<rb>タグヘッド以降か
		 this.inRubyBodyHead = src.inRubyBodyHead;

		// -- hidden 状態
		this.hidden = src.hidden;

		// -- <rb>タグの中かそうでないか
		this.inRB = src.inRB;

		// -- 表示できるかどうかの状態を表すフラグ
		this.stats = src.stats;

		// -- 縦書きか
		this.verticalText = src.verticalText ;

		// -- 縦中横か
		this.tateyoko = src.tateyoko;

		//-- フラグ
		this.flags = src.flags;

		//-- 前回の文字状態
		this.lastCharStat = src.lastCharStat;
		this.lastCharStat2 = src.lastCharStat2;

		//-- 強調(EM)状態
		this.emStyle = src.emStyle;

		//-- マスクタグ
		this.maskStyle = src.maskStyle;

		// -- アンダーラインタグ
		this.underline = src.underline;

		//-- 横位置揃え状態
		this.textalign = src.textalign;
		this.textalignBk = src.textalignBk;

		//-- 縦位置揃え状態
		this.vtextalign = src.vtextalign;
		this.vtextalignBk = src.vtextalignBk;

		//-- ヘッダフッタ表示状態
		this.hashiravisible = src.hashiravisible;

		//-- 縦書き改行判定用フラグ
		this.skipLineBreak = src.skipLineBreak;

	 }
}
