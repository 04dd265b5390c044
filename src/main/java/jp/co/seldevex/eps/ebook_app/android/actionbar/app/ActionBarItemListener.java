/*
 * Receives item selections from a GDActivity's action bar and looks up the selected item; no
 * branch acts on the result.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.app;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.actionbar.widget.OnActionBarListener;

/**
 * アクションバーの項目選択を処理するリスナです。
 * 
 */
class ActionBarItemListener implements OnActionBarListener {
	final GDActivity activity;
    
    @Override
    public void onItemSelected(int position) {
    	switch (position) {
    	// -1 is passed to getItem unchanged, without reading an item id.
    	case -1:
			activity.getGDActionBar().getItem(position);
			break;
    	default:
		    int itemId = activity.getGDActionBar().getItem(position).getItemId();
			// Library and download-list ids only repeat the lookup; other ids do nothing.
			if(itemId == R.id.h_action_bar_library){			
				activity.getGDActionBar().getItem(position);
			}else if(itemId == R.id.h_action_bar_downloadList){
				activity.getGDActionBar().getItem(position);
			}
    	}
    }
    

	/**
	 * constructor
	 * @param activity GDActivity
	 */
	ActionBarItemListener(GDActivity activity) {
		this.activity = activity;
	}
	
}
