package jp.co.telteno.android.bsreader.bs;

import android.content.Context;

import jp.co.telteno.android.bsreader.common.BSFace;

/**
 * Handles the UI operations for closing an option and main menus.
 *
 */
class CloseMenusRunnable implements Runnable
{
    final AbstractBSCanvas owner;
                
    /**
     * Constructor
     * @param owner The owning instance.
     */
    CloseMenusRunnable( AbstractBSCanvas owner )
    {
        this.owner = owner;
    }
                
    @Override
    public void run()
    {
         Context c = this.owner.getContext();
         
         // Does nothing unless the owner's context is an AbstractBSViewer. The options menu is
         // then always closed.
         if ( ( c != null ) && ( c instanceof AbstractBSViewer ) )
         {
             AbstractBSViewer v = (AbstractBSViewer)c;
             
             v.closeOptionsMenu();
             
             // In viewer mode 2 the main menu is closed as well.
             BSFace face = this.owner.m_face;
             
             // With no face set, only the options menu is closed.
             if ( face != null )
             {
                 if ( face.getViewerMode() == 2 )
                 {
                     v.closeMainMenu();                     
                 }
                 else
                 {
                     this.owner.m_face.getViewerMode();
                 }
             }
         }

    }
}
