/*
 * Supplies bookmark rows to a list. getView reuses or inflates a row and binds the color icon, the
 * status text as the save date, and the page number. Bookmarks whose page is not a compatible
 * content type have a gray date, and isEnabled disables those rows. Because areAllItemsEnabled
 * returns false, the list asks isEnabled for each row.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.local.Highlight;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.phase2.BookMarkIconList;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * ブックマークリストを提供する.
 * 
 */
class BookmarkListAdapter extends ArrayAdapter {
	/** 呼び出し元. */
	final BSMenuListTab tab;
	/** ブックマーク. */
	private Highlight bookMark = null;
	/**
	 * Row views are held in fields but reassigned on each getView call, so they are valid only
	 * during that call.
	 */
	private View v = null;
	private ImageView icon = null;
	private TextView saveDate = null;
	private TextView pageNo = null;
	/**
	 * The same list given to super; getView and isEnabled read it directly by position.
	 */
	private java.util.List< ? > items;
	private LayoutInflater inflater;
	
	/**
	 * リストアダプター.
	 *  
	 * @param tab 所属Activity
	 * @param context コンテキスト
	 * @param textViewResourceId リソースID
	 * @param objects ブックマークリスト
	 */
	public BookmarkListAdapter(BSMenuListTab tab, Context context, int textViewResourceId,
			java.util.List< ? > objects) {
		super(context, textViewResourceId, objects);
		this.tab = tab;
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		v = convertView;
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (convertView == null) {
			v = inflater.inflate(LayoutRes.v_c_bsr_option_menu_book_mark_row, null);
		}

		bookMark = (Highlight) items.get(position);

		icon = (ImageView) v.findViewById(ResourceIds.book_mark_icon);
		saveDate = (TextView) v.findViewById(ResourceIds.book_mark_save_date);
		pageNo = (TextView) v.findViewById(ResourceIds.book_mark_page_no);

		//アイコン
		icon.setImageResource(BookMarkIconList.getIconAddress(bookMark.getColor()));
		//保存日
		saveDate.setText(bookMark.getStatusText());
		
		// The stored text is shown one higher, so "0" becomes "1" followed by the first jump-menu
		// string. Text that is not a number throws NumberFormatException.
		int pageNoInt = Integer.parseInt(bookMark.getText()) + 1;
		String pageNoText = String.valueOf(pageNoInt);
		pageNo.setText(pageNoText +
				ResourceString.getResStringList(ResString.INDEX_JUMPMENU_OPTSTR)[0]);

		//互換性のないコンテンツのブックマークはGRAYで表示
		if (!BSSyncManager.getInstance().isCompatibilityContentType(bookMark.getPage())) {
			// Both branches set a color, so a recycled row never keeps the color of its previous
			// bookmark.
			saveDate.setTextColor(tab.getResources().getColor(ColorRes.v_c_bsr_color_gray));
		} else {
			saveDate.setTextColor(tab.getResources().getColor(ColorRes.v_c_bsr_color_white));
		}

		pageNo.setTextColor(tab.getResources().getColor(ColorRes.v_c_bsr_color_gray));

		return v;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row.
		return false;
		}
	@Override
	public boolean isEnabled(int position) {
		// Uses the same compatibility test as getView, so the grayed rows are exactly the ones
		// that cannot be selected.
		bookMark = (Highlight) items.get(position);
		if (!BSSyncManager.getInstance().isCompatibilityContentType(bookMark.getPage())) {
			return false;
		}
		return true;
		}

}
