/*
 * Builds one bookmark row for a list: a title, a date string and an icon, inflated from its own
 * layout resource. createView inflates the row and fills the three widgets from the fields.
 * setItemData and setTitle update the fields first, then ask the inherited getView, with no
 * inflater or parent, for a view; only if one comes back are its widgets refreshed in place.
 * CLASS_NAME and LAYOUT_ID identify this row type to the list code.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.LayoutRes;

import java.util.Date;

/**
 * 
 * カスタムレイアウト：ブックマーク
 *
 *
 */
public class CustomListLayoutBookmark extends CustomRowLayout {
	/**
	 * A drawable resource id, passed to ImageView.setImageResource.
	 */
	protected int icon;					// 画像ＩＤ
	
	protected String strTitle;				// ブックマークタイトル
	protected String srtRate;			// 進捗
	protected String strDate;				// 更新日時
	protected ImageView iconImage;		// アイコン

	public static final String CLASS_NAME = "CUSTOM_BOOKMARK_ROW";
	public static final int LAYOUT_ID = LayoutRes.s_list_layout_bookmark;
	
	/**
	 * ブックマークコンストラクタ
	 * 
	 * @param tag タグ
	 * @param strTitle ブックマークタイトル
	 * @param strData 更新日時
	 * @param icon アイコン
	 */
	public CustomListLayoutBookmark(String tag, String strTitle, Date strData, int icon){
		// The Date is turned into a locale-formatted string once, here; a null date throws
		// NullPointerException.
		super(tag);
		this.strTitle = strTitle;
		this.strDate = strData.toLocaleString();
		this.icon = icon;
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
	 * レイアウトの値を設定する
	 * 
	 * @param strTitle ブックマークタイトル
	 * @param strData 更新日時
	 * @param icon アイコン
	 */
	public void setItemData(String strTitle, String strData, int icon){
		// Unlike the constructor, this takes the date as a ready-made string, which is shown as
		// given.
		this.strTitle = strTitle;
		this.strDate = strData;
		this.icon = icon;
		// Calls getView with no inflater or parent, so it can only refresh an existing view; when
		// it returns null, just the fields change.
		View view = getView(null, null);
		if(view != null){
			TextView strView = (TextView)view.findViewById(ResourceIds.s_list_layout_Bookmark_position_text);
			TextView dateView = (TextView)view.findViewById(ResourceIds.s_list_layout_Bookmark_date_text);
			ImageView imageiconView = (ImageView)view.findViewById(ResourceIds.s_list_layout_Bookmark_image);
			strView.setText(this.strTitle);
			dateView.setText(this.strDate);
			imageiconView.setImageResource(this.icon);
		}
	}
	
	/**
	 * タイトルを設定する
	 * 
	 * @param strTitle ブックマークタイトル
	 */
	public void setTitle(String strTitle){
		this.strTitle = strTitle;
		// Only the title field and the title TextView change; the date and icon keep their current
		// values.
		View view = getView(null, null);
		if(view != null){
			TextView titleView = (TextView)view.findViewById(ResourceIds.s_list_layout_Bookmark_position_text);
			titleView.setText(this.strTitle);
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
		// attachToRoot is false, so the row is not added to parent here; the list adapter attaches
		// it later.
		view = inflater.inflate(getLayoutID(), parent, false);
		if (view != null) {
			TextView strView = (TextView) view.findViewById(ResourceIds.s_list_layout_Bookmark_position_text);
			TextView dateView = (TextView) view
					.findViewById(ResourceIds.s_list_layout_Bookmark_date_text);
			ImageView iconView = (ImageView) view.findViewById(ResourceIds.s_list_layout_Bookmark_image);
			// If the layout lacks any of the three widgets, the method returns null instead of a
			// partly filled row.
			if (strView == null || dateView == null || iconView == null) {
				view = null;
			} else {
				strView.setText(strTitle);
				dateView.setText(strDate);
				iconView.setImageResource(icon);
			}
		}
		return view;
	}
}
