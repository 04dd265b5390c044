/*
 * Loads and saves a book's viewer preferences. Three layers are kept: global ViewerSettings,
 * per-book TextSettings and a shared TextSettings row, each stored under the book's key or the
 * empty key. openBook layers saved rows, legacy settings and engine data in a fixed order and
 * finally pushes the result into the SheetParams sheet; savePreferences writes the sheet back.
 * setViewerInfo must come before openBook and savePreferences, which both dereference the engine.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.InputStream;

import app.reader.ids.MiscIds;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.BookDirectory;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.provider.CommonSettingsTable;
import jp.co.dalvozo.mcbook.provider.ContentSettingsTable;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mecl.ViewerInfo;

class ViewerSettingsManager
{
    private AppConfig config;
    private SheetParams sheet;
    private ViewerSettings globalPrefs;
    private TextSettings bookPrefs;
    private TextSettings sharedPrefs;
    private MeClEngine viewerInfo;
    private BookData pageState;
    
    /**
     * The configuration comes from a raw resource; with a null context, AppConfig receives a null
     * stream.
     */
    public ViewerSettingsManager(Context ctx)
    {
        this.pageState = null;
        this.config = null;
        this.sheet = new SheetParams();
        this.globalPrefs = new ViewerSettings();
        this.bookPrefs = new TextSettings();
        this.sharedPrefs = new TextSettings();
        this.viewerInfo = null;
        InputStream configStream;
        
        if (ctx != null) {
            Resources resources = ctx.getResources();
            configStream = resources.openRawResource(MiscIds.mor_config);
        }
        else {
            configStream = null;
        }
        
        this.config = new AppConfig(configStream);
    }
    
    public AppConfig getConfig()
    {
        return this.config;
    }
    
    /**
     * Reads the empty-key row into a new object on every call, leaving the manager's own global
     * preferences untouched.
     */
    public ViewerSettings loadGlobalPreferences(Context ctx)
    {
        ViewerSettings settings = new ViewerSettings();
        
        // load global preferences
        CommonSettingsTable.getInstance().load(ctx, "", settings);
        
        return settings;
    }
    
    /**
     * Book preferences take the current sheet values and are saved under the book's key, then
     * copied with engine data into the shared row. Global preferences go to both the book's key
     * and the empty key.
     */
    public void savePreferences(Context ctx, String contentSettingsKey)
    {
        // save book preferences
        if (this.bookPrefs != null) {
            ViewerSettingMapper.copySheetToPreferences(this.sheet, this.bookPrefs);
            ContentSettingsTable.getInstance().save(ctx, contentSettingsKey, this.bookPrefs);
            
            ViewerInfo viewerInfo = this.viewerInfo.getViewerInfo();
            this.bookPrefs.copyTo(this.sharedPrefs, viewerInfo, this.sheet);
            ContentSettingsTable.getInstance().save(ctx, "", this.sharedPrefs);
        }
        
        // save global preferences
        if (this.globalPrefs != null) {
            CommonSettingsTable.getInstance().save(ctx, contentSettingsKey, this.globalPrefs);
            CommonSettingsTable.getInstance().save(ctx, "", this.globalPrefs);
        }
    }
    
    public void openBook(Context ctx, String contentDir, String settingsKey, MCBookViewerSetting legacySetting)
    {
        ViewerState state = ViewerState.getInstance();
        ViewerInfo viewerInfo = this.viewerInfo.getViewerInfo();
        
        // read common-settings-table
        if (CommonSettingsTable.getInstance().exists(ctx, "") == false) {
            ViewerSettings commonSettings = new ViewerSettings();
            
            CommonSettingsTable.getInstance().save(ctx, "", commonSettings);
        }
        
        // open book
        state.setContentInfo(new BookDirectory(contentDir));
        
        // restore user data
        File destDir = new File(contentDir);
        ViewerUtils.restoreUserData(ctx, this.viewerInfo, destDir.getName(), settingsKey, viewerInfo.getContentDir(0));
        
        // set mcbook settings
        if (legacySetting != null) {
            ViewerSettingMapper.applyLegacyInfo(legacySetting, viewerInfo);
        }
        
        // set allow details
        ViewerSettingMapper.applyRotationPreference(viewerInfo, this.globalPrefs);
        ViewerSettingMapper.applySearchEnginePreference(viewerInfo, this.bookPrefs);
        ViewerSettingMapper.applyViewerInfoToSheet(viewerInfo, this.sheet);
        
        // load global preferences
        if (CommonSettingsTable.getInstance().load(ctx, settingsKey, this.globalPrefs) == false) {
            CommonSettingsTable.getInstance().load(ctx, "", this.globalPrefs);
        }
        
        ViewerSettings commonSettings = new ViewerSettings();
        
        if (CommonSettingsTable.getInstance().load(ctx, "", commonSettings) == true) {
            this.globalPrefs.copyFrom(commonSettings);
        }
        
        // Zero means no initial size yet: 100 on a large screen, 80 otherwise.
        if (this.globalPrefs.getInitialFontSize() == 0) {
            this.globalPrefs.setInitialFontSize(ViewerUtils.isLargeScreen(ctx) ? 100 : 80);
        }
        
        // load book preferences
        if (ContentSettingsTable.getInstance().load(ctx, settingsKey, this.bookPrefs) == false) {
            ViewerSettingMapper.copySheetToPreferences(this.sheet, this.bookPrefs);
            this.bookPrefs.setFontSize(this.globalPrefs.getInitialFontSize());
        }
        
        // load shared preferences
        if (ContentSettingsTable.getInstance().load(ctx, "", this.sharedPrefs) == true) {
            this.bookPrefs.copyFrom(this.sharedPrefs, viewerInfo);
        }
        
        // set mcbook settings
        if (legacySetting != null) {
            ViewerSettingMapper.applyLegacySetting(legacySetting, this.globalPrefs);
            ViewerSettingMapper.applySettingsToPreferences(legacySetting, this.bookPrefs, viewerInfo);
        }
        
        // apply preferences
        ViewerSettingMapper.copyPreferencesToSheet(this.bookPrefs, this.sheet);
    }
    
    public void setPageState(BookData pageState)
    {
        this.pageState = pageState;
    }
    
    public void setViewerInfo(MeClEngine viewerInfo)
    {
        this.viewerInfo = viewerInfo;
    }
    
    public void setSheet(SheetParams sheet)
    {
        this.sheet = sheet;
    }
    
    public ViewerSettings getGlobalPrefs()
    {
        return this.globalPrefs;
    }
    
    public TextSettings getBookPrefs()
    {
        return this.bookPrefs;
    }
    
    public BookData getPageState()
    {
        return this.pageState;
    }
    
    public MeClEngine getViewerInfo()
    {
        return this.viewerInfo;
    }
    
    public SheetParams getSheet()
    {
        return this.sheet;
    }
}
