/*
 * Loads one page for the viewer: readPageData fills a byte buffer and the meta field for the page
 * named by the settings title, then the bytes become the page bitmap, whose width and height are
 * copied into size and elements. Any failure returns a nonzero code instead of 0. The view-size
 * and full-view getters ignore the loaded page and return fresh defaults or null.
 */
package app.spread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.download.helper.ContentStore;
import app.view.FloatPoint;
import app.view.IntSize;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

public class DifViewerPage extends ViewerPage {

	private final PointF origin = new PointF(0, 0);
	private IntSize size = new IntSize();
	private FloatPoint elements = new FloatPoint();
	private DifPageMeta meta = new DifPageMeta();

	public DifViewerPage(ViewerSettings settings) {
		setSettings(settings);
	}

	@Override
	public int load(Context context) {

		try {
			// ページデータを読み込み
			ByteArrayEx data = new ByteArrayEx();
			// A blank title reads the top page instead; any nonzero code returns at once, before
			// bitmap, size or elements change.
			int result = readPageData(getSettings().getTitle(), data, meta);
			if (result != 0) {
				return result;
			}

			// ビットマップの生成(データがない場合は単色のビットマップ)
			Bitmap bmp = data.get().length > 0 ? ContentStore.decodeBitmap(data.get(), true, getSettings().getPageCount()) : ContentStore.createSolidBitmap(874, 1240, getSettings().getTextColor());
			setBitmap(bmp);

			size.setSize(getBitmap().getWidth(), getBitmap().getHeight());	// サイズ
			elements.setLocation(getBitmap().getWidth(), getBitmap().getHeight());
			return 0;

		} catch (OutOfMemoryError o) {
		} catch (Exception e) {
		}

		// 読み込み失敗時の結果コード
		return 4334592;
	}

	/**
	 * ページ画像のサイズを取得します。
	 * 
	 * @return ページ画像のサイズ
	 */
	@Override
	public IntSize getSize() {
		return size;
	}

	/**
	 * ページ情報を取得します。
	 * 
	 * @return ページ情報
	 */
	@Override
	public DifPageMeta getMeta() {
		return meta;
	}

	/**
	 * ビューワーの表示位置の原点(左上)を取得します。
	 * 
	 * @return ビューワーの表示位置の原点(左上)
	 */
	@Override
	public PointF getOrigin() {
		return origin;
	}

	/**
	 * ページのX軸、Y軸の値を取得します。
	 * 
	 * @return ページのX軸、Y軸の値
	 */
	@Override
	public FloatPoint getElements() {
		return elements;
	}

	/**
	 * 表示サイズを取得します。(常に空のサイズ)
	 */
	@Override
	public IntSize getViewSize() {
		return new IntSize();
	}

	/**
	 * 全体のページ情報を取得します。(常にnull)
	 */
	@Override
	public DifPageMeta getFullMeta() {
		return null;
	}

	/**
	 * 全体の表示位置の原点を取得します。(常に(0, 0))
	 */
	@Override
	public PointF getFullOrigin() {
		return new PointF(0, 0);
	}

	/**
	 * 全体のX軸、Y軸の値を取得します。(常に初期値)
	 */
	@Override
	public FloatPoint getFullElements() {
		return new FloatPoint();
	}
}
