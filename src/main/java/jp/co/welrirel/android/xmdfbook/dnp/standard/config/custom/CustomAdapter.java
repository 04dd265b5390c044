package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.reader.ids.LayoutRes;

import java.util.ArrayList;

import jp.co.welrirel.android.utility.LogManager;

/**
 * カスタムクラスをListViewに表示するアダプタ
 *
 */
public class CustomAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements must all be CustomRowLayout, because every accessor casts to that
	 * type.
	 */
	private ArrayList itemList; 					// カスタムクラスリスト
	private LayoutInflater inflater; 				// ViewInflater
	
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト情報
	 */
	public CustomAdapter(Context context){
		// Starts with an empty list.
		init(context, null);
	}
	
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト情報
	 * @param stringList カスタムクラスリスト
	 */
	public CustomAdapter(Context context, ArrayList stringList){
		init(context, stringList);
	}
	
	/**
	 * 初期化
	 *
	 * @param context コンテキスト情報
	 * @param stringList カスタムクラスリスト（nullの場合は空のリストを使う）
	 */
	private void init(Context context, ArrayList stringList){
		// The caller's list is used as is, not copied, so later changes to it by the caller show
		// up in this adapter.
		itemList = stringList;
		if(itemList == null){
			itemList = new ArrayList();
		}
		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * カスタムクラスを追加する
	 *
	 * @param item カスタムクラス
	 */
	public void add(CustomRowLayout item){
		// A null item is ignored rather than added.
		if(item != null){
			itemList.add(item);
		}
	}

	/**
	 * カスタムクラスリストの数を取得する
	 *
	 * @return カスタムクラスリストの数
	 */
	@Override
	public int getCount() {
		return itemList.size();
	}

	/**
	 * カスタムクラスを取得する
	 *
	 * @param position 取得するカスタムクラス位置
	 * @return リストからカスタムクラス
	 */
	@Override
	public CustomRowLayout getItem(int position) {
		return (CustomRowLayout)itemList.get(position);
	}
	
	/**
	 * カスタムクラスＩＤを取得する
	 *
	 * @param position 取得するカスタムクラス位置
	 * @return リストからカスタムクラスＩＤ
	 */
	@Override
	public long getItemId(int position) {
		// Returns the layout ID, so all rows of the same class report the same item ID.
		return ((CustomRowLayout)itemList.get(position)).getLayoutID();
	}
	
	/**
	 * カスタムクラス名を取得する
	 *
	 * @param position 取得するカスタムクラス位置
	 * @return リストから取得したカスタムクラス名
	 */
	public String getItemClassName(int position) {
		return ((CustomRowLayout)itemList.get(position)).getClassName();
	}
	
	/**
	 * カスタムクラスのレイアウトＩＤを取得する
	 *
	 * @param position 取得するカスタムクラス位置
	 * @return リストから取得したカスタムクラスのレイアウトＩＤ
	 */
	public int getItemLayoutId(int position) {
		return ((CustomRowLayout)itemList.get(position)).getLayoutID();
	}
	
	/**
	 * Viewを挿入する
	 *
	 * @param position 挿入位置
	 * @param item カスタムクラス
	 */
	public void insert(int position, CustomRowLayout item) {
		if (item != null) {
			// A negative position or one at or past the end appends the item. Example: with size
			// 3, positions 3 and -1 both add at the end.
			if (position >= 0 && position < itemList.size()) {
				itemList.add(position, item);
			} else {
				itemList.add(item);
			}
		}
	}

	/**
	 * Viewを削除する
	 *
	 * @param position Viewの位置
	 */
	public void remove(int position) {
		// A position at or past the end is ignored.
		if (position < itemList.size()) {
			itemList.remove(position);
		}
	}

	/**
	 * position位置の行に対応する表示を取得する
	 *
	 * @param position Viewの位置
	 * @param convertView コンバートビュー
	 * @param parent 親ViewGroup
	 *
	 * @return Viewを返却する
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each push must have a matching pop before the method returns.
		LogManager.push("CustomAdapter#getView()");
		LogManager.log("position=" + position + " view=" + convertView
				+ (convertView == null ? "" : "(0x" + Integer.toHexString(convertView.getId()) + ")") + " parent=" + parent);
		// convertView is cast to ViewGroup, so recycled views must come from this adapter's base
		// layout.
		ViewGroup layout = (ViewGroup)convertView;
		View target = getItem(position).getView(inflater, parent);
		ViewGroup targetParent = (ViewGroup)target.getParent();
		if (layout == null) {
			layout = (ViewGroup)inflater.inflate(LayoutRes.s_list_layout_base, parent, false);
		}
		
		// A View can have only one parent, and addView throws IllegalStateException otherwise. The
		// old parent is cleared unless it is the layout being reused.
		if (targetParent != null) {
			LogManager.log("Child has parent. getParent() = " + target.getParent());
			if(!targetParent.equals(layout)){
				targetParent.removeAllViewsInLayout();
			}
		}

		// The reused layout must hold only the current row, so any earlier child is removed before
		// the new one is added.
		if (layout.getChildCount() > 0) {
			LogManager.log("Layout already has Child. Remove child.");
			layout.removeAllViewsInLayout();
		}
		layout.addView(target);
		LogManager.log("return(" + layout + ")");
		LogManager.pop();
		return layout;
	}

}
