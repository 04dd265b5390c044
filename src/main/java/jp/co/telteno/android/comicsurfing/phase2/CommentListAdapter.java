/*
 * Binds a list of LocalMarker comments to list rows: getView reuses or inflates a row, then fills
 * in its colour icon, summary, page number plus one, and note text. Markers whose start value
 * BSSyncManager reports as not a compatible content type get gray text, and isEnabled returns
 * false for them. areAllItemsEnabled returns false so the list asks isEnabled row by row. The
 * cached view and marker fields are overwritten on every call, so they hold only the last row
 * handled.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.book.local.LocalMarker;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.phase2.CommentIconList;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * Lists LocalMarker entries as comment rows. Rows whose start is not a compatible content type are
 * drawn gray and cannot be selected.
 */
class CommentListAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    private LocalMarker mark = null;
    private View rowView = null;
    private ImageView icon = null;
    private TextView saveDate = null;
    private TextView pageNo = null;
    private TextView commentText = null;
    private List items;
    
    final BSMenuListTab tab;

	public CommentListAdapter(final BSMenuListTab tab, Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		this.tab = tab;
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public boolean areAllItemsEnabled() {
    	// 個別にEnable/Disableを判定するのでこのメソッドはfalseを返す
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// convertView is a recycled row from the list; it is reused when non-null and inflated
    	// only when null.
    	rowView = convertView;

    	if (rowView == null) {
    		rowView = inflater.inflate(LayoutRes.v_c_bsr_option_menu_comment_row, null);
        }


        mark = (LocalMarker)items.get(position);

        // コメント種別アイコン
        icon = (ImageView) rowView.findViewById(ResourceIds.comment_icon);
        // コメント保存日時
        saveDate = (TextView) rowView.findViewById(ResourceIds.comment_save_date);
        // ページ番号
        pageNo = (TextView) rowView.findViewById(ResourceIds.comment_page_no);
        // コメント本文
        commentText = (TextView) rowView.findViewById(ResourceIds.comment_text);

        {
        	icon.setImageResource(CommentIconList.getIconAddress(mark.getColor()));
        	saveDate.setText(mark.getSummary());
        	// getModified is parsed as a decimal page index, and non-numeric text throws
        	// NumberFormatException. Example: "4" is shown as 5 followed by the first string of
        	// the jump-menu option list.
        	int pageNoInt = Integer.parseInt(mark.getModified());
            pageNo.setText((pageNoInt + 1) + ResourceString.getResStringList(ResString.INDEX_JUMPMENU_OPTSTR)[0]);
            commentText.setText(mark.getNote());

        	if (!BSSyncManager.getInstance().isCompatibilityContentType(mark.getStart())) {
        		// The colour is set in both branches because a recycled row keeps whatever colour
        		// was last applied to it.
        		commentText.setTextColor(tab.getResources().getColor(ColorRes.v_c_bsr_color_gray));
        	}
        	else {
        		commentText.setTextColor(tab.getResources().getColor(ColorRes.v_c_bsr_color_white));
        	}
        	
        }

        return rowView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        mark = (LocalMarker)items.get(position);
    	if (!BSSyncManager.getInstance().isCompatibilityContentType(mark.getStart())) {
    		// false を返すことで選択不可としている
    		return false;
    	}
        return true;
    }

}
