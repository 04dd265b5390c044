/*
 * Shows a bottom page bar made of a PageSelector seek bar, a percentage status text, previous and
 * next edge buttons and a history button, filled from the SheetController given to setPageSource.
 * refresh copies the direction, the max (contentSize) and the position into the selector, writes
 * the percentage, then updates the edge buttons; show and refreshOnConfigChange also post
 * refreshRunnable 50 ms later. Seek bar events reach this view first, which rewrites the
 * percentage for user drags and then forwards the events to an optional outside listener. Clicks
 * on the history and edge buttons go to the listener passed to setOnMenuItemClickListener.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.AnimRes;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.NavigationHistory;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;

public class BottomPageSelectorView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private final TextView statusText;
    final PageSelector pageSelector;
    private final ImageButton prevButton;
    private final ImageButton nextButton;
    /**
     * Must be set before refresh or updateEdgeButtons, which dereference it without a null check;
     * only syncProgress checks it.
     */
    SheetController pageSource;
    /**
     * Optional outside listener; each seek bar callback is forwarded only while this is non-null.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Used as the selector's max by refresh; it is 0 until setContentSize is called.
     */
    private int contentSize;
    private final Runnable refreshRunnable;

    public BottomPageSelectorView(Context context) {
        this(context, null, 0);
    }

    public BottomPageSelectorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BottomPageSelectorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.seekBarListener = null;
        this.contentSize = 0;
        this.refreshRunnable = new PageSelectorRefresher(this);
        // The layout is inflated without a root and then added, so it sits as a single child of
        // this view.
        addView(inflate(getContext(), LayoutRes.mor_bottom_page_selector, null));
        this.prevButton = (ImageButton) findViewById(ResourceIds.mor_btn_page_left_edge);
        this.nextButton = (ImageButton) findViewById(ResourceIds.mor_btn_page_right_edge);
        this.pageSelector = (PageSelector) findViewById(ResourceIds.mor_page_selector);
        this.pageSelector.setOnSeekBarChangeListener(this);
        // The selector starts GONE and is made visible by show.
        this.pageSelector.setVisibility(GONE);
        this.statusText = (TextView) findViewById(ResourceIds.mor_page_status);
    }

    public void refreshOnConfigChange(Configuration configuration) {
        scheduleRefresh();
    }

    public void setPageSource(SheetController sheetController) {
        this.pageSource = sheetController;
    }

    /**
     * Forward takes precedence over back; when neither is possible, the "none" image is shown and
     * the button is disabled.
     */
    public void updateHistoryButton(NavigationHistory historyGroup) {
        ImageButton imageButton = (ImageButton) findViewById(ResourceIds.mor_btn_history);
        if (historyGroup.canGoForward()) {
            imageButton.setImageResource(BackgroundResources.v_mcc_menu_history_forward);
            imageButton.setEnabled(true);
        } else if (historyGroup.canGoBack()) {
            imageButton.setImageResource(BackgroundResources.v_mcc_menu_history_back);
            imageButton.setEnabled(true);
        } else {
            imageButton.setImageResource(BackgroundResources.v_mcc_menu_history_none);
            imageButton.setEnabled(false);
        }
    }

    /**
     * Returns true only when it actually hid the bar, and fades out only on that change.
     */
    public boolean hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out));
            return true;
        }
        return false;
    }

    public void syncProgress() {
        if (pageSource != null) {
            pageSelector.setProgress(pageSource.getDisplayTextPosition());
        }
    }

    /**
     * Does not remove earlier posts, so each call queues its own run of the refresher.
     */
    public void scheduleRefresh() {
        postDelayed(this.refreshRunnable, 50);
    }

    /**
     * On a hidden-to-visible change it refreshes at once and again 50 ms later; the selector is
     * made visible on every call, even when the bar is already shown.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            refresh();
            scheduleRefresh();
            startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
        }
        pageSelector.setVisibility(VISIBLE);
    }

    /**
     * The max comes from contentSize, while the percentage divides by getSectionLength. Example:
     * position 250 with section length 1000 gives 25.0.
     */
    public void refresh() {
        this.pageSelector.setDirection(this.pageSource.getParams().getDirection());
        this.pageSelector.setMax(this.contentSize);
        this.pageSelector.setProgress(this.pageSource.getDisplayTextPosition());
        int displayTextPosition = this.pageSource.getDisplayTextPosition();
        this.statusText.setText(String.format(getContext().getString(StringRes.mor_text_pos_percent_format), new Object[]{Float.valueOf((((float) displayTextPosition) * 100.0f) / ((float) this.pageSource.getSectionLength()))}));
        updateEdgeButtons();
    }

    /**
     * Direction 0 enables prev only past page 1 and enables next while the controller is not
     * modified. Direction 1 swaps these roles and swaps the two content descriptions. Any other
     * direction leaves the buttons unchanged.
     */
    public void updateEdgeButtons() {
        switch (this.pageSource.getParams().getDirection()) {
            case 0:
                boolean enabled;
                ImageButton imageButton = this.prevButton;
                if (this.pageSource.getPageNumber() > 1) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                imageButton.setEnabled(enabled);
                this.nextButton.setEnabled(!this.pageSource.isModified());
                this.prevButton.setContentDescription(getResources().getString(StringRes.mor_content_description_previous));
                this.nextButton.setContentDescription(getResources().getString(StringRes.mor_content_description_next));
                return;
            case 1:
                this.prevButton.setEnabled(!this.pageSource.isModified());
                ImageButton imageButton2 = this.nextButton;
                if (this.pageSource.getPageNumber() > 1) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                imageButton2.setEnabled(enabled);
                this.prevButton.setContentDescription(getResources().getString(StringRes.mor_content_description_next));
                this.nextButton.setContentDescription(getResources().getString(StringRes.mor_content_description_previous));
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.statusText.setText(String.format(getContext().getString(StringRes.mor_text_pos_percent_format), new Object[]{Float.valueOf((((float) progress) * 100.0f) / ((float) seekBar.getMax()))}));
        }
        if (this.seekBarListener != null) {
            this.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Takes effect on the next refresh.
     */
    public void setContentSize(int size) {
        this.contentSize = size;
    }

    public void setOnMenuItemClickListener(OnClickListener onClickListener) {
        findViewById(ResourceIds.mor_btn_history).setOnClickListener(onClickListener);
        findViewById(ResourceIds.mor_btn_page_left_edge).setOnClickListener(onClickListener);
        findViewById(ResourceIds.mor_btn_page_right_edge).setOnClickListener(onClickListener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekBarListener = onSeekBarChangeListener;
    }
}
