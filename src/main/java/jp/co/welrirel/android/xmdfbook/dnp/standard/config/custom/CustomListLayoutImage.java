/*
 * Builds a list row that shows a Bitmap next to a percent string, inflated from its own layout
 * resource. createView inflates the layout, sets the bitmap and text, and sizes the text to a
 * share of the parent's width. setImage and setText only store the new values, and they appear the
 * next time createView runs. CLASS_NAME and LAYOUT_ID identify this row type.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.LayoutRes;

/**
 * 
 * カスタムレイアウト：画像
 *
 *
 */
public class CustomListLayoutImage extends CustomRowLayout {
	protected Bitmap bitmap;			// ビットマップ
	protected String percent;			// パーセント

	public static final String CLASS_NAME = "CUSTOM_IMAGE_ROW";
	public static final int LAYOUT_ID = LayoutRes.s_list_layout_image;
	
	/**
	 * 画像コンストラクタ
	 * 
	 * @param tag タグ
	 * @param bitmap ビットマップ
	 * @param percent パーセント
	 */
	public CustomListLayoutImage(String tag, Bitmap bitmap, String percent){
		super(tag);
		this.bitmap = bitmap;
		this.percent = percent;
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
	 * 画像を設定する
	 * 
	 * @param bitmap ビットマップ
	 */
	public void setImage(Bitmap bitmap){
		// Only the field changes; an existing view keeps its old image until createView runs
		// again.
		this.bitmap = bitmap;
	}
	
	/**
	 * パーセントを設定する
	 * 
	 * @param percent パーセント
	 */
	public void setText(String percent){
		// Stores the percent text only, without updating any existing view.
		this.percent = percent;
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
		// attachToRoot is false, so the row is not yet attached, but parent must still be non-null
		// because its width is read below.
		view = inflater.inflate(LAYOUT_ID, parent, false);
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(ResourceIds.s_list_layout_index_image);
			TextView textView  = (TextView) view.findViewById(ResourceIds.s_list_layout_index_text);
			if (imageView == null || textView == null) {
				view = null;
			} else {
				imageView.setImageBitmap(bitmap);
				// The text gets the part of the parent's width left after an 80% share, truncated:
				// a 500px parent gives 500 - 400 = 100, and 333px gives 333 - 266 = 67.
				textView.setWidth(parent.getWidth() - (int)(parent.getWidth()*0.8));
				textView.setText(percent);
			}
		}
		return view;
	}
}
