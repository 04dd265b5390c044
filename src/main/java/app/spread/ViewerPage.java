package app.spread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.db.util.AppUtils;
import app.view.FloatPoint;
import app.view.IntSize;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * Base for one viewer page. Settings may be null; then getPageCount returns 1 and isSpread returns
 * false.
 */
public abstract class ViewerPage {

	// ページ設定情報
	private ViewerSettings settings = null;

	// ページビットマップ
	private Bitmap bitmap = null;

	/**
	 * コンストラクタ
	 */
	public ViewerPage() {
		
	}
	
	/**
	 * Returns a result code; 0 means success.
	 */
	public abstract int load(Context context);

	/**
	 * ビットマップを取得します。
	 * 
	 * @return ビットマップ
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * ビットマップを設定します。
	 * 
	 * @param bitmap ビットマップ
	 */
	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * 設定情報を取得します。
	 * 
	 * @return 設定情報
	 */
	ViewerSettings getSettings() {
		return settings;
	}

	/**
	 * 設定情報を設定します。
	 * 
	 * @param settings 設定情報
	 */
	void setSettings(ViewerSettings settings) {
		this.settings = settings;
	}

	/**
	 * ページ画像のサイズを取得します。
	 * 
	 * @return ページ画像のサイズ
	 */
	public abstract IntSize getSize();

	/**
	 * ページ情報を取得します。
	 * 
	 * @return ページ情報
	 */
	public abstract DifPageMeta getMeta();

	/**
	 * ビューワーの表示位置の原点(左上)を取得します。
	 * 
	 * @return ビューワーの表示位置の原点(左上)
	 */
	public abstract PointF getOrigin();

	/**
	 * ページのX軸、Y軸の値を取得します。
	 * 
	 * @return ページのX軸、Y軸の値
	 */
	public abstract FloatPoint getElements();

	/**
	 * 表示サイズを取得します。
	 * 
	 * @return 表示サイズ
	 */
	public abstract IntSize getViewSize();

	/**
	 * 全体のページ情報を取得します。
	 * 
	 * @return 全体のページ情報
	 */
	public abstract DifPageMeta getFullMeta();

	/**
	 * 全体の表示位置の原点を取得します。
	 * 
	 * @return 全体の表示位置の原点
	 */
	public abstract PointF getFullOrigin();

	/**
	 * 全体のX軸、Y軸の値を取得します。
	 * 
	 * @return FloatPoint
	 */
	public abstract FloatPoint getFullElements();

	/**
	 * 表示ページ数を取得します。
	 * 
	 * @return 表示ページ数
	 */
	public int getPageCount() {
		if (settings != null) {
			return settings.getPageCount();
		}
		return 1;
	}

	/**
	 * 見開きか否かを取得します。
	 * 
	 * @return 見開きの場合はtrue
	 */
	public boolean isSpread() {
		if (settings != null) {
			return settings.isSpread();
		}
		return false;
	}

	/**
	 * 指定したページ名に該当するページデータを読み込み、Metaと一緒に返します。
	 * 
	 * @param subTitle 絶対ページ名
	 * @param data ページデータの格納先
	 * @param metaData ページ情報の格納先
	 * 
	 * @return 結果コード(0:成功)
	 */
	protected static int readPageData(String subTitle, ByteArrayEx data, DifPageMeta metaData) {

		// Two-pass read: the first getTopPage call passes null buffers to learn the sizes, and the
		// second fills data and metaData.
		IntEx size = new IntEx();
		IntEx infoSize = new IntEx();
		int result = 0;

		// ページ名の指定がない場合は先頭ページを読み込む。
		if (AppUtils.isBlank(subTitle)) {

			IDifViewer p = DifViewerManager.getV2Instance();
			result = p.getTopPage(null, size, null, infoSize);
			// A failed size query returns its code before any buffer is allocated.
			if (result != 0) {
				return result;
			}

			// The buffer is sized from the first call's result, so both calls must describe the
			// same page.
			data.createByteArray(size.get());
			result = p.getTopPage(
					data, size,
					metaData, infoSize);
			if (result != 0) {
				return result;
			}

		} else {
			// 指定されたページを読み込む
			result = AppUtils.fetchAbsolutePage((byte)0, subTitle, data, size, metaData, infoSize);
			// A non-zero code from the named-page fetch is passed through unchanged.
			if (result != 0) {
				return result;
			}
		}

		// Reaching here means every call returned 0.
		return result;
	}
}
