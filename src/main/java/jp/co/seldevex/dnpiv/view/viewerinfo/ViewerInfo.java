package jp.co.seldevex.dnpiv.view.viewerinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ViewerInfo {
    private Context context = null;
    private boolean helpVisible = true;
    private boolean versionVisible = true;

    /**
     * Default used before any format is chosen: no context, and help and version both hidden.
     */
    protected ViewerInfo(){
        super();
        this.context = null;
        this.versionVisible = false;
        this.helpVisible = false;
    }

    protected ViewerInfo( Context context ){
        super();
        this.context = context;
    }
    Context getContext(){
        return this.context;
    }

    /**
     * Key 1 gives help visibility directly, while key 2 is inverted for version visibility. Both
     * entries must be present Booleans, or unboxing throws.
     */
    public void setFlags( HashMap flags ){
        this.helpVisible = (Boolean)flags.get( 1 );
        this.versionVisible = !(Boolean)flags.get( 2 );
    }

    /**
     * The base info has no help text, icon or version; subclasses supply them.
     */
    public String getHelpText(){
        return "";
    }

    public Drawable getBrandIcon(){
        return null;
    }

    public String getVersionText(){
        return "";
    }

    public boolean isHelpVisible(){
        return helpVisible;
    }

    public boolean isVersionVisible(){
        return versionVisible;
    }

    public boolean isSupported(){
        return true;
    }
}
