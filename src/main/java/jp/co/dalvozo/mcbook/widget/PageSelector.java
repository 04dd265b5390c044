/*
 * A seek bar for picking a page that can be flipped for the other reading direction. Direction 1
 * mirrors it horizontally with a Y rotation and adds the checked drawable state so its drawables
 * can show it. Page positions go through reversed, which maps progress p to max - p.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import app.reader.ids.StyleIds;
import jp.co.dalvozo.mcbook.source.CompatUtils;

public class PageSelector extends AppCompatSeekBar {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private int direction = 0;
    private boolean reversed = false;

    public PageSelector(Context context) {
        this(context, null);
    }

    public PageSelector(Context context, AttributeSet attrs) {
        this(context, attrs, StyleIds.seekBarStyle);
    }

    public PageSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // On Android N and later the bar is given a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public int getDirection() {
        return direction;
    }

    public int getPagePosition() {
        // With max 100 and progress 30, the reversed page is 70.
        return reversed ? (getMax() - getProgress()) : getProgress();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (direction == 1) {
            SeekBar.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // A 180 degree Y rotation mirrors the bar, so progress runs right to left.
        // refreshDrawableState is not called here.
        setRotationY((direction == 1) ? 180.0f : 0.0f);
    }

    public void setPagePosition(int page) {
        setProgress(reversed ? (getMax() - page) : page);
    }
}
