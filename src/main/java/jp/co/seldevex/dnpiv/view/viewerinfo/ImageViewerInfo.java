/*
 * Supplies the image viewer's help URL, brand icon and version text by reading string and drawable
 * resources through the context held by the base class, and reports this format as supported.
 */
package jp.co.seldevex.dnpiv.view.viewerinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.reader.ids.BackgroundResources;
import app.reader.ids.StringRes;

public class ImageViewerInfo extends ViewerInfo{
    /**
     * The context must not be null, because every getter reads resources through it.
     */
    protected ImageViewerInfo( Context context ){
        super( context );
    }

    @Override
    public String getHelpUrl(){
          return getContext().getString( StringRes.v_dnpiv_html_image_help );
    }

    @Override
    public Drawable getBrandIcon(){
        return getContext().getResources().getDrawable( BackgroundResources.v_t_brand_imageviewer );
    }

    @Override
    public String getVersionText(){
        return getContext().getString( StringRes.v_dnpiv_image_version_value );
    }

    @Override
    public boolean isSupported() {
        // Returns true unconditionally, the same as the base default.
        return true;
    }
}
