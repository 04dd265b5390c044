/*
 * Builds a list row with an icon and three text lines: a date, a message and a percent string, all
 * given as ready-made strings. createView inflates the layout and fills the four widgets.
 * setItemData, setMessage and setPer store the new values, then ask the inherited getView, with
 * null inflater and parent, for a view and refresh its widgets only when one is returned.
 * LAYOUT_ID is private here, so other code reaches it through getLayoutID().
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.LayoutRes;

/**
 *
 * カスタムレイアウト：アイコン付き3行テキスト
 *
 *
 */
public class CustomListLayoutIconText3 extends CustomRowLayout {
	protected int icon;					// 画像ＩＤ

	protected String strMessage;				// メッセージ
	protected String strDate;				// 日付
	protected String strPer;				// パーセント
	protected ImageView iconImage;		// アイコン

	public static final String CLASS_NAME = "CUSTOM_ICON_TEXT3_ROW";
	/**
	 * Private, unlike the other row classes, so it can only be read through getLayoutID().
	 */
	private static final int LAYOUT_ID = LayoutRes.s_list_layout_icon_text3;

	/**
	 * アイコン付き3行テキストコンストラクタ
	 *
	 * @param tag タグ
	 * @param strMessage メッセージ
	 * @param strDate 日付
	 * @param icon アイコン
	 * @param strPer パーセント
	 */
	public CustomListLayoutIconText3(String tag, String strMessage, String strDate, int icon, final String strPer){
		// The percent text is passed last, after the icon, so argument order differs from the
		// display order.
		super(tag);
		this.strMessage = strMessage;
		this.strDate = strDate;
		this.icon = icon;
		this.strPer = strPer;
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
	 * 項目の値を設定する
	 *
	 * @param strMessage メッセージ
	 * @param strData 日付
	 * @param icon アイコン
	 * @param strPer パーセント
	 */
	public void setItemData(String strMessage, String strData, int icon, final String strPer){
		// Parameter order is message, date, icon and percent, but on screen text1 shows the date,
		// text2 the message and text3 the percent.
		this.strMessage = strMessage;
		this.strDate = strData;
		this.icon = icon;
		this.strPer = strPer;
		// If no view comes back, only the fields change, and they are shown the next time
		// createView runs.
		View view = getView(null, null);
		if(view != null){
			TextView dateView = (TextView)view.findViewById(ResourceIds.s_list_layout_icon_text3_text1);
			TextView messageView = (TextView)view.findViewById(ResourceIds.s_list_layout_icon_text3_text2);
			TextView perView  = (TextView)view.findViewById(ResourceIds.s_list_layout_icon_text3_text3);
			ImageView imageiconView = (ImageView)view.findViewById(ResourceIds.s_list_layout_icon_text3_image);
			dateView.setText(this.strDate);
			messageView.setText(this.strMessage);
			perView.setText(this.strPer);
			imageiconView.setImageResource(this.icon);
		}
	}

	/**
	 * メッセージを設定する
	 *
	 * @param strMessage  メッセージ
	 */
	public void setMessage(String strMessage){
		this.strMessage = strMessage;
		// Only the message line is refreshed; date, percent and icon keep their current values.
		View view = getView(null, null);
		if(view != null){
			TextView textView = (TextView)view.findViewById(ResourceIds.s_list_layout_icon_text3_text2);
			textView.setText(this.strMessage);
		}
	}

	/**
	 * パーセントを設定する
	 *
	 * @param strPer パーセント
	 */
	public void setPer(String strPer){
		this.strPer = strPer;
		// Only the third text line changes; for example, passing "50%" replaces just that text.
		View view = getView(null, null);
		if(view != null){
			TextView perView  = (TextView)view.findViewById(ResourceIds.s_list_layout_icon_text3_text3);
			perView.setText(this.strPer);
		}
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
		// Uses getLayoutID() because LAYOUT_ID is private; attachToRoot is false, so the row is
		// returned unattached.
		view = inflater.inflate(getLayoutID(), parent, false);
		if (view != null) {
			TextView dateView = (TextView) view.findViewById(ResourceIds.s_list_layout_icon_text3_text1);
			TextView messageView  = (TextView) view.findViewById(ResourceIds.s_list_layout_icon_text3_text2);
			TextView perView  = (TextView) view.findViewById(ResourceIds.s_list_layout_icon_text3_text3);
			ImageView iconView = (ImageView) view.findViewById(ResourceIds.s_list_layout_icon_text3_image);
			// All four widgets must be present, or the method returns null instead of a partly
			// filled row.
			if (dateView == null || messageView == null || perView == null || iconView == null ) {
				view = null;
			} else {
				dateView.setText(strDate);
				messageView.setText(strMessage);
				iconView.setImageResource(icon);
				perView.setText(strPer);
			}
		}
		return view;
	}
}
