package jp.co.seldevex.dnpiv.view.railbar;

import android.view.MotionEvent;
import android.view.View;

class ThumbnailTouchListener implements View.OnTouchListener {
	
	final RailBarAdapter adapter;
	
	ThumbnailTouchListener(RailBarAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if( v == null ){
			return false;
		}
		// The touched page is stored on down so the click raised on up can use it. Returning false
		// lets the gallery still scroll. The view's tag must be a PageInfoTag.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			PageInfoTag tag = (PageInfoTag) v.getTag();
			adapter.currentPage = tag.pageInfo;
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
			break;
		}
		return false;
	}
}
