/*
 * Fills search result rows with a thumbnail, the page label, the table-of-contents title and up to
 * three lines of body text. The thumbnail loads through the ThumbnailAdapter base only when the
 * viewer info supports it. Row views are inflated once and found again through a SearchRowHolder
 * stored as the view tag. The thumbnail cache limit scales with the device memory class.
 */
package app.thumbnail.list;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import app.db.util.AppUtils;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.view.IntSize;
import jp.co.seldevex.dnpiv.view.EllipsizingTextView;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;

public class SearchResultAdapter extends ThumbnailAdapter {

	public SearchResultAdapter(Context context, List entrys,
			boolean showPageNumber, String viewerBackgrondColor) {
		super(context, entrys, showPageNumber, viewerBackgrondColor);

		ActivityManager mng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// 2097152 / 10 truncates to 209715, so a memory class of 64 gives a limit of 13421760.
		int max = 1024 * 1024 * 2 / 10;
		max *= mng.getMemoryClass();
		createCache(max);
	}

	// 項目表示処理
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		View view = convertView;
		
		SearchRowHolder holder = null;
		if (view == null) {
			view = getInflater().inflate(LayoutRes.v_dnpiv_list_search_row, null);
			holder = new SearchRowHolder(null);

			holder.thumbnail = (ImageView)view.findViewById(ResourceIds.v_dnpiv_list_search_thumbnail);
			holder.progress = (ProgressBar)view.findViewById(ResourceIds.v_dnpiv_list_search_progress);
			holder.pageNo = (TextView)view.findViewById(ResourceIds.v_dnpiv_list_search_page_no);
			holder.tocText = (TextView)view.findViewById(ResourceIds.v_dnpiv_list_search_toc_text);
			holder.pageText = (EllipsizingTextView)view.findViewById(ResourceIds.v_dnpiv_list_search_page_text);
			
			holder.pageText.setMaxLines(3); 
			view.setTag(holder);
		}
		else {
			// Any non-null convertView must carry a SearchRowHolder tag, as set when a row is
			// inflated here; otherwise the cast fails.
			holder = (SearchRowHolder)view.getTag();
		}

		// 該当ページの情報を取得
		PageItem item = (PageItem)getItem(position);

		// サムネイル
		// サムネイル表示が無効な場合はサムネイルを非表示にする。
		if (ViewerInfoFactory.getInstance().isSupported()) {

			int width = getContext().getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_list_search_row_thumbnail_width);
			int height = getContext().getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_list_search_row_thumbnail_height);
	
			loadThumbnail(holder.thumbnail, holder.progress, item, new IntSize(width, height));
		}
		else {
			// Both the thumbnail and the spinner are hidden, so the row shows text only.
			holder.thumbnail.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
		}

		// ページ番号
		String page = item.getPage();
		// Without page numbers, or with a blank page, the raw page value is shown unformatted.
		if (isShowPageNumber() && !AppUtils.isBlank(page)) {
			page = getContext().getResources().getString(StringRes.v_dnpiv_page, page);
		}
		holder.pageNo.setText(page);
		
		// 目次情報
		String toc = item.getTitle();
		if (AppUtils.isBlank(toc)) {
			toc = "";
		}
		holder.tocText.setText(toc);
		
		// 本文
		String text = item.getThumbnailPath();		// サムネイルパスに本文が格納されています。
		// Blank body text is shown as an empty string.
		if (AppUtils.isBlank(text)) {
			text = "";
		}
		holder.pageText.setText(text);

		return view;
	}
}
