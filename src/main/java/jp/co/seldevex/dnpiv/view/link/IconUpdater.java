/*
 * Every 500 ms re-syncs a LinkArea's normal and playing icons with its listener, and stops for
 * good when either icon is missing.
 */
package jp.co.seldevex.dnpiv.view.link;

class IconUpdater implements Runnable
{

	final LinkArea eventHandler;
	
	IconUpdater( LinkArea eventHandler )
	{
		this.eventHandler = eventHandler;
	}

	@Override
	public void run()
	{
		if ( this.eventHandler.primaryIcon == null ||
			 this.eventHandler.secondaryIcon == null )
		{
			return;
		}
		this.eventHandler.updateIcons();
		this.eventHandler.iconHandler.postDelayed( this, 500 );
	}

}
