/*
 * Holds the data for one entry of a quick-action popup: an icon, a title, a click listener and an
 * enabled flag. The popup subclasses read these fields when they build each item view.
 */
package popup.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionItem {
	
	/**
	 * When this is non-null the item builders use it and ignore iconResId, which is applied as the
	 * view background only as a fallback.
	 */
	private Drawable icon = null;
	
	private int iconResId = 0;
	
	private String title = "";
	
	private View.OnClickListener listener = null;

	/**
	 * A disabled item is still shown, but it gets no click listener and a lighter title colour.
	 */
	private boolean enabled = true;
	
	public ActionItem() {
		enabled = true;
	}
		
	public void setIconResId(int iconResId){
		this.iconResId = iconResId;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}	
	
	public void setTitle(String title) {
		this.title = title;
   }
	
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public Drawable getIcon() {
		return this.icon;
	}
	
	public View.OnClickListener getListener() {
		return this.listener;
	}
	
	public int getIconResId(){
		return this.iconResId;
	}
	
	public String getTitle() {
		return this.title;
	}
}
