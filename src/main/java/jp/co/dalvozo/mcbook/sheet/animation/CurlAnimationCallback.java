/*
 * Registered on the PageFlipView by CurlAnimationView, this passes page animation events on to the
 * listener held by that CurlAnimationView. End and flag events go straight to the listener, each
 * behind a null check. Progress types 0 to 3 go through dispatchPageEvent, and types 0, 1 and 2
 * are logged when debugLogging is set.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.util.Log;

import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;

class CurlAnimationCallback implements PageAnimationListener {
	
	final CurlAnimationView view;
	
	CurlAnimationCallback(CurlAnimationView container){
		view = container;
	}
	
    @Override
    public void onPageAnimationEnd(){
    	if ( this.view.listener != null ) this.view.listener.onPageAnimationEnd();
    }

    @Override
    public void onPageAnimationProgress(int type){
    	int state = 0;
		if ( 1 == type ) {
			if ( this.view.debugLogging == true) Log.d("CallBack", "NextPage");
			state = 1;
		}else if ( 2 == type ) {
			if ( this.view.debugLogging == true) Log.d("CallBack", "BackPage");
			state = 2;
		}else if ( 0 == type ) {
			if ( this.view.debugLogging == true) Log.d("CallBack", "CurrentPage");
			state = 0;
		}else if ( 3 == type ) {
			state = 3;
		}else {
			// Types outside 0 to 3 return here, so the outer listener never sees them.
			return;
		}
		this.view.dispatchPageEvent(state);
    }
    
    @Override
    public void onPageAnimationFlag(boolean flag){
    	if ( this.view.listener != null ) this.view.listener.onPageAnimationFlag(flag);
    }
}
