package app.spread;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.view.FloatPoint;
import app.view.IntSize;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * Display state for one page, plus second* fields for the other page of a spread. Starts at page 1
 * with zero offsets.
 */
public class PageState {

	// ページビットマップ
	private Bitmap bitmap = null;

	// ページ情報
	private DifPageMeta meta = new DifPageMeta();

	// ページ2情報
	private DifPageMeta secondMeta = new DifPageMeta();

	// 表示サイズ
	private FloatPoint pageSize = new FloatPoint();

	// 表示位置
	private PointF offset = new PointF(0, 0);

	// 表示サイズ2
	private FloatPoint secondPageSize = new FloatPoint();

	// 表示位置2
	private PointF secondOffset = new PointF(0, 0);

	// 画像のサイズ
	private IntSize originalSize = new IntSize();

	// 画像のサイズ2
	private IntSize secondOriginalSize = new IntSize();

	// 見開き
	private boolean spread = false;

	// ページ番号
	private int pageNumber = 1;

	// ページ要素
	private PageElements elements = new PageElements();

	// ページ2要素
	private PageElements secondElements = new PageElements();

	/**
	 * コンストラクタ
	 */
	public PageState() {
	}

	/**
	 * ビットマップを取得します。
	 * 
	 * @return ビットマップ
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * ページ番号を設定します。
	 * 
	 * @param pageNumber ページ番号
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * ビットマップを設定します。
	 * 
	 * @param bitmap ビットマップ
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 表示位置を設定します。
	 * 
	 * @param offset 表示位置
	 */
	public void setOffset(PointF offset) {
		// PointF.set copies the values, so the caller may reuse its argument; getOffset, though,
		// returns this internal object.
		this.offset.set(offset);
	}

	/**
	 * 表示用画像のサイズを設定します。
	 * 
	 * @param originalSize 表示用画像のサイズ
	 */
	public void setOriginalSize(IntSize originalSize) {
		this.originalSize.copyFrom(originalSize);
	}

	/**
	 * 表示サイズを設定します。
	 * 
	 * @param pageSize 表示サイズ
	 */
	public void setPageSize(FloatPoint pageSize) {
		this.pageSize.copyFrom(pageSize);
	}

	/**
	 * ページ情報を設定します。
	 * 
	 * @param meta ページ情報
	 */
	public void setMeta(DifPageMeta meta) {
		// Stores the reference itself, unlike the size and offset setters.
		this.meta = meta;
	}

	/**
	 * 表示要素を読み込みます。
	 * 
	 * @param metaData ページ情報
	 * @param base ページサイズ
	 * @param pageNumber ページ番号
	 */
	public void loadElements(DifPageMeta metaData, IntSize base, int pageNumber) {
		// Refreshes the existing PageElements in place, so the object returned by getElements
		// stays the same instance.
		elements.load(metaData, base, pageNumber);
	}

	/**
	 * 見開きか否かを設定します。
	 * 
	 * @param spread trueの場合は見開き
	 */
	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	/**
	 * ページ要素を取得します。
	 * 
	 * @return ページ要素
	 */
	public PageElements getElements() {
		return elements;
	}

	/**
	 * 表示位置2を設定します。
	 * 
	 * @param secondOffset 表示位置2
	 */
	public void setSecondOffset(PointF secondOffset) {
		this.secondOffset.set(secondOffset);
	}

	/**
	 * 表示用画像のサイズ2を設定します。
	 * 
	 * @param secondOriginalSize 表示用画像のサイズ2
	 */
	public void setSecondOriginalSize(IntSize secondOriginalSize) {
		this.secondOriginalSize.copyFrom(secondOriginalSize);
	}

	/**
	 * 表示サイズ2を設定します。
	 * 
	 * @param secondPageSize 表示サイズ2
	 */
	public void setSecondPageSize(FloatPoint secondPageSize) {
		this.secondPageSize.copyFrom(secondPageSize);
	}

