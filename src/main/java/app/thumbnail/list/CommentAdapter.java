/*
 * Builds comment list rows showing a marker coloured by level, a date, an optional formatted page
 * number, a title and a comment of up to three lines. These rows are text only. No thumbnail is
 * loaded, so the constructor creates no cache and loadThumbnail must not be called from here.
 * Child views are found once per inflated row and reused through a CommentRowHolder tag.
 */
package app.thumbnail.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.util.AppUtils;
import app.diff.marker.CommentColors;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

import java.util.List;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;

public class CommentAdapter extends ThumbnailAdapter {

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row;
		CommentRowHolder holder;
		// A fresh row looks up its children once; a recycled row reuses the holder from its tag,
		// so every field below is reset on each bind.
		if (view == null) {
			row = getInflater().inflate(LayoutRes.v_dnpiv_list_comment_row, null);
			holder = new CommentRowHolder(null);
			holder.mark = (ImageView) row.findViewById(ResourceIds.v_dnpiv_list_comment_row_mark);
			holder.dateText = (TextView) row.findViewById(ResourceIds.v_dnpiv_list_comment_row_date_text);
			holder.pageText = (TextView) row.findViewById(ResourceIds.v_dnpiv_list_comment_row_page_text);
			holder.titleText = (TextView) row.findViewById(ResourceIds.v_dnpiv_list_comment_row_title_text);
			holder.commentText = (EllipsizingTextView) row.findViewById(ResourceIds.v_dnpiv_list_comment_row_comment_text);
			holder.commentText.setMaxLines(3);
			row.setTag(holder);
		} else {
			row = view;
			holder = (CommentRowHolder) row.getTag();
		}
		PageItem item = (PageItem) getItem(position);
		holder.mark.setImageResource(CommentColors.getCommentTitleRes(item.getLevel()));
		String value = "";
		if (AppUtils.isBlank(item.getDate()) == false) {
			value = item.getDate();
		}
		holder.dateText.setText(value);
		value = item.getPage();
		// The page is formatted only when page numbers are on and the value is not blank;
		// otherwise the raw value is shown.
		if (isShowPageNumber() && AppUtils.isBlank(value) == false) {
			value = getContext().getResources().getString(StringRes.v_dnpiv_page, value);
		}
		holder.pageText.setText(value);
		value = "";
		if (AppUtils.isBlank(item.getTitle()) == false) {
			value = item.getTitle();
		}
		holder.titleText.setText(value);
		value = "";
		if (AppUtils.isBlank(item.getComment()) == false) {
			value = item.getComment();
		}
		holder.commentText.setText(value);
		return row;
	}

	public CommentAdapter(Context context, List<PageItem> objects, boolean showPageNumber, String backgroundColor) {
		super(context, objects, showPageNumber, backgroundColor);
	}

}
