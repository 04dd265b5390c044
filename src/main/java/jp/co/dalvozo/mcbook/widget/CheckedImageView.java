/*
 * Extends ImageView with its own checked flag, adds CHECKED_STATE_SET to the drawable state while
 * checked, and flips the flag when a touch is released inside its bounds. Changes from a touch are
 * reported with fromUser true; changes through setChecked or toggle are reported with false.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckedImageView extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE_SET;
    private boolean checked;
    CheckedImageChangeListener listener;

    static {
        CHECKED_STATE_SET = new int[]{16842912};
    }

    public CheckedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.checked = false;
        this.listener = null;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the single checked state can be merged into the array.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(onCreateDrawableState, CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean newChecked = false;
        // Toggles only on action value 1 strictly inside the bounds, so a release at x or y of 0
        // is ignored. super still runs afterwards, so normal click handling continues, and the
        // listener's return value is not used.
        if (motionEvent.getAction() == 1) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
                if (this.checked) {
                    newChecked = false;
                } else {
                    newChecked = true;
                }
                this.checked = newChecked;
                refreshDrawableState();
                if (this.listener != null) {
                    this.listener.onCheckedChanged(true, this, this.checked);
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is told even when the new value equals the old one.
        this.checked = checked;
        if (this.listener != null) {
            this.listener.onCheckedChanged(false, this, checked);
        }
        refreshDrawableState();
    }

    public void setOnCheckedChangeListener(CheckedImageChangeListener checkedImageChangeListener) {
        // Also makes the view clickable, so the touch events that drive toggling are delivered.
        setClickable(true);
        this.listener = checkedImageChangeListener;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
