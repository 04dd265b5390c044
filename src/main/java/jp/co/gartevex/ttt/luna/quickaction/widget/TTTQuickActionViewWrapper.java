/*
 * Places a vertical quick action popup next to a tap point. show sets up a 1x1 anchor at the tap
 * and builds and measures the action list. It then centres the popup on the tap, pushing it back
 * inside the screen edges, and turns the arrow's screen X into an offset inside the popup.
 * showArrow records the arrow height, which show then uses to place the popup above taps in the
 * lower half of the screen. getWindowSize reports the popup's window rectangle, taken from its
 * parent's layout params.
 */
package jp.co.gartevex.ttt.luna.quickaction.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.reader.ids.ResourceIds;
import popup.quickaction.VerticalQuickAction;

/**
 * クイックアクションバー表示ViewWrapper
 */
public class TTTQuickActionViewWrapper extends VerticalQuickAction{
	/**
	 * Written by showArrow and read by show when placing the popup above the tap; it is 0 until
	 * showArrow has run.
	 */
	private int arrowHeight = 0;
	
	public TTTQuickActionViewWrapper(Context context, boolean showIcon) {
		super(context, showIcon);
	}
	
	/**
	 * Builds the rectangle from the window layout params x and y plus the parent group's size.
	 * Returns null if the group has no width yet or the rectangle is all zeros. The casts require
	 * the parent to be a ViewGroup with WindowManager.LayoutParams.
	 */
	public Rect getWindowSize(){
		Rect window = null;
		ViewGroup group = (ViewGroup) this.getContentView().getParent();
		if (group.getWidth() > 0){
			WindowManager.LayoutParams param = (WindowManager.LayoutParams) group.getLayoutParams();
			window = new Rect(
					param.x, param.y,
					param.x + group.getWidth(), param.y + group.getHeight());
			if (window.left!=0 || window.top!=0 || window.right!=0 || window.bottom!=0)
				return window;
			else
				return null;
		}
		return window;
	}
	
	/**
	 * クイックアクションバーの表示
	 * 
	 * @param parent 表示の基準となるView
	 * @param anchorRectX タップ位置のX座標
	 * @param anchorRectY タップ位置のY座標
	 * @param x 矢印のX位置
	 */
	public void show(View parent,int anchorRectX,int anchorRectY,int x) {
		// A 1x1 rectangle at the tap point, used as the anchor for the superclass's vertical
		// positioning.
		Rect anchorRect = new Rect(anchorRectX,anchorRectY,anchorRectX+1,anchorRectY+1);
		
		final View contentView = this.getContentView();
        this.getYpositioning(anchorRect,contentView);
        if (contentView == null) {
            throw new IllegalStateException("You need to set the content view using the setContentView method");
        }
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
		this.createQuickActionList();
		
		final int[] location = new int[2];
        parent.getLocationOnScreen( location );
        // Screen rectangle of the parent view, handed to showArrow.
        final Rect anchorRectWrapper = new Rect( location[0], location[1], location[0] + parent.getWidth(), location[1] + parent.getHeight() );
        final FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT );
        contentView.setLayoutParams(layout);
        contentView.measure( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The measured track view's width and height are the popup size used in all the position
        // maths below.
        int verticalQWidth = contentView.findViewById(ResourceIds.v_quickAction_tracks).getMeasuredWidth();
        int verticalQHeight = contentView.findViewById(ResourceIds.v_quickAction_tracks).getMeasuredHeight();
        int xPos = 0;	// ポップアップの表示X座標
        int yPos = 0;
        
        // Example: with width 200 and screen width 1080, a tap at 50 gives -50 and is moved to 0,
        // a tap at 1000 overflows to 1100 and is moved to 880, and a tap at 300 stays at 200.
        xPos=anchorRectX-(verticalQWidth/2);
        if(xPos<0 || anchorRectX+(verticalQWidth/2)>getScreenWidth()){
        	// 画面からはみ出す場合は画面端に合わせる
        	xPos = xPos<0 ? xPos=0 : getScreenWidth()-verticalQWidth;
        	// Turns the arrow X from a screen coordinate into an offset inside the popup.
        	x = x-xPos;
        }else{
        	// クリックした位置はクイックアクションバーの中央である
        	xPos=anchorRectX-(verticalQWidth/2);
        	x = x-xPos;
        }
        
        // 矢印の表示
        showArrow(x,anchorRectWrapper,x);
        
        // Y座標の決定
        if(getScreenHeight()/2<anchorRectY){
        	// For a tap in the lower half, the popup goes above the tap, lifted by its height plus
        	// two arrow heights. Example: tap 1500, height 300, arrow 20 gives 1160. Otherwise its
        	// top is at the tap.
        	yPos=anchorRectY-(verticalQHeight+this.arrowHeight*2);
        }else{
        	yPos=anchorRectY;
        }
        
        this.showAtLocation( parent, Gravity.TOP|Gravity.LEFT, xPos, yPos );
	}

	/**
	 * The superclass chooses the arrow direction. This then reads the visible arrow's measured
	 * height into arrowHeight and sets its left margin so that its centre sits at x. Example:
	 * width 30 and x 100 give a margin of 85.
	 */
	protected void showArrow(int id,Rect anchorRect, int x) {
		this.showArrow(id, anchorRect);
		View contentView =this.getContentView();
		contentView.findViewById(ResourceIds.v_quickAction_tracks).getMeasuredWidth();
		View targetArrow = null;
		View upArrow =contentView.findViewById(ResourceIds.v_quickAction_arrow_up);
		View downArrow =contentView.findViewById(ResourceIds.v_quickAction_arrow_down);
		// If the up arrow is not visible, the down arrow is taken.
		targetArrow = upArrow.getVisibility() == View.VISIBLE ?  upArrow :  downArrow;
		this.arrowHeight = targetArrow.getMeasuredHeight();
		
		int arrowWidth = targetArrow.getMeasuredWidth();
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)targetArrow.getLayoutParams();
        lp.leftMargin = x-arrowWidth/2;
	}
}
