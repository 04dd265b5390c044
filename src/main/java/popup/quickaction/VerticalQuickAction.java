/*
 * Displays the action items in a popup made of two stands inside a scroller, with the first
 * MAX_ROWS_COLUMNS items in the upper stand and the rest in the lower one unless the lower stand
 * is hidden. createQuickAction builds one item view, and createQuickActionList arranges those
 * views on each show. getYpositioning restores the scroller to the height it had at construction,
 * chooses the side with more space, sets isOnTop and may shrink the scroller. The showArrow
 * methods then read isOnTop to show and place the matching arrow.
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

public class VerticalQuickAction extends QuickAction {
	
	/** Numero massimo di azioni nella riga superiore */
	private final static int MAX_ROWS_COLUMNS = 3;
	
	private ScrollView scrollView = null;
	
	/**
	 * The scroller's layout height as inflated, captured once; it is restored before each show and
	 * each positioning so that an earlier shrink does not persist.
	 */
	private int scrollerHeight;
	
	private ViewGroup upperStand = null;
	
	private ViewGroup lowerStand = null;
	
	/**
	 * Set by getYpositioning and read by showArrow; true selects the downward arrow because the
	 * popup sits above the anchor.
	 */
	private boolean isOnTop = true;
	
	public VerticalQuickAction(Context context, boolean hideLabel) {
		super(context);
			
		setContentView(Layout.v_quick_action);			 
        View contentView = getContentView();
     
        upperStand = (ViewGroup) contentView.findViewById(ViewIds.v_quickAction_upper_track);
        lowerStand = (ViewGroup) contentView.findViewById(ViewIds.v_quickAction_lower_track);
        scrollView = (ScrollView) contentView.findViewById(ViewIds.v_quickAction_scroller);
        scrollerHeight = scrollView.getLayoutParams().height;
        
        if(hideLabel)
        	 lowerStand.setVisibility(View.GONE);
	}	
	
	/**
	 * Inflates one item view. The icon drawable wins over the resource id, a null title leaves the
	 * text unset, and the title colour shows whether the item is enabled.
	 */
	private View createQuickAction(String title, Drawable icon, int iconResId, View.OnClickListener listener, boolean enable) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = (LinearLayout) inflater.inflate(Layout.v_action_item, null);
        ImageView img = (ImageView) container.findViewById(ViewIds.v_action_item_icon);
        TextView text = (TextView) container.findViewById(ViewIds.v_action_item_title);
        if(icon != null) {
        	img.setImageDrawable(icon);
        }else
        	img.setBackgroundResource(iconResId);
        img.setEnabled(enable);
        if(title != null) {
        	text.setText(title);
        }
        text.setTextColor(context.getResources().getColor(enable? Colors.c_navy : Colors.h_light));
        
        // A disabled item, or one with no listener, is left without a click handler.
        if(listener != null && enable)	container.setOnClickListener(listener);
		
        return container;
	}
	
	@Override
	protected void createQuickActionList() {
		upperStand.removeAllViews();
		lowerStand.removeAllViews();
		for(int i = 0; i < quickActionList.size(); i++){
			String title = ((ActionItem) quickActionList.get(i)).getTitle();
			Drawable icon = ((ActionItem) quickActionList.get(i)).getIcon();
			int iconResId = ((ActionItem) quickActionList.get(i)).getIconResId();
			View.OnClickListener listener = ((ActionItem) quickActionList.get(i)).getListener();
			boolean enabled = ((ActionItem) quickActionList.get(i)).isEnabled();
			
			View container = createQuickAction(title, icon, iconResId, listener, enabled);
	        container.setFocusable(true);
	        container.setClickable(true);
	        
	        ViewGroup track = upperStand;
	        // For example, with 5 items and the lower stand visible, items 0–2 go up and 3–4 go
	        // down; with the lower stand gone, all 5 go up.
	        if(lowerStand.getVisibility() != View.GONE && i >= MAX_ROWS_COLUMNS)
	        	track = lowerStand;
	        
	        track.addView(container);
		}
	}
	
	protected int getYpositioning(Rect anchorRect, View contentView) {
		// Restoring the height first means each call starts from the inflated height and not from
		// an earlier shrink.
		scrollView.getLayoutParams().height = scrollerHeight;
		int positionY = anchorRect.top;
		
		int h1 = positionY;
		int h2 = this.getScreenHeight() - anchorRect.bottom;
		isOnTop = h1 > h2;
		
		// se l'altezza della quickAction e' maggiore di quella visibile allora la raddrizzo
		int measuredH = contentView.getMeasuredHeight();
		// For example, on a 1000 px screen with the anchor from 600 to 680, there are 600 px above
		// and 320 px below, so the popup goes on top. A height of 400 gives y = 200. A height of
		// 700 gives y = 15 and caps the scroller at 520, so the list scrolls instead.
		if(isOnTop){
			if(measuredH > h1){
				positionY = 15;
				scrollView.getLayoutParams().height = h1 - anchorRect.height();
			}
			else
				positionY = anchorRect.top - measuredH;
		}else{
			positionY = anchorRect.bottom;
			// Below the anchor, the popup always starts at the anchor's bottom edge and only the
			// scroller is capped.
			if(measuredH > h2)
				scrollView.getLayoutParams().height = h2;
		}
		return positionY;
	}

	public void show(View anchor) {
		// Reset before super.show measures the content, so the measured height starts from the
		// inflated scroller height; scrolling to the top afterwards shows the first items.
		scrollView.getLayoutParams().height = scrollerHeight;
		super.show(anchor);
		scrollView.scrollTo(0, 0);
	}
	
	@Override
	protected void showArrow(int xPosition) {
		View contentView = getContentView();
		
		int whichArrow = isOnTop ? ViewIds.v_quickAction_arrow_down : ViewIds.v_quickAction_arrow_up;
		
		View arrowUp = contentView.findViewById(ViewIds.v_quickAction_arrow_up);
        View arrowDown = contentView.findViewById(ViewIds.v_quickAction_arrow_down);
        
		if(whichArrow == ViewIds.v_quickAction_arrow_up){
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
	    }else if (whichArrow == ViewIds.v_quickAction_arrow_down) {
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
	    }
        
	}
	
	@Override
	protected void showArrow(int xPosition, Rect anchorRect) {
		View contentView = getContentView();
		
		int whichArrow = isOnTop ? ViewIds.v_quickAction_arrow_down : ViewIds.v_quickAction_arrow_up;
        View arrow = contentView.findViewById(whichArrow);
        View arrowUp = contentView.findViewById(ViewIds.v_quickAction_arrow_up);
        View arrowDown = contentView.findViewById(ViewIds.v_quickAction_arrow_down);
 
        if(whichArrow == ViewIds.v_quickAction_arrow_up){
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.INVISIBLE);
	    }else if (whichArrow == ViewIds.v_quickAction_arrow_down) {
			arrowUp.setVisibility(View.INVISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
	    }
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // Puts the arrow's centre over the anchor's centre relative to the popup's x. For example,
        // with anchor centreX 500, arrow width 40 and x 300, the margin is 180.
        param.leftMargin = anchorRect.centerX() - arrow.getMeasuredWidth() / 2 - xPosition;
	}
}
