/*
 * Fills table-of-contents rows with a thumbnail, a page label and up to three lines of title,
 * restyling each row from its item on every bind. Views are inflated once per row and found again
 * through a TocRowHolder kept as the view tag. Thumbnails load through the ThumbnailAdapter base,
 * with a cache limit scaled from the device memory class. Items with read position 2 get a dimmed
 * thumbnail, and bookmarked items use the highlight color for both texts.
 */
package app.thumbnail.list;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.db.util.AppUtils;
import app.reader.ids.ColorRes;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.view.IntSize;
import jp.co.seldevex.dnpiv.view.EllipsizingTextView;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;

/**
 * 
 * 目次一覧ビュー用アダプター
 */
public class TocAdapter extends ThumbnailAdapter {
	
	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param entrys 項目のリスト
	 * @param showPageNumber ページ番号を表示する場合はtrue
	 * @param viewerBackgrondColor ビューワーの背景色
	 */
	public TocAdapter(Context context, List entrys,
			boolean showPageNumber, String viewerBackgrondColor) {
		super(context, entrys, showPageNumber, viewerBackgrondColor);

		ActivityManager mng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// This uses the same formula as the search list: 209715 times the memory class, for
		// example 13421760 for a class of 64.
		int max = 1024 * 1024 * 2 / 10;
		max *= mng.getMemoryClass();
		createCache(max);
	}

	/**
	 * 項目表示処理
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		View view = convertView;

		TocRowHolder holder = null;
		if (view == null) {
			view = getInflater().inflate(LayoutRes.v_dnpiv_list_toc_row, null);
			holder = new TocRowHolder(null);
	
			holder.thumbnail = (ImageView)view.findViewById(ResourceIds.v_dnpiv_list_toc_row_thumbnail);
			holder.progress = (ProgressBar)view.findViewById(ResourceIds.v_dnpiv_list_toc_row_progress);
			holder.pageText = (TextView)view.findViewById(ResourceIds.v_dnpiv_list_toc_row_page_text);
			holder.titleText = (EllipsizingTextView)view.findViewById(ResourceIds.v_dnpiv_list_toc_row_title_text);
	
			holder.titleText.setMaxLines(3);
			view.setTag(holder);
		}
		else {
			// A non-null convertView must carry a TocRowHolder tag, as set when a row is inflated
			// here.
			holder = (TocRowHolder)view.getTag();
		}
		
		// 該当ページの情報を取得
		PageItem item = (PageItem)getItem(position);

		// サムネイル
		// サムネイル表示が無効な場合はサムネイルを非表示にする。
		if (ViewerInfoFactory.getInstance().isSupported()) {

			int width = getContext().getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_list_toc_row_thumbnail_width);
			int height = getContext().getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_list_toc_row_thumbnail_height);
	
			loadThumbnail(holder.thumbnail, holder.progress, item, new IntSize(width, height));
		}
		else {
			holder.thumbnail.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
		}

		// 状態が2の場合はサムネイルを暗く表示
		if (item.getReadPosition() == 2) {
		 	// An alpha of 64 out of 255 shows the image at about a quarter opacity over dark gray.
		 	holder.thumbnail.setBackgroundColor(Color.DKGRAY);
			holder.thumbnail.setImageAlpha(64);
		}
		else {
		 	// Background and alpha must be reset because a recycled row may still be dimmed from
		 	// an earlier item.
		 	holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
			holder.thumbnail.setImageAlpha(255);
		}

		// ページ番号
		String page = item.getPage();
		// Without page numbers, or with a blank page, the raw page value is shown unformatted.
		if (isShowPageNumber() && !AppUtils.isBlank(page)) {
			page = getContext().getResources().getString(StringRes.v_dnpiv_page, page);
		}
		holder.pageText.setText(page);
		
		// 目次
		String title = item.getTitle();
		if (AppUtils.isBlank(title)) {
			title = "";
		}
		holder.titleText.setText(title);

		// 文字色
		int textColor = ContextCompat.getColor(getContext(), ColorRes.v_dnpiv_list_view_item_text_color);
		int textTitleColor = ContextCompat.getColor(getContext(), ColorRes.v_dnpiv_list_view_item_text_color_title);
		int textHighlightColor = ContextCompat.getColor(getContext(), ColorRes.v_dnpiv_list_view_item_text_color_highlight);
		// A bookmarked item replaces both the page and title colors with the highlight color;
		// otherwise each keeps its own color.
		boolean b = item.isBookmarked();
		textColor = b ? textHighlightColor : textColor;
		textTitleColor = b ? textHighlightColor : textTitleColor;

		holder.pageText.setTextColor(textColor);
		holder.titleText.setTextColor(textTitleColor);
		
		return view;
	}
}
