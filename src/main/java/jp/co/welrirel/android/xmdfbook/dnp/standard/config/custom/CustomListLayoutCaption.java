/*
 * Builds a heading row for a list that shows one string in a single TextView from its own layout
 * resource. createView inflates the layout and sets the text from strData. setString only stores
 * the new text, so it appears the next time createView runs. CLASS_NAME and LAYOUT_ID identify
 * this row type.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.LayoutRes;

/**
 * 
 * カスタムレイアウト：見出し
 *
 *
 */
public class CustomListLayoutCaption extends CustomRowLayout {
	protected String strData;					// 表示

	public static final String CLASS_NAME = "CUSTOM_CAPTION_ROW";
	public static final int LAYOUT_ID = LayoutRes.s_list_layout_caption;
	
	/**
	 * 見出しコンストラクタ
	 * 
	 * @param tag タグ
	 * @param strData 表示項目
	 */
	public CustomListLayoutCaption(String tag, String strData){
		super(tag);
		this.strData = strData;
	}
	
	/**
	 * クラス名を得る
	 * @return CLASS_NAME
	 */
	@Override
	public String getClassName(){
		return CLASS_NAME;
	}
	
	/**
	 * ビューリソースＩＤを得る
	 * @return LAYOUT_ID
	 */
	@Override
	public int getLayoutID(){
		return LAYOUT_ID;
	}
	
	/**
	 * 値を設定する
	 * 
	 * @param strData 表示項目
	 */
	public void setString(String strData){
		// No view is touched here; the new text takes effect on the next createView.
		this.strData = strData;
	}
	
	/**
	 * カスタムレイアウトのビューを作成・取得する
	 * 
	 * @param inflater レイアウトインフレータ
	 * @param parent 親VIEW
	 * @return Viewを返却する
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		View view = null;
		// attachToRoot is false, so the returned row is not yet a child of parent.
		view = inflater.inflate(LAYOUT_ID, parent, false);
		if (view != null) {
			TextView textView = (TextView) view
					.findViewById(ResourceIds.s_list_layout_caption_text);
			// A layout without the caption TextView gives a null result rather than a row with no
			// text.
			if (textView == null) {
				view = null;
			} else {
				textView.setText(strData);
			}
		}
		return view;
	}
}
