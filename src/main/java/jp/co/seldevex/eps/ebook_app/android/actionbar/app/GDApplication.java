/*
 * Application that tells weakly held LowMemoryListener objects to release when memory runs low,
 * dropping entries whose listener was collected.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.app;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GDApplication extends Application {
    
    private ArrayList listeners = new ArrayList();
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        
        // i advances only when nothing was removed, because remove shifts the next entry into slot
        // i.
        for (int i = 0; i < listeners.size();) {
            WeakReference ref = (WeakReference) listeners.get(i);
            LowMemoryListener listener = (LowMemoryListener) ref.get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.release();
                i++;
            }
        }
    }

    static {
    		new GreenDroidThreadFactory();
	
	}

}
