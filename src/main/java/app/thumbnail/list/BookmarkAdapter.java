/*
 * Builds bookmark list rows showing a marker coloured by level, a date, an optional formatted page
 * number, a title of up to three lines and an asynchronously loaded thumbnail. Thumbnails load
 * only when the viewer reports support. Each row's child views are found once and reused through a
 * BookmarkRowHolder stored as the row's tag. Because rows are reused, every bind must reset every
 * field. Thumbnails go through the EntryCache that the constructor creates.
 */
package app.thumbnail.list;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.db.util.AppUtils;
import app.diff.marker.BookmarkColors;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.view.IntSize;

import java.util.List;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;

public class BookmarkAdapter extends ThumbnailAdapter {

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row;
		BookmarkRowHolder holder;
		// A null convertView means a fresh row, so the child lookups happen once here and are kept
		// in the tag for later rebinds.
		if (view == null) {
			row = getInflater().inflate(LayoutRes.v_dnpiv_list_bookmark_row, null);
			holder = new BookmarkRowHolder(null);
			holder.thumbnail = (ImageView) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_thumbnail);
			holder.progress = (ProgressBar) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_progress);
			holder.mark = (ImageView) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_mark);
			holder.dateText = (TextView) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_date_text);
			holder.pageText = (TextView) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_page_text);
			holder.titleText = (EllipsizingTextView) row.findViewById(ResourceIds.v_dnpiv_list_bookmark_row_title_text);
			holder.titleText.setMaxLines(3);
			row.setTag(holder);
		} else {
			row = view;
			holder = (BookmarkRowHolder) row.getTag();
		}
		PageItem item = (PageItem) getItem(position);
		// The target size comes from dimension resources in pixels, so the loader's sample size
		// follows the size the thumbnail is drawn at.
		if (ViewerInfoFactory.getInstance().isSupported()) {
			int width = getContext().getResources().getDimensionPixelSize(
					DimenResIds.v_dnpiv_list_bookmark_row_thumbnail_width);
			int height = getContext().getResources().getDimensionPixelSize(
					DimenResIds.v_dnpiv_list_bookmark_row_thumbnail_height);
			loadThumbnail(holder.thumbnail, holder.progress, item, new IntSize(width, height));
		} else {
			// Without viewer support no load is queued, and both the image and the spinner are
			// hidden.
			holder.thumbnail.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
		}
		holder.mark.setImageResource(BookmarkColors.getBookmarkTitleRes(item.getLevel()));
		String value = "";
		if (AppUtils.isBlank(item.getDate()) == false) {
			value = item.getDate();
		}
		holder.dateText.setText(value);
		value = item.getPage();
		// The page is wrapped by the format string only when page numbers are on and the value is
		// not blank; otherwise the raw value is shown.
		if (isShowPageNumber() && AppUtils.isBlank(value) == false) {
			value = getContext().getResources().getString(StringRes.v_dnpiv_page, value);
		}
		holder.pageText.setText(value);
		value = "";
		if (AppUtils.isBlank(item.getTitle()) == false) {
			value = item.getTitle();
		}
		holder.titleText.setText(value);
		return row;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BookmarkAdapter(Context context, List<PageItem> objects, boolean showPageNumber, String backgroundColor) {
		super(context, (List) objects, showPageNumber, backgroundColor);
		// cache size derived from the app's memory class
		int maxSize = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 209715;
		// EntryCache weighs entries in bytes through getByteSize, so this product is a byte
		// budget. It must be set before any loadThumbnail call reads the cache.
		createCache(maxSize);
	}

}
