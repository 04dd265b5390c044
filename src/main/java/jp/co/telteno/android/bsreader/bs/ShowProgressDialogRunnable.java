package jp.co.telteno.android.bsreader.bs;

import jp.co.telteno.android.bsreader.common.BSDialog;

/**
 * Handles the UI operations for showing a progress dialog.
 *
 */
class ShowProgressDialogRunnable implements Runnable
{
    final AbstractBSCanvas owner;
                
    /**
     * Constructor
     * @param owner The owning instance.
     */
    ShowProgressDialogRunnable( AbstractBSCanvas owner )
    {
        this.owner = owner;
    }
                
    @Override
    public void run()
    {
        // Read once into a local so the null check and the call use the same reference even if the
        // field changes.
        BSDialog dialog = this.owner.m_dialog;
        
        if ( dialog != null )
        {       
            dialog.showProgressDialog( this.owner.m_fShowProgressBar );
        }
    }
}