	/**
	 * ページ情報2を設定します。
	 * 
	 * @param secondMeta ページ情報2
	 */
	public void setSecondMeta(DifPageMeta secondMeta) {
		this.secondMeta = secondMeta;
	}

	/**
	 * 表示要素2を読み込みます。
	 * 
	 * @param metaData ページ情報
	 * @param base ページサイズ
	 * @param pageNumber ページ番号
	 */
	public void loadSecondElements(DifPageMeta metaData, IntSize base, int pageNumber) {
		secondElements.load(metaData, base, pageNumber);
	}

	/**
	 * ページの幅を取得します。
	 * 
	 * @return ページの幅
	 */
	public int getPageWidth() {
		// Width is read from pageSize's Y component, and height from X.
		return (int)pageSize.getY();
	}

	/**
	 * ページ情報を取得します。
	 * 
	 * @return ページ情報
	 */
	public DifPageMeta getMeta() {
		return meta;
	}

	/**
	 * 表示位置を取得します。
	 * 
	 * @return 表示位置
	 */
	public PointF getOffset() {
		return offset;
	}

	/**
	 * ページの高さを取得します。
	 * 
	 * @return ページの高さ
	 */
	public int getPageHeight() {
		return (int)pageSize.getX();
	}

	/**
	 * X軸の拡大縮小率を取得します。
	 * 
	 * @return X軸の拡大縮小率
	 */
	public float getScaleX() {
		// Returns 1 when the original dimension is zero or negative, avoiding a division by zero.
		// A Y of 600 over a height of 1200 gives 0.5.
		if (originalSize.getHeight() <= 0) {
			return 1;
		}

		return pageSize.getY() / (float)originalSize.getHeight();
	}

	/**
	 * Y軸の拡大縮小率を取得します。
	 * 
	 * @return Y軸の拡大縮小率
	 */
	public float getScaleY() {
		// Returns 1 when the original width is zero or negative.
		if (originalSize.getWidth() <= 0) {
			return 1;
		}

		return pageSize.getX() / (float)originalSize.getWidth();
	}

	/**
	 * ページ2の要素を取得します。
	 * 
	 * @return ページ2の要素
	 */
	public PageElements getSecondElements() {
		return secondElements;
	}

	/**
	 * ページ2の幅を取得します。
	 * 
	 * @return ページ2の幅
	 */
	public int getSecondPageWidth() {
		return (int)secondPageSize.getY();
	}

	/**
	 * ページ情報2を取得します。
	 * 
	 * @return ページ情報2
	 */
	public DifPageMeta getSecondMeta() {
		return secondMeta;
	}

	/**
	 * 表示位置2を取得します。
	 * 
	 * @return 表示位置2
	 */
	public PointF getSecondOffset() {
		return secondOffset;
	}

	/**
	 * ページ2の高さを取得します。
	 * 
	 * @return ページ2の高さ
	 */
	public int getSecondPageHeight() {
		return (int)secondPageSize.getX();
	}

	/**
	 * ページ2のX軸の拡大縮小率を取得します。
	 * 
	 * @return ページ2のX軸の拡大縮小率
	 */
	public float getSecondScaleX() {
		// Same zero guard as getScaleX, applied to the second page.
		if (secondOriginalSize.getHeight() <= 0) {
			return 1;
		}

		return secondPageSize.getY() / (float)secondOriginalSize.getHeight();
	}

	/**
	 * ページ2のY軸の拡大縮小率を取得します。
	 * 
	 * @return ページ2のY軸の拡大縮小率
	 */
	public float getSecondScaleY() {
		// Same zero guard as getScaleY, applied to the second page.
		if (secondOriginalSize.getWidth() <= 0) {
			return 1;
		}

		return secondPageSize.getX() / (float)secondOriginalSize.getWidth();
	}

	/**
	 * ページ番号を取得します。
	 * 
	 * @return ページ番号
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * 見開き表示か否を取得します。
	 * 
	 * @return trueの場合は見開き
	 */
	public boolean isSpread() {
		return spread;
	}

}
