/*
 * Engine timer tick that clears the last error, re-arms itself for 50 ms later, then fires the
 * engine timer event.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

class BaseTimerTask implements Runnable {
    @Override
    public void run() {
        LastErrorManager.clear();
        DependManager.instance().setTimer(this, 50);
        DependManager.instance().jniExecTimerEvent();
    }
}
