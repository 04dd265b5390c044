/*
 * Applies a font preset chosen from a list. The clicked row's text is matched against the stored
 * font size entries. On a match, that entry becomes slot 0 and its index is saved as the selected
 * position. Temporary size overrides and the list name are reset, and the viewer reloads its
 * settings and refreshes the custom list display.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.FontSizeDataParcelable;

/**
 * フォントリスト クリックリスナークラス.<br>
 */
class FontListItemClickListener implements AdapterView.OnItemClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	FontListItemClickListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * クリック時の動的動作リスナー.<br>
	 *
	 * @param adapterview アダプタ
	 * @param view ビュー
	 * @param position ポジション
	 * @param l id
	 */
	@Override
	public void onItemClick(final AdapterView adapterview,
		 					final View view,
		 					final int position,
		 					final long l) {
		ListView lv = (ListView) adapterview;
		String item = (String) lv.getItemAtPosition(position);

		LogManager.log("onClick position=" + position);

		// Rows map onto stored entries from index 1 up, because index 0 is the slot that the
		// chosen entry is copied into; clicking position 2 reads entry 3.
		int num = position + 1;

		viewerActivity.fontDataArray = DataManager.readFontSizeData(viewerActivity.context);
		FontSizeDataParcelable fontdata = (FontSizeDataParcelable) viewerActivity.fontDataArray.get(num);
		// Nothing changes unless the stored name at that index equals the row text. The old slot 0
		// first takes the chosen size, and is then replaced by the chosen entry itself.
		if (fontdata.name.equals(item)) {
			((FontSizeDataParcelable) viewerActivity.fontDataArray.get(0)).fontSize =  fontdata.fontSize;
			viewerActivity.fontDataArray.remove(0);
			viewerActivity.fontDataArray.add(0, fontdata);

			DataManager.saveFontSizeData(viewerActivity.context, viewerActivity.fontDataArray, num);
			DataManager.writeFontSizeDataSelectedPosition(viewerActivity.context, num);
			DataManager.saveTmpFontSizeData(-1);
			DataManager.saveTmpGyoukanSizeData(-1);
			DataManager.saveTmpJikanSizeData(-1);

			//リスト名のクリア
			DataManager.saveTmpListnameData("");

			//フォント設定の再適用
			viewerActivity.xmdfView.loadSetting();
			viewerActivity.xmdfView.setCharInfo();

			//現在のフォント情報
			viewerActivity.fontData = fontdata;
			viewerActivity.fontListName = viewerActivity.fontData.name;
			viewerActivity.dspsetfontcustomlistview(true);
		}
	}
}
