/*
 * Holds a wake lock from the power service and a Wi-Fi lock, both obtained through the given
 * Context, taking them in acquire and dropping them in release. Each lock is created and acquired
 * again only when it is missing or no longer held, so repeated acquire calls do not stack
 * acquisitions.
 */
package app.db.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import app.util.CommonUtils;

public class WakeLockManager {
    private Context context = null;
    private PowerManager.WakeLock wakeLock = null;
    private WifiManager.WifiLock wifiLock = null;

    public void acquire() {
        if (this.wakeLock == null || !this.wakeLock.isHeld()) {
            // The "power" and "wifi" services are looked up through the Context passed to the
            // constructor, which must be non-null before acquire runs.
            PowerManager powerManager = (PowerManager) this.context.getSystemService("power");
            this.wakeLock = powerManager.newWakeLock(1, WakeLockManager.class.getName());
            if (null != this.wakeLock) {
                this.wakeLock.acquire();
            }
        }
        if (this.wifiLock == null || !this.wifiLock.isHeld()) {
            WifiManager wm = (WifiManager) this.context.getSystemService("wifi");
            if (null != wm) {
                WifiManager.WifiLock wifiLock = wm.createWifiLock(1, CommonUtils.newBuilderOf("wifilock").append(WakeLockManager.class.getName()).toString());
                this.wifiLock = wifiLock;
                if (null != wifiLock) {
                    this.wifiLock.acquire();
                }
            }
        }
    }

    public void release() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        // A lock that is no longer held keeps its reference here, and the next acquire replaces
        // it.
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    public WakeLockManager(Context context) {
        this.context = context;
    }
}
