/*
 * Holds the one shared ViewerInfo. It starts as the no-argument default with search and sync off.
 * selectInfo swaps in an ImageViewerInfo for the three listed formats, matched ignoring case, or
 * else a plain ViewerInfo.
 */
package jp.co.seldevex.dnpiv.view.viewerinfo;

import android.content.Context;

import app.format.ContainerFormat;
import app.db.util.AppUtils;

public class ViewerInfoFactory {
    static private ViewerInfo theInstance = new ViewerInfo();

    public static ViewerInfo getInstance(){
        return theInstance;
    }

    public static void selectInfo( Context context , String format ){
        if ( AppUtils.equalsIgnoreCaseSafe( ContainerFormat.DIVF2.getValue() , format ) ||
                AppUtils.equalsIgnoreCaseSafe( ContainerFormat.EPUB2IV.getValue() , format ) ||
                AppUtils.equalsIgnoreCaseSafe( ContainerFormat.DIVF4.getValue() , format ) ){
            theInstance = new ImageViewerInfo( context );
        }else{
            // The context constructor keeps the field defaults, so search and sync start enabled
            // until setFlags changes them.
            theInstance = new ViewerInfo( context );
        }
    }
}
