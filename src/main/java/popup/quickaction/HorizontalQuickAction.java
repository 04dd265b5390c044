/*
 * Shows the action items in a popup, in two rows inside a scroller, placed above or below the
 * anchor, whichever side has more room. QuickAction.show calls the methods here in a fixed order.
 * First createQuickActionList rebuilds the rows, then getYpositioning picks the side, sets onTop
 * and may shrink the scroller, and then showArrow reads onTop to show the matching arrow. The show
 * override resets the scroller height before each display so that a shrink from an earlier call
 * does not carry over.
 */
package popup.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resource.Colors;
import app.resource.Layout;
import app.resource.ViewIds;

public class HorizontalQuickAction extends QuickAction {
	
	private ScrollView scrollView = null;
	
	private ViewGroup upperTrack = null;
	
	private ViewGroup lowerTrack = null;
	
	/**
	 * Written by getYpositioning and read by both showArrow methods. True means the popup sits
	 * above the anchor, so the downward arrow is shown.
	 */
	private boolean onTop = true;
	
	public HorizontalQuickAction(Context context, boolean hideLabel) {
		super(context);
			
		setContentView(Layout.h_quick_action);			 
        View contentView = getContentView();
     
        upperTrack = (ViewGroup) contentView.findViewById(ViewIds.h_quickAction_upper_track);
        lowerTrack = (ViewGroup) contentView.findViewById(ViewIds.h_quickAction_lower_track);
        scrollView = (ScrollView) contentView.findViewById(ViewIds.h_quickAction_scroller);
        
        // With the lower track gone, createQuickActionList puts every item in the upper track.
        if(hideLabel){
        	lowerTrack.setVisibility(View.GONE);
        }
	}	
	
	/**
	 * Rebuilds both tracks from scratch on each show, so items added or changed since the last
	 * show appear. For example, with 5 items and the lower track visible, items 0–2 go to the
	 * upper track and items 3–4 go to the lower one.
	 */
	protected void createQuickActionList() {
		upperTrack.removeAllViews();
		lowerTrack.removeAllViews();
		
		for(int i = 0; i < quickActionList.size(); i++){
			String title = ((ActionItem) quickActionList.get(i)).getTitle();
			Drawable icon = ((ActionItem) quickActionList.get(i)).getIcon();
			int iconResId = ((ActionItem) quickActionList.get(i)).getIconResId();
			View.OnClickListener listener = ((ActionItem) quickActionList.get(i)).getListener();
			boolean enable = ((ActionItem) quickActionList.get(i)).isEnabled();
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout container = (LinearLayout) inflater.inflate(Layout.h_action_item, null);
            ImageView img = (ImageView) container.findViewById(ViewIds.h_action_item_icon);
            TextView text = (TextView) container.findViewById(ViewIds.h_action_item_title);
            // A drawable icon takes precedence; otherwise the resource id is set as the image
            // background.
            if(icon != null) {
            	img.setImageDrawable(icon);
            }else
            	img.setBackgroundResource(iconResId);
            img.setEnabled(enable);
            if(title != null) {
            	text.setText(title);
            }
            text.setTextColor(context.getResources().getColor(enable? Colors.c_dark_gray : Colors.h_light));
            
            // Disabled items get no listener but are still made focusable and clickable.
            if(listener != null && enable) container.setOnClickListener(listener);
            container.setFocusable(true);
	        container.setClickable(true);
           
	        ViewGroup track = upperTrack;
	        if(lowerTrack.getVisibility() != View.GONE && i >= 3)
	        	track = lowerTrack;
	        
            track.addView(container);
		}
	}
	
	/**
	 * Compares the space above the anchor (h1) with the space below it (h2) and opens on the
	 * larger side. For example, on a 1000 px screen with the anchor from 600 to 680, h1 is 600 and
	 * h2 is 320, so the popup opens on top. A measured height of 400 gives y = 200. A height of
	 * 700 does not fit, so y becomes 15 and the scroller is capped at 600 − 80 = 520.
	 */
	protected int getYpositioning(Rect anchorRect, View contentView) {
		int positionY = anchorRect.top;
		
		int h1 = positionY;
		int h2 = this.getScreenHeight() - anchorRect.bottom;
		onTop = h1 > h2;
		
		// se l'altezza della quickAction e' maggiore di quella visibile allora la raddrizzo
		int measuredH = contentView.getMeasuredHeight();
		if(onTop){
			if(measuredH > h1){
				positionY = 15;
				// The anchor height is subtracted so that the shrunk scroller stays clear of the
				// anchor.
				scrollView.getLayoutParams().height = h1 - anchorRect.height();
			}
			else
				positionY = anchorRect.top - measuredH;
		}else{
			positionY = anchorRect.bottom;
			// Below the anchor, y is always the anchor's bottom edge; only the scroller is capped
			// to the space that is left.
			if(measuredH > h2)
				scrollView.getLayoutParams().height = h2;
		}
		return positionY;
	}
	
	public void show(View anchor) {
		// This must happen before super.show, which measures the content, so that the measured
		// height reflects the full list and not an earlier shrink.
		scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		super.show(anchor);
		// Resets the scroll position so that a reused popup opens at the first items.
		scrollView.scrollTo(0, 0);
	}
	
	protected void showArrow(int xPosition) {
		View contentView = getContentView();
		
		int whichArrow = onTop? ViewIds.h_quickAction_arrow_down : ViewIds.h_quickAction_arrow_up;
		View arrowUp = contentView.findViewById(ViewIds.h_quickAction_arrow_up);
        View arrowDown = contentView.findViewById(ViewIds.h_quickAction_arrow_down);
 
        if(whichArrow == ViewIds.h_quickAction_arrow_up){
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
	    }else if (whichArrow == ViewIds.h_quickAction_arrow_down) {
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
	    }
	}
	
	protected void showArrow(int xPosition, Rect anchorRect) {
		View contentView = getContentView();
		
		int whichArrow = onTop? ViewIds.h_quickAction_arrow_down : ViewIds.h_quickAction_arrow_up;
        View arrow = contentView.findViewById(whichArrow);
        View arrowUp = contentView.findViewById(ViewIds.h_quickAction_arrow_up);
        View arrowDown = contentView.findViewById(ViewIds.h_quickAction_arrow_down);
 
        if(whichArrow == ViewIds.h_quickAction_arrow_up){
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
	    }else if (whichArrow == ViewIds.h_quickAction_arrow_down) {
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
	    }
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
 
        // Centres the arrow on the anchor relative to the popup's left edge. For example, with
        // anchor centreX 500, arrow width 40 and popup x 300, the margin is 500 − 20 − 300 = 180.
        param.leftMargin = anchorRect.centerX() - arrow.getMeasuredWidth() / 2 - xPosition;
	}
}
