package jp.co.seldevex.dnpiv.view.viewerinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ViewerInfo {
    private Context context = null;
    private boolean searchable = true;
    private boolean syncEnabled = true;

    /**
     * Default used before any format is chosen: no context, and search and sync both off.
     */
    protected ViewerInfo(){
        super();
        this.context = null;
        this.syncEnabled = false;
        this.searchable = false;
    }

    protected ViewerInfo( Context context ){
        super();
        this.context = context;
    }
    Context getContext(){
        return this.context;
    }

    /**
     * Key 1 gives the searchable flag directly, while key 2 (noSync) is inverted for sync. Both
     * entries must be present Booleans, or unboxing throws.
     */
    public void setFlags( HashMap flags ){
        this.searchable = (Boolean)flags.get( 1 );
        this.syncEnabled = !(Boolean)flags.get( 2 );
    }

    /**
     * The base info has no help URL, icon or version; subclasses supply them.
     */
    public String getHelpUrl(){
        return "";
    }

    public Drawable getBrandIcon(){
        return null;
    }

    public String getVersionText(){
        return "";
    }

    public boolean isSearchable(){
        return searchable;
    }

    public boolean isSyncEnabled(){
        return syncEnabled;
    }

    public boolean isSupported(){
        return true;
    }
}
