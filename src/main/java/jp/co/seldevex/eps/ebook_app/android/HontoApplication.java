/*
 * Serves as the application object, holding app-wide settings and service bindings. List sort
 * orders, display mode and launch parameters are read and written through one private preferences
 * file, and every write calls commit. The content and free-sheet ids live only in memory and are
 * filled by initialize. startServices binds the download and migration services with auto-create;
 * the unbind methods ignore the error raised for a connection that is not bound.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.common.AppStrings;
import app.common.BootSource;
import app.common.ThumbnailMode;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.actionbar.app.GDApplication;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationService;
import jp.co.seldevex.eps.ebook_app.service.DownloadService;

public class HontoApplication extends GDApplication {

    public boolean keepRunning = false;
    private String contentId = "";
    private String freesheetId = "";
    private ServiceConnection downloadConnection = new HontoServiceConnection(this);
    private ServiceConnection migrationConnection = new MigrationServiceConnection(this);

    /**
     * Each call fetches the same private "BookShelf_Pref" preferences, so all getters and savers
     * here share one store.
     */
    private SharedPreferences getPreferences() {

        return getApplicationContext().getSharedPreferences(
                "BookShelf_Pref",
                Context.MODE_PRIVATE);
    }

    /**
     * bind download service.
     */
    public void bindDownloadService() {
        Context context = getApplicationContext();
        Intent serviceIntent =
                new Intent(context, DownloadService.class);
        bindService(serviceIntent, downloadConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the free-sheet list order; getFreesheetSort returns 100 until a value has been saved.
     */
    public void saveFreesheetSort(int value) {

        SharedPreferences.Editor prefEdit = getPreferences().edit();

        prefEdit.putInt("SORT_FREESHEET", value);
        prefEdit.commit();
    }

    public void saveDisplayMode(ThumbnailMode mode) {
        SharedPreferences.Editor prefEdit = getPreferences().edit();

        // Stores the mode's code. Reading it back gives THUMBNAIL only for that exact code and
        // LINE for anything else.
        prefEdit.putInt("DISPLAY", mode.getCode());
        prefEdit.commit();
    }

    public void setContentId(String contentId) {

        this.contentId = contentId;
    }

    /**
     * Copies three string entries from the map by key. Each value must be a String, or the cast
     * throws ClassCastException.
     */
    public void saveLaunchParams(Map params) {

        SharedPreferences.Editor prefEdit = getPreferences().edit();

        prefEdit.putString("SCHEME_TYPE",
                (String) params.get("SCHEME_TYPE"));

        prefEdit.putString("CONTENT_ID",
                (String) params.get("CONTENT_ID"));

        prefEdit.putString("FREESHEET",
                (String) params.get("FREESHEET"));
        prefEdit.commit();
    }

    /**
     * bind migration service.
     */
    public void bindMigrationService() {

        Context context = getApplicationContext();
        Intent serviceIntent =
                new Intent(context, MigrationService.class);
        bindService(serviceIntent, migrationConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Keeps the viewers' keys in memory and resets the sync state. Run once AppActions.initializeApp
     * has given AppStrings its context.
     */
    public void initialize() {
        setContentId(AppStrings.getMasterKeyBook());
        setFreesheetId(AppStrings.getMasterKeyComic());
        SyncAction.reset();
    }

    /**
     * bind download and migration services.
     */
    public void startServices() {
        bindDownloadService();
        bindMigrationService();
    }

    public void saveLibrarySort(int value) {

        SharedPreferences.Editor prefEdit = getPreferences().edit();

        prefEdit.putInt("SORT_LIBRARY", value);
        prefEdit.commit();
    }

    public void setFreesheetId(String freesheetId) {
        this.freesheetId = freesheetId;
    }

    public void clearLaunchParams() {

        SharedPreferences.Editor prefEdit = getPreferences().edit();

        prefEdit.remove("SCHEME_TYPE");
        prefEdit.remove("CONTENT_ID");
        prefEdit.remove("FREESHEET");
        prefEdit.commit();
    }

    public void saveMylistSort(int value) {

        SharedPreferences.Editor prefEdit = getPreferences().edit();

        prefEdit.putInt("SORT_MYLIST", value);
        prefEdit.commit();
    }

    /**
     * Builds a fresh map on each call. A missing SCHEME_TYPE defaults to the code string of
     * BOOT_APPLICATION, and missing ids default to the empty string, so after clearLaunchParams
     * this returns exactly those defaults.
     */
    public Map loadLaunchParams() {

        Map params = new HashMap();

        SharedPreferences pref = getPreferences();
        String bootSource = pref.getString("SCHEME_TYPE",
                BootSource.BOOT_APPLICATION.getCodeString());
        String contentId = pref.getString("CONTENT_ID", "");
        String freesheetId = pref.getString("FREESHEET", "");
        params.put("SCHEME_TYPE", bootSource);
        params.put("CONTENT_ID", contentId);
        params.put("FREESHEET", freesheetId);

        return params;
    }

    public String getContentId() {

        return contentId;
    }

    public String getFreesheetId() {
        return freesheetId;
    }

    /**
     * Defaults to THUMBNAIL when nothing is stored; for example, a stored LINE code or any unknown
     * number returns LINE.
     */
    public ThumbnailMode getDisplayMode() {

        int value = getPreferences().getInt(
                "DISPLAY",
                ThumbnailMode.THUMBNAIL.getCode());

        if(value == ThumbnailMode.THUMBNAIL.getCode()){
            return ThumbnailMode.THUMBNAIL;
        } else {
            return ThumbnailMode.LINE;
        }
    }

    /**
     * Each list's sort getter defaults to 100 when nothing has been saved for it.
     */
    public int getFreesheetSort() {

        return getPreferences().getInt(
                "SORT_FREESHEET",
                100);
    }

    public int getLibrarySort() {

        return getPreferences().getInt(
                "SORT_LIBRARY",
                100);
    }

    public int getMylistSort() {

        return getPreferences().getInt(
                "SORT_MYLIST",
                100);
    }

    /**
     * unbind download service.
     */
    public void unbindDownloadService() {

        // Android's unbindService throws IllegalArgumentException for a connection that is not
        // bound, so calling this before binding or twice has no effect.
        try {
            unbindService(downloadConnection);
        } catch (IllegalArgumentException e) {
            // do nothing.
        }
    }

    /**
     * unbind migration service.
     */
    public void unbindMigrationService() {

        // Same handling as unbindDownloadService, for the migration connection.
        try {
            unbindService(migrationConnection);
        } catch (IllegalArgumentException e) {
            // do nothing.
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }
}
