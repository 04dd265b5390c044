/*
 * Static client that forwards app requests to one bound DownloadService and turns its answers into
 * plain return values. bind stores the service and a fresh TaskCounter, and unbind clears both, so
 * each wrapper first checks service for null and then wraps the remote call in serviceLock.enter
 * and release. Most int wrappers have two fallback codes: one returned when nothing is bound, and
 * one larger by one that is kept when the call throws RemoteException. Otherwise the service's
 * value passes through. Query wrappers fall back to 0, false, null or an enum value instead, and
 * the short methods at the end only forward to the wrappers.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.os.RemoteException;

import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.db.util.TaskCounter;

import java.util.List;
import java.util.Map;

public class DownloadServiceClient {
    /**
     * Shared by all callers and null between unbind and the next bind, which is the state each
     * wrapper tests first.
     */
    private static DownloadService service;
    /**
     * Created and reset on each bind, so a rebind starts with a new counter instead of reusing the
     * old one's state.
     */
    private static TaskCounter serviceLock;

    /**
     * Must run before any wrapper can reach the service; calling it again replaces both the
     * service and its counter.
     */
    public static void bind(DownloadService service2) {
        service = service2;
        serviceLock = new TaskCounter();
        serviceLock.reset();
    }

    /**
     * Wrappers test only service, so after this each one returns its unbound fallback without
     * touching the cleared counter.
     */
    public static void unbind() {
        serviceLock = null;
        service = null;
    }

    /**
     * Same effect as unbind, since only one service is held.
     */
    public static void unbindAll() {
        unbind();
    }

    /**
     * Forwards the map to service.addTasks. Example: unbound gives 22022145, a RemoteException
     * gives 22022146, and otherwise whatever addTasks returns.
     */
    public static int updateSettings(Map settings) {
        if (service == null) {
            return 22022145;
        }
        serviceLock.enter();
        int ret = 22022146;
        try {
            // A RemoteException is swallowed here, leaving ret at the failure code set just above.
            ret = service.addTasks(settings);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Passes the hash to service.setFilePath and returns its result.
     */
    public static int startDownload(String hash) {
        if (service == null) {
            return 22021377;
        }
        serviceLock.enter();
        int ret = 22021378;
        try {
            ret = service.setFilePath(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Calls service.stopMonitor, which returns no value, so success is reported as 0 rather than
     * as a service value.
     */
    public static int resumeDownloads() {
        if (service == null) {
            return 22024705;
        }
        serviceLock.enter();
        int ret = 22024706;
        try {
            service.stopMonitor();
            ret = 0;
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Calls service.stop and reports 0 once it returns.
     */
    public static int pauseDownloads() {
        if (service == null) {
            return 22020609;
        }
        serviceLock.enter();
        int ret = 22020610;
        try {
            service.stop();
            ret = 0;
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Calls service.startMonitor and reports 0 once it returns.
     */
    public static int stopDownloads() {
        if (service == null) {
            return 22024449;
        }
        serviceLock.enter();
        int ret = 22024450;
        try {
            service.startMonitor();
            ret = 0;
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getPendingCount, or 0 when unbound or on RemoteException, so a caller cannot
     * tell a failure from an empty count.
     */
    public static int getActiveCount() {
        // Reads the static field once into a local so the null test and the call use the same
        // reference.
        DownloadService downloadService = service;
        if (downloadService == null) {
            return 0;
        }
        serviceLock.enter();
        int ret = 0;
        try {
            ret = downloadService.getPendingCount();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getActiveMode, with 0 as the fallback in both failure cases.
     */
    public static int getCount() {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return 0;
        }
        serviceLock.enter();
        int ret = 0;
        try {
            ret = downloadService.getActiveMode();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getMode, with 0 as the fallback.
     */
    public static int getRemaining() {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return 0;
        }
        serviceLock.enter();
        int ret = 0;
        try {
            ret = downloadService.getMode();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns the value of service.start, or 22023425 when unbound and 22023426 on
     * RemoteException.
     */
    public static int getSpeed() {
        if (service == null) {
            return 22023425;
        }
        serviceLock.enter();
        int ret = 22023426;
        try {
            ret = service.start();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getDownloadedSize for the hash, or 0 when unbound or on failure.
     */
    public static long getFileSize(String hash) {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return 0L;
        }
        serviceLock.enter();
        long ret = 0;
        try {
            ret = downloadService.getDownloadedSize(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getTotalSize for the hash, with the same 0 fallback.
     */
    public static long getDownloadedBytes(String hash) {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return 0L;
        }
        serviceLock.enter();
        long ret = 0;
        try {
            ret = downloadService.getTotalSize(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Fallback codes apply only when unbound or on failure. Otherwise the service's getStatus
     * value is returned as is.
     */
    public static int getState(String hash) {
        if (service == null) {
            return 22022657;
        }
        serviceLock.enter();
        int ret = 22022658;
        try {
            ret = service.getStatus(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getLocalPath for the hash, or null when unbound or on RemoteException, so
     * callers must handle null.
     */
    public static String getHash(String hash) {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return null;
        }
        serviceLock.enter();
        String ret = null;
        try {
            ret = downloadService.getLocalPath(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getFilePath, or null.
     */
    public static String getCurrentKey() {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return null;
        }
        serviceLock.enter();
        String ret = null;
        try {
            ret = downloadService.getFilePath();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getUrl for the hash, or null.
     */
    public static String getBookPath(String hash) {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return null;
        }
        serviceLock.enter();
        String ret = null;
        try {
            ret = downloadService.getUrl(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.checkPath for the hash, with its own pair of fallback codes.
     */
    public static int getProgress(String hash) {
        if (service == null) {
            return 22022913;
        }
        serviceLock.enter();
        int ret = 22022914;
        try {
            ret = service.checkPath(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getTitle for the hash, or null.
     */
    public static String getKeyPath(String hash) {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return null;
        }
        serviceLock.enter();
        String ret = null;
        try {
            ret = downloadService.getTitle(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Calls the static DownloadService.endSession without entering serviceLock. A bound service is
     * still required, and 0 means the call returned.
     */
    public static int clearCache() {
        if (service == null) {
            return 22025473;
        }
        int ret = 0;
        try {
            DownloadService.endSession();
        } catch (RemoteException e) {
            ret = 22025474;
        }
        return ret;
    }

    /**
     * Calls the static DownloadService.beginSession without entering serviceLock. Success gives 0
     * and a RemoteException gives 22025218.
     */
    public static int clearSessions() {
        if (service == null) {
            return 22025217;
        }
        int ret = 0;
        try {
            DownloadService.beginSession();
        } catch (RemoteException e) {
            ret = 22025218;
        }
        return ret;
    }

    /**
     * Calls service.reset under the lock. The failure code is set only in the catch, so ret starts
     * at 0.
     */
    public static int shutdown() {
        if (service == null) {
            return 22020353;
        }
        serviceLock.enter();
        int ret = 0;
        try {
            service.reset();
        } catch (RemoteException e) {
            ret = 22020354;
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.isRunning, or false when unbound or on failure.
     */
    public static boolean isBusy() {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return false;
        }
        serviceLock.enter();
        boolean ret = false;
        try {
            ret = downloadService.isRunning();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Forwards both strings to service.addNamedTask and returns its result.
     */
    public static int moveFile(String hash, String path) {
        if (service == null) {
            return 22024961;
        }
        serviceLock.enter();
        int ret = 22024962;
        try {
            ret = service.addNamedTask(hash, path);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Passes the list to service.setFilePaths and returns its result.
     */
    public static int addDownloads(List list) {
        if (service == null) {
            return 22021121;
        }
        serviceLock.enter();
        int ret = 22021122;
        try {
            ret = service.setFilePaths(list);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Passes mode to service.createTask and returns its result.
     */
    public static int cancelTask(int mode) {
        if (service == null) {
            return 22020865;
        }
        serviceLock.enter();
        int ret = 22020866;
        try {
            ret = service.createTask(mode);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Passes the list to service.addTaskList and returns its result.
     */
    public static int setTargetItems(List list) {
        if (service == null) {
            return 22021889;
        }
        serviceLock.enter();
        int ret = 22021890;
        try {
            ret = service.addTaskList(list);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Passes the hash to service.removeTask and returns its result.
     */
    public static int removeBook(String hash) {
        if (service == null) {
            return 22021633;
        }
        serviceLock.enter();
        int ret = 22021634;
        try {
            ret = service.removeTask(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns the value of service.pause.
     */
    public static int queryStatus() {
        if (service == null) {
            return 22023681;
        }
        serviceLock.enter();
        int ret = 22023682;
        try {
            ret = service.pause();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns the value of service.getResultCode.
     */
    public static int getQueueSize() {
        if (service == null) {
            return 22024193;
        }
        serviceLock.enter();
        int ret = 22024194;
        try {
            ret = service.getResultCode();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    /**
     * Returns service.getStorageType for the hash. When unbound or on RemoteException it returns
     * the StorageLocation.SD value, which callers cannot tell apart from a real SD answer.
     */
    public static int getSaveLocation(String hash) {
        int ret = StorageLocation.SD.getValue();
        if (service == null) {
            return ret;
        }
        serviceLock.enter();
        int ret2 = StorageLocation.SD.getValue();
        try {
            ret2 = service.getStorageType(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret2;
    }

    /**
     * Returns service.getCheckResult for the hash, falling back to the PurchaseFlag.NO value in
     * both failure cases.
     */
    public static int getStatus(String hash) {
        int ret = PurchaseFlag.NO.getValue();
        if (service == null) {
            return ret;
        }
        serviceLock.enter();
        int ret2 = PurchaseFlag.NO.getValue();
        try {
            ret2 = service.getCheckResult(hash);
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret2;
    }

    /**
     * Returns service.getItems, or null.
     */
    public static List getDownloadList() {
        DownloadService downloadService = service;
        if (downloadService == null) {
            return null;
        }
        serviceLock.enter();
        List ret = null;
        try {
            ret = downloadService.getItems();
        } catch (RemoteException e) {
        }
        serviceLock.release();
        return ret;
    }

    // The names below are the ones some callers use for the calls above.
    public static int getDownloadMode() { return getCount(); }
    public static int setDownloadMode(int mode) { return cancelTask(mode); }
    /**
     * start and startDownload both reach service.start through getSpeed.
     */
    public static int start() { return getSpeed(); }
    public static int startDownload() { return getSpeed(); }
    /**
     * stopDownload and cancel both reach service.pause through queryStatus.
     */
    public static int stopDownload() { return queryStatus(); }
    public static int cancel() { return queryStatus(); }
    /**
     * beginExclusive maps to beginSession, while endExclusive, clear and resumeSessions all map to
     * endSession.
     */
    public static int beginExclusive() { return clearSessions(); }
    public static int endExclusive() { return clearCache(); }
    public static int clear() { return clearCache(); }
    public static int resumeSessions() { return clearCache(); }
    /**
     * getTotalSize forwards to getFileSize, which calls service.getDownloadedSize.
     * getDownloadedSize forwards to getDownloadedBytes, which calls service.getTotalSize.
     */
    public static long getTotalSize(String hash) { return getFileSize(hash); }
    public static long getDownloadedSize(String hash) { return getDownloadedBytes(hash); }
    /**
     * Forwards to getActiveCount and so to service.getPendingCount.
     */
    public static int getDownloadCount() { return getActiveCount(); }
}
