/*
 * Self-rescheduling poll that refreshes a LinkArea's circular spinner every 3000 ms, stopping once
 * the area has no spinner or updateCircularProgress reports it hidden.
 */
package jp.co.seldevex.dnpiv.view.link;

class CircularProgressUpdater implements Runnable {
	
	final LinkArea area;
	
	CircularProgressUpdater( LinkArea area ) {
		this.area = area;
	}

	@Override
	public void run() {    		
    	if ( area.circularProgress == null ) {
    		return;
    	}
        if ( area.updateCircularProgress() ) {
        	// 隠されたのでもう調べない。
      	    return;
        }
		// 次。
	    area.progressPollHandler.postDelayed( this, 3000 );
	}

}
