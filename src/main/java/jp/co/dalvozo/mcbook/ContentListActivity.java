/*
 * One row per content index of ViewerInfo is built, holding a decoded cover, name, description and
 * size, and SimpleAdapter maps each row key to a view id. The scroll place lives in static fields,
 * so it outlives this activity instance and is applied once the adapter is set.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.ViewerInfo;

/**
 * Lists the contents of the open book with their covers. The tapped content's index is the result
 * ("content"), and the list comes back at the same scroll place next time.
 */
public class ContentListActivity extends BaseActivity {
	/**
	 * Both start at 0, so the first opening shows the top of the list.
	 */
	static int lastVisiblePosition = 0;
	static int lastTop = 0;

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mor_content_list);
		listView = (ListView) findViewById(ResourceIds.mor_content_list);

		// keys[i] fills the view ids[i], so both arrays must stay in the same order.
		String[] keys = { "cover", "name", "description", "size" };
		int[] ids = { ResourceIds.mor_content_item_cover, ResourceIds.mor_content_item_name,
				ResourceIds.mor_content_item_description, ResourceIds.mor_content_item_size };
		List rows = new ArrayList();
		MeClEngine engine = ViewerState.getInstance().getViewerInfo();
		// Without an engine the list is shown empty.
		if (engine != null) {
			ViewerInfo info = engine.getViewerInfo();
			for (int i = 0; i < info.getContentCount(); i++) {
				String dir = info.getContentDir(i);
				byte[] image = info.getContentImage(dir);
				// A content with no image gets a null cover.
				Bitmap cover = (image != null) ? BitmapUtils.decodeByteArray(image, 0, image.length) : null;
				Map row = new HashMap();
				row.put(keys[0], cover);
				row.put(keys[1], info.getContentName(i));
				row.put(keys[2], info.getDescriptionText(dir));
				row.put(keys[3], String.valueOf(info.getContentSize(i)));
				rows.add(row);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, rows, LayoutRes.mor_content_list_item, keys, ids);
		// SimpleAdapter alone binds an ImageView only from a resource id or a string, so the
		// Bitmap under "cover" needs this binder.
		adapter.setViewBinder(new CoverImageBinder(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContentItemClickListener(this));
		listView.setSelectionFromTop(lastVisiblePosition, lastTop);
	}
}
