/*
 * Base popup that keeps a list of ActionItem entries and shows them next to an anchor view.
 * show(anchor) runs a fixed sequence: it requires a content view, rebuilds the item views through
 * the subclass, measures the content, computes x here and y in the subclass, places the arrow and
 * finally displays the window. The subclass must decide the above or below side inside
 * getYpositioning, because showArrow runs afterwards and depends on that choice. show(anchor, x,
 * y) skips the anchor-based placement and uses the caller's coordinates.
 */
package popup.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.resource.Dimens;

public abstract class QuickAction extends PopupWindow {
	
	protected Context context = null;
	
	/**
	 * Read once from the default display in the constructor; getYpositioning uses the height to
	 * measure the space below the anchor.
	 */
	private int screenHeight = 0;
	
	private int screenWidth = 0;
	
	private int arrowOffsetY = 0;
	
	private View.OnClickListener listener = null;
	
	/**
	 * Raw list of ActionItem entries, filled by addQuickAction, which skips nulls. Subclasses cast
	 * each element back to ActionItem.
	 */
	protected ArrayList quickActionList = new ArrayList();
	
	public QuickAction(Context context) {
		super(context);		
		this.context = context;
		
		this.initializeDefault();
		
		this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        
        this.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}
	
	protected abstract void createQuickActionList();
	
	protected abstract int getYpositioning(Rect anchorRect, View contentView);
	
	protected abstract void showArrow(int xPosition);
	
	protected abstract void showArrow(int xPosition, Rect anchorRect);
	
	/**
	 * Picks the popup's left x. If the popup would run past the right edge, it is pulled back,
	 * minus a margin. If the anchor is wider than the popup, the popup is centred on the anchor.
	 * Otherwise its left edge is aligned with the anchor. For example, with a display width of
	 * 1080, an anchor left of 900 and a popup width of 400, newLeft is 680 and x is 680 minus the
	 * margin dimension. If that result is negative, x is half of newLeft instead.
	 */
	private int getXpositioning(View anchor, Rect anchorRect, int quickActionWidth) {
		int anchorLayoutWidth = (((WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		
		if(anchorRect.left + quickActionWidth > anchorLayoutWidth){			
			 int newLeft = anchorLayoutWidth - quickActionWidth;
			 int margine = newLeft - context.getResources().getDimensionPixelSize(Dimens.c_margine_quickaction_xpos);
			 return margine < 0 ? newLeft / 2 : margine;
		}
		else if(anchor.getWidth() > quickActionWidth){
			 return anchorRect.centerX() - quickActionWidth / 2;
		}
		
		return anchorRect.left;
	}
	
	private void initializeDefault() {
		arrowOffsetY = context.getResources().getDimensionPixelSize(Dimens.c_arrow_offset);
	}
	
	public void addQuickAction(ActionItem qa) {
		if(qa != null) {
			quickActionList.add(qa);
        }	
	}

	public void clearAllQuickActions() {
		if(!quickActionList.isEmpty()) {
			quickActionList.clear();
		}
	}

	public int getArrowOffsetY() {
		return arrowOffsetY;
	}

	protected View.OnClickListener getOnClickListener() {
		return listener;
	}

	/**
	 * Returns null instead of throwing when the index is at or past the end of the list.
	 */
	public ActionItem getQuickAction(int index) {
		return quickActionList.size() > index ? (ActionItem) quickActionList.get(index) : null;
	}

	protected int getScreenHeight() {
		return screenHeight;
	}

	protected int getScreenWidth() {
		return screenWidth;
	}
	
	public int getSize() {
		return quickActionList.size();
	}
	
	public void setArrowOffsetY(int arrowOffsetY) {
		this.arrowOffsetY = arrowOffsetY;
	}

	/**
	 * Inflated with no parent; show assigns WRAP_CONTENT layout params before it measures.
	 */
	public void setContentView(int resId){
		LayoutInflater inflater = LayoutInflater.from(context);
		this.setContentView(inflater.inflate(resId, null));
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		View contentView = getContentView();
		if(contentView == null) {
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		}
	
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The subclass rebuilds its item views here, before measuring, so that the measured size
		// includes the current items.
		createQuickActionList();
		
		int xPos, yPos;
		int rootWidth = 0;
		int[] location = new int[2]; // posizione dell'ancora
		anchor.getLocationOnScreen(location);		
		// Screen coordinates of the anchor, so both x and y are absolute positions for
		// showAtLocation.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight()); // area occupata dall'ancora
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		contentView.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); // calcolo le dimensioni della QuickAction
		rootWidth = contentView.getMeasuredWidth(); // larghezza della quickAction
		
		xPos = getXpositioning(anchor, anchorRect, rootWidth);
		// Must run before showArrow, because it sets the above or below flag that decides which
		// arrow is shown.
		yPos = getYpositioning(anchorRect, contentView);
		
      	showArrow(xPos, anchorRect);      
      	this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	public void show(View anchor, int xPos, int yPos) {
		View contentView = getContentView();
		if(contentView == null) {
			throw new IllegalStateException("You need to set the content view using the setContentView method");
		}
	
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		createQuickActionList();
		
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		contentView.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); // calcolo le dimensioni della QuickAction
		
		// No anchor rectangle is available here, so only arrow visibility is set; the side comes
		// from the last getYpositioning call or from the initial value, true.
		showArrow(xPos);
      	
		this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
