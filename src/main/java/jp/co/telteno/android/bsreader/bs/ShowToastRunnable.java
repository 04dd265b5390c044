package jp.co.telteno.android.bsreader.bs;

/**
 * Shows the canvas's toast message through its dialog.
 *
 */
class ShowToastRunnable implements Runnable
{
    final AbstractBSCanvas owner;
                
    /**
     * Constructor
     * @param owner The owning instance.
     */
    ShowToastRunnable( AbstractBSCanvas owner )
    {
        this.owner = owner;
    }
                
    @Override
    public void run()
    {
    	// Nothing is shown until both the dialog and the message have been set on the owner.
    	if ( (this.owner.m_dialog != null) && (this.owner.m_toastMessage != null) ){    
            this.owner.m_dialog.showMessage( this.owner.m_toastMessage );
    	}
    }
}
