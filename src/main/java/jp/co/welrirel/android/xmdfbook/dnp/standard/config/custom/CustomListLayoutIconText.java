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
 * カスタムレイアウト：画像文字
 *
 *
 */
public class CustomListLayoutIconText extends CustomRowLayout implements View.OnClickListener {
	
	protected String strData;	// 表示
	protected int imageId;		// 表示するアイコンＩＤ
	protected OnClickListener listener;

	public static final String CLASS_NAME = "CUSTOM_ICON_TEXT_ROW";
	public static final int LAYOUT_ID = LayoutRes.s_list_layout_icon_text;
	
	/**
	 * イベントリスナーのインターフェイスクラス
	 * アイコンクリック通知
	 */
	public interface OnClickListener {
		/**
		 * 画像文字をクリックした際の処理
		 * 
		 * @param obj クリックされた行
		 */
		public void onIconClick(CustomListLayoutIconText obj);
	}
	
	/**
	 * 画像文字コンストラクタ
	 * 
	 * @param tag タグ
	 * @param strData 表示
	 * @param imageId アイコン
	 * @param listener イベントリスナー
	 */
	public CustomListLayoutIconText(String tag, String strData, int imageId, OnClickListener listener){
		super(tag);
		this.strData = strData;
		this.imageId = imageId;
		this.listener = listener;
	}
	
	/**
	 * 画像文字コンストラクタ
	 * 
	 * @param tag タグ
	 * @param strData 表示
	 * @param imageId アイコン
	 * @param visibility 未使用
	 * @param listener イベントリスナー
	 */
	public CustomListLayoutIconText(String tag, String strData, int imageId, boolean visibility, OnClickListener listener){
		super(tag);
		this.strData = strData;
		this.imageId = imageId;
		this.listener = listener;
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
	 * @param strData 表示
	 */
	public void setString(String strData){
		this.strData = strData;
		// The result of getView is discarded, and no widget is updated directly here.
		getView(null, null);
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
		view = inflater.inflate(LAYOUT_ID, parent, false);
		if (view != null) {
			TextView dummyText = (TextView) view
					.findViewById(ResourceIds.s_list_layout_icon_text_dummy);
			TextView textView = (TextView) view
					.findViewById(ResourceIds.s_list_layout_icon_text_text);
			ImageView iconImage = (ImageView) view
					.findViewById(ResourceIds.s_list_layout_icon_text_image);
			// If any of the three widgets is missing, the result is null.
			if (dummyText == null || textView == null || iconImage == null) {
				view = null;
			} else {
				// The dummy text view can take focus only for rows whose tag is "DEF".
				dummyText.setFocusable(getTag().equals("DEF"));
				textView.setText(strData);
				// An imageId of -1 means no icon: the image keeps its layout default and gets no
				// click listener.
				if (imageId != -1) {
					iconImage.setImageResource(imageId);
					iconImage.setOnClickListener(this);
				}
			}
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.s_list_layout_icon_text_image) {
			// listener must be non-null for every row whose icon was given a click listener.
			listener.onIconClick(this);
		}
	}
}
