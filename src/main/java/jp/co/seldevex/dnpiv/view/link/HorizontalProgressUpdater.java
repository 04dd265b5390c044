/*
 * Self-rescheduling poll that calls hideHorizontalProgress on a LinkArea and then reposts itself
 * on the area's progressPollHandler after 500 ms, for as long as a horizontal bar exists.
 */
package jp.co.seldevex.dnpiv.view.link;

class HorizontalProgressUpdater implements Runnable {
	
	final LinkArea eventHandler;
	
	HorizontalProgressUpdater( LinkArea eventHandler ) {
		this.eventHandler = eventHandler;
	}

	@Override
	public void run() {
    	if ( this.eventHandler.horizontalProgress == null )
    	{ 
    		return;
    	}
        this.eventHandler.hideHorizontalProgress();
        // 次。
        this.eventHandler.progressPollHandler.postDelayed( this, 500 );
	}

}
