/*
 * Process-wide holder for the open book's directory, page data, engine and settings holder.
 * Classes such as ViewerSettingsManager reach this state through getInstance instead of passing
 * references. Every field starts null and stays so until set.
 */
package jp.co.dalvozo.mcbook;

import app.common.ReservedHolder;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.BookDirectory;

final class ViewerState
{
    /**
     * Created eagerly when the class loads; getInstance hands out this same object on every call.
     */
    static private final ViewerState instance = new ViewerState();
    
    private BookDirectory contentInfo;
    private BookData pageInfo;
    private MeClEngine viewerInfo;
    private ReservedHolder settings;
    
    ViewerState()
    {
        this.contentInfo = null;
        this.pageInfo = null;
        this.viewerInfo = null;
        this.settings = null;
    }
    
    static public ViewerState getInstance()
    {
        return instance;
    }
    
    protected BookDirectory getContentInfo()
    {
        return contentInfo;
    }
    
    public void setSettings(ReservedHolder settings)
    {
        this.settings = settings;
    }
    
    protected void setContentInfo(BookDirectory contentInfo)
    {
        this.contentInfo = contentInfo;
    }
    
    protected void setPageInfo(BookData pageInfo)
    {
        this.pageInfo = pageInfo;
    }
    
    public void setViewerInfo(MeClEngine viewerInfo)
    {
        this.viewerInfo = viewerInfo;
    }
    
    protected BookData getPageInfo()
    {
        return pageInfo;
    }
    
    public ReservedHolder getSettings()
    {
        return settings;
    }
    
    public MeClEngine getViewerInfo()
    {
        return viewerInfo;
    }
}
